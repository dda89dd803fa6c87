package com.dravonor.android.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class UI {
  /**
   * Makes the text of the given TextView underlined
   */
  public static void underlineTextView(TextView tv) {
    // Adds underline to the paint flags already on the view.
    tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
  }

  /**
   * Accept a List of strings (tokens) and a List of font paths (for each token).
   * Enhances the tokens with the specified fonts mapped to tokens with the same index
   * and returns a SpannableStringBuilder ready to assign to a TextView
   */
  public static SpannableStringBuilder fontifyTokens(Context context,
      List<String> tokens, List<String> fontPaths) {
    // Tokens and fonts are paired by index, so both lists must have the same length.
    if (tokens.size() != fontPaths.size())
      throw new RuntimeException("Tokens and fonts should be in equal quantity");
    SpannableStringBuilder input = new SpannableStringBuilder();
    for (int i = 0; i < tokens.size(); i++) {
      String token = tokens.get(i);
      // Append token string to text
      String font = fontPaths.get(i);
      input.append(token);

      // Create the CalligraphyTypefaceSpan
      CalligraphyTypefaceSpan span = new CalligraphyTypefaceSpan(
          TypefaceUtils.load(context.getAssets(), font));

      // Apply the custom typeface to the span
      input.setSpan(span, input.length() - token.length(), input.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return input;
  }
}
