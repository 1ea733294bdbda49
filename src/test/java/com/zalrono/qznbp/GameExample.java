/*
 * Runs the game's side once, end to end, under Robolectric, and prints what the listener hears and
 * what the SDK logs, asserting nothing. A listener is set before the activity starts. Then come
 * login, one enterGame event, a pay with a local order id, and a pay through a temporary order
 * server, before logout. The steps depend on each other: the tests show a pay before login ends in
 * a not-logined result.
 */
package com.zalrono.qznbp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melredor.sdk.GuoPanSDK;
import com.melredor.sdk.GuoPanSDKTest;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKListener;
import com.melredor.sdk.MLUserExtraData;

import com.sun.net.httpserver.HttpServer;

import gameserver.OrderServer;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's part, played once: start, login, one role event, one pay, one pay with an order, logout. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        // Sends Robolectric's log output to the console, so the channel's and SDK's logs appear
        // between the listener's lines.
        ShadowLog.stream = System.out;
        // Set before the activity is built, so the init result is printed too.
        MLSDK.getInstance().setSDKListener(new MLSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                System.out.println("game heard onResult(" + code + ", " + msg + ")");
            }

            @Override
            public void onLoginResult(Map<String, String> params) {
                System.out.println("game heard onLoginResult(" + params + ")");
            }

            @Override
            public void onLogout() {
                System.out.println("game heard onLogout()");
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks posted to the main looper, as the tests' start() does, before the game
        // calls login.
        shadowOf(Looper.getMainLooper()).idle();
        GuoPanSDK.getInstance().login();
        Map<String, String> role = new HashMap<String, String>();
        role.put("eventName", "enterGame");
        role.put("roleId", "1001");
        role.put("roleName", "Hero");
        role.put("roleLevel", "12");
        role.put("serverId", "7");
        role.put("serverName", "S7");
        MLUserExtraData data = new MLUserExtraData();
        data.setMapUserExtraData(role);
        GuoPanSDK.getInstance().submitData(data);
        MLPayParams pay = new MLPayParams();
        pay.setProductId("gems60");
        pay.setProductName("60 gems");
        pay.setPrice(600);
        pay.setRatio(10);
        // A local order id, used as it is by the plain pay below.
        pay.setOrderID("local-1");
        pay.setRoleId("1001");
        pay.setServerId("7");
        MLSDK.getInstance().getPay().pay(pay);
        URI url = URI.create(MLSDK.getInstance().getSDKParams().getString("ORDER_URL"));
        HttpServer server = OrderServer.start(url.getPort(), url.getPath());
        // Cleared so that a refused order leaves null instead of local-1.
        pay.setOrderID(null);
        // The role map goes in as extra fields after the five from pay. Its roleId and serverId
        // replace pay's equal values, and eventName, roleName, roleLevel and serverName are added.
        MLSDK.getInstance().getPay().toChannelPayExt(MLSDK.getInstance().getContext(), pay, role);
        // Without this wait, the server could be stopped before the worker thread's request is
        // answered and its post has run.
        GuoPanSDKTest.awaitMainLooper();
        server.stop(0);
        GuoPanSDK.getInstance().logout(0);
    }
}
