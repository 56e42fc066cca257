package com.renvatro.android.smartpanicsNG.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ToolBox {

    /**
     * The date and time that log lines carry, as yyyy-MM-dd HH:mm:ss.
     */
    public static String getLogDateString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
