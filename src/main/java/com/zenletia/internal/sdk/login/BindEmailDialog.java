/*
 * Dialog that binds an email address to the logged-in account. The OK button trims and validates
 * the typed address. bind then checks that a user is logged in and posts a BindEmail request
 * carrying the user's platform and pid. A loading dialog covers the request; success closes
 * everything, and failure re-enables OK.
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
import com.zenletia.sdk.login.R;
import com.zenletia.sdk.login.ZenletiaLogin;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;

class BindEmailDialog extends BaseDialog {

    /**
     * Kept as a field so the request callbacks can re-enable it after a failure.
     */
    private Button ok;

    BindEmailDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zenletia_login_dialog_bind_email);

        EditText email = findViewById(R.id.zenletia_email);
        ok = findViewById(R.id.zenletia_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirm email
                String eml = email.getText().toString().trim();
                // Validation happens after trimming, so surrounding spaces are dropped rather than
                // rejected. An invalid address only shows a toast, and the dialog stays open.
                if (!InternalLogin.isEmail(eml)) {
                    Toast.makeText(getContext(), R.string.zenletia_login_toast_invalidEmail,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // bind email
                bind(eml);
            }
        });
    }

    private void bind(String eml) {
        ZenletiaLogin login = ZenletiaLogin.getInstance();
        // Without a logged-in user there is no pid to send, so no request is made and the dialog
        // stays open.
        if (!login.isLogged()) {
            Toast.makeText(getContext(), R.string.zenletia_login_toast_notLogin, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        UserInfo user = login.getUserInfo();

        // The button is disabled before the request so that repeated taps cannot send duplicate
        // bind requests while one is in flight.
        ok.setEnabled(false);
        LoadingDialog loadingDialog = new LoadingDialog(getContext());

        loadingDialog.show();

        HttpManager.getInstance().httpApi()
                .url(SdkConstants.TIT_API_URL)
                .post()
                .param("plat_type", user.getPlat())
                .param("func", "BindEmail")
                .param("pid", user.getPid())
                .param("email", eml)
                .callback(new ApiCallback() {
                    @Override
                    public void onSuccess(HttpApi api, ApiResult result) {
                        // bound and finished
                        loadingDialog.dismiss();
                        // The server's message is shown as sent. OK stays disabled because the
                        // dialog itself is dismissed.
                        Toast.makeText(getContext(), result.msg, Toast.LENGTH_SHORT).show();
                        dismiss();
                    }

                    @Override
                    public void onFailed(HttpApi api, ApiError error) {
                        // failed to bind email
                        loadingDialog.dismiss();
                        ok.setEnabled(true);
                        // InternalLogin.parse turns the request error into an ErrorInfo whose
                        // message is shown, and the dialog stays open for another try.
                        ErrorInfo info = InternalLogin.parse(error);
                        Toast.makeText(getContext(), info.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }).asyncRequest();
    }
}
