/*
 * Process-wide hub built by getInstance. init keeps the activity, loads
 * developer_config.properties from its assets into MLSDKParams, creates the pay plug-in and starts
 * the channel SDK. The forwarding methods pass activity results, results, logins and logouts to
 * whichever callback and listener are set. init does not touch the listener, so one set before
 * init stays in place and hears init's result.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Joins the game to the channel SDK: keeps the activity, the settings and the pay plug-in, and
 * hands the SDK's results on to the game's listener.
 */
public class MLSDK {
    /**
     * The tests reset this field by reflection under this name, so renaming it breaks them.
     */
    private static MLSDK instance = null;
    private Activity context;
    private MLSDKParams sdkParams;
    private MLPay pay;
    private MLActivityCallbackAdapter activityCallback;
    private MLSDKListener listener;

    private MLSDK() {
    }

    public static MLSDK getInstance() {
        if (instance == null) {
            instance = new MLSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.context = activity;
        Properties properties = new Properties();
        try (InputStream in = activity.getAssets().open("developer_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            // A missing file is only logged; the empty Properties then makes every getString
            // return null, ORDER_URL included.
            Log.e("MLSDK", "developer_config.properties not loaded", e);
        }
        this.sdkParams = new MLSDKParams(properties);
        this.pay = new GuoPanPay(activity);
        GuoPanSDK.getInstance().initSDK(this.sdkParams);
    }

    public Activity getContext() {
        return this.context;
    }

    public MLSDKParams getSDKParams() {
        return this.sdkParams;
    }

    public MLPay getPay() {
        return this.pay;
    }

    public void setActivityCallback(MLActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when no callback has been set; the listener methods below follow the
        // same rule.
        if (this.activityCallback != null) {
            this.activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setSDKListener(MLSDKListener listener) {
        this.listener = listener;
    }

    public void onResult(int code, String msg) {
        if (this.listener != null) {
            this.listener.onResult(code, msg);
        }
    }

    public void onLoginResult(Map<String, String> params) {
        if (this.listener != null) {
            this.listener.onLoginResult(params);
        }
    }

    public void onLogout() {
        if (this.listener != null) {
            this.listener.onLogout();
        }
    }
}
