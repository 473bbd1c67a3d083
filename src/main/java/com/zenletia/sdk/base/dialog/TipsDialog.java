/*
 * Confirm-or-cancel message dialog that shows a title and message, runs an optional callback for
 * whichever button is pressed, then dismisses.
 */
package com.zenletia.sdk.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenletia.sdk.base.R;
import com.zenletia.sdk.base.util.SystemUtils;

public class TipsDialog extends BaseDialog {
    private CharSequence title;
    private CharSequence msg;
    private Runnable confirmRunnable;
    private Runnable cancelRunnable;

    public TipsDialog(@NonNull Context context, CharSequence title, CharSequence msg) {
        super(context);
        this.title = title;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int margin = (int) SystemUtils.dp2px(getContext(), 50);
        setMargins(margin, 0, margin, 0);
        setContentView(R.layout.zenletia_dialog_tips);
        TextView titleView = findViewById(R.id.zenletia_title);
        TextView msgView = findViewById(R.id.zenletia_msg);
        // Title and message are copied into the views only here, so setTipsTitle and setTipsMsg
        // must be called before the dialog is first shown to take effect.
        titleView.setText(title);
        msgView.setText(msg);
        findViewById(R.id.zenletia_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null runnable is skipped, and the dialog is dismissed either way.
                if (confirmRunnable != null)
                    confirmRunnable.run();
                dismiss();

            }
        });
        findViewById(R.id.zenletia_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelRunnable != null)
                    cancelRunnable.run();
                dismiss();
            }
        });
        // Back and outside touches do nothing, so the user must press one of the two buttons to
        // close it.
        setCancelable(false);
    }

    public void setTipsTitle(CharSequence title) {
        this.title = title;
    }

    public void setTipsMsg(CharSequence msg) {
        this.msg = msg;
    }

    /**
     * The field is read when the button is clicked, so it may be set or replaced at any time
     * before that.
     */
    public void setConfirmRunnable(Runnable confirmRunnable) {
        this.confirmRunnable = confirmRunnable;
    }

    public void setCancelRunnable(Runnable cancelRunnable) {
        this.cancelRunnable = cancelRunnable;
    }
}
