/*
 * Dialog for changing the logged-in user's password. The OK handler requires two matching,
 * non-empty entries. change confirms that a user is logged in, then posts a ChangePwd request with
 * the user's platform, pid and new password behind a loading dialog. Success closes the dialog and
 * logs the user out; failure re-enables OK and shows the parsed error.
 */
package com.zenletia.internal.sdk.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenletia.internal.sdk.base.SdkConstants;
import com.zenletia.sdk.base.dialog.LoadingDialog;
import com.zenletia.sdk.base.http.ApiCallback;
import com.zenletia.sdk.base.http.ApiError;
import com.zenletia.sdk.base.http.ApiResult;
import com.zenletia.sdk.base.http.HttpApi;
import com.zenletia.sdk.base.http.HttpManager;
import com.zenletia.sdk.login.R;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

class ChangePasswordDialog extends BaseDialog {

    private Button ok;

    ChangePasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenletia_login_dialog_change_password);

        EditText password1 = findViewById(R.id.zenletia_password);
        EditText password2 = findViewById(R.id.zenletia_password2);
        ok = findViewById(R.id.zenletia_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passwords are not trimmed, unlike the email fields in the other dialogs, so
                // spaces count: "abc" and "abc " fail the equality check below.
                String pwd1 = password1.getText().toString();
                String pwd2 = password2.getText().toString();

                // An empty field or any mismatch shows the same confirm-password toast. Only a
                // match with content in both fields reaches change.
                if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)
                        || !TextUtils.equals(pwd1, pwd2)) {
                    // invalid
                    Toast.makeText(getContext(), R.string.zenletia_login_toast_confirmPassword,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // change password
                change(pwd1);
            }
        });
    }

    private void change(String password) {
        ZenletiaLogin login = ZenletiaLogin.getInstance();
        // The pid comes from the logged-in user, so without a session nothing is sent.
        if (!login.isLogged()) {
            Toast.makeText(getContext(), R.string.zenletia_login_toast_notLogin, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        UserInfo user = login.getUserInfo();

        LoadingDialog loadingDialog = new LoadingDialog(getContext());

        loadingDialog.show();

        // The button is disabled after the loading dialog appears and stays off until a failure
        // re-enables it, which blocks duplicate requests.
        ok.setEnabled(false);

        HttpManager.getInstance().httpApi()
                .url(SdkConstants.TIT_API_URL)
                .post()
                .param("plat_type", user.getPlat())
                .param("func", "ChangePwd")
                .param("pid", user.getPid())
                .param("new_password", password)
                .callback(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult result) {
                        loadingDialog.dismiss();
                        // The dialog closes first, then logout ends the current session, so the
                        // user has to sign in again with the new password.
                        dismiss();
                        ZenletiaLogin.getInstance().logout();
                        Toast.makeText(getContext(), R.string.zenletia_login_toast_resetPassword,
                                Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError error) {
                        loadingDialog.dismiss();
                        // On failure the dialog stays open, OK becomes usable again and the parsed
                        // error message is shown.
                        ok.setEnabled(true);
                        ErrorInfo info = InternalLogin.parse(error);
                        Toast.makeText(getContext(), info.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                })
                .asyncRequest();
    }
}
