/*
 * Connects the Cocos game script layer to the FN SDK on Android. init stores the activity, starts
 * SDK initialization and registers one JsbBridge callback that routes each script command name to
 * a static method here. Results go back to script through JsbBridge.sendToScript, as a channel
 * name and a "status|payload" message. Static flags track the SDK init outcome, so an initNative
 * request that arrives too early is held and replayed from the init callback. Most actions are
 * posted to the stored activity's UI thread, so init must have run before any command arrives.
 */
package com.cocos.game;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.JsbBridge;
import com.ssjj.fnsdk.lib.sdk.FNBack;
import com.ssjj.fnsdk.lib.sdk.FNCode;
import com.ssjj.fnsdk.lib.sdk.FNParam;
import com.ssjj.fnsdk.lib.sdk.FNSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform {
    private static final String TAG = "JNI_SDK";
    /**
     * Product parameters of the latest pay call. logPurchaseEvent reads them and then sets this
     * back to null, so each purchase log needs a pay call before it.
     */
    private static FNParam _lastFNParam;
    private static Activity _gameActivity;
    private static String _language;
    /**
     * Set by initNative when the SDK is not yet initialized. reInitFN's callback clears it and
     * calls initNative again with the saved _language.
     */
    private static boolean _pendingInit;
    /**
     * Written together with _isInitFail in reInitFN's callback: success gives true/false and
     * failure gives false/true. Before the first callback both are false.
     */
    private static boolean _isInitialized;
    /**
     * Records whether initLogCustomEvent reported code 1 in initFN.
     */
    private static boolean _isTlogInitialized;
    private static boolean _isInitFail;
    /**
     * initNative clears these two flags, and each is then set by one of its two info callbacks.
     * checkGetInfo replies to script only when both are true.
     */
    private static boolean _getFNInfo;
    private static boolean _getPlatformInfo;

    public static void log(String message) {
        Log.i(TAG, message);
    }


    /**
     * The activity is stored first because AppUtils, SDK init and every UI-thread post use it. The
     * script callback is registered only after initFN has started SDK init.
     */
    public static void init(Activity gameActivity) {
        _gameActivity = gameActivity;
        AppUtils.checkClearCache(_gameActivity);
        initFN();
        JsbBridge.setCallback(new JsbBridge.ICallback() {
            @Override
            public void onScript(String arg, String message) {
                Log.i(TAG, "JsbBridge onScript:" + arg + " " + message);
                if (arg.equals("reInitNativeSDK")) {
                    // Retries only after a reported failure with no success. Before the first init
                    // callback both flags are false, so this command does nothing then.
                    if (_isInitialized == false && _isInitFail == true) {
                        reInitFN();
                    }
                } else if (arg.equals("initNative")) {
                    initNative(message);
                } else if (arg.equals("login")) {
                    login();
                } else if (arg.equals("pay")) {
                    // The JSON key "callbackInfo" becomes thirdOrder. pay takes roleId and
                    // roleName before serverId, so the argument order differs from the order the
                    // fields are read.
                    JSONObject jresult = jsonParse(message);
                    String uId = jresult.optString("uid");
                    String productPrice = jresult.optString("price");
                    String productId = jresult.optString("productId");
                    String productName = jresult.optString("productName");
                    String productDesc = jresult.optString("productDesc");
                    String thirdOrder = jresult.optString("callbackInfo");
                    String serverId = jresult.optString("serverId");
                    String roleId = jresult.optString("roleId");
                    String roleLevel = jresult.optString("roleLevel");
                    String roleName = jresult.optString("roleName");
                    pay(uId, productPrice, productId, productName, productDesc, roleId, roleName, serverId, roleLevel, thirdOrder);
                } else if (arg.equals("roleLog")) {
                    JSONObject jresult = jsonParse(message);
                    // "type" chooses which log roleLog sends. The other fields are used only by
                    // the branches that need them.
                    String type = jresult.optString("type");
                    String userName = jresult.optString("userName");
                    String roleId = jresult.optString("roleId");
                    String roleName = jresult.optString("roleName");
                    String serverId = jresult.optString("serverId");
                    String serverName = jresult.optString("serverName");
                    String roleLevel = jresult.optString("roleLevel");
                    roleLog(type, userName, roleId, roleName, serverId, serverName, roleLevel);
                } else if (arg.equals("logEventLog")) {
                    logEventLog(message);
                } else if (arg.equals("tlogEvent")) {
                    tlogEvent(message);
                } else if (arg.equals("logPurchaseEvent")) {
                    JSONObject jresult = jsonParse(message);
                    String money = jresult.optString("money");
                    String orderId = jresult.optString("orderId");
                    String currency = jresult.optString("currency");
                    logPurchaseEvent(money, orderId, currency);
                } else if (arg.equals("showExitDialog")) {
                    showExitDialog();
                } else if (arg.equals("switchAccount")) {
                    switchAccountLogin();
                } else if (arg.equals("bindAccount")) {
                    bindAccount();
                } else if (arg.equals("deleteAccount")) {
                    deleteAccount();
                } else if (arg.equals("storeClick")) {
                    storeClick();
                } else if (arg.equals("finishGuide")) {
                    finishGuide(message);
                } else if (arg.equals("setSdkLang")) {
                    setSdkLang(message);
                } else if (arg.equals("checkPermissions")) {
                    checkPostPermissions();
                }
            }
        });
    }


    /**
     * Passes the activity to FNSDK.init. Code 1 counts as success. Any other code marks failure
     * and calls reInitFN again at once, so init is retried until a call succeeds.
     */
    public static void reInitFN() {
        FNParam param = new FNParam();
        param.putObj("activity", _gameActivity);
        FNSDK.init(param, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                if (code == 1) {
                    log("初始化成功");
                    _isInitialized = true;
                    _isInitFail = false;
                } else {
                    log("初始化失败");
                    _isInitialized = false;
                    _isInitFail = true;
                    reInitFN();
                }
                // Replays a deferred initNative once, after either outcome. On failure initNative
                // defers again and skips its "not initialized" log, because _isInitFail is now true.
                if (_pendingInit) {
                    _pendingInit = false;
                    initNative(_language);
                }
            }
        });
    }

    /**
     * Starts SDK init and then, without waiting for it, sets up custom event logging and the
     * login-state listener.
     */
    public static void initFN() {
        reInitFN();
        FNParam param = new FNParam();
        param.put("tlogGameTag", "msgd");
        param.put("tlogGamePlat", "mix_us");
        FNSDK.invoke("initLogCustomEvent", param, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
                // On code 1 the flag is recorded and a "start_process" tlog event is sent at once.
                if (code == 1) {
                    _isTlogInitialized = true;
                    tlogEvent("start_process");
                } else {
                    _isTlogInitialized = false;
                }
                // evalString is posted to the game thread and runs whatever the result was. The &&
                // guard calls the script function only if the script has defined it.
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        CocosJavascriptJavaBridge.evalString("window.tLogInitCall && window.tLogInitCall()");
                    }
                });
            }
        });

        // Registers a long-lived login-state listener. Codes -2 and -1 send "cancel|" on "login".
        // Code 1 logs login finish, then sends "true|" plus JSON on "login". Code 3 sends the same
        // JSON shape on "switch". Code 5 sends "true" on "logout". Other codes send nothing.
        FNSDK.invoke("setCallbackLoginState", new FNParam(), new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam params) {
                switch (code) {
                    case -2:
                    case -1:
                        JsbBridge.sendToScript("login", "cancel|");
                        break;
                    case 1:
                        FNParam param = new FNParam();
                        // The SDK's "name" value is forwarded under the key "userName".
                        param.put("uid", params.get("uid"));
                        param.put("userName", params.get("name"));
                        FNSDK.invoke("logLoginFinish", param);
                        // Example payload: uid "u1", name "n" and ext "e" give
                        // "true|{\"uid\":\"u1\",\"name\":\"n\",\"ext\":\"e\"}". With org.json,
                        // putting a null value removes the key, so absent fields do not appear.
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("uid", params.get("uid"));
                            jo.put("name", params.get("name"));
                            jo.put("ext", params.get("ext"));
                        } catch (JSONException e) {
                            // The checked JSONException is wrapped so it can leave the callback,
                            // which cannot declare it.
                            throw new RuntimeException(e);
                        }
                        JsbBridge.sendToScript("login", "true|" + jo.toString());
                        break;
                    case 3:
                        JSONObject jsonInfo = new JSONObject();
                        try {
                            jsonInfo.put("uid", params.get("uid"));
                            jsonInfo.put("name", params.get("name"));
                            jsonInfo.put("ext", params.get("ext"));
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        JsbBridge.sendToScript("switch", "true|" + jsonInfo.toString());
                        break;
                    case 5:
                        JsbBridge.sendToScript("logout", "true");
                        break;
                }
            }
        });
    }


    public static Activity getGameActivity() {
        return _gameActivity;
    }

    public static String checkTlog() {
        // Always returns the string "true", whatever _isTlogInitialized holds.
        return "true";
    }


    public static void initNative(String language) {
        // The language is stored before the init check so a deferred call can be replayed with it
        // later.
        _language = language;
        // Returns early with no reply to script. The reply comes only after the replay from
        // reInitFN finds the SDK initialized.
        if (!_isInitialized) {
            _pendingInit = true;
            if (!_isInitFail) {
                log("SDK尚未初始化");
            }
            return;
        }
        tlogEvent("start_init");
        Log.e(TAG, "Language:" + language);
        {
            // Applies the language in the SDK. The result is not observed.
            FNParam param = new FNParam();
            param.put("hw_param_language_type", language);
            FNSDK.invoke("hw_api_selectLanguage", param, new FNBack() {
                @Override
                public void onBack(int code, String msg, FNParam param) {
                }
            });
        }
        // The keys, each given an empty value, name the device fields the getFNInfo query asks
        // for. The callback reads the answers back under the same names.
        FNParam getInfoParams = new FNParam();
        {
            getInfoParams.put("hwDeviceId", "");
            getInfoParams.put("deviceName", "");
            getInfoParams.put("deviceType", "");
            getInfoParams.put("networkName", "");
            getInfoParams.put("operatorName", "");
            getInfoParams.put("sdkVersion", "");
            getInfoParams.put("appVersion", "");
            getInfoParams.put("osVersion", "");
            getInfoParams.put("packageName", "");
            getInfoParams.put("mnqTag", "");
            getInfoParams.put("appName", "");
            getInfoParams.put("phoneBrand", "");
            getInfoParams.put("langcode", "");
            getInfoParams.put("keyx", "");
        }

        // Both info callbacks write into this one object, each adding its own keys. The callback
        // that finishes second makes checkGetInfo send the merged result. The flags are cleared
        // first, so a second initNative also waits for both answers.
        _getFNInfo = false;
        _getPlatformInfo = false;
        JSONObject reData = new JSONObject();
        {
            FNSDK.invoke("getFNInfo", getInfoParams, new FNBack() {
                @Override
                public void onBack(int code, String msg, FNParam param) {
                    try {
                        reData.put("hwDeviceId", param.get("hwDeviceId"));
                        reData.put("deviceName", param.get("deviceName"));
                        reData.put("deviceType", param.get("deviceType"));
                        reData.put("networkName", param.get("networkName"));
                        reData.put("operatorName", param.get("operatorName"));
                        reData.put("appVersion", param.get("appVersion"));
                        reData.put("sdkVersion", param.get("sdkVersion"));
                        reData.put("osVersion", param.get("osVersion"));
                        reData.put("packageName", param.get("packageName"));
                        reData.put("mnqTag", param.get("mnqTag"));
                        reData.put("appName", param.get("appName"));
                        reData.put("phoneBrand", param.get("phoneBrand"));
                        reData.put("langcode", param.get("langcode"));

                        // The screen field is widthPixels and heightPixels of the default display
                        // joined by "*", for example "1080*2340".
                        DisplayMetrics dm = new DisplayMetrics();
                        _gameActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); //获取屏幕物理分辨率
                        int realWidth = dm.widthPixels; //屏幕物理宽度分辨率
                        int realHeight = dm.heightPixels; //屏幕物理高度分辨率
                        reData.put("screen", realWidth + "*" + realHeight);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // The flag is set only after the keys are added, so the reply checkGetInfo
                    // builds always includes them.
                    _getFNInfo = true;
                    checkGetInfo(reData);
                }
            });
        }
        {
            FNSDK.invoke("getPlatformInfo", new FNParam(), new FNBack() {
                @Override
                public void onBack(int code, String msg, FNParam param) {
                    try {
                        reData.put("fngid", param.get("fngid"));
                        reData.put("fnpid", param.get("fnpid"));
                        reData.put("fnpidraw", param.get("fnpidraw"));
                        reData.put("fnptag", param.get("fnptag"));
                        reData.put("fnptagraw", param.get("fnptagraw"));
                        reData.put("channelFN", param.get("channelFN"));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    _getPlatformInfo = true;
                    checkGetInfo(reData);

                }
            });
        }
    }

    /**
     * Sends once both flags are set. For example, if getFNInfo answers first, _getPlatformInfo is
     * still false and nothing is sent. Then the getPlatformInfo callback sets its flag and sends
     * "true|" with both groups of keys.
     */
    private static void checkGetInfo(JSONObject reData) {
        if(_getPlatformInfo && _getFNInfo){
            JsbBridge.sendToScript("initNative", "true|"+reData.toString());
        }
    }

    /**
     * No callback is passed, so the login result reaches script only through the listener
     * registered in initFN.
     */
    public static void login() {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNSDK.invoke("login");
            }
        });

    }

    /**
     * Prefers switchUser when the SDK supports it and falls back to logout. If neither is
     * supported, nothing is invoked.
     */
    public static void switchAccountLogin() {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (FNSDK.isSupport("switchUser")) {
                    FNSDK.invoke("switchUser");
                } else if (FNSDK.isSupport("logout")) {
                    FNSDK.invoke("logout");
                }
            }
        });

    }

    /**
     * Runs on the UI thread. productCount, rate and coinName are fixed, and the rest comes from
     * script. The callback sends "true|" on "pay" when FNCode.isSucc accepts the code and
     * "cancel|" otherwise.
     */
    public static void pay(String uId, String productPrice, String productId, String productName, String productDesc, String roleId, String roleName, String serverId, String roleLevel, String thirdOrder) {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNParam param = new FNParam();
                param.put("price", productPrice);
                param.put("productId", productId);
                param.put("productName", productName);
                param.put("productDesc", productDesc);
                param.put("productCount", "1");
                param.put("rate", "10");
                param.put("coinName", "钻石");
                param.put("callbackInfo", thirdOrder);
                param.put("uid", uId);
                param.put("serverId", serverId);
                param.put("roleId", roleId);
                param.put("roleName", roleName);
                param.put("roleLevel", roleLevel);
                FNSDK.invoke("pay", param, new FNBack() {
                    @Override
                    public void onBack(int code, String msg, FNParam result) {
                        Log.e(TAG, " pay onBack:" + code);
                        if (FNCode.isSucc(code)) {
                            JsbBridge.sendToScript("pay", "true|");
                            _lastFNParam = param;
                        } else {
                            //取消支付
                            JsbBridge.sendToScript("pay", "cancel|");
                        }
                    }
                });
                // Set right after invoking, before any callback, so a purchase log can find the
                // product data even before pay reports back.
                _lastFNParam = param;
            }
        });
    }


    /**
     * Wraps the given product param with money and order id, without a currency code, and invokes
     * func_logPayFinish on the UI thread with no result callback.
     */
    public static void logPayFinish(FNParam param, String money, String orderId) {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNParam logPayFinishParam = new FNParam();
                logPayFinishParam.putObj("param_pay_productinfo", param);
                logPayFinishParam.put("param_pay_money", money);
                logPayFinishParam.put("param_pay_orderid", orderId);
                FNSDK.invoke("func_logPayFinish", logPayFinishParam);
            }
        });

    }

    /**
     * Only code 1 is reported, as "true" on the "logout" channel, matching the login listener's
     * code-5 message. Other codes send nothing.
     */
    public static void deleteAccount() {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNSDK.invoke("hw_api_deleteAccount", null, new FNBack() {
                    @Override
                    public void onBack(int code, String msg, FNParam fnParam) {
                        if (code == 1) {
                            JsbBridge.sendToScript("logout", "true");
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs a fixed game event: name "store_click" with value "1".
     */
    public static void storeClick() {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNParam param = new FNParam();
                param.put("event", "store_click");
                param.put("event_value", "1");
                FNSDK.invoke("logGameEvent", param);
            }
        });
    }

    public static void finishGuide(String param) {
        // Sends the script message as event_value. Only that key is set.
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNParam p = new FNParam();
                p.put("event_value", param);
                FNSDK.invoke("logGameEvent", p);
            }
        });
    }


    /**
     * 绑定游客账号
     */
    public static void bindAccount() {
        // Code 1 sends "true|" and code -1 sends "false|" on the "bind" channel. Other codes send
        // nothing, and no bind fields are included in the message.
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNSDK.invoke("hw_api_bindTempAccount", null, new FNBack() {
                    @Override
                    public void onBack(int code, String msg, FNParam fnParam) {
                        if (code == 1) {
                            String username = fnParam.get("hw_param_bind_username");
                            String timestamp = fnParam.get("hw_param_bind_timestamp");
                            String suid = fnParam.get("hw_param_bind_suid");
                            String suidSignStr = fnParam.get("hw_param_bind_suidSignStr");
                            JsbBridge.sendToScript("bind", "true|");
                        } else if (code == -1) {
                            JsbBridge.sendToScript("bind", "false|");
                        }
                    }
                });
            }
        });


    }

    /**
     * Runs on the UI thread. An unknown type falls through the switch, and no log is sent.
     */
    public static void roleLog(String type, String userName, String roleId, String roleName, String serverId, String serverName, String roleLevel) {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNParam param = new FNParam();
                switch (type) {
                    case "logSelectServer":
                        param.put("userName", userName);
                        param.put("roleId", roleId);
                        param.put("roleLevel", roleLevel);
                        param.put("serverId", serverId);
                        FNSDK.invoke("logSelectServer", param);
                        break;
                    case "logCreateRole":
                        param.put("roleId", roleId);
                        param.put("roleName", roleName);
                        param.put("serverId", serverId);
                        param.put("serverName", serverName);
                        FNSDK.invoke("logCreateRole", param);
                        break;
                    case "logRoleLevel":
                        param.put("roleLevel", roleLevel);
                        param.put("serverId", serverId);
                        FNSDK.invoke("logRoleLevel", param);
                        break;
                    case "logEnterGame":
                        // For logEnterGame, the role login log is invoked before logEnterGame,
                        // each with its own parameter object.
                        FNParam roleLoginParams = new FNParam();
                        {
                            roleLoginParams.put("hw_param_log_roleName", roleName);
                            roleLoginParams.put("hw_param_log_roleId", roleId);
                            FNSDK.invoke("hw_api_logRoleLoginLog", roleLoginParams);
                        }
                        param.put("roleId", roleId);
                        param.put("roleName", roleName);
                        param.put("roleLevel", roleLevel);
                        param.put("serverId", serverId);
                        param.put("serverName", serverName);
                        FNSDK.invoke("logEnterGame", param);
                        break;
                }
            }
        });
    }

    /**
     * The script message is used directly as the event name on the UI thread.
     */
    public static void logEventLog(String eventKey) {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNParam eventParam = new FNParam();
                eventParam.put("hw_param_logEventName", eventKey);
                FNSDK.invoke("hw_api_logEventLog", eventParam);
            }
        });
    }

    /**
     * Code -2 sends "cancel|", code 1 sends "true|" and code 2 sends "noDialog|" on the
     * "showExitDialog" channel. Other codes send nothing.
     */
    public static void showExitDialog() {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNSDK.invoke("showExitDialog", new FNParam(), new FNBack() {
                    @Override
                    public void onBack(int code, String msg, FNParam fnParam) {
                        switch (code) {
                            case -2:
                                JsbBridge.sendToScript("showExitDialog", "cancel|");
                                break;
                            case 1:
                                JsbBridge.sendToScript("showExitDialog", "true|");
                                break;
                            case 2:
                                JsbBridge.sendToScript("showExitDialog", "noDialog|");
                                break;
                        }
                    }
                });

            }
        });
    }

    /**
     * Runs on the calling thread rather than the UI thread. It is called from SDK callbacks as
     * well as from the script bridge, and its result is not observed.
     */
    public static void tlogEvent(String eventName) {
        Log.e(TAG, "tlogEvent:" + eventName);
        FNParam paramLog = new FNParam();
        paramLog.put("eventName", eventName);
        FNSDK.invoke("tlogEvent", paramLog, new FNBack() {
            @Override
            public void onBack(int code, String msg, FNParam param) {
            }
        });

    }

    /**
     * Needs a stored pay param; without one it only logs and returns. It clears the param
     * afterwards, so a second call for the same pay does nothing. Unlike logPayFinish, it also
     * passes a currency code and runs on the calling thread.
     */
    public static void logPurchaseEvent(String money, String orderId, String currency) {
        Log.e(TAG, "logPurchaseEvent money:" + money + ",orderId:" + orderId + ",currency:" + currency);
        if (_lastFNParam == null) {
            Log.e(TAG, "log purchase FNParam is null");
            return;
        }
        FNParam logPayFinishParam = new FNParam();
        logPayFinishParam.putObj("param_pay_productinfo", _lastFNParam);
        logPayFinishParam.put("param_pay_money", money);
        logPayFinishParam.put("param_pay_orderid", orderId);
        logPayFinishParam.put("param_pay_currencycode", currency);
        // No callback is passed, so the result of the pay-finish log is not observed.
        FNSDK.invoke("func_logPayFinish", logPayFinishParam, null);
        _lastFNParam = null;
    }

    /**
     * Applies the same language call as initNative, but on the UI thread and without checking
     * whether the SDK is initialized.
     */
    public static void setSdkLang(String language) {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "lang:" + language);
                FNParam param = new FNParam();
                param.put("hw_param_language_type", language);
                FNSDK.invoke("hw_api_selectLanguage", param, new FNBack() {
                    @Override
                    public void onBack(int code, String msg, FNParam param) {
                    }
                });
            }
        });

    }

    /**
     * Asks the SDK to check the notification permission, with its custom explain and request
     * dialogs enabled.
     */
    public static void checkPostPermissions() {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FNParam fnParam = new FNParam();
                fnParam.put("isHW", "true");
                fnParam.put("needShowCustomExplainDialog", "true");
                fnParam.put("needShowCustomRequestDialog", "true");

                fnParam.put("permissions", "android.permission.POST_NOTIFICATIONS");
                FNSDK.invoke("checkPermissions", fnParam, new FNBack() {
                    @Override
                    public void onBack(int code, String msg, FNParam params) {
                        // Code 1 sends "true|" on "checkPer". Every other code sends "false|".
                        if (code == 1) {
                            JsbBridge.sendToScript("checkPer", "true|");
                        } else {
                            String per = "";
                            if (params != null) {
                                per = params.get("permissions");
                            }
                            JsbBridge.sendToScript("checkPer", "false|");
                        }
                    }
                });
            }
        });

    }


    /**
     * Returns the parsed object. If the constructor throws, for example on malformed text, it logs
     * the exception and returns null.
     */
    public static JSONObject jsonParse(String data) {
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(data);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return jsonData;
    }

}
