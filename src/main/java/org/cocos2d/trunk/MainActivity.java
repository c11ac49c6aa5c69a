/*
 * Hosts the Cocos game and links it to the ad SDK. On creation it starts loading an interstitial,
 * a rewarded video and a banner. Static entry points such as ShowAd and HideAd reach the shared
 * mainActivity and hop onto the UI thread to show or hide those ads. Ad listeners record readiness
 * and pauses in boolean flags, which the show methods and onResume read to choose between showing
 * and reloading. Ad events are reported back to the game as cc.director.emit calls evaluated on
 * the GL thread, and the back key goes through the SDK exit dialog.
 */
package org.cocos2d.trunk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Exchanger;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxOrientationHelper;
import org.json.JSONException;
import org.json.JSONObject;


public class MainActivity extends AppActivity {
    private static final String TAG = "vivoAd";
    private static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
    /**
     * Assigned in onCreate. Every static entry point dereferences it, so none of them may run
     * before the activity has been created.
     */
    public static MainActivity mainActivity;
    Set<String> unCheckPayRequestId = null;
    private long mExitTime;
    String currGoodId;
    String currOrderId;


    /***
     * 激励视频广告
     */
    private String RewardAd_ID = "YOUR_REWARD_AD_ID";
    /***
     * 插屏广告
     */
    private String InteractionExpressAd_ID = "YOUR_INTERSTITIAL_AD_ID";

    /**
     * Set true by the reward listener's onAdReady. While it is true, rewardAdShow and ShowAd type
     * "1" show the ad instead of loading a new one.
     */
    private boolean mIsRewardLoaded = false;
    /**
     * Set by onVideoCompletion. The reward onAdClose then clears it and loads a fresh ad, so
     * closing a video before it completes triggers no reload there.
     */
    private boolean rewardVideoCompleted = false;
    /**
     * Set when the reward video pauses, for example when the app goes to the background during
     * playback. onResume clears it and requests a new reward ad.
     */
    private boolean isVideoPause = false;
    /**
     * Set true by the interstitial onAdReady. showInterstitialAd shows the ad only while this is
     * true and the ad object exists.
     */
    private boolean mIsInterstitialLoaded = false;
    private boolean isInterVideoPause = false;
    private UnifiedVivoInterstitialAd vivoInterstitialAd;
    private UnifiedVivoRewardVideoAd vivoRewardVideoAd;

    /***
     * 插屏广告
     */
    private VivoInterstitialAd mVivoInterstitialAd;

    /***
     * banner广告id
     */
    private String BannerAd_ID = "YOUR_BANNER_AD_ID";


    private UnifiedVivoBannerAd vivoBannerAd;
    protected FrameLayout adContainerView;
    private AdParams adParams;
    private AdParams videoAdParams;
    /**
     * Latest banner view delivered by onAdReady. showBanner attaches it to the container, and
     * while it is null showBanner requests a load instead.
     */
    private View bannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        sdkInit();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both pause flags are checked independently, so returning after an interrupted reward
        // video and an interrupted interstitial reloads both ads.
        if(isVideoPause){
            Log.w(TAG, "onResume:激励视屏播放期间切换后台后返回游戏");
            isVideoPause = false;
            loadRewardAd();
        }
        if(isInterVideoPause){
            Log.w(TAG, "onResume:插屏视屏播放期间切换后台后返回游戏");
            isInterVideoPause = false;
            loadInterstitialAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // adContainerView is assigned by loadBanner, which runs from onCreate through sdkInit, so
        // it is set whenever creation completed.
        if (vivoBannerAd != null) {
            vivoBannerAd.destroy();
        }
        adContainerView.removeAllViews();
        super.onDestroy();
    }


    /**
     * Replaces the base layout with activity_my. That layout supplies the game container and the
     * ad_frame that the banner code looks up.
     */
    @Override
    public void init() {
        setContentView(R.layout.activity_my);
        mFrameLayout = findViewById(R.id.container);

        // Cocos2dxGLSurfaceView
        addDebugInfo(addSurfaceView());

        mEditBox = new Cocos2dxEditBox(this, mFrameLayout);
        mCocos2dxOrientationHelper = new Cocos2dxOrientationHelper(this);
    }

