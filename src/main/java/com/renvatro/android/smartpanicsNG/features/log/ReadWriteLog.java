/*
 * Writes the app's log by opening the file for each event, appending one line to it and closing it
 * again.
 */
package com.renvatro.android.smartpanicsNG.features.log;

import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.utils.ToolBox;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's log: one line an event, appended to the file {@link #LOG_FILE} in its files folder.
 */
public class ReadWriteLog {

    public static final String LOG_FILE = "log.txt";

    public void logWidgetClickAlarm(String alarmName, String alarmCode, String extra) {
        File file = new File(RenvaTroApplication.getAppContext().getFilesDir(), LOG_FILE);
        // The true argument opens the file for appending, creating it if it is absent; a line
        // looks like "<timestamp> widget <name> <code> <extra>". A write error is logged and
        // otherwise dropped.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(ToolBox.getLogDateString() + " widget " + alarmName + " " + alarmCode + " " + extra + "\n");
        } catch (IOException e) {
            Log.e("ReadWriteLog", "Log not written", e);
        }
    }
}
