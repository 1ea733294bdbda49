/*
 * Payment operations on the plug-in that MLSDK.init creates; MelreDorPay calls pay once the order
 * server's id is in the params.
 */
package com.melredor.sdk;

import android.app.Activity;

import java.util.Map;

/**
 * The pay plug-in that MLSDK creates and the game pays through.
 */
public interface MLPay {

    boolean isSupportMethod(String method);

    void pay(MLPayParams payParams);

    void toChannelPayExt(Activity activity, MLPayParams data, Map<String, String> map);
}
