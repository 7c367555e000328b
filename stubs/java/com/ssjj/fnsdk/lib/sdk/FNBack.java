/*
 * Stand-in for the FN SDK's result callback: the SDK answers each call through one of these.
 */
package com.ssjj.fnsdk.lib.sdk;

public interface FNBack {
    void onBack(int code, String msg, FNParam param);
}
