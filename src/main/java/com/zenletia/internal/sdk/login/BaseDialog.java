/*
 * Shared base for the login dialogs. It fixes their size and touch behaviour on creation and
 * offers an opt-in hook that forwards a cancel to the login singleton.
 */
package com.zenletia.internal.sdk.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenletia.sdk.base.util.SystemUtils;
import com.zenletia.sdk.login.ZenletiaLogin;

class BaseDialog extends com.zenletia.sdk.base.dialog.BaseDialog {
    BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Side margins of 50 dp and a minimum width of 320 dp are converted to pixels for the
        // current density, and taps outside the dialog do not dismiss it.
        int margin = (int) SystemUtils.dp2px(getContext(), 50);
        setMargins(margin, 0, margin, 0);
        setMinWidth((int) SystemUtils.dp2px(getContext(), 320));
        setMinHeight(0);
    }

    /**
     * Cancels are reported only by dialogs that call this method. The cast requires the login
     * singleton to be an InternalLogin, or it throws ClassCastException.
     */
    void handleCancel() {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((InternalLogin) ZenletiaLogin.getInstance()).onCanceled();
            }
        });
    }
}
