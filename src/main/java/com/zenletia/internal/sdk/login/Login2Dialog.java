/*
 * Shows a username and password, and logs in with them when the button is pressed, or on its own
 * once a four-second countdown ends without a press. After the first layout, it captures the
 * dialog's content as a bitmap and hands it to SaveTask. Results go to the InternalLogin
 * singleton. On success, the dialog closes and onSuccess is called. On failure, the button is
 * enabled again, onFailed is called and a toast is shown, leaving the attempt open so the user can
 * press again.
 */
package com.zenletia.internal.sdk.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.sdk.base.dialog.LoadingDialog;
import com.zenletia.sdk.base.http.ApiCallback;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.HttpApi;
import com.zenletia.sdk.base.http.HttpManager;
import com.zenletia.sdk.login.LoginConstants;
import com.zenletia.sdk.login.R;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

class Login2Dialog extends BaseDialog {
    /**
     * Countdown length in seconds, and also the first number shown on the button.
     */
    private static final int COUNT_DOWN_TIME = 4;
    private Button btnLogin;
    /**
     * Number of login calls made; the countdown starts a login only while this is still 0.
     */
    private int loginCount;

    private String username;
    private String password;

    Login2Dialog(Context context, String username, String password) {
        super(context);
        this.username = username;
        this.password = password;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleCancel();
        setContentView(R.layout.zenletia_login_dialog_login2);

        TextView tvUsername = findViewById(R.id.zenletia_username);
        TextView tvPassword = findViewById(R.id.zenletia_password);
        tvUsername.setText(username);
        tvPassword.setText(password);

        btnLogin = findViewById(R.id.zenletia_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                login();
            }
        });

        // Runs for 4000 ms with one-second ticks. Each tick lowers time by one, and onFinish
        // forces it to 0, so the button ends on the bare label however many ticks fired.
        CountDownTimer timer = new CountDownTimer(COUNT_DOWN_TIME * 1000, 1000L) {
            int time = COUNT_DOWN_TIME;
            {
                update();
            }

            void update() {
                String loginTxt = getContext().getString(R.string.zenletia_login_btn_login);
                // For example, time 3 gives the label followed by 3, while time 0 gives the label
                // alone.
                String txt = time > 0 ? (loginTxt + time) : loginTxt;
                btnLogin.setText(txt);
            }

            public void onTick(long millisUntilFinished) {
                time--;
                update();
            }

            public void onFinish() {
                time = 0;
                update();
                // Skips the automatic login if the user already pressed the button or the dialog
                // has been closed.
                if(loginCount == 0 && isShowing()) {
                    login();
                }
            }
        };
        timer.start();

        final View content = getContentView();
        // Captures once: the listener removes itself at the end of its first call, after layout
        // has given the view a size.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On API 26 and up, PixelCopy reads the window's rendered pixels asynchronously.
                // Older versions draw the view into its drawing cache instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int[] loc = new int[2];
                    content.getLocationInWindow(loc);

                    int width = content.getWidth();
                    int height = content.getHeight();
                    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // Window coordinates from getLocationInWindow. For example, content at (40,
                    // 120) sized 600x400 gives Rect(40, 120, 640, 520).
                    Rect rect = new Rect(loc[0], loc[1], loc[0] + width, loc[1] + height);
                    PixelCopy.request(getWindow(), rect, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int copyResult) {
                            if(copyResult == PixelCopy.SUCCESS) {
                                new SaveTask(bitmap).start();
                            } else {
                                // A failed copy frees the bitmap, since nothing else holds it.
                                bitmap.recycle();
                            }
                        }
                    }, new Handler());
                } else {
                    content.setDrawingCacheBackgroundColor(Color.WHITE);
                    content.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    content.setDrawingCacheEnabled(true);
                    content.buildDrawingCache();

                    // Copies the cache bitmap before the cache is destroyed below, so the copy
                    // that is passed on is not affected.
                    Bitmap bitmap = Bitmap.createBitmap(content.getDrawingCache());
                    new SaveTask(bitmap).start();

                    content.destroyDrawingCache();
                    content.setDrawingCacheEnabled(false);
                }
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void login() {
        // Counted before the request, so onFinish will not start a second login.
        loginCount++;
        // Blocks a second press while the request is in flight; only the failure path enables it
        // again.
        btnLogin.setEnabled(false);
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        HttpManager.getInstance().httpApi()
                .url(SdkConstants.TIT_API_URL).post()
                .param("func", "Login")
                .param("plat_type", LoginConstants.PLAT_ZENLETIA)
                .param("username", username)
                .param("password", password)
                .callback(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult result) {
                        loadingDialog.dismiss();
                        // Both dialogs close first; onSuccess then acts only if InternalLogin is
                        // still logging.
                        Login2Dialog.this.dismiss();
                        InternalLogin login = (InternalLogin) InternalLogin.getInstance();
                        UserInfo userInfo = InternalLogin.parse(result);
                        // parse does not fill in the password, so the one shown here is attached
                        // for onSuccess to store.
                        userInfo.setPassword(password);
                        login.onSuccess(userInfo);
                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError error) {
                        loadingDialog.dismiss();
                        btnLogin.setEnabled(true);
                        InternalLogin login = (InternalLogin) InternalLogin.getInstance();
                        final ErrorInfo info = InternalLogin.parse(error);
                        // No onCanceled follows, so the attempt stays open and the button can
                        // retry.
                        login.onFailed(info);
                        Toast.makeText(getContext(), info.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                })
                .asyncRequest();
    }
}
