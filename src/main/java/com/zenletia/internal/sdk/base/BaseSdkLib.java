/*
 * Sets up the base SDK library. Before init it registers the database plugins, installs a crash
 * handler and requests the device's public IP; at init it schedules log uploads. The crash handler
 * logs each uncaught exception, then tries to show a restart dialog over the top live activity.
 * Only when no such activity exists does it pass the exception to the handler that was installed
 * before. Crashes on other threads hand the dialog to the global handler and wait for the outcome,
 * and the public IP is read from the cip field of a JSON object embedded in the reply.
 */
package com.zenletia.internal.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mosect.activityext.ActivityExt;
import com.mosect.activityext.ExtInfo;
import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.database.LogDatabase;
import com.zenletia.sdk.base.database.MainDatabase;
import com.zenletia.sdk.base.dialog.TipsDialog;
import com.zenletia.sdk.base.http.ApiCallback;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.DataContent;
import com.zenletia.sdk.base.http.DataStyle;
import com.zenletia.sdk.base.http.HttpApi;
import com.zenletia.sdk.base.http.HttpManager;
import com.zenletia.sdk.base.util.JsonBean;
import com.zenletia.sdk.base.util.LogManager;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.base.util.SystemUtils;

public class BaseSdkLib extends SdkLib {

    private Logger logger;

    public BaseSdkLib() {
        super("1.0.1.dev7");
        logger = new Logger("BaseSdkLib");
    }

    @Override
    public void onPreInit(Context context) {
        // The base tables go into MainDatabase and the log tables into LogDatabase.
        MainDatabase.getInstance().registerPlugin(BaseDatabasePlugin.getInstance());
        LogDatabase.getInstance().registerPlugin(LogDatabasePlugin.getInstance());

        // crash handler
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull final Throwable e) {
                logger.e("uncaughtException: thread=" + t.getName(), e);

                // log
                LogManager.getInstance().logAsync(
                        1,
                        LogManager.CODE_401,
                        LogManager.TYPE_SYSTEM, e);

                // Compares thread IDs to tell whether the crash happened on the main thread, whose
                // message loop can no longer run the dialog.
                if (t.getId() == Looper.getMainLooper().getThread().getId()) {
                    if (!handleException(true)) {
                        if (uncaughtExceptionHandler != null) {
                            uncaughtExceptionHandler.uncaughtException(t, e);
                        }
                    }
                } else {
                    // This one-element array carries handleException's result out of the posted
                    // Runnable and also serves as the lock for the wait.
                    final boolean[] result = new boolean[1];
                    // The lock is held from the post until wait, so the notifier cannot
                    // notify before this thread waits.
                    synchronized (result) {
                        InternalSdk.getGlobalHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                result[0] = handleException(false);
                                // The notify runs on a new thread so the handler thread never
                                // blocks waiting for this lock.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        synchronized (result) {
                                            result.notifyAll();
                                        }
                                    }
                                }.start();
                            }
                        });
                        try {
                            result.wait();
                        } catch (InterruptedException interrupted) {
                            interrupted.printStackTrace();
                        }
                        // A false result means no live activity was found, so the previous handler
                        // takes over.
                        if (!result[0] && uncaughtExceptionHandler != null) {
                            uncaughtExceptionHandler.uncaughtException(t, e);
                        }
                    }
                }
            }

            // Returns true only when a top activity exists and is not finishing; the dialog is
            // then shown and the previous handler is skipped.
            boolean handleException(boolean mainThread) {
                ExtInfo info = ActivityExt.getInstance().topInfo();
                if (info != null) {
                    final Activity activity = info.getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        if (mainThread) {
                            // The crashed main thread cannot host the dialog, so a new thread
                            // prepares its own Looper and keeps looping to run it.
                            new Thread() {
                                @Override
                                public void run() {
                                    Looper.prepare();
                                    showRestart(activity);
                                    Looper.loop();
                                }
                            }.start();
                        } else {
                            showRestart(activity);
                        }
                        return true;
                    }
                }
                return false;
            }

            // Confirm restarts the app and then kills the process; cancel only kills it.
            void showRestart(final Activity activity) {
                String msg = activity.getString(R.string.zenletia_restart);
                TipsDialog dialog = new TipsDialog(activity, "Tips", msg);
                dialog.setConfirmRunnable(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtils.restartApp(activity.getApplicationContext());
                        SystemUtils.killApp();
                    }
                });
                dialog.setCancelRunnable(new Runnable() {
                    @Override
                    public void run() {
                        SystemUtils.killApp();
                    }
                });
                dialog.show();
            }
        });

        // The reply is handled by the custom DataStyle below; a failure is ignored and leaves the
        // public IP unset.
        HttpManager.getInstance().httpApi()
                .url("http://pv.sohu.com/cityjson?ie=utf-8")
                .get()
                .callback(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult result) {
                        // convertData stores the cip string as the bean, or leaves it null when no
                        // braces are found.
                        String cip = (String) result.bean;
                        if (cip != null) {
                            SdkData.getInstance().setPublicIp(cip);
                        }
                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError apiError) {

                    }
                })
                .dataStyle(new DataStyle() {
                    @Override
                    public DataContent convertData(String raw) {
                        DataContent dataContent = new DataContent();
                        dataContent.raw = raw;

                        if (!TextUtils.isEmpty(raw)) {
                            // The response wraps a JSON object in other text, so only the span
                            // from the first '{' to the last '}' is parsed. For example, start=8
                            // and end=30 gives a 23-character substring.
                            int start = raw.indexOf('{'), end = raw.lastIndexOf('}');
                            // The check also fails when there is no '}': start=3 and end=-1 gives
                            // -3, so nothing is parsed.
                            if (start >= 0 && end - start + 1 > 0) {
                                String json = raw.substring(start, end + 1);
                                dataContent.bean = JsonBean.parse(json).key("cip").strValue();
                            }
                        }

                        return dataContent;
                    }
                })
                .asyncRequest();
    }

    @Override
    public void onSdkInit(Context context) {
        super.onSdkInit(context);

        // Error logs are uploaded after 2 * 60 * 1000 = 120000 ms, two minutes after init, while
        // urgent logs are sent right away.
        InternalSdk.getGlobalHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // upload error logs
                LogManager.getInstance().uploadErrorLogs();
            }
        },2 * 60 * 1000);

        // upload urgent logs
        LogManager.getInstance().uploadUrgentLogs();
    }

    @Override
    public String getName() {
        return "base";
    }
}
