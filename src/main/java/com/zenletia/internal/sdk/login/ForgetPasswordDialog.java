/*
 * Dialog that sends a password-reset request for an email address. The OK handler trims and
 * validates the address, then send posts an EmailChangePwd request. Unlike the other dialogs, no
 * logged-in user or pid is needed. A loading dialog covers the request; success shows the server's
 * message and closes the dialog, and failure re-enables OK and shows the parsed error.
 */
package com.zenletia.internal.sdk.login;

import android.content.Context;
import android.os.Bundle;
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
import com.zenletia.sdk.login.LoginConstants;
import com.zenletia.sdk.login.R;
import com.zenletia.sdk.login.bean.ErrorInfo;

class ForgetPasswordDialog extends BaseDialog {

    private Button ok;

    ForgetPasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenletia_login_dialog_forget_password);

        EditText email = findViewById(R.id.zenletia_email);
        ok = findViewById(R.id.zenletia_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eml = email.getText().toString().trim();
                // An invalid address only shows a toast; the dialog stays open and nothing is
                // sent.
                if (!InternalLogin.isEmail(eml)) {
                    // invalid email
                    Toast.makeText(getContext(), R.string.zenletia_login_toast_invalidEmail,
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // send to email
                send(eml);
            }
        });
    }

    private void send(String email) {
        // The button is disabled before the request so that repeated taps cannot send duplicate
        // reset requests; only the failure path re-enables it.
        ok.setEnabled(false);
        LoadingDialog loadingDialog = new LoadingDialog(getContext());

        loadingDialog.show();

        // The platform is a fixed constant from LoginConstants rather than a value read from a
        // user session, so this request works while logged out.
        HttpManager.getInstance().httpApi()
                .url(SdkConstants.TIT_API_URL)
                .post()
                .param("plat_type", LoginConstants.PLAT_ZENLETIA)
                .param("func", "EmailChangePwd")
                .param("email", email)
                .callback(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult result) {
                        loadingDialog.dismiss();
                        // result.msg is shown as the server sent it, then the dialog closes.
                        Toast.makeText(getContext(), result.msg, Toast.LENGTH_SHORT).show();
                        dismiss();
                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError error) {
                        loadingDialog.dismiss();
                        ok.setEnabled(true);
                        ErrorInfo info = InternalLogin.parse(error);
                        Toast.makeText(getContext(), info.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }).asyncRequest();
    }
}
