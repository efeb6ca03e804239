/*
 * Builds a modal dialog from a fixed layout with a title, body text and two buttons. Callers
 * change the texts through the setters and attach listeners directly to the public buttons.
 */
package com.qualator.global.prayer.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.qualator.global.prayer.R;

public class DownloadDialog extends Dialog {
    public Button mCancelBtn;
    public Button mConfirmBtn;
    private TextView mContent;
    private TextView mTitle;

    public DownloadDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.prayer_dialog_factory);
        // Must follow setContentView, since the lookups search the content view just set.
        initialView();
        // With cancelable off, neither the back key nor a tap outside dismisses the dialog; only
        // code can.
        this.setCancelable(false);
    }

    private void initialView() {
        mTitle = (TextView) findViewById(R.id.prayer_dialog_title);
        mContent = (TextView) findViewById(R.id.prayer_dialog_content);
        mConfirmBtn = (Button) findViewById(R.id.prayer_dialog_confirm);
        mCancelBtn = (Button) findViewById(R.id.prayer_dialog_cancel);
    }

    public void setContent(String content) {
        // Null or empty text keeps whatever the layout already shows.
        if (!TextUtils.isEmpty(content)) {
            mContent.setText(content);
        }
    }

    /**
     * Overloads rather than overrides Dialog.setTitle(CharSequence); a String argument selects
     * this version.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    public void setConfirmBtn(int resId) {
        mConfirmBtn.setText(resId);
    }

    public void setCancelBtn(int resId) {
        mCancelBtn.setText(resId);
    }
}
