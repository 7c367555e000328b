/*
 * App-level helpers. checkClearCache runs first at each start: when the installed version code
 * differs from the one stored at the last start, the cache directory is emptied so files cached by
 * an older version are not read by the new one.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;

public class AppUtils {
    private static final String PREFS = "app_utils";
    private static final String KEY_VERSION_CODE = "versionCode";

    public static void checkClearCache(Activity activity) {
        int versionCode;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Platform.log("checkClearCache: " + e);
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        if (prefs.getInt(KEY_VERSION_CODE, -1) == versionCode) {
            return;
        }
        Platform.log("version code changed to " + versionCode + ", clearing cache");
        deleteContents(activity.getCacheDir());
        prefs.edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
