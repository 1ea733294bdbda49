/*
 * Sends the payment's fields as a form POST to ORDER_URL on a worker thread, then returns to the
 * UI thread for the outcome. On status 200 the first reply line is stored as the order id, and
 * MLPay.pay runs with the same params object. Any other status, or an IOException, goes to the
 * listener as code 11 with the reason. MLSDK must be initialised first, since both the URL and the
 * pay plug-in come from it.
 */
package com.melredor;

import android.app.Activity;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gets an order id for a payment from the game's order server (the setting ORDER_URL), then pays
 * through the pay plug-in with it.
 */
public class MelreDorPay {
    /**
     * Created lazily on the first getInstance call; the tests clear it by reflection under the
     * name instance.
     */
    private static MelreDorPay instance = null;

    private MelreDorPay() {
    }

    public static MelreDorPay getInstance() {
        if (instance == null) {
            instance = new MelreDorPay();
        }
        return instance;
    }

    public void toGetOrder(final Activity activity, final MLPayParams data, final Map<String, String> map) {
        // Android throws NetworkOnMainThreadException for network I/O on the main thread, so the
        // request runs on its own thread and toGetOrder returns at once.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String reason;
                try {
                    // LinkedHashMap keeps insertion order, and putAll lets an entry in map replace
                    // one of the five fixed fields that has the same key.
                    Map<String, String> fields = new LinkedHashMap<String, String>();
                    fields.put("productId", data.getProductId());
                    fields.put("productName", data.getProductName());
                    fields.put("price", String.valueOf(data.getPrice()));
                    fields.put("roleId", data.getRoleId());
                    fields.put("serverId", data.getServerId());
                    if (map != null) {
                        fields.putAll(map);
                    }
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> field : fields.entrySet()) {
                        // Null values are skipped, so unset params drop out: productId gem, price
                        // 600 and map {channel=gp} give productId=gem&price=600&channel=gp.
                        if (field.getValue() != null) {
                            body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                                    .append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
                        }
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(MLSDK.getInstance().getSDKParams().getString("ORDER_URL")).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    int status = connection.getResponseCode();
                    // For statuses of 400 and above getInputStream throws, so the error stream is
                    // read instead to get the server's reason.
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(
                            status == 200 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8"))) {
                        // Only the first line of the reply is read; an empty body gives null.
                        final String reply = in.readLine();
                        if (status == 200) {
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    data.setOrderID(reply);
                                    MLSDK.getInstance().getPay().pay(data);
                                }
                            });
                            // Returning here keeps the failure post below from running after a
                            // success.
                            return;
                        }
                        reason = "order refused: " + status + " " + reply;
                    }
                } catch (IOException e) {
                    reason = "order failed: " + e;
                }
                // The anonymous Runnable needs an effectively final variable, and reason is
                // assigned on two paths.
                final String failure = reason;
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        MLSDK.getInstance().onResult(11, failure);
                    }
                });
            }
        }).start();
    }
}
