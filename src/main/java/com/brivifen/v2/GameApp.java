/*
 * Application subclass that starts the Zenletia SDK once per process and decides where the splash
 * screen hands off. When the splash activity asks to jump to the main screen, UnityPlayerActivity
 * is started from it. attachBaseContext installs MultiDex before onCreate runs, so classes in
 * secondary dex files can be loaded by the time the SDK is initialised.
 */
package com.brivifen.v2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.zenletia.sdk.base.InitListener;
import com.zenletia.sdk.base.ZenletiaSdk;
import com.zenletia.sdk.wel.OnJumpMainListener;
import com.zenletia.sdk.wel.ZenletiaSplashActivity;
import com.zenletia.sdk.wel.ZenletiaWel;

/**
 * 自定义游戏Application，需要游戏主动初始化SDK。
 * 闪屏结束后从此处跳转到主界面。
 */
public class GameApp extends Application {
    private static final String TAG = "GameApp";

    /**
     * Starts the SDK when the process starts, before any activity exists, so ZenletiaGameSdk.init
     * can later read the result through requestInitResult.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Both outcomes are only logged here. The local flag is written to the log and not kept.
        ZenletiaSdk.getInstance().init(this, new InitListener() {
            @Override
            public void onInitSuccess(boolean local) {
                Log.d(TAG, "onInitSuccess: local=" + local);
            }

            @Override
            public void onInitFailed(Throwable throwable, String error) {
                Log.e(TAG, "onInitFailed: " + error, throwable);
            }
        });
        // The main activity is started from the splash activity's own context. This code does not
        // finish the splash activity.
        ZenletiaWel.getInstance().setOnJumpMainListener(new OnJumpMainListener() {
            @Override
            public void onJumpMain(ZenletiaSplashActivity activity) {
                Intent intent = new Intent(activity, UnityPlayerActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install comes after super.attachBaseContext because it needs the attached base
        // context.
        MultiDex.install(this);
    }
}
