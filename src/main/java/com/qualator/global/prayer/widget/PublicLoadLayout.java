/*
 * An overlay that switches between a loading view and an error panel for four cases: no data, no
 * network, a network error and no GPS. Each state method makes the overlay visible and rebinds the
 * confirm button to its own action. The cancel button and the two inner panels share this class's
 * onClick. Retry actions reach the host only through the RefreshData callback set by
 * setmRefreshData, and finish() hides the whole overlay.
 */
package com.qualator.global.prayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.tools.NetWorkTypeUtils;
import com.qualator.global.prayer.tools.Statistician;

public class PublicLoadLayout extends FrameLayout implements View.OnClickListener{

    private View mLoadingLayout;
    private View mErrLayout;
    private TextView mErrTitle;
    private TextView mErrText;
    private Button mConfirmBtn;
    private Button mCancelBtn;
    private Context mContext;
    /**
     * Set by hasNotGps and never cleared here, so after that call every later cancel tap logs the
     * GPS statistic.
     */
    private boolean isNoHasGps = false;
    private RefreshData mRefreshData;


    /**
     * Host-supplied reload action that the retry buttons call; while it is unset they do nothing.
     */
    public interface RefreshData {
        public void refreshData();
    }

    public RefreshData getmRefreshData() {
        return mRefreshData;
    }

    public void setmRefreshData(RefreshData mRefreshData) {
        this.mRefreshData = mRefreshData;
    }

    public PublicLoadLayout(Context context) {
        super(context);
        init(context);
    }

    public PublicLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        inflate(context, R.layout.public_loading_layout, this);
        initialView();
    }

    private void initialView() {
        this.mLoadingLayout = findViewById(R.id.public_loading_layout);
        this.mErrLayout = findViewById(R.id.public_layout_err);
        this.mErrTitle = (TextView) findViewById(R.id.public_layout_err_title);
        this.mErrText = (TextView) findViewById(R.id.public_layout_err_text);
        this.mConfirmBtn = (Button) findViewById(R.id.prayer_dialog_confirm);
        this.mCancelBtn = (Button) findViewById(R.id.prayer_dialog_cancel);
        // Giving both panels click listeners makes them clickable, so taps on the overlay are
        // consumed instead of reaching views underneath.
        mLoadingLayout.setOnClickListener(this);
        mErrLayout.setOnClickListener(this);
    }

    public void loading(){
        this.setVisibility(VISIBLE);
        this.mLoadingLayout.setVisibility(VISIBLE);
        this.mErrLayout.setVisibility(GONE);
    }

    public void finish(){
        this.setVisibility(GONE);
    }

    public void dataNull(){
        this.setVisibility(VISIBLE);
        this.mLoadingLayout.setVisibility(GONE);
        this.mErrLayout.setVisibility(VISIBLE);
        // The confirm button is given a label and a retry listener but is then hidden, so in this
        // state the user can only cancel.
        this.mErrText.setText(R.string.public_layout_loading_data_err);
        this.mConfirmBtn.setText(R.string.again_loading);
        this.mConfirmBtn.setVisibility(GONE);
        this.mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshData != null) {
                    mRefreshData.refreshData();
                }

            }
        });
        this.mCancelBtn.setOnClickListener(this);
    }

    /**
     * Sends the user to the system network settings rather than retrying, so the host must call
     * loading() or a retry again itself once the user comes back.
     */
    public void netNull(){
        this.setVisibility(VISIBLE);
        this.mLoadingLayout.setVisibility(GONE);
        this.mErrLayout.setVisibility(VISIBLE);
        this.mErrText.setText(R.string.public_layout_no_net);
        this.mConfirmBtn.setText(R.string.open_net);
        this.mConfirmBtn.setVisibility(VISIBLE);
        this.mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //setting net
                NetWorkTypeUtils.openNetSetting(mContext);
            }
        });
        this.mCancelBtn.setOnClickListener(this);
    }

    /**
     * Leaves the error text and the confirm label as the previous state or the layout XML left
     * them; only the visibility and the retry listener change.
     */
    public void netErr(){
        this.setVisibility(VISIBLE);
        this.mLoadingLayout.setVisibility(GONE);
        this.mErrLayout.setVisibility(VISIBLE);
        this.mConfirmBtn.setVisibility(VISIBLE);
        this.mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRefreshData != null) {
                    mRefreshData.refreshData();
                }
            }
        });
        this.mCancelBtn.setOnClickListener(this);
    }

    /**
     * Unlike the other states, this one marks the GPS flag so a cancel is logged as d_ogs 0, as
     * the counterpart of the 1 logged when the user opens the settings.
     */
    public void hasNotGps() {
        isNoHasGps = true;
        this.setVisibility(VISIBLE);
        this.mLoadingLayout.setVisibility(GONE);
        this.mErrLayout.setVisibility(VISIBLE);
        this.mErrText.setText(R.string.public_layout_gps_err);
        this.mConfirmBtn.setText(R.string.open);
        this.mConfirmBtn.setVisibility(VISIBLE);
        this.mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistician.logInt(mContext, "d_ogs", 1);
                //conguration gpsSetting
                NetWorkTypeUtils.openGpsSetting(mContext);
            }
        });
        this.mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prayer_dialog_cancel:
                if(isNoHasGps) {
                    Statistician.logInt(mContext, "d_ogs", 0);
                }
                // Cancel only hides the overlay; it does not call the refresh callback.
                finish();
                break;
            case R.id.public_layout_err: // intercept touch event
                break;
            case R.id.public_loading_layout:
                break;
        }
    }
}
