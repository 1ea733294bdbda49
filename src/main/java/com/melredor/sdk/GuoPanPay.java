/*
 * Adapts the MLPay interface to the GuoPanSDK singleton: it reports every method as supported and
 * hands both payment calls to that singleton with their arguments unchanged.
 */
package com.melredor.sdk;

import android.app.Activity;

import java.util.Map;

public class GuoPanPay
implements MLPay {

    public GuoPanPay(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void pay(MLPayParams payParams) {
        GuoPanSDK.getInstance().pay(payParams);
    }

    @Override
    public void toChannelPayExt(Activity activity, MLPayParams data, Map<String, String> map) {
        GuoPanSDK.getInstance().toChannelPayExt(activity, data, map);
    }
}