    /**
     * Runs once from onCreate, so all three ad kinds start loading before the game first asks to
     * show one.
     */
    void sdkInit() {
        loadInterstitialAd();
        loadRewardAd();
        loadBanner();
    }




    private static void sdkLogin() {
        Log.w(TAG, "进入登录接口");
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });


    }



    /**
     * 加载banner广告
     */
    private void loadBanner() {
        Log.w(TAG, "获取banner广告");
        // Looked up on every load. onDestroy, showBanner and hideBanner all rely on this
        // assignment having happened.
        adContainerView = findViewById(R.id.ad_frame);
        // 构建横幅广告请求
        AdParams.Builder builder=new AdParams.Builder(BannerAd_ID);

        // 轮播时间(单位秒)
        builder.setRefreshIntervalSeconds(30);


        adParams =  builder.build();
        // Each load replaces the banner object, so the previous one is destroyed before its
        // reference is overwritten.
        if (vivoBannerAd != null) {
            vivoBannerAd.destroy();
            bannerView = null;
        }
        vivoBannerAd = new UnifiedVivoBannerAd(this,adParams,new UnifiedVivoBannerAdListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdReady");
                Log.w(TAG, "banner广告展示了");
            }

            @Override
            public void onAdFailed(@NonNull VivoAdError vivoAdError) {
                Log.w(TAG, "banner广告加载失败："+vivoAdError.getCode()+"  "+vivoAdError.getMsg());
            }

            @Override
            public void onAdReady(@NonNull View view) {
                Log.w(TAG, "banner广告准备好了");
                // 保存广告的View，展示时再添加到容器中
                bannerView = view;
            }

            @Override
            public void onAdClick() {
                Log.w(TAG, "banner广告被点击了");

            }

            @Override
            public void onAdClose() {
                Log.w(TAG, "banner广告关闭了");

            }
        });
        vivoBannerAd.loadAd();

    }

    /**
     * 显示banner广告，作为游戏可调用的接口
     */
    private void showBanner(){


        if(bannerView != null){

            // 获取屏幕的尺寸
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            // The container is sized from the display. On a 1080x2400 screen it becomes 540 pixels
            // wide and (int)(2400/8.5) = 282 pixels high.
            adContainerView.getLayoutParams().width = outMetrics.widthPixels/2;
            adContainerView.getLayoutParams().height = (int)(outMetrics.heightPixels/8.5);
            // 清除上次广告view防止重复添加
            adContainerView.removeAllViews();
            // 将广告的View添加到容器中
            adContainerView.addView(bannerView);

            Log.w(TAG, "展示Banner广告");
        }else{
            loadBanner();
        }




    }

    /**
     * 关闭banner广告，作为游戏可调用的接口
     * 关闭广告后重新获取一条banner广告
     */
    private void hideBanner(){

        Log.w(TAG, "关闭Banner广告");
        // Removing the views only detaches the current banner. The following load fetches a new
        // one, whose onAdReady replaces bannerView for the next showBanner.
        adContainerView.removeAllViews();
        loadBanner();

    }


    // 插屏广告加载视屏插屏， 展示视屏插屏， 视屏插屏被关闭， 加载插屏广告
    private void loadInterstitialAd() {
        // 创建插屏广告请求参数AdParams
        AdParams.Builder builder = new AdParams.Builder(InteractionExpressAd_ID);

        // Every call builds a new interstitial object and overwrites the field, so the ready flag
        // and any later show refer to the newest request.
        mIsInterstitialLoaded = false;
        vivoInterstitialAd = new UnifiedVivoInterstitialAd(this,new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                // 广告加载成功
                Log.i(TAG, "onAdReady");
                Log.w(TAG, "插屏广告加载成功");
                mIsInterstitialLoaded = true;
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                // 广告加载失败
                Log.i(TAG, "onAdFailed:" + vivoAdError.toString());
                Log.w(TAG, "插屏广告加载失败:"+ vivoAdError.getCode() + "  " + vivoAdError.getMsg());
            }

            @Override
            public void onAdClick() {
                // 广告被点击
                Log.i(TAG, "onAdClick");
                Log.w(TAG, "插屏广告被点击");
            }

            @Override
            public void onAdShow() {
                // 广告展示
                Log.i(TAG, "onAdShow");
                Log.w(TAG, "插屏广告展示成功");
            }

            @Override
            public void onAdClose() {
                // 广告被关闭
                Log.i(TAG, "onAdClose");
                Log.w(TAG, "插屏广告被关闭");
                // Reloading on close keeps an interstitial queued for the next showInterstitialAd
                // call.
                loadInterstitialAd();
            }
        }, builder.build());

        vivoInterstitialAd.setMediaListener(new MediaListener(){
            @Override
            public void onVideoStart(){
                Log.i(TAG,"onVideoStart");
                Log.w(TAG, "开始播放插屏视频广告");
            }
            @Override
            public void onVideoPause(){
                Log.i(TAG,"插屏onVideoPause....");
                // Picked up by onResume, which reloads the interstitial when the app returns.
                isInterVideoPause = true;
                //视频暂停
            }
            @Override
            public void onVideoPlay(){
                Log.i(TAG,"插屏onVideoPlay....");
                //视频播放
            }
            @Override
            public void onVideoError(VivoAdError vivoAdError){
                Log.i(TAG,"onVideoError:"+vivoAdError.getCode()+"  "+vivoAdError.toString());
                Log.w(TAG, "插屏视频播放错误");
            }
            @Override
            public void onVideoCompletion(){
                Log.i(TAG,"onVideoCompletion");
                Log.w(TAG, "插屏视频播放完成");
                //视频播放完成
            }
        });
        // 加载广告
        vivoInterstitialAd.loadVideoAd();

    }

    //展示插屏广告，作为游戏可调用的接口
    private void showInterstitialAd(){
        // If the ad is not ready, this call only requests a load. The game must call again later
        // to actually see an ad.
        if (vivoInterstitialAd != null && mIsInterstitialLoaded) {
            vivoInterstitialAd.showVideoAd(this);
        }else{
            loadInterstitialAd();
        }
    }

    /***
     * 加载一条激励广告，作为游戏可调用的接口
     */
    private void loadRewardAd(){
        // 构建激励视频参数AdParams
        AdParams.Builder builder = new AdParams.Builder(RewardAd_ID);
        builder.setSplashOrientation(2);

        // As with the interstitial, each call replaces vivoRewardVideoAd with a new object and
        // starts a new load.
        mIsRewardLoaded = false;
        vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(this, builder.build(),new UnifiedVivoRewardVideoAdListener(){
            @Override
            public void onAdReady() {
                // 广告加载成功
                Log.i(TAG, "onAdReady");
                Log.w(TAG, "激励广告加载成功");
                mIsRewardLoaded = true;

            }
            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                // 广告加载失败
                Log.i(TAG, "onAdFailed:" + vivoAdError.toString());
                Log.w(TAG, "激励广告加载失败:"+ vivoAdError.getCode() + "  " + vivoAdError.getMsg());
            }

            @Override
            public void onAdClick() {
                // 广告被点击
                Log.i(TAG, "onAdClick");
                Log.w(TAG, "激励广告被点击");
                sendAdClicked();
            }

            @Override
            public void onAdShow() {
                // 广告展示
                Log.i(TAG, "onAdShow");
                Log.w(TAG, "激励广告展示成功");
                sendAdDisplayed();

            }

            @Override
            public void onAdClose() {
                // 广告被关闭
                Log.i(TAG, "onAdClose");
                Log.w(TAG, "激励广告被关闭");
                sendAdClosed();
                mIsRewardLoaded = false;

                // A reload happens here only when the video was watched to completion. Otherwise
                // the current ad object stays in place.
                if(rewardVideoCompleted){
                    rewardVideoCompleted = false;
                    loadRewardAd();
                }
            }
        });


        vivoRewardVideoAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {
                //视频开始播放
                Log.i(TAG, "onVideoStart");
                Log.w(TAG, "激励开始播放视频广告");
            }

            @Override
            public void onVideoPause() {
                //视频暂停
                Log.i(TAG, "onVideoPause....");
                Log.w(TAG, "激励视频暂停");
                isVideoPause = true;
            }

            @Override
            public void onVideoPlay() {
                //视频播放
                Log.i(TAG, "onVideoPlay....");
                Log.w(TAG, "激励视频播放");

            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                //视频播放错误
                Log.i(TAG, "onVideoError:" + vivoAdError.toString());
                Log.w(TAG, "激励视频播放错误");
            }

            @Override
            public void onVideoCompletion() {
                //视频播放完成
                Log.i(TAG, "onVideoCompletion");
                Log.w(TAG, "激励视频播放完成");
                // The reward is signalled with an empty parameter, which reaches the game as
                // cc.director.emit('onAdReward', '').
                sendAdReward("");
                rewardVideoCompleted = true;

            }
        });


        // 加载广告
        vivoRewardVideoAd.loadAd();

    }


    /***
     * 展示激励广告，作为游戏可调用的接口
     */
    private void rewardAdShow(){

        // When not ready, the call falls back to loading, so the game gets no onAdDisplayed event
        // for this request.
        if (vivoRewardVideoAd != null && mIsRewardLoaded) {
            Log.w(TAG, "激励视频资源已准备，调用展示接口");
            vivoRewardVideoAd.showAd(this);
        }else{
            Log.w(TAG, "激励视频资源未准备，调用获取资源接口");
            loadRewardAd();
        }

    }


    // type 1，展示视频激励 2，左下角横幅 3，过关弹出的广告
    public static boolean ShowAd(String type) {
        // Type "1" blocks the calling thread until the UI thread replies. Types "2" and "3" only
        // post work to the UI thread, and any other type does nothing and returns true.
        Log.d(TAG, "ShowAd() called with: type = [" + type + "]");
        switch (type) {
            case "1":   //视频激励
                Log.w(TAG, "游戏调用激励视频广告接口");

                // Pairs this calling thread with the UI-thread runnable. Each side blocks in
                // exchange until the other arrives, and the caller then receives the UI side's
                // value.
                Exchanger<Boolean> exchanger = new Exchanger<>();
                mainActivity.runOnUiThread(() -> {
                    if (mainActivity.mIsRewardLoaded) {
                        Log.w(TAG, "游戏展示激励视频广告");
                        mainActivity.rewardAdShow();
                    } else {
                        Log.w(TAG, "游戏重新获取激励视频广告");
                        mainActivity.loadRewardAd();
                    }


                    try {
                        // Hands back mIsRewardLoaded as read after the show or load call. The caller
                        // therefore learns whether a loaded ad was available.
                        exchanger.exchange(mainActivity.mIsRewardLoaded);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                });

                try {
                    // The caller's own offered value (false) is discarded; only the value from the
                    // UI thread is returned.
                    return exchanger.exchange(false);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 被中断时继续展示横幅广告
            case "2":
                Log.w(TAG, "游戏调用左下角横幅广告");
                mainActivity.runOnUiThread(() -> mainActivity.showBanner());
                break;
            case "3":   //过关弹出的广告
                Log.w(TAG, "游戏调用过关弹出的广告");
                mainActivity.runOnUiThread(() -> mainActivity.showInterstitialAd());
                break;
        }

        // Reached by types "2" and "3", by unrecognized types, and by type "1" only when the
        // exchange was interrupted.
        return true;
    }

    public static void HideAd(String type) {
        Log.d(TAG, "HideAd() called with: type = [" + type + "]");
        // Only type "2" acts, by detaching the banner and loading another. Types "1" and "3" are
        // accepted but do nothing.
        switch (type) {
            case "1":
                break;
            case "2":
                mainActivity.runOnUiThread(() -> mainActivity.hideBanner());
                break;
            case "3":
                break;
        }
    }


    public static void AsyncRecharge(String json) {


        Log.w(TAG, "进入支付接口");
        Log.d(TAG, "AsyncRecharge() called with: json = [" + json + "]");




        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });


    }



    public void showToast(String message) {
        // Uses a long display duration and this activity as the context.
        Toast.makeText(MainActivity.this, message , Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back-key event is consumed here. Its key-down opens the SDK exit dialog instead of
        // reaching the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            VivoUnionSDK.exit(this, new VivoExitCallback() {
                @Override
                public void onExitConfirm() {
                    // On confirmation the activity is finished and the process is killed, so the
                    // game exits fully rather than staying cached.
                    finish();
                    onDestroy();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                @Override
                public void onExitCancel() {

                }
            });
            // Returning true marks the event as handled, so no other back behaviour runs.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    public static void MoreGame() {
    }

    /**
     * Parses json and copies each top-level key into a Bundle as a string. The eventName argument
     * is not read in this body.
     */
    public static void LogEvent(String eventName,String json){
        // 创建一个 Bundle 对象
        Bundle bundle = null;

        try {
            // 创建JSONObject 对象
            JSONObject jsonObject = new JSONObject(json);
            bundle = new Bundle();
            // 遍历 JSONObject 中的所有键和值
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // org.json's getString converts numbers and booleans to their text, so {"level":3}
                // stores "3" under "level".
                String value = jsonObject.getString(key);
                bundle.putString(key, value);
            }
        } catch (JSONException e) {
            // On malformed JSON the error is only printed and nothing is thrown to the caller.
            e.printStackTrace();
        }

    }


    /**
     * Always reports false.
     */
    public static boolean IsShowServer() {
        Log.e(TAG, "IsShowServer");
        return false;
    }

    /**
     * 是否显示更多游戏接口
     */
    public static boolean IsShowMoreGame() {
        // Always reports false, so the game never offers its more-games entry through this check.
        Log.e(TAG, "IsShowMoreGame");
        return false;
    }

    /**
     * 通关日志记录
     * @param json 通关信息，JSON 字符串
     */
    public static void LogClearRoom(String json){
        // Forwards to LogEvent with the fixed event name clear_room.
        LogEvent("clear_room",json);
    }

    /**
     * 游戏评论调用接口
     */
    public static void Review(){
        Log.d(TAG, "Review() called");
    }

    /**
     * 是否连接网络
     */
    public static boolean IsNetworkAvailable() {
        // Dereferences mainActivity, so this must not be called before the activity is created.
        Context context = mainActivity.getApplicationContext();
        // 获取手机所有连接管理对象
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            return false;
        }
        // 获取NetworkInfo对象
        NetworkInfo[] networkInfo = manager.getAllNetworkInfo();

        // Any single connected network is enough. For example, Wi-Fi connected with mobile
        // disconnected returns true on the first CONNECTED entry found.
        if (networkInfo != null && networkInfo.length > 0) {
            for (int i = 0; i < networkInfo.length; i++) {
                System.out.println(i + "===状态===" + networkInfo[i].getState());
                System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                // 判断当前网络状态是否为连接状态
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        // Also reached when the list is null or empty, meaning no network is known.
        return false;
    }





    /**
     * Emits a game event carrying one string argument. Both pieces are escaped before being placed
     * inside single-quoted JS literals.
     */
    public void send(String method, String param) {
        String js = "cc.director.emit('" + escapeJs(method) + "', '" + escapeJs(param) + "')";
        // Evaluation is posted to the GL thread where the script engine runs; the ad listeners
        // call this from their own callbacks.
        runOnGLThread(() -> {
            Log.d(TAG, "send() called with: method = [" + method + "], param = [" + param + "]");
            Cocos2dxJavascriptJavaBridge.evalString(js);
        });
    }
    public void send(String method) {
        // Same as the two-argument form but emits the event with no payload.
        String js = "cc.director.emit('" + escapeJs(method) + "')";
        runOnGLThread(() -> {
            Log.d(TAG, "send() called with: method = [" + method + "]");
            Cocos2dxJavascriptJavaBridge.evalString(js);
        });
    }

    // 转义后放入单引号的 JS 字符串中
    private static String escapeJs(String value) {
        // A null input stays null. String concatenation then inserts the text null, so send(null)
        // emits cc.director.emit('null').
        if (value == null) {
            return null;
        }
        // The backslash is replaced first so that the backslashes added for quotes are not
        // doubled. For example, it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * The payment result json travels to the game as the second emit argument under the
     * onFinishPay event.
     */
    public void sendFinishPay(String json) {
        send("onFinishPay", json);
    }
    public void sendAdDisplayed() {
        send("onAdDisplayed");
    }
    public void sendAdClicked() {
        send("onAdClicked");
    }
    public void sendAdClosed() {
        send("onAdClosed");
    }
    public void sendAdReward(String json) {
        send("onAdReward", json);
    }


}
