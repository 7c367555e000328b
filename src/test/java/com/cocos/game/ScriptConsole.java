/*
 * Starts the app as Android does and plays the game's script against it. Run it by name (the
 * README's start command); the test command does not run it. The script file (-Dscript=FILE,
 * default stubs/script.txt) holds one command a line: the name, a space, then the message. After
 * each command the main looper runs, and every log line written meanwhile is printed: the SDK's
 * calls (FNSDK) and the replies to the script (JsbBridge).
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.lib.JsbBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScriptConsole {
    private int printed;

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        print();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "stubs/script.txt")))) {
            if (line.isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            System.out.println("> " + line);
            JsbBridge.sendToNative(space < 0 ? line : line.substring(0, space), space < 0 ? "" : line.substring(space + 1));
            shadowOf(Looper.getMainLooper()).idle();
            print();
        }
    }

    private void print() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            System.out.println("  " + logs.get(printed).tag + ": " + logs.get(printed).msg);
        }
    }
}
