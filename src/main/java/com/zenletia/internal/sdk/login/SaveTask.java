/*
 * Writes one bitmap as a JPEG into a zenletia folder under the public DCIM directory, then asks
 * the media scanner to index it. start() finds the top activity and checks storage permission,
 * requesting it and polling for a grant when needed. The write runs on its own thread. Success and
 * each failure handled here end in clear(), which recycles the bitmap, so a task is used once.
 */
package com.zenletia.internal.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;

import com.mosect.activityext.ActivityExt;
import com.mosect.activityext.ExtInfo;
import com.zenletia.internal.sdk.base.InternalSdk;
import com.zenletia.sdk.base.util.IOUtils;
import com.zenletia.sdk.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

class SaveTask {

    private Logger logger = new Logger("SaveTask");
    private Bitmap bitmap;

    SaveTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    void start() {
        ExtInfo info = ActivityExt.getInstance().topInfo();
        if (null == info) {
            logger.w("Save picture failed, top activity not found.", null);
            clear();
        } else {
            final Activity activity = info.getActivity();
            final Context app = activity.getApplicationContext();
            if (checkPermission(activity)) {
                save(app);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The permission result is not delivered to this class. A timer therefore polls
                // checkPermission every 7 s for up to 120 s and saves on the first grant.
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                new CountDownTimer(120 * 1000, 7 * 1000) {

                    // Records that the save has started, so onFinish does not recycle the bitmap.
                    boolean ok = false;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (checkPermission(activity)) {
                            ok = true;
                            cancel();
                            save(app);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (!ok) {
                            logger.w("Not permission: android.permission.WRITE_EXTERNAL_STORAGE", null);
                            clear();
                        }
                    }
                }.start();
            } else {
                logger.w("Not permission: android.permission.WRITE_EXTERNAL_STORAGE", null);
                clear();
            }
        }
    }

    private void save(final Context context) {
        new Thread() {
            @Override
            public void run() {
                File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                File dir = new File(dcim, "zenletia");
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        logger.w("Can't create dir: " + dir.getAbsolutePath(), null);
                        clear();
                        return;
                    }
                }
                // Names the file by local time down to the second, so two saves in the same second
                // target the same path and the later one overwrites it.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
                String fileName = format.format(new Date()) + ".jpg";
                final File file = new File(dir, fileName);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG quality.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    logger.d("Save picture success: " + file.getAbsolutePath());
                } catch (Exception e) {
                    logger.e("Save picture failed: " + file.getAbsolutePath(), e);
                } finally {
                    IOUtils.close(out);
                }
                // Runs after both success and failure of the write, so the bitmap is released
                // either way.
                clear();
                // The scan broadcast is posted to the SDK's global handler rather than sent from
                // this worker thread.
                InternalSdk.getGlobalHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    }
                });
            }
        }.start();
    }

    private void clear() {
        // Synchronized so the timer and the worker thread cannot both recycle the bitmap; a second
        // call finds bitmap null and does nothing.
        synchronized (this) {
            if (null != bitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
            }
        }
    }

    private boolean checkPermission(Activity activity) {
        // Before Android 6.0, permissions are granted at install, so this returns true without
        // asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
