/*
 * Hosts the Unity player and bridges it to the game SDK. onCreate makes a UnityPlayer the content
 * view, then creates a ZenletiaGameSdk, gives it a callback that forwards each result to the Unity
 * object "Sdk" with UnitySendMessage, and only then calls init. Each public request method logs
 * and posts the matching GameSdk call with runOnUiThread, so the SDK is driven from the main
 * thread whatever thread the request arrives on. Lifecycle, memory, focus, configuration and input
 * events go to mUnityPlayer, and onDestroy tears down both the player and the SDK wrapper.
 */
package com.brivifen.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.google.gson.JsonObject;
import com.galdelia.android.GaldeliaSDK;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityPlayerActivity extends Activity {
    private static final String TAG = "GameAct";
    protected UnityPlayer mUnityPlayer;
    private GameSdk gameSdk;

    /**
     * Hook for subclasses to rewrite Unity's command-line arguments. This version returns them
     * unchanged, including null when the launching intent has no "unity" extra.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        // The possibly rewritten arguments go back into the intent under the same key before the
        // UnityPlayer is constructed.
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // setCallback must come before init: ZenletiaGameSdk calls its callback with no null
        // check, and results can arrive as soon as its SDK init listener fires.
        gameSdk = new ZenletiaGameSdk();
        gameSdk.setCallback(new GameSdk.Callback() {
            @Override
            public void onBuySuccess(String productId) {
                Log.d(TAG, "onBuySuccess: " + productId);
                // Purchase success is sent to "Sdk".SdkCallBuySuccess with the bare product id as
                // the message.
                UnityPlayer.UnitySendMessage("Sdk", "SdkCallBuySuccess", productId);
            }

            @Override
            public void onLoginSuccess(String uid, String username) {
                Log.d(TAG, String.format("onLoginSuccess: uid=%s,username=%s", uid, username));
                // Login data travels as one compact JSON string. For uid "42" and username "ann",
                // Unity receives {"userid":"42","username":"ann"}.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("userid", uid);
                jsonObject.addProperty("username", username);
                UnityPlayer.UnitySendMessage("Sdk", "SdkCallLoginSuccess", jsonObject.toString());
            }

            @Override
            public void onVideoAdRewardResult(boolean given) {
                Log.d(TAG, "onVideoAdRewardResult: " + given);
                // Only a granted reward sends a payload. Otherwise GetRewardFormVideoFail is sent
                // with an empty message.
                if (given) {
                    Map<String, String> map = new HashMap<>();
                    map.put("reward", "{\n" +
                            "\t\"userId\": \"d4gs5d5ghs4d54h5\",\n" +
                            "\t\"content\": \"once again\"\n" +
                            "}");
                    // The message is HashMap.toString of its single entry, so Unity gets text of
                    // the form {reward=...} with the multi-line text as the value, not a JSON
                    // object.
                    UnityPlayer.UnitySendMessage("Sdk", "GetRewardFormVideo", map.toString());
                } else {
                    UnityPlayer.UnitySendMessage("Sdk", "GetRewardFormVideoFail", "");
                }
            }

            @Override
            public void onServerTimeGot(String time) {
                Log.d(TAG, "onServerTimeGot: " + time);
                UnityPlayer.UnitySendMessage("Sdk", "SdkCallGetTimeSuccess", time);
            }

            @Override
            public void onRewardListGot(String rewardList) {
                Log.d(TAG, "onRewardListGot: " + rewardList);
                UnityPlayer.UnitySendMessage("Sdk", "SdkCallGetSevenLoginRewards", rewardList);
            }
        });
        gameSdk.init(this);
    }

    /**
     * Only logs; the SDK is already set up in onCreate.
     */
    public void initSdk() {
        Log.d(TAG, "initSdk");
    }

    /**
     * Only logs; a login is actually started through login().
     */
    public void initLogin() {
        Log.d(TAG, "initLogin");
    }

    public void showRewardVideo(final String group) {
        Log.d(TAG, "showRewardVideo: " + group);
        // runOnUiThread runs the request at once when already on the UI thread and queues it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.showRewardVideoAd(group);
            }
        });
    }

    ///<summary> Sdk登录        通信UNITY：SdkCallLoginSuccess</summary>

    public void login() {
        Log.d(TAG, "login");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.login();
            }
        });
    }    ///<summary> Sdk登出 </summary>

    /**
     * No result goes back to Unity, because onLogout in ZenletiaGameSdk only logs.
     */
    public void Loginout() {
        Log.d(TAG, "Loginout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.logout();
            }
        });
    }

    ///<summary> sdk购买        通信UNITY：SdkCallBuySuccess</summary>
    public void buy(final String buyId) {
        // Success arrives later through onBuySuccess. Failures and cancellations are only logged
        // by ZenletiaGameSdk and never reach Unity.
        Log.d(TAG, "buy|" + buyId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.buy(buyId);
        }});
    }

    ///<summary>  // 获取服务器时间        通信UNITY：SdkCallGetTimeSuccess</summary>
    public void GetSdkSeverTime() {
        // The time string comes back through onServerTimeGot. If the request fails, nothing is
        // sent to Unity.
        Log.d(TAG, "GetSdkSeverTime");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.getServerTime();
            }
        });
    }    ///<summary> 插屏广告 </summary>

    public void showInAD(final String group) {
        Log.d(TAG, "showInAD|" + group);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.showInAd(group);
            }
        });
    }

    ///<summary>  // 获取7乐奖励信息        通信UNITY：SdkCallGetSevenLoginRewards</summary>
    public void getRewardList() {
        Log.d(TAG, "getRewardList");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.getRewardList();
            }
        });
    }

    ///<summary>  提交7乐任务奖励 参数为奖励rewardID提交给后台</summary>
    public void uploadReward(final int rewardID) {
        // ZenletiaGameSdk turns the id into a string before upload, and neither outcome is
        // reported back.
        Log.d(TAG, "uploadReward: " + rewardID);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.uploadReward(rewardID);
            }
        });
    }

    ///<summary> 唤起好评 </summary>
    public void openReteGame() {
        Log.d(TAG, "openReteGame");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameSdk.showLike();
            }
        });
    }

    ///<summary> 上传事件 </summary>
    public void uploadEvent(final String name, final String value, final String extra) {
        Log.d(TAG, String.format("uploadEvent: %s, %s, %s", name, value, extra));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Galdelia instance is looked up on every event with the same
                // BuildConfig.GALDELIA_APP_ID key that onResume uses.
                GaldeliaSDK galdelia = GaldeliaSDK.getInstance(UnityPlayerActivity.this, BuildConfig.GALDELIA_APP_ID);
                // A null or empty value sends a name-only event. extra is logged above but never
                // sent to Galdelia.
                if (TextUtils.isEmpty(value)) {
                    galdelia.eventWithName(name);
                } else {
                    galdelia.eventWithNameAndValue(name, value);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so that later getIntent calls see this intent rather than the one
        // that launched the activity.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed, then the wrapper removes its pay and login listeners, and both
        // happen before super.onDestroy.
        mUnityPlayer.destroy();
        gameSdk.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Galdelia connects on every resume, not only on first start.
        GaldeliaSDK galdelia = GaldeliaSDK.getInstance(this, BuildConfig.GALDELIA_APP_ID);
        galdelia.connect();
        // The player resumes after super.onResume, mirroring onPause, which pauses it after
        // super.onPause.
        mUnityPlayer.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is treated as low memory; other trim levels go to the
        // superclass alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without filtering the request code. ZenletiaGameSdk passes it
        // to ZenletiaLogin together with this activity.
        gameSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to Unity. Other key events take the normal dispatch
        // path, which can reach onKeyDown and onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The player's return value decides whether the key, Back included, counts as consumed.
        return mUnityPlayer.injectEvent(event);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch and generic motion events that no view consumed are handed to Unity here.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }
}
