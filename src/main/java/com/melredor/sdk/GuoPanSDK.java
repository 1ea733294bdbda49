/*
 * Bridges MLSDK to the channel's IGPApi through one process-wide instance that handles init,
 * login, role data upload, logout, payment and exit. initSDK(MLSDKParams) must run first: it
 * stores APP_ID and APP_KEY in static fields, then asks GPApiFactory for the API asynchronously
 * and, once the API arrives, registers a logout observer and starts initSdk. Progress is kept in
 * the ordered SDKState field, which isInited and isLogined test by ordinal and which the callbacks
 * move forward or back. Init and login outcomes reach the framework through MLSDK.onResult codes
 * and onLoginResult, while pay and exit results are only logged or toasted.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.melredor.MelreDorPay;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

public class GuoPanSDK {
    /**
     * Created on the first getInstance call and reused afterwards, so GuoPanPay and any other
     * caller share all the state below.
     */
    private static GuoPanSDK instance = null;
    /**
     * Taken from MLSDK.getContext() in initSDK and used for login, pay, toasts and exit, so it
     * stays null until initSDK has run.
     */
    private Activity activity;
    /**
     * Set only inside the factory callback and null until that callback runs, which is why login,
     * submitData, logout, pay and SDKExit each check it first.
     */
    private IGPApi mIGPApi;
    /**
     * isInited and isLogined compare enum ordinals against this field, so each state also counts
     * as every state declared before it.
     */
    private SDKState state = SDKState.StateDefault;
    private final String TAG = GuoPanSDK.class.getSimpleName();
    /**
     * Set when a login is requested before init has succeeded; the init success callback clears it
     * and then calls login again.
     */
    private boolean isExecuteLogin = false;
    /**
     * Static values filled by parseSDKParams and read by every init run, including the ones login
     * starts again later.
     */
    private static String APP_ID;
    private static String APP_KEY;
    /**
     * Kept between submitData calls so that an exitGame event can reuse the role details from the
     * last createRole, upgrade or enterGame event.
     */
    private GPSDKPlayerInfo gpsdkPlayerInfo;

    private GuoPanSDK() {
    }

    public static GuoPanSDK getInstance() {
        if (instance == null) {
            instance = new GuoPanSDK();
        }
        return instance;
    }

    /**
     * Copies the two keys out of the params; nothing uses them until initSDK passes them to
     * initSdk.
     */
    private void parseSDKParams(MLSDKParams sdkParams) {
        APP_ID = sdkParams.getString("APP_ID");
        APP_KEY = sdkParams.getString("APP_KEY");
    }

    /**
     * Public entry point; the params have to be parsed first because the private initSDK reads
     * APP_ID and APP_KEY and has no other source for them.
     */
    public void initSDK(MLSDKParams sdkParams) {
        this.parseSDKParams(sdkParams);
        this.initSDK();
    }

    /**
     * Marks StateIniting and then works asynchronously: the factory callback stores the API, and
     * the init callback raises the state and reports code 1. An exception thrown while this setup
     * runs is reported to MLSDK as code 2 with its message.
     */
    private void initSDK() {
        this.state = SDKState.StateIniting;
        this.activity = MLSDK.getInstance().getContext();
        try {
            // The callback registered here only forwards to the adapter's own onActivityResult.
            MLSDK.getInstance().setActivityCallback(new MLActivityCallbackAdapter(){

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            });
            // Everything inside this callback runs only after the factory hands back an IGPApi;
            // until then mIGPApi stays null.
            GPApiFactory.getGPApiForMarshmellow(activity, new Callback(){

                @Override
                public void onCallBack(IGPApi api) {
                    GuoPanSDK.this.mIGPApi = api;
                    GuoPanSDK.this.mIGPApi.setLogOpen(false);
                    GuoPanSDK.this.mIGPApi.onCreate(MLSDK.getInstance().getContext());
                    GuoPanSDK.this.mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver(){

                        @Override
                        public void onSdkSwitchAccount() {
                        }

                        @Override
                        public void onSdkLogout() {
                            Log.d(GuoPanSDK.this.TAG, "sdk\u767b\u51fa\u56de\u8c03");
                            // Drops a StateLogin or StateLogined state back to StateInited, so
                            // isLogined becomes false and pay refuses until a new login succeeds;
                            // a state below StateInited is left as it is.
                            if (GuoPanSDK.this.isInited()) GuoPanSDK.this.state = SDKState.StateInited;
                            // MLSDK hears about the logout whatever the state was.
                            MLSDK.getInstance().onLogout();
                        }
                    });
                    // APP_ID and APP_KEY here are the static values from the most recent
                    // parseSDKParams call.
                    GuoPanSDK.this.mIGPApi.initSdk(GuoPanSDK.this.activity, APP_ID, APP_KEY, new IGPSDKInitObsv(){

                        @Override
                        public void onInitFinish(GPSDKInitResult initResult) {
                            switch (initResult.mInitErrCode) {
                                case 0: {
                                    Log.d(GuoPanSDK.this.TAG, "\u521d\u59cb\u5316\u6210\u529f\u3002");
                                    // Only code 0 advances the state. Codes 1, 2 and 3 only log (3
                                    // also shows a toast), other codes are ignored, and none of
                                    // them report to MLSDK.
                                    // An init that ends after a login began keeps its state.
                                    if (!GuoPanSDK.this.isInited()) GuoPanSDK.this.state = SDKState.StateInited;
                                    // Sent on every successful init, including inits that login
                                    // starts again.
                                    MLSDK.getInstance().onResult(1, "init suc");
                                    // Replays a login that was requested before init succeeded.
                                    if (!GuoPanSDK.this.isExecuteLogin) break;
                                    GuoPanSDK.this.isExecuteLogin = false;
                                    // login now finds a non-null API and a state of at least
                                    // StateInited, so it goes straight on to the network check.
                                    GuoPanSDK.this.login();
                                    break;
                                }
                                case 1: {
                                    Log.e(GuoPanSDK.this.TAG, "\u521d\u59cb\u5316\u7f51\u7edc\u9519\u8bef");
                                    break;
                                }
                                case 2: {
                                    Log.e(GuoPanSDK.this.TAG, "\u521d\u59cb\u5316\u914d\u7f6e\u9519\u8bef");
                                    break;
                                }
                                case 3: {
                                    Log.e(GuoPanSDK.this.TAG, "\u6e38\u620f\u9700\u8981\u66f4\u65b0");
                                    Toast.makeText(GuoPanSDK.this.activity, "\u6e38\u620f\u9700\u8981\u66f4\u65b0", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }
                    });
                }
            });
        }
        catch (Exception e) {
            MLSDK.getInstance().onResult(2, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * On success, hands game_uin, token and username to MLSDK, reports code 4 and moves to
     * StateLogined. Code 1 shows a toast and reports code 5; other codes are ignored, and in both
     * cases the state stays at StateLogin.
     */
    public void login() {
        Log.d(this.TAG, "login\u3002");
        // While init is still underway, its success callback replays this login because the flag
        // is set.
        if (this.mIGPApi == null) {
            this.isExecuteLogin = true;
            return;
        }
        // If the API exists but init has not succeeded, a new asynchronous init is started and
        // this login is deferred to it like the one above.
        if (this.state.ordinal() < SDKState.StateInited.ordinal()) {
            this.isExecuteLogin = true;
            this.initSDK();
            return;
        }
        // A missing network reports code 0 and leaves both the state and the flag unchanged.
        if (!MLSDKTools.isNetworkAvailable(this.activity)) {
            MLSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        // Set before the asynchronous call, so a second login made while this one is pending
        // passes the checks above and calls the API again.
        this.state = SDKState.StateLogin;
        this.mIGPApi.login(this.activity, new IGPUserObsv(){

            @Override
            public void onFinish(GPUserResult result) {
                switch (result.mErrCode) {
                    case 0: {
                        // The token, uin and account name are read back from the API after success
                        // rather than from the result object.
                        String token = GuoPanSDK.this.mIGPApi.getLoginToken();
                        String uin = GuoPanSDK.this.mIGPApi.getLoginUin();
                        String username = GuoPanSDK.this.mIGPApi.getAccountName();
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("game_uin", uin);
                        params.put("token", token);
                        params.put("username", username);
                        MLSDK.getInstance().onLoginResult(params);
                        MLSDK.getInstance().onResult(4, "login suc");
                        // Raised only after MLSDK has received both the login params and the code
                        // 4 result.
                        GuoPanSDK.this.state = SDKState.StateLogined;
                        break;
                    }
                    case 1: {
                        Toast.makeText(GuoPanSDK.this.activity, "SDK\u767b\u9646\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        MLSDK.getInstance().onResult(5, "login fail");
                        Log.e(GuoPanSDK.this.TAG, result.toString());
                        break;
                    }
                }
            }
        });
    }

    public void toChannelPayExt(Activity activity, MLPayParams data, Map<String, String> map) {
        // Goes to the MelreDorPay order flow, not to mIGPApi.
        MelreDorPay.getInstance().toGetOrder(activity, data, map);
    }

    /**
     * Uploads role info for four event names only; any other event, a null or empty map, or a
     * missing API ends the call without a result reaching MLSDK.
     */
    public void submitData(MLUserExtraData userData) {
        if (this.mIGPApi == null) {
            Toast.makeText(MLSDK.getInstance().getContext(), "\u7b49\u5f85\u521d\u59cb\u5316...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (userData.getMapUserExtraData() == null || userData.getMapUserExtraData().isEmpty()) {
            return;
        }
        Map<String, String> mapParams = userData.getMapUserExtraData();
        Log.d(this.TAG, "\u63d0\u4ea4\u6e38\u620f\u6269\u5c55\u6570\u636eing...." + mapParams.get("roleId"));
        // Any non-empty map has to contain eventName, since equals is called on its value.
        if (mapParams.get("eventName").equals("createRole") || mapParams.get("eventName").equals("upgrade") || mapParams.get("eventName").equals("enterGame") || mapParams.get("eventName").equals("exitGame")) {
            // exitGame keeps the last built info and only changes its type to 103. If no earlier
            // event built one, a fresh object is filled from this map, and none of the three type
            // checks below match it.
            if (!mapParams.get("eventName").equals("exitGame") || this.gpsdkPlayerInfo == null) {
                this.gpsdkPlayerInfo = new GPSDKPlayerInfo();
                this.gpsdkPlayerInfo.mPlayerNickName = mapParams.get("roleName");
                this.gpsdkPlayerInfo.mPlayerId = mapParams.get("roleId");
                this.gpsdkPlayerInfo.mGameLevel = mapParams.get("roleLevel");
                this.gpsdkPlayerInfo.mServerId = mapParams.get("serverId");
                this.gpsdkPlayerInfo.mServerName = mapParams.get("serverName");
                // Type codes sent to the API: enterGame 100, upgrade 101, createRole 102, exitGame
                // 103.
                if (mapParams.get("eventName").equals("createRole")) {
                    this.gpsdkPlayerInfo.mType = 102;
                }
                if (mapParams.get("eventName").equals("upgrade")) {
                    this.gpsdkPlayerInfo.mType = 101;
                }
                if (mapParams.get("eventName").equals("enterGame")) {
                    this.gpsdkPlayerInfo.mType = 100;
                }
            } else {
                this.gpsdkPlayerInfo.mType = 103;
            }
            // The upload result is only logged; MLSDK is not told whether it succeeded.
            this.mIGPApi.uploadPlayerInfo(this.gpsdkPlayerInfo, new IGPUploadPlayerInfoObsv(){

                @Override
                public void onUploadFinish(GPUploadPlayerInfoResult uploadResult) {
                    if (uploadResult.mResultCode == 0) {
                        Log.d(GuoPanSDK.this.TAG, "\u7528\u6237\u6570\u636e\u4e0a\u62a5\u6210\u529f");
                    } else {
                        Log.e(GuoPanSDK.this.TAG, "\u7528\u6237\u6570\u636e\u4e0a\u62a5\u5931\u8d25: " + uploadResult.mResultCode);
                    }
                }
            });
        }
    }

    /**
     * The API call is made here, but this method changes no state and tells MLSDK nothing; the
     * onSdkLogout observer registered in initSDK does that.
     */
    public void logout(int type) {
        Log.d(this.TAG, "logout");
        if (this.mIGPApi == null) {
            Toast.makeText(MLSDK.getInstance().getContext(), "\u7b49\u5f85\u521d\u59cb\u5316...", Toast.LENGTH_SHORT).show();
            return;
        }
        this.mIGPApi.logout();
    }

    /**
     * The checks run in order: login state (code 2), network (code 0), then API presence (toast
     * only). The purchase outcome comes back only through showPayResult, so MLSDK gets no result
     * for it here.
     */
    public void pay(MLPayParams payParams) {
        if (!this.isLogined()) {
            MLSDK.getInstance().onResult(2, "The sdk is not logined.");
            return;
        }
        if (!MLSDKTools.isNetworkAvailable(this.activity)) {
            MLSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        if (this.mIGPApi == null) {
            Toast.makeText(MLSDK.getInstance().getContext(), "\u7b49\u5f85\u521d\u59cb\u5316...", Toast.LENGTH_SHORT).show();
            return;
        }
        GPSDKGamePayment mGPSDKGamePayment = new GPSDKGamePayment();
        mGPSDKGamePayment.mItemName = payParams.getProductName();
        mGPSDKGamePayment.mPaymentDes = payParams.getProductDesc();
        // The price is divided by 100 and rounded to 2 decimals. For example, 1999 becomes 19.99
        // and 600 becomes 6.00. The float is wrapped in a BigDecimal so the rounding is HALF_UP on
        // its binary value.
        // The sale price and the original price are always equal, and each order is for one item.
        mGPSDKGamePayment.mItemPrice = mGPSDKGamePayment.mItemOrigPrice =
                new BigDecimal(payParams.getPrice() / 100.0f).setScale(2, RoundingMode.HALF_UP).floatValue();
        mGPSDKGamePayment.mItemId = payParams.getProductId();
        mGPSDKGamePayment.mItemCount = 1;
        // The caller's order ID is sent as the serial number that ties this purchase to that
        // order.
        mGPSDKGamePayment.mSerialNumber = payParams.getOrderID();
        mGPSDKGamePayment.mCurrentActivity = this.activity;
        mGPSDKGamePayment.mPlayerId = payParams.getRoleId();
        mGPSDKGamePayment.mPlayerNickName = payParams.getRoleName();
        mGPSDKGamePayment.mServerId = payParams.getServerId();
        mGPSDKGamePayment.mServerName = payParams.getServerName();
        mGPSDKGamePayment.mRate = payParams.getRatio();
        // A zero ratio is still sent to the API; it only adds an error log.
        if (payParams.getRatio() == 0) {
            Log.e(this.TAG, "\u652f\u4ed8\u63a5\u53e3 radio\u672a\u8d4b\u503c");
        }
        this.mIGPApi.buy(mGPSDKGamePayment, new IGPPayObsv(){

            @Override
            public void onPayFinish(GPPayResult resultPay) {
                // A null result is dropped without any log or toast.
                if (resultPay == null) {
                    return;
                }
                GuoPanSDK.this.showPayResult(resultPay);
            }
        });
    }

    /**
     * Turns the API's pay code into a log line and, for most codes, a toast; codes 6 and 7 only
     * log, and any code not listed falls to the default branch. Nothing here changes the state or
     * calls MLSDK.
     */
    public void showPayResult(GPPayResult resultPay) {
        Log.d(this.TAG, "\u652f\u4ed8\u7ed3\u679c\u8fd4\u56de\u72b6\u6001\u7801: " + resultPay.mErrCode);
        switch (resultPay.mErrCode) {
            case 0: {
                Log.d(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u652f\u4ed8\u6210\u529f");
                Toast.makeText(this.activity, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                Log.e(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u7528\u6237\u88ab\u9650\u5236");
                Toast.makeText(this.activity, "\u7528\u6237\u88ab\u9650\u5236", Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                Log.e(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u4f59\u989d\u4e0d\u8db3");
                Toast.makeText(this.activity, "\u4f59\u989d\u4e0d\u8db3", Toast.LENGTH_SHORT).show();
                break;
            }
            case 3: {
                Log.e(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u8be5\u8ba2\u5355\u5df2\u7ecf\u5b8c\u6210");
                Toast.makeText(this.activity, "\u8be5\u8ba2\u5355\u5df2\u7ecf\u5b8c\u6210", Toast.LENGTH_SHORT).show();
                break;
            }
            case 4: {
                Log.e(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u652f\u4ed8\u53d6\u6d88");
                Toast.makeText(this.activity, "\u652f\u4ed8\u53d6\u6d88", Toast.LENGTH_SHORT).show();
                break;
            }
            case 5: {
                Log.e(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u670d\u52a1\u5668\u9519\u8bef");
                Toast.makeText(this.activity, "\u670d\u52a1\u5668\u9519\u8bef", Toast.LENGTH_SHORT).show();
                break;
            }
            case 6: {
                Log.e(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u540e\u53f0\u6b63\u5728\u8f6e\u5faa\u8d2d\u4e70");
                break;
            }
            case 7: {
                Log.d(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u540e\u53f0\u8d2d\u4e70\u6210\u529f");
                break;
            }
            case 8: {
                Log.e(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u540e\u53f0\u8d2d\u4e70\u8d85\u65f6");
                Toast.makeText(this.activity, "\u540e\u53f0\u8d2d\u4e70\u8d85\u65f6", Toast.LENGTH_SHORT).show();
                break;
            }
            case -2: {
                Log.e(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u53c2\u6570\u9519\u8bef");
                Toast.makeText(this.activity, "\u53c2\u6570\u9519\u8bef", Toast.LENGTH_SHORT).show();
                break;
            }
            case 9: {
                Log.e(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u767b\u5f55\u6001\u5931\u6548");
                Toast.makeText(this.activity, "\u767b\u5f55\u6001\u5931\u6548", Toast.LENGTH_SHORT).show();
                break;
            }
            case 1000: {
                Log.e(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u5176\u4ed6\u9519\u8bef");
                Toast.makeText(this.activity, "\u5176\u4ed6\u9519\u8bef", Toast.LENGTH_SHORT).show();
                break;
            }
            case -1: {
                Log.e(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u65e0\u767b\u9646");
                Toast.makeText(this.activity, "\u65e0\u767b\u9646", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                Log.e(this.TAG, "\u652f\u4ed8\u56de\u8c03:\u672a\u77e5\u9519\u8bef");
                Toast.makeText(this.activity, "\u672a\u77e5\u9519\u8bef", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs the API's exit flow; only result code 1 ends the app, by finishing the activity and
     * then calling System.exit(0) to stop the process. Codes 6 and 7 only log, and any other code
     * is ignored.
     */
    public void SDKExit() {
        if (this.mIGPApi == null) {
            Toast.makeText(MLSDK.getInstance().getContext(), "\u7b49\u5f85\u521d\u59cb\u5316...", Toast.LENGTH_SHORT).show();
            return;
        }
        this.mIGPApi.exit(new IGPExitObsv(){

            @Override
            public void onExitFinish(GPExitResult result) {
                switch (result.mResultCode) {
                    case 1: {
                        Log.e(GuoPanSDK.this.TAG, "\u9000\u51fa\u56de\u8c03:\u8c03\u7528\u9000\u51fa\u6e38\u620f\uff0c\u8bf7\u6267\u884c\u9000\u51fa\u903b\u8f91");
                        // The activity is null if initSDK never ran, and finish is skipped if the
                        // activity is already finishing.
                        if (GuoPanSDK.this.activity != null && !GuoPanSDK.this.activity.isFinishing()) {
                            GuoPanSDK.this.activity.finish();
                        }
                        System.exit(0);
                        break;
                    }
                    case 6: {
                        Log.e(GuoPanSDK.this.TAG, "\u9000\u51fa\u56de\u8c03:\u8c03\u7528\u9000\u51fa\u5f39\u6846\u5931\u8d25");
                        break;
                    }
                    case 7: {
                        Log.e(GuoPanSDK.this.TAG, "\u9000\u51fa\u56de\u8c03:\u8c03\u7528\u5173\u95ed\u9000\u51fa\u5f39\u6846");
                        break;
                    }
                }
            }
        });
    }

    /**
     * True from StateInited onward, which includes while a login is pending and once it has
     * succeeded.
     */
    public boolean isInited() {
        return this.state.ordinal() >= SDKState.StateInited.ordinal();
    }

    /**
     * Only StateLogined counts; a login still pending at StateLogin does not.
     */
    public boolean isLogined() {
        return this.state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    /**
     * The declaration order is the lifecycle order that the ordinal comparisons depend on, so
     * adding or moving a constant changes what isInited, isLogined and login accept.
     */
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined;

    }

}
