/*
 * Formats a millisecond epoch time with an Android DateFormat pattern, such as
 * AppPrefs.dateTimeFormat, in the device time zone.
 */
package com.syvanix.mybase;

import android.text.format.DateFormat;

public final class DateFormatter {

    public static String formatDate(long pCreationTime,String pFormat) {
        return DateFormat.format(pFormat, pCreationTime).toString();
    }
}
