// Stand-in for the channel's SDK (a sign-in and billing service that can't be had here).
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public int mType;
    public String mPlayerId, mPlayerNickName, mGameLevel, mServerId, mServerName;
}
