/*
 * Holds the one Application object, which onCreate stores so that static code can reach the app
 * from anywhere. The static getters wrap the private "settings" preferences in three read-only
 * views: ConfigData for button names and alarm codes, GlobalData for the PIN and ServerData for
 * the server address. Each call builds a new view and reads the stored values at that moment, so
 * nothing goes stale. Images are decoded from the files folder on every request, and a missing
 * image gives null so callers can fall back. Every static getter relies on onCreate having run
 * first.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

/**
 * The app's settings live in the SharedPreferences file {@link #SETTINGS}; the images it shows are
 * files in its files folder.
 */
public class RenvaTroApplication extends Application {

    /**
     * Shared by the three data views and getPinAlarmRestoration; the tests write to this same file
     * name directly to set values up.
     */
    public static final String SETTINGS = "settings";

    /**
     * Set only in onCreate and null until then, so getAppContext and the static getters work only
     * once the app is created.
     */
    private static RenvaTroApplication instance;

    /**
     * Starts true; in the shown code only setEventProcessed changes it.
     */
    private boolean eventProcessed = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored right after super.onCreate, before any activity is created, so screens and
        // dialogs can use the static getters.
        instance = this;
    }

    public static RenvaTroApplication getAppContext() {
        return instance;
    }

    /**
     * Builds a new view over the same preferences on each call, so a value written since the last
     * call is seen.
     */
    public static ConfigData getAppConfigData() {
        return new ConfigData(getSettings());
    }

    public static GlobalData getAppGlobalData() {
        return new GlobalData(getSettings());
    }

    public static ServerData getAppServerData() {
        return new ServerData(getSettings());
    }

    private static SharedPreferences getSettings() {
        // MODE_PRIVATE keeps the file readable by this app alone; Android returns the same
        // preferences object for the same name.
        return instance.getSharedPreferences(SETTINGS, MODE_PRIVATE);
    }

    public BitmapDrawable getBGImageBitmap() {
        return getImageDrawable("bg_image.png");
    }

    public BitmapDrawable getBackgroundImageBitmap() {
        return getImageDrawable("background_image.png");
    }

    public Bitmap getLogoImageBitmap() {
        return getImageBitmap("logo_image.png");
    }

    private BitmapDrawable getImageDrawable(String fileName) {
        Bitmap bitmap = getImageBitmap(fileName);
        // A null bitmap stays null rather than becoming an empty drawable, which lets
        // RenvaTroActivity.setBackgroundImage try the next image.
        return bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * The image file in the files folder, or null where there is none.
     */
    private Bitmap getImageBitmap(String fileName) {
        // BitmapFactory.decodeFile also returns null when the file exists but can't be decoded as
        // an image.
        return BitmapFactory.decodeFile(new File(getFilesDir(), fileName).getPath());
    }

    public int getPinAlarmRestoration() {
        // Gives 0 when never stored; the dialog tests store 1 together with a PIN to make
        // cancelling ask for the PIN.
        return getSettings().getInt("pinAlarmRestoration", 0);
    }

    public void setEventProcessed(boolean eventProcessed) {
        this.eventProcessed = eventProcessed;
    }

    public static class ConfigData {
        private final SharedPreferences settings;

        ConfigData(SharedPreferences settings) {
            this.settings = settings;
        }

        public String getBtnHomeEnCaminoNombre() {
            // Unset names and codes come back as the empty string, never null, while GlobalData
            // and ServerData give null for an unset key.
            return settings.getString("btnHomeEnCaminoNombre", "");
        }

        public String getBtnHomeFuegoNombre() {
            return settings.getString("btnHomeFuegoNombre", "");
        }

        public String getBtnHomeAsistenciaNombre() {
            return settings.getString("btnHomeAsistenciaNombre", "");
        }

        public String getFireAlarmCode() {
            return settings.getString("fireAlarmCode", "");
        }

        public String getAssistanceAlarmCode() {
            return settings.getString("assistanceAlarmCode", "");
        }

        public String getSosAlarmCode() {
            return settings.getString("sosAlarmCode", "");
        }
    }

    public static class GlobalData {
        private final SharedPreferences settings;

        GlobalData(SharedPreferences settings) {
            this.settings = settings;
        }

        public String getPin() {
            // Null when no PIN is stored; PinDialog compares the typed text against this value.
            return settings.getString("pin", null);
        }
    }

    public static class ServerData {
        private final SharedPreferences settings;

        ServerData(SharedPreferences settings) {
            this.settings = settings;
        }

        public String getIp() {
            return settings.getString("ip", null);
        }
    }
}
