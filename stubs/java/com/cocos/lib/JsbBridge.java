/*
 * Stand-in for the Cocos engine's JsbBridge: the channel between the game's script and Java. The
 * engine is not part of this project; this plain stand-in only lets Platform run. sendToNative is
 * the script side's entry: it hands a command name and message to the registered callback, as the
 * game's script does. sendToScript writes each reply to the log under tag "JsbBridge", where the
 * script side reads it.
 */
package com.cocos.lib;

import android.util.Log;

public class JsbBridge {
    private static final String TAG = "JsbBridge";
    private static ICallback callback;

    public interface ICallback {
        void onScript(String arg, String message);
    }

    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    public static void sendToScript(String arg, String message) {
        Log.i(TAG, arg + " " + message);
    }

    public static void sendToNative(String arg, String message) {
        if (callback != null) {
            callback.onScript(arg, message);
        }
    }
}
