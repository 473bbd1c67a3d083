package com.zenletia.sdk.base.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zenletia.sdk.base.R;

/**
 * Busy spinner shown while the SDK waits on the server, the store or an ad. The caller dismisses it.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.zenletia_dialog_loading);
    }
}
