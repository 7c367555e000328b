/*
 * Stand-in for the FN SDK's result codes: 1 is success.
 */
package com.ssjj.fnsdk.lib.sdk;

public class FNCode {
    public static boolean isSucc(int code) {
        return code == 1;
    }
}
