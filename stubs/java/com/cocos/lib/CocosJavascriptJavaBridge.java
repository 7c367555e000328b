/*
 * Stand-in for the Cocos engine's CocosJavascriptJavaBridge. There is no script engine behind it:
 * evalString writes the script text to the log under tag "evalString".
 */
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("evalString", script);
    }
}
