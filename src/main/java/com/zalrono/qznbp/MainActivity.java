/*
 * Starts MLSDK when the activity is created and forwards the activity's results to it.
 */
package com.zalrono.qznbp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melredor.sdk.MLSDK;

/**
 * The launcher: starts MLSDK, which starts the channel SDK.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init reads the settings from this activity's assets and keeps the activity, so it runs
        // here before anything else uses MLSDK.
        MLSDK.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach a callback only if one was set through setActivityCallback.
        MLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
