/*
 * String helpers: initials for display names, and category mappings between API values and Italian
 * or English labels. Each category method returns "-" for anything it does not recognise.
 */
package com.dravonor.android.utils;

import java.util.Locale;

public class TextUtils {

  /**
   * Returns the first 2 initials of the given name
   */
  public static String getInitials(String name) {
    // Splits on single spaces: "Mario Rossi" gives "MR", "Mario" gives "Ma", and an all-space name
    // leaves no tokens, so it returns "". Tokens after the second are ignored.
    String tokens[] = name.split(" ");
    if (tokens.length > 1)
      return getInitials(tokens[0], 1) + getInitials(tokens[1], 1);
    else if (tokens.length == 1)
      return getInitials(tokens[0], 2);
    else return "";
  }

  /**
   * Returns the initial up to initialsLength chars of the given string
   */
  public static String getInitials(String string, int initialsLength) {
    // Capping at the length keeps substring in range: ("Al", 3) returns "Al".
    int size = Math.min(initialsLength, string.length());
    return string.substring(0, size);
  }

  public static String translateNewProductCategoryFromApis(String category) {
    // Locale.ROOT makes upper-casing independent of device language, so "bakery" gives "PANE".
    switch (category.toUpperCase(Locale.ROOT)) {
      case "PANE":
      case "BAKERY":
        return "PANE";
      case "PASTICCERIA":
      case "PASTRY":
        return "PASTICCERIA";
      case "GELATERIA":
      case "GELATO":
        return "GELATERIA";
      case "CIOCCOLATO":
      case "CHOCOLATE":
        return "CIOCCOLATO";
      case "CAFFE'":
      case "COFFEE":
        return "CAFFE'";
      default:
        return "-";
    }
  }

  public static String translateNewProductCategoryFromLocalEng(String category) {
    // The match is exact and case-sensitive on the Italian names: "pane" gives "-".
    switch (category) {
      case "PANE":
        return "BAKERY";
      case "PASTICCERIA":
        return "PASTRY";
      case "GELATERIA":
        return "GELATO";
      case "CIOCCOLATO":
        return "CHOCOLATE";
      case "CAFFE'":
        return "COFFEE";
      default:
        return "-";
    }
  }

  public static String translateNewProductCategoryFromLocalIta(String category) {
    // Returns its input for the five known names, so it acts as a check.
    switch (category) {
      case "PANE":
        return "PANE";
      case "PASTICCERIA":
        return "PASTICCERIA";
      case "GELATERIA":
        return "GELATERIA";
      case "CIOCCOLATO":
        return "CIOCCOLATO";
      case "CAFFE'":
        return "CAFFE'";
      default:
        return "-";
    }
  }
}
