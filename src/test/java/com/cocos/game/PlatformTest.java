/*
 * Tests the platform layer end to end under Robolectric: each test launches AppActivity, sends
 * script commands through JsbBridge.sendToNative, runs the main looper, and compares what was
 * logged. The FNSDK stub logs each SDK call under tag "FNSDK", and the JsbBridge stub logs each
 * reply to the script under tag "JsbBridge". The stub's answers are posted to the main looper, so
 * a reply appears only after the looper runs. The account that login finds comes from the fnsdk.*
 * system properties, which each test sets and clearAccount removes.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cocos.lib.JsbBridge;
import com.ssjj.fnsdk.lib.sdk.FNParam;
import com.ssjj.fnsdk.lib.sdk.FNSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * The tail of a roleLog JSON object with no opening brace; the roleLog test puts {"type":"…",
     * in front to make a whole object.
     */
    private static final String ROLE = "\"userName\":\"Ann\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleLevel\":\"12\"}";

    /**
     * System properties are process-wide and the FNSDK stub reads them on each call, so a uid left
     * set here would make a later test's login succeed.
     */
    @After
    public void clearAccount() {
        System.clearProperty("fnsdk.uid");
        System.clearProperty("fnsdk.name");
        System.clearProperty("fnsdk.fngid");
    }

    /** Launches the app as Android does and clears the log of what the start wrote. */
    private static void start() {
        // setup() runs onCreate, which calls Platform.init, so every start repeats the SDK init;
        // clearing the log leaves only what the next command writes.
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLog.clear();
    }

    private static void send(String command, String message) {
        JsbBridge.sendToNative(command, message);
        // idle() runs only tasks that are already due, such as the stub's zero-delay answers;
        // answers delayed by INIT_TIMEOUT_MS need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Starts a fresh app first, so only this command's SDK calls are compared; passing no calls
     * asserts that the command makes none.
     */
    private static void assertSdkCalls(String command, String message, String... calls) {
        start();
        send(command, message);
        assertEquals(Arrays.asList(calls), logs("FNSDK"));
    }

    /**
     * Does not start the app, so the caller must; the message is always empty.
     */
    private static void assertReplies(String command, String... replies) {
        send(command, "");
        assertEquals(Arrays.asList(replies), logs("JsbBridge"));
    }

    /**
     * Leaves the stub's logged-in uid set, which bindAccount and deleteAccount depend on.
     */
    private static void login() {
        System.setProperty("fnsdk.uid", "u1");
        System.setProperty("fnsdk.name", "Ann");
        start();
        send("login", "");
        ShadowLog.clear();
    }

    @Test
    public void startClearsCacheOnlyWhenVersionChangesAndLogsStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storing 0 makes the first start see a changed version, as long as the installed version
        // code is not 0.
        app.getSharedPreferences("app_utils", Context.MODE_PRIVATE).edit().putInt("versionCode", 0).commit();
        File cached = new File(app.getCacheDir(), "dir/old.bin");
        // Both calls return true only when the directory and file did not exist yet.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        Robolectric.buildActivity(AppActivity.class).setup();
        // The directory itself must be gone, not just its file, because deleteContents removes
        // each entry after emptying it.
        assertFalse(cached.getParentFile().exists());
        assertTrue(logs("FNSDK").contains("tlogEvent {eventName=start_process}"));
        assertEquals(Arrays.asList("window.tLogInitCall && window.tLogInitCall()"), logs("evalString"));

        // The second start finds the stored code equal to the installed one, so the new file must
        // survive.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(cached.exists());
    }

    @Test
    public void initNativeBeforeInitIsHeldAndReplayedAfterReInit() {
        System.setProperty("fnsdk.fngid", "g1");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the stub's init answers failure only after INIT_TIMEOUT_MS; the
        // original network is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        // Advances the clock past the timeout so the failure answer runs before initNative is
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FNSDK.INIT_TIMEOUT_MS));
        send("initNative", "en");
        // initNative sent while init has failed gets no reply yet; it is held.
        assertTrue(logs("JsbBridge").isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Counts the init calls so far, so the next assertion proves that reInitNativeSDK calls
        // init exactly once more.
        long inits = logs("FNSDK").stream().filter(call -> call.startsWith("init ")).count();
        send("reInitNativeSDK", "");
        assertEquals(inits + 1, logs("FNSDK").stream().filter(call -> call.startsWith("init ")).count());
        // With the network back, the new init succeeds and the held initNative is answered; this
        // is its only reply, and it carries the held message "en".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FNSDK.INIT_TIMEOUT_MS));
        List<String> replies = logs("JsbBridge");
        assertEquals(1, replies.size());
        String reply = replies.get(0);
        assertTrue(reply, reply.startsWith("initNative true|{") && reply.contains("\"packageName\":\"com.cocos.game\"")
                && reply.contains("\"langcode\":\"en\"") && reply.contains("\"fngid\":\"g1\"") && reply.matches(".*\"screen\":\"\\d+\\*\\d+\".*"));

        ShadowLog.clear();
        // Once init has succeeded, initNative is answered at once and uses the new message "fr".
        send("initNative", "fr");
        replies = logs("JsbBridge");
        assertEquals(1, replies.size());
        assertTrue(replies.get(0), replies.get(0).contains("\"langcode\":\"fr\"") && replies.get(0).contains("\"fngid\":\"g1\""));
    }

    @Test
    public void reInitNativeSdkDoesNothingAfterSuccess() {
        // The start's init succeeded, so reInitNativeSDK must make no SDK call.
        assertSdkCalls("reInitNativeSDK", "");
    }

    @Test
    public void loginRepliesWithAccountOrCancel() {
        System.setProperty("fnsdk.uid", "u1");
        System.setProperty("fnsdk.name", "Ann");
        start();
        send("login", "");
        assertEquals(Arrays.asList("login", "logLoginFinish {uid=u1, userName=Ann}"), logs("FNSDK"));
        assertEquals(Arrays.asList("login true|{\"uid\":\"u1\",\"name\":\"Ann\"}"), logs("JsbBridge"));

        // With no uid set, the stub answers -1, and the script gets "login cancel|" with no
        // account.
        clearAccount();
        ShadowLog.clear();
        assertReplies("login", "login cancel|");
    }

    @Test
    public void switchAccountSwitchesUser() {
        login();
        // The stub's switchUser answers code 3, with the same account that login used.
        assertReplies("switchAccount", "switch true|{\"uid\":\"u1\",\"name\":\"Ann\"}");
    }

    @Test
    public void payRepliesCancelAndOnePurchaseLogUsesItsProduct() {
        start();
        send("pay", "{\"uid\":\"u1\",\"price\":\"0.99\",\"productId\":\"gem\",\"productName\":\"Gems\",\"productDesc\":\"d\",\"callbackInfo\":\"o1\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleLevel\":\"12\",\"roleName\":\"Hero\"}");
        // productCount, rate and coinName are not in the message, so the product that is sent to
        // the SDK gets them from the platform layer.
        String product = "{price=0.99, productId=gem, productName=Gems, productDesc=d, productCount=1, rate=10, coinName=钻石, callbackInfo=o1, uid=u1, serverId=s1, roleId=r1, roleName=Hero, roleLevel=12}";
        assertEquals(Arrays.asList("pay " + product), logs("FNSDK"));
        assertEquals(Arrays.asList("pay cancel|"), logs("JsbBridge"));

        ShadowLog.clear();
        String purchase = "{\"money\":\"0.99\",\"orderId\":\"o1\",\"currency\":\"USD\"}";
        send("logPurchaseEvent", purchase);
        // Sent twice, but only one logPayFinish is expected: the first call uses up the stored
        // product, and the second logs "FNParam is null" under JNI_SDK.
        send("logPurchaseEvent", purchase);
        assertEquals(Arrays.asList("func_logPayFinish {param_pay_productinfo=" + product
                + ", param_pay_money=0.99, param_pay_orderid=o1, param_pay_currencycode=USD}"), logs("FNSDK"));
        assertTrue(logs("JNI_SDK").contains("log purchase FNParam is null"));
    }

    @Test
    public void roleLogSendsEachTypeWithItsFieldsAndNothingForUnknown() {
        start();
        // Four known types give five calls, because logEnterGame also sends
        // hw_api_logRoleLoginLog; "other" gives none.
        for (String type : new String[]{"logSelectServer", "logCreateRole", "logRoleLevel", "logEnterGame", "other"}) {
            send("roleLog", "{\"type\":\"" + type + "\"," + ROLE);
        }
        assertEquals(Arrays.asList("logSelectServer {userName=Ann, roleId=r1, roleLevel=12, serverId=s1}",
                "logCreateRole {roleId=r1, roleName=Hero, serverId=s1, serverName=S1}",
                "logRoleLevel {roleLevel=12, serverId=s1}",
                "hw_api_logRoleLoginLog {hw_param_log_roleName=Hero, hw_param_log_roleId=r1}",
                "logEnterGame {roleId=r1, roleName=Hero, roleLevel=12, serverId=s1, serverName=S1}"), logs("FNSDK"));
    }

    @Test
    public void logEventLogLogsTheEvent() {
        assertSdkCalls("logEventLog", "level_up", "hw_api_logEventLog {hw_param_logEventName=level_up}");
    }

    @Test
    public void tlogEventLogsTheEvent() {
        assertSdkCalls("tlogEvent", "open_shop", "tlogEvent {eventName=open_shop}");
    }

    @Test
    public void storeClickLogsGameEvent() {
        assertSdkCalls("storeClick", "", "logGameEvent {event=store_click, event_value=1}");
    }

    @Test
    public void finishGuideLogsGameEvent() {
        // The guide name goes only into event_value, with no event key, unlike storeClick.
        assertSdkCalls("finishGuide", "guide_1", "logGameEvent {event_value=guide_1}");
    }

    @Test
    public void setSdkLangSelectsLanguage() {
        assertSdkCalls("setSdkLang", "de", "hw_api_selectLanguage {hw_param_language_type=de}");
    }

    @Test
    public void showExitDialogRepliesNoDialog() {
        start();
        // The stub answers showExitDialog with code 2, which the script gets as "noDialog".
        assertReplies("showExitDialog", "showExitDialog noDialog|");
    }

    @Test
    public void bindAccountWhileLoggedIn() {
        login();
        assertReplies("bindAccount", "bind true|");
    }

    @Test
    public void deleteAccountLogsOutThenBindAndDeleteFail() {
        login();
        // The reply to deleteAccount is "logout true", with no "|" and no account.
        assertReplies("deleteAccount", "logout true");
        ShadowLog.clear();
        // The stub no longer has a logged-in uid, so binding fails.
        assertReplies("bindAccount", "bind false|");
        ShadowLog.clear();
        // A second deleteAccount with no one logged in sends no reply at all.
        assertReplies("deleteAccount");
    }

    @Test
    public void checkPermissionsRepliesByGrant() {
        start();
        assertReplies("checkPermissions", "checkPer false|");
        // Granting POST_NOTIFICATIONS alone turns the reply to true, so it is the only permission
        // checked that the test app lacks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowLog.clear();
        assertReplies("checkPermissions", "checkPer true|");
    }

    @Test
    public void publicCalls() {
        start();
        FNParam product = new FNParam();
        product.put("productId", "gem");
        // Called directly rather than through the bridge; the looper still has to run before the
        // SDK call is logged, and no currency code is added.
        Platform.logPayFinish(product, "5", "o2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("func_logPayFinish {param_pay_productinfo={productId=gem}, param_pay_money=5, param_pay_orderid=o2}"), logs("FNSDK"));
        // The result is the string "true", not a boolean.
        assertEquals("true", Platform.checkTlog());
    }
}
