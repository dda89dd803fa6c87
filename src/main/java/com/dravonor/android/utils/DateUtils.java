package com.dravonor.android.utils;

import android.content.Context;

import com.dravonor.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

  private static long SECONDS_IN_MILLIS = 1000;
  private static long MINUTES_IN_MILLIS = SECONDS_IN_MILLIS * 60;
  private static long HOURS_IN_MILLIS = MINUTES_IN_MILLIS * 60;
  private static long DAYS_IN_MILLIS = HOURS_IN_MILLIS * 24;
  public static final String UI_DATE_FORMAT = "dd MMMM yyyy";

  /**
   * Takes a date and returns a string representation of "how much time ago"
   */
  public static String formatArticleDate(Context context, Date date) {
    Date now = new Date();
    long deltaMillis = now.getTime() - date.getTime();

    //Rounding to day
    long delta = deltaMillis / DAYS_IN_MILLIS;
    // Any nonzero whole-day difference returns the Italian long date. For example, 25 hours ago
    // shows the date, while 23 hours ago shows hours.
    if (delta != 0)
      return new SimpleDateFormat(DateUtils.UI_DATE_FORMAT, Locale.ITALY).format(date);//So it's more than a day old

    // For example, 90 minutes is 5,400,000 ms, which gives 1 hour. The 30-minute remainder is only
    // reached when the hour count is zero.
    delta = deltaMillis % DAYS_IN_MILLIS;
    long deltaHours = delta / HOURS_IN_MILLIS;
    if (deltaHours != 0)//At least an hour old
      return String.format(context.getResources().getQuantityString(R.plurals.last_updated_hours, (int)deltaHours, (int)deltaHours), deltaHours);

    delta = delta % HOURS_IN_MILLIS;
    long deltaMinutes = delta / MINUTES_IN_MILLIS;
    if (deltaMinutes != 0)//At least one minute old
      return String.format(context.getResources().getQuantityString(R.plurals.last_updated_minutes, (int)deltaMinutes, (int)deltaMinutes), deltaMinutes);

    return context.getString(R.string.last_updated_now); // less than a minute old
  }
}
