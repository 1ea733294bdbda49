/*
 * MLSDK forwards activity results here; the default method ignores them until a subclass overrides
 * it.
 */
package com.melredor.sdk;

import android.content.Intent;

/**
 * Receives the activity's results; subclasses override what they need.
 */
public class MLActivityCallbackAdapter {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
