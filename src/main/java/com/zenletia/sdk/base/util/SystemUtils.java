/*
 * Static Android helpers. Some read package and settings data: APK path, manifest meta-data,
 * device id and the debuggable flag. Others convert between dp and px through the display metrics,
 * or restart or end the app. restartApp only schedules a relaunch one second ahead. killApp
 * finishes each activity that ActivityExt tracks, then kills the current process.
 */
package com.zenletia.sdk.base.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;

import com.mosect.activityext.ActivityExt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemUtils {


    /**
     * 获取Apk路径
     *
     * @param context 上下文
     */
    public static String getApkPath(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            // Path of the installed base APK; null when the package lookup throws
            // NameNotFoundException.
            return appInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppMetaData(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                Object value = applicationInfo.metaData.get(key);
                if (value != null) {
                    // String.valueOf turns numeric or boolean meta-data values into text; a
                    // missing bundle or key yields null.
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogManager.getInstance().logAsync(550,
                    LogManager.CODE_500,
                    LogManager.TYPE_SDK, String.format(
                            "meta-data [%s] exception", key), e);
        }
        return null;
    }


    /**
     * 获取设备ID
     *
     * @param context 上下文
     */
    public static String getDeviceId(Context context) {
        try {
            // "%16x" gives lowercase hex padded with leading spaces to 16 characters. If any
            // exception is thrown, such as the setting not reading as a long, the raw ANDROID_ID
            // string is returned, or "NONE" when that is empty.
            return String.format("%16x", Settings.Secure.getLong(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (Exception ex) {
            String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(aid)) {
                return aid;
            }
            return "NONE";
        }
    }

    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    }


    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }

    public static float px2dp(Context context, float px) {
        // Divides by the pixel size of 1 dp: at density 3.0, 1 dp is 3 px, so 90 px gives 30 dp.
        return px / dp2px(context, 1.0f);
    }

    public static void restartApp(Context context) {

        Context appContext = context.getApplicationContext();

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager == null) {
            return;
        }

        int requestCode = 0;

        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());

        // FLAG_UPDATE_CURRENT with the fixed request code 0 makes repeated calls update one
        // PendingIntent for the launch intent rather than create new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext,
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC counts wall-clock time and does not wake a sleeping device. From API 23
        // setExactAndAllowWhileIdle can also fire while idle. API 19 to 22 use setExact, because
        // set is inexact there; below that, set is exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            }
        }

    }

    public static void killApp() {
        int size = ActivityExt.getInstance().getInfoSize();
        // Finishes each activity ActivityExt has recorded, by index up to the size read before the
        // loop, then kills this process by its own pid.
        for (int i = 0; i < size; i++) {
            ActivityExt.getInstance().getInfo(i).getActivity().finish();
        }
        Process.killProcess(Process.myPid());
    }

    public static String today() {
        // A new SimpleDateFormat per call avoids sharing one instance across threads; the date
        // follows the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
