// Stand-in for the channel's SDK (a sign-in and billing service that can't be had here): a guest
// sign-in on this device, and a billing that always answers unpaid.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class GPApiFactory {
    private static int guests = 0;

    /** Hands a new API to the callback later, on the main thread, as the real SDK does. */
    public static void getGPApiForMarshmellow(Activity activity, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallBack(new GuestApi());
            }
        });
    }

    static class GuestApi implements IGPApi {
        private static final String TAG = "GPApi";
        private Activity activity;
        private IGPSDKInnerEventObserver observer;
        private boolean inited;
        private String uin;
        private String token;

        @Override
        public void setLogOpen(boolean open) {
        }

        @Override
        public void onCreate(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            this.observer = observer;
        }

        @Override
        public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv observer) {
            this.inited = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
            GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = this.inited ? 0 : 2;
            observer.onInitFinish(result);
        }

        @Override
        public void login(Activity activity, IGPUserObsv observer) {
            GPUserResult result = new GPUserResult();
            result.mErrCode = 1;
            if (this.inited) {
                this.uin = String.valueOf(++guests);
                this.token = UUID.randomUUID().toString();
                result.mErrCode = 0;
            }
            observer.onFinish(result);
        }

        @Override
        public String getLoginToken() {
            return this.token;
        }

        @Override
        public String getLoginUin() {
            return this.uin;
        }

        @Override
        public String getAccountName() {
            return "guest" + this.uin;
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
            Log.d(TAG, "uploadPlayerInfo type=" + info.mType + " id=" + info.mPlayerId + " name=" + info.mPlayerNickName
                    + " level=" + info.mGameLevel + " server=" + info.mServerId + "/" + info.mServerName);
            GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
            result.mResultCode = this.uin != null ? 0 : 1;
            observer.onUploadFinish(result);
        }

        @Override
        public void logout() {
            this.uin = null;
            this.token = null;
            if (this.observer != null) {
                this.observer.onSdkLogout();
            }
        }

        /** Answers unpaid: -1 (not signed in) or 4 (cancelled). */
        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
            Log.d(TAG, "buy item=" + payment.mItemId + "/" + payment.mItemName + " price=" + payment.mItemPrice
                    + " serial=" + payment.mSerialNumber);
            GPPayResult result = new GPPayResult();
            result.mErrCode = this.uin == null ? -1 : 4;
            observer.onPayFinish(result);
        }

        @Override
        public void exit(final IGPExitObsv observer) {
            new AlertDialog.Builder(this.activity).setMessage("Exit the game?")
                    .setPositiveButton("Exit", answer(observer, 1))
                    .setNegativeButton("Cancel", answer(observer, 7)).show();
        }

        private static DialogInterface.OnClickListener answer(final IGPExitObsv observer, final int code) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GPExitResult result = new GPExitResult();
                    result.mResultCode = code;
                    observer.onExitFinish(result);
                }
            };
        }
    }
}
