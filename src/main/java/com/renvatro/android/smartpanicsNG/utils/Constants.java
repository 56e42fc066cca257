/*
 * The alarm names kept as plain string constants, so callers compare alarms by these exact
 * strings.
 */
package com.renvatro.android.smartpanicsNG.utils;

/**
 * The alarm names.
 */
public class Constants {
    public static final String SOS = "SOS";
    public static final String SOS_TIMER = "SOS_TIMER";
    public static final String FIRE = "FIRE";
    public static final String ASSISTANCE = "ASSISTANCE";
    public static final String I_AM_HERE = "I_AM_HERE";
}
