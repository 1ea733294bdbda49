/*
 * Robolectric tests that drive MainActivity, MLSDK, GuoPanSDK and MelreDorPay against the channel
 * classes and the local order server. They check what the listener hears, which toasts and dialogs
 * appear, and what is logged under the GPApi and GuoPanSDK tags. resetSingletons runs before every
 * test: it clears the three singletons and installs a recording listener. start() then builds the
 * activity and runs the tasks posted to the main looper. The order test and GameExample share
 * awaitMainLooper to wait for the worker thread's post.
 */
package com.melredor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;

import com.flamingo.sdk.access.GPPayResult;
import com.melredor.MelreDorPay;
import com.zalrono.qznbp.MainActivity;

import com.sun.net.httpserver.HttpServer;

import gameserver.OrderServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuoPanSDKTest {
    /**
     * Expected text of the toast shown when calls arrive before the channel API is ready; see
     * callsBeforeTheApiWaitOrAreReplayed.
     */
    static final String WAITING = "\u7b49\u5f85\u521d\u59cb\u5316...";
    /**
     * Each onResult adds code:msg and each logout adds logout, in arrival order, so tests can
     * check the last entry or the whole list.
     */
    final List<String> heard = new ArrayList<String>();
    Map<String, String> login;
    MainActivity activity;

    @Before
    public void resetSingletons() throws Exception {
        // Each class must keep a private static field named instance. Setting it to null makes the
        // next getInstance build a fresh object, so no state carries over between tests.
        for (Class<?> c : new Class<?>[] {MLSDK.class, GuoPanSDK.class, MelreDorPay.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The listener is set before start so it also hears the results of init.
        MLSDK.getInstance().setSDKListener(new MLSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                heard.add(code + ":" + msg);
            }

            @Override
            public void onLoginResult(Map<String, String> params) {
                login = params;
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }
        });
    }

    void start() {
        // setup runs create, start and resume, so MainActivity.onCreate has called MLSDK.init
        // before idle runs the posted tasks.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a worker thread to post to the main thread, then runs what it posted. */
    public static void awaitMainLooper() throws InterruptedException {
        // Polls every 10 ms for at most 500 turns, about 5 seconds, while nothing is queued. Once
        // the worker thread posts, isIdle turns false and idle runs the post. If nothing arrives
        // in time, it goes on anyway and the caller's asserts fail.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        idle();
    }

    static GuoPanSDK sdk() {
        return GuoPanSDK.getInstance();
    }

    static ShadowLog.LogItem last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Gives null when nothing has been logged under the tag.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1);
    }

    static String lastLog(String tag) {
        ShadowLog.LogItem item = last(tag);
        return item == null ? null : item.msg;
    }

    static MLUserExtraData role(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        // Takes key, value pairs: an odd count throws ArrayIndexOutOfBoundsException at pairs[i +
        // 1], and no arguments give an empty map.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        MLUserExtraData data = new MLUserExtraData();
        data.setMapUserExtraData(map);
        return data;
    }

    @Test
    public void startInitsTheSdk() {
        start();
        assertTrue(sdk().isInited());
        // List.of compares by elements with the ArrayList, so init must report exactly once and
        // nothing else.
        assertEquals(List.of("1:init suc"), heard);
    }

    @Test
    public void missingAppKeyIsAConfigError() throws Exception {
        start();
        heard.clear();
        Properties settings = new Properties();
        settings.setProperty("APP_ID", "100000");
        // Only APP_ID is set, so APP_KEY is missing. The test expects no listener call, an error
        // log under GuoPanSDK, and isInited false.
        sdk().initSDK(new MLSDKParams(settings));
        idle();
        assertFalse(sdk().isInited());
        assertTrue(heard.isEmpty());
        assertEquals(Log.ERROR, last("GuoPanSDK").type);
        // After the private static APP_KEY field is set by reflection, login is expected to
        // succeed, so this test depends on that field's name.
        Field key = GuoPanSDK.class.getDeclaredField("APP_KEY");
        key.setAccessible(true);
        key.set(null, "k");
        sdk().login();
        idle();
        assertTrue(sdk().isLogined());
    }

    @Test
    public void callsBeforeTheApiWaitOrAreReplayed() {
        // create runs without idle, so the factory's posted API has not been delivered yet, and
        // login and submitData arrive before the API exists.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        sdk().login();
        sdk().submitData(role("eventName", "enterGame", "roleId", "r1"));
        assertEquals(WAITING, ShadowToast.getTextOfLatestToast());
        idle();
        // After idle, init and then login are reported in that order. The login map's username is
        // guest plus its game_uin, as the stub's getAccountName builds it.
        assertEquals(List.of("1:init suc", "4:login suc"), heard);
        assertEquals(login.get("username"), "guest" + login.get("game_uin"));
        assertTrue(login.get("token").length() > 0);
        assertTrue(sdk().isLogined());
    }

    @Test
    public void loginWithoutNetworkFails() {
        start();
        // With no active network, the test expects code 0 and no login.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sdk().login();
        assertEquals("0:The network now is unavailable", heard.get(heard.size() - 1));
        assertFalse(sdk().isLogined());
    }

    @Test
    public void roleDataIsUploadedForTheFourEvents() {
        start();
        sdk().login();
        sdk().submitData(role("eventName", "enterGame", "roleId", "r1", "roleName", "Ann", "roleLevel", "3", "serverId", "s1", "serverName", "One"));
        // enterGame maps to upload type 100 and exitGame to 103. The exitGame upload still carries
        // r1, Ann, 3 and s1/One from the earlier event.
        assertEquals("uploadPlayerInfo type=100 id=r1 name=Ann level=3 server=s1/One", lastLog("GPApi"));
        sdk().submitData(role("eventName", "exitGame"));
        assertEquals("uploadPlayerInfo type=103 id=r1 name=Ann level=3 server=s1/One", lastLog("GPApi"));
        // A chat event and a map without eventName must add no GPApi log.
        int uploads = ShadowLog.getLogsForTag("GPApi").size();
        sdk().submitData(role("eventName", "chat", "roleId", "r2"));
        sdk().submitData(role());
        assertEquals(uploads, ShadowLog.getLogsForTag("GPApi").size());
    }

    @Test
    public void payBuysThroughThePlugInAndShowsTheUnpaidAnswer() {
        start();
        MLPayParams params = new MLPayParams();
        params.setProductId("gem");
        params.setPrice(1999);
        params.setRatio(10);
        params.setOrderID("o1");
        MLSDK.getInstance().getPay().pay(params);
        // Before login, the pay ends in code 2 and the stub's buy is never reached.
        assertEquals("2:The sdk is not logined.", heard.get(heard.size() - 1));
        assertNull(lastLog("GPApi"));
        sdk().login();
        MLSDK.getInstance().getPay().pay(params);
        // 1999 cents reach buy as 19.99, the unset product name as null and o1 as the serial. The
        // stub answers code 4, whose toast is checked next.
        assertEquals("buy item=gem/null price=19.99 serial=o1", lastLog("GPApi"));
        assertEquals("\u652f\u4ed8\u53d6\u6d88", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payResultCodeSevenShowsNoToastAndUnknownOnesTheDefault() {
        start();
        GPPayResult result = new GPPayResult();
        // Code 7 must show no toast, while an unlisted code such as 42 shows the default text.
        result.mErrCode = 7;
        sdk().showPayResult(result);
        assertEquals(0, ShadowToast.shownToastCount());
        result.mErrCode = 42;
        sdk().showPayResult(result);
        assertEquals("\u672a\u77e5\u9519\u8bef", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReachesTheListener() {
        start();
        sdk().login();
        sdk().logout(0);
        assertEquals("logout", heard.get(heard.size() - 1));
    }

    @Test
    public void exitDialogCancelKeepsTheGameGoing() {
        start();
        sdk().SDKExit();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel makes the stub answer 7: the dialog closes, the activity keeps running, and
        // GuoPanSDK logs the expected line.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("\u9000\u51fa\u56de\u8c03:\u8c03\u7528\u5173\u95ed\u9000\u51fa\u5f39\u6846", lastLog("GuoPanSDK"));
    }

    @Test
    public void payWithAnOrderBuysWithTheServersOrderIdAndARefusalBuysNothing() throws Exception {
        start();
        sdk().login();
        URI url = URI.create(MLSDK.getInstance().getSDKParams().getString("ORDER_URL"));
        // The server listens on ORDER_URL's own port and path, so MelreDorPay reaches it
        // unchanged.
        HttpServer server = OrderServer.start(url.getPort(), url.getPath());
        try {
            MLPayParams params = new MLPayParams();
            params.setProductId("gem");
            params.setPrice(600);
            // The body productId=gem&price=600&channel=gp passes the server's checks, so an id
            // starting with order- lands in params, and buy shows 6.0.
            MLSDK.getInstance().getPay().toChannelPayExt(activity, params, Map.of("channel", "gp"));
            awaitMainLooper();
            assertTrue(params.getOrderID().startsWith("order-"));
            assertEquals("buy item=gem/null price=6.0 serial=" + params.getOrderID(), lastLog("GPApi"));
            int buys = ShadowLog.getLogsForTag("GPApi").size();
            // Empty params send only price=0&channel=gp. The server answers 400 empty productId,
            // which reaches the listener as code 11, and buy is not called.
            MLSDK.getInstance().getPay().toChannelPayExt(activity, new MLPayParams(), Map.of("channel", "gp"));
            awaitMainLooper();
            assertEquals("11:order refused: 400 empty productId", heard.get(heard.size() - 1));
            assertEquals(buys, ShadowLog.getLogsForTag("GPApi").size());
        } finally {
            // Stopping in finally frees the port for later tests even when an assert fails.
            server.stop(0);
        }
    }
}
