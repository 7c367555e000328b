/*
 * Stand-in for the FN SDK, a sign-in, billing and logging service that is not part of this
 * project. It writes every call, with its name and params, to the log under tag "FNSDK", and
 * answers through the given FNBack, posted to the main looper as a real SDK answers later.
 * Billing always answers unpaid. The account that login finds is set with the system properties
 * fnsdk.uid and fnsdk.name; the platform ids getPlatformInfo gives come from fnsdk.fngid,
 * fnsdk.fnpid, fnsdk.fnpidraw, fnsdk.fnptag, fnsdk.fnptagraw and fnsdk.channelFN.
 */
package com.ssjj.fnsdk.lib.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FNSDK {
    private static final String TAG = "FNSDK";
    /** How long init waits for a network before it reports failure. */
    public static final long INIT_TIMEOUT_MS = 3000;
    private static final List<String> SUPPORTED = Arrays.asList("initLogCustomEvent", "setCallbackLoginState",
            "login", "switchUser", "logout", "hw_api_selectLanguage", "getFNInfo", "getPlatformInfo", "pay",
            "showExitDialog", "hw_api_bindTempAccount", "hw_api_deleteAccount", "checkPermissions",
            "logLoginFinish", "logGameEvent", "logSelectServer", "logCreateRole", "logRoleLevel", "logEnterGame",
            "hw_api_logRoleLoginLog", "hw_api_logEventLog", "tlogEvent", "func_logPayFinish");
    private static final List<String> PLATFORM_KEYS = Arrays.asList("fngid", "fnpid", "fnpidraw", "fnptag",
            "fnptagraw", "channelFN");

    private static Context context;
    private static FNBack loginListener;
    private static String language;
    /** The uid of the account that is logged in, or null. */
    private static String loggedInUid;

    public static void init(FNParam param, FNBack back) {
        log("init", param);
        context = (Context) param.values.get("activity");
        NetworkInfo network = activeNetwork();
        if (network != null && network.isConnected()) {
            answer(back, 1, "init success", new FNParam(), 0);
        } else {
            answer(back, -1, "init failed: network timeout", new FNParam(), INIT_TIMEOUT_MS);
        }
    }

    public static boolean isSupport(String name) {
        return SUPPORTED.contains(name);
    }

    public static void invoke(String name) {
        invoke(name, null, null);
    }

    public static void invoke(String name, FNParam param) {
        invoke(name, param, null);
    }

    public static void invoke(String name, FNParam param, FNBack back) {
        log(name, param);
        FNParam result = new FNParam();
        if (!isSupport(name)) {
            answer(back, -1, "not supported", result, 0);
            return;
        }
        switch (name) {
            case "setCallbackLoginState":
                loginListener = back;
                return;
            case "login":
                answerLogin(1);
                return;
            case "switchUser":
                answerLogin(3);
                return;
            case "logout":
                loggedInUid = null;
                answer(loginListener, 5, "logout", result, 0);
                return;
            case "hw_api_selectLanguage":
                language = param.get("hw_param_language_type");
                break;
            case "getFNInfo":
                for (String key : param.values.keySet()) {
                    String value = deviceInfo(key);
                    if (value != null) {
                        result.put(key, value);
                    }
                }
                break;
            case "getPlatformInfo":
                for (String key : PLATFORM_KEYS) {
                    String value = System.getProperty("fnsdk." + key);
                    if (value != null) {
                        result.put(key, value);
                    }
                }
                break;
            case "pay":
                answer(back, -1, "billing not available: unpaid", result, 0);
                return;
            case "showExitDialog":
                // No exit dialog of its own: the game shows its own.
                answer(back, 2, "no exit dialog", result, 0);
                return;
            case "hw_api_bindTempAccount":
                if (loggedInUid == null) {
                    answer(back, -1, "not logged in", result, 0);
                    return;
                }
                result.put("hw_param_bind_username", System.getProperty("fnsdk.name"));
                result.put("hw_param_bind_suid", loggedInUid);
                result.put("hw_param_bind_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                break;
            case "hw_api_deleteAccount":
                if (loggedInUid == null) {
                    answer(back, -1, "not logged in", result, 0);
                    return;
                }
                loggedInUid = null;
                break;
            case "checkPermissions":
                List<String> missing = new ArrayList<>();
                for (String permission : param.get("permissions").split(",")) {
                    if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (!missing.isEmpty()) {
                    result.put("permissions", String.join(",", missing));
                    answer(back, -1, "permissions denied", result, 0);
                    return;
                }
                break;
        }
        answer(back, 1, "success", result, 0);
    }

    /** Logs in the account set in the system properties, answering code on success. */
    private static void answerLogin(int code) {
        FNParam account = new FNParam();
        String uid = System.getProperty("fnsdk.uid");
        if (uid == null) {
            answer(loginListener, -1, "login cancelled", account, 0);
            return;
        }
        loggedInUid = uid;
        account.put("uid", uid);
        account.put("name", System.getProperty("fnsdk.name"));
        answer(loginListener, code, "login success", account, 0);
    }

    private static String deviceInfo(String key) {
        switch (key) {
            case "deviceName":
                return Build.MODEL;
            case "phoneBrand":
                return Build.BRAND;
            case "osVersion":
                return Build.VERSION.RELEASE;
            case "packageName":
                return context.getPackageName();
            case "appName":
                return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            case "appVersion":
                try {
                    return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            case "networkName":
                NetworkInfo network = activeNetwork();
                return network == null ? null : network.getTypeName();
            case "operatorName":
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            case "langcode":
                return language;
            default:
                return null;
        }
    }

    private static NetworkInfo activeNetwork() {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    private static void answer(FNBack back, int code, String msg, FNParam result, long delayMillis) {
        if (back != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> back.onBack(code, msg, result), delayMillis);
        }
    }

    private static void log(String name, FNParam param) {
        Log.i(TAG, param == null ? name : name + " " + param);
    }
}
