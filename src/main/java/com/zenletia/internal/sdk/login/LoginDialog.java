/*
 * Shows the account login dialog and starts every login it offers. The username and password
 * fields are prefilled from SdkData and checked locally before a Login request is posted. A
 * FastReg request hands generated credentials to Login2Dialog, and Google, Facebook or Twitter
 * buttons appear when the ad_login config lists them. Each action disables its button and shows a
 * LoadingDialog until the result arrives. A success closes this dialog and passes the UserInfo to
 * InternalLogin.onSuccess; a failure goes to InternalLogin.onFailed plus a toast.
 */
package com.zenletia.internal.sdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.internal.sdk.base.SdkData;
import com.zenletia.sdk.base.dialog.LoadingDialog;
import com.zenletia.sdk.base.http.ApiCallback;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.HttpApi;
import com.zenletia.sdk.base.http.HttpManager;
import com.zenletia.sdk.base.util.JsonBean;
import com.zenletia.sdk.base.util.Logger;
import com.zenletia.sdk.login.LoginConstants;
import com.zenletia.sdk.login.R;
import com.zenletia.sdk.login.SimpleLoginListener;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LoginDialog extends BaseDialog {

    private Logger logger = new Logger("LoginDialog");
    /**
     * Kept as fields so the asynchronous request callbacks can re-enable them after a failed call.
     */
    private Button signIn;
    private Button autoRegister;

    LoginDialog(Activity activity) {
        super(activity);
        // Stores the activity so getOwnerActivity() can hand it to forgetPassword and to the
        // platform logins.
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleCancel();
        setContentView(R.layout.zenletia_login_dialog_login);

        final EditText username = findViewById(R.id.zenletia_username);
        // Prefills both fields with the credentials last stored in SdkData under these keys.
        username.setText(SdkData.getInstance().getString("login.lastUsername"));

        final EditText password = findViewById(R.id.zenletia_password);
        password.setText(SdkData.getInstance().getString("login.lastPassword"));

        final ImageButton eye = findViewById(R.id.zenletia_eye);

        signIn = findViewById(R.id.zenletia_signIn);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is trimmed; a space in the password is kept and then fails the
                // pattern check below.
                String usernameStr = username.getText().toString().trim();
                String passwordStr = password.getText().toString();
                if (TextUtils.isEmpty(usernameStr) || TextUtils.isEmpty(passwordStr)) {
                    Toast.makeText(getContext(), R.string.zenletia_login_toast_emptyUsernameOrPassword, Toast.LENGTH_SHORT).show();
                } else {
                    // matches() tests the whole string, so "abc123" passes and "abc_123" fails
                    // unless InternalLogin.isEmail accepts it. The password may hold only letters,
                    // digits, underscore and dot: "pass.word_1" passes, "pass word" fails.
                    Matcher usernameMatcher = Pattern.compile("[a-zA-Z0-9]*").matcher(usernameStr);
                    Matcher passwordMatcher = Pattern.compile("[\\w\\.]*").matcher(passwordStr);
                    if ((usernameMatcher.matches() || InternalLogin.isEmail(usernameStr)) && passwordMatcher.matches()) {
                        login(usernameStr, passwordStr);
                    } else {
                        Toast.makeText(getContext(), R.string.zenletia_login_toast_invalidUsernameOrPassword, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        findViewById(R.id.zenletia_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZenletiaLogin.getInstance().forgetPassword(getOwnerActivity());
            }
        });

        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = password.getInputType();
                // Both bits of the visible variation must be set. A hidden field (text 0x1 |
                // password 0x80 = 0x81) gives 0x81 & 0x90 = 0x80, so it is not visible; a visible
                // field (0x91) gives 0x90.
                boolean visible = (type & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                        == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                int newType;
                if (visible) {
                    newType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    eye.setImageResource(R.drawable.zenletia_login_ic_eye0);
                } else {
                    newType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    eye.setImageResource(R.drawable.zenletia_login_ic_eye1);
                }
                // Changing the input type can move the cursor, so the end of the selection is
                // saved first and restored after.
                int selectionEnd = password.getSelectionEnd();
                password.setInputType(newType);
                password.setSelection(selectionEnd);
            }
        });

        autoRegister = findViewById(R.id.zenletia_autoRegister);
        autoRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        // 第三方登录
        final View bottom = findViewById(R.id.zenletia_bottom);
        ImageButton google = findViewById(R.id.zenletia_google);
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(v, LoginConstants.PLAT_GOOGLE);
            }
        });
        ImageButton facebook = findViewById(R.id.zenletia_facebook);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(v, LoginConstants.PLAT_FACEBOOK);
            }
        });
        ImageButton twitter = findViewById(R.id.zenletia_twitter);
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(v, LoginConstants.PLAT_TWITTER);
            }
        });
        // 第三方平台登录加载
        JsonBean platArr = SdkData.getInstance().getConfig().key("ad_login");
        // Each listed platform code shows its button and the shared bottom bar. A duplicate code
        // only sets the same visibility again, and an unknown code is logged and skipped.
        for (int i = 0, len = platArr.size(); i < len; i++) {
            int plat = platArr.index(i).intValue(0);
            switch (plat) {
                case LoginConstants.PLAT_ZENLETIA:
                    // 账号登录，忽略
                    break;
                case LoginConstants.PLAT_GOOGLE:
                    google.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                    break;
                case LoginConstants.PLAT_FACEBOOK:
                    facebook.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                    break;
                case LoginConstants.PLAT_TWITTER:
                    twitter.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                    break;
                default:
                    logger.w("Unknown plat: " + plat, null);
                    break;
            }
        }
    }

    /**
     * Starts a third-party login only while the current platform type is PLAT_ZENLETIA. The type
     * is switched to the platform before login() and reset on cancel, so a tap during a running
     * platform login falls through to the cleanup at the end.
     */
    private void login(View view, final int platType) {
        view.setEnabled(false);
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        final InternalLogin internalLogin = (InternalLogin) ZenletiaLogin.getInstance();
        PlatformLogin platLogin = internalLogin.getThirdPart(platType);
        if (platLogin != null) {
            int currType = internalLogin.getCurrentPlatType();
            if (currType == LoginConstants.PLAT_ZENLETIA) {
                internalLogin.setCurrentPlatType(platLogin.platType);
                platLogin.login(getOwnerActivity(), new SimpleLoginListener() {
                    @Override
                    public void onLogged(UserInfo userInfo) {
                        loadingDialog.dismiss();
                        LoginDialog.this.dismiss();
                        internalLogin.onSuccess(userInfo);
                    }

                    @Override
                    public void onCanceled() {
                        loadingDialog.dismiss();
                        view.setEnabled(true);
                        internalLogin.setCurrentPlatType(LoginConstants.PLAT_ZENLETIA);
                    }

                    @Override
                    public void onFailed(ErrorInfo info) {
                        internalLogin.onFailed(info);
                        Toast.makeText(LoginDialog.this.getContext(), info.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
        }
        // No such platform, or another platform's login is running: nothing starts.
        loadingDialog.dismiss();
        view.setEnabled(true);
    }

    /**
     * Posts the account credentials as a Login call and returns at once; the callback then either
     * closes this dialog or restores the button.
     */
    private void login(String username, final String password) {
        signIn.setEnabled(false);
        final LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show();
        HttpManager.getInstance().httpApi().url(SdkConstants.TIT_API_URL).post()
                .param("func", "Login").param("plat_type", LoginConstants.PLAT_ZENLETIA)
                .param("username", username).param("password", password).callback(new ApiCallback() {
            @Override
            public void onSuccess(HttpApi api, ApiResult result) {
                dialog.dismiss();
                LoginDialog.this.dismiss();
                InternalLogin loginImpl = (InternalLogin) ZenletiaLogin.getInstance();
                UserInfo userInfo = InternalLogin.parse(result);
                // Attaches the password as typed to the parsed UserInfo before handing it to
                // InternalLogin.
                userInfo.setPassword(password);
                loginImpl.onSuccess(userInfo);
            }

            @Override
            public void onFailed(HttpApi api, ApiError error) {
                dialog.dismiss();
                // Re-enabled so the user can retry, since this dialog stays open on failure.
                signIn.setEnabled(true);
                InternalLogin loginImpl = (InternalLogin) ZenletiaLogin.getInstance();
                ErrorInfo errorInfo = InternalLogin.parse(error);
                loginImpl.onFailed(errorInfo);
                Toast.makeText(LoginDialog.this.getContext(), errorInfo.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }).asyncRequest();
    }

    /**
     * Requests a generated account through FastReg; no user input is sent.
     */
    private void register() {
        autoRegister.setEnabled(false);
        final LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show();
        HttpManager.getInstance().httpApi().url(SdkConstants.TIT_API_URL).post()
                .param("func", "FastReg").param("plat_type", LoginConstants.PLAT_ZENLETIA)
                .callback(new ApiCallback() {
            @Override
            public void onSuccess(HttpApi api, ApiResult result) {
                // The Login2Dialog local named dialog is declared below this line, so this call
                // still dismisses the loading dialog.
                dialog.dismiss();
                LoginDialog.this.dismiss();
                String username = result.data.key("username").strValue();
                String password = result.data.key("password").strValue();
                // Shows the generated username and password in a Login2Dialog once this dialog is
                // closed.
                Login2Dialog dialog = new Login2Dialog(LoginDialog.this.getContext(), username, password);
                dialog.show();
            }

            @Override
            public void onFailed(HttpApi api, ApiError error) {
                dialog.dismiss();
                autoRegister.setEnabled(true);
                InternalLogin loginImpl = (InternalLogin) ZenletiaLogin.getInstance();
                ErrorInfo errorInfo = InternalLogin.parse(error);
                loginImpl.onFailed(errorInfo);
                Toast.makeText(LoginDialog.this.getContext(), errorInfo.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }).asyncRequest();
    }
}
