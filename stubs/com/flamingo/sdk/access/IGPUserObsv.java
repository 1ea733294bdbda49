// Stand-in for the channel's SDK (a sign-in and billing service that can't be had here).
package com.flamingo.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
