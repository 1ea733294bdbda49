package com.melredor;

import android.app.Activity;

import com.melredor.sdk.MLPayParams;

import java.util.Map;

public class MelreDorPay {
    private static MelreDorPay instance = null;

    private MelreDorPay() {
    }

    public static MelreDorPay getInstance() {
        if (instance == null) {
            instance = new MelreDorPay();
        }
        return instance;
    }

    public void toGetOrder(Activity activity, MLPayParams data, Map<String, String> map) {
    }
}
