// Stand-in for the channel's SDK (a sign-in and billing service that can't be had here).
package com.flamingo.sdk.access;

import android.app.Activity;

public interface IGPApi {

    void setLogOpen(boolean open);

    void onCreate(Activity activity);

    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv observer);

    void login(Activity activity, IGPUserObsv observer);

    String getLoginToken();

    String getLoginUin();

    String getAccountName();

    void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer);

    void logout();

    void buy(GPSDKGamePayment payment, IGPPayObsv observer);

    void exit(IGPExitObsv observer);
}
