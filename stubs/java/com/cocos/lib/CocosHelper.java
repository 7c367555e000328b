/*
 * Stand-in for the Cocos engine's CocosHelper. The engine's game thread is not here; tasks for it
 * run on the main looper.
 */
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
