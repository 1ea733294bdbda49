/*
 * Set on MLSDK through setSDKListener; MLSDK holds only one, and a later set replaces it.
 */
package com.melredor.sdk;

import java.util.Map;

/**
 * The game's ear: MLSDK hands the SDK's results on to it.
 */
public interface MLSDKListener {

    void onResult(int code, String msg);

    void onLoginResult(Map<String, String> params);

    void onLogout();
}
