// Stand-in for the channel's SDK (a sign-in and billing service that can't be had here).
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName, mPaymentDes, mItemId, mSerialNumber, mPlayerId, mPlayerNickName, mServerId, mServerName;
    public float mItemPrice, mItemOrigPrice, mRate;
    public int mItemCount;
    public Activity mCurrentActivity;
}
