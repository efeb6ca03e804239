/*
 * A title bar that inflates a direction-specific layout, shows a title taken from an XML attribute
 * or from setTitle, and finishes its host Activity when the back button is tapped. The constructor
 * runs three steps in order: it inflates, reads the attribute, then binds views, wires the
 * listener and applies the title. That order matters because the view lookups need the inflated
 * children.
 */
package com.qualator.global.prayer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;

public class PrayerTitleBar extends LinearLayout implements View.OnClickListener{

    /**
     * Hook that lets the host act before the Activity is finished on back.
     */
    public static interface CallBack{
        void onBackBtn();
    }
    private TextView mTitle;
    private ImageView mBackBtn;
    private Activity mActivity;
    private String mTitleStr;
    private CallBack mCallBack;

    public PrayerTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; any other context fails this cast and the bar cannot be
        // built.
        this.mActivity = (Activity) context;
        if(PrayerLanguageManager.isLeftLayoutDisplay()){
            inflate(context, R.layout.l_activity_title_bar, this);
        }else{
            inflate(context, R.layout.activity_title_bar, this);
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.activity_title_bar);
        // Index 0 is the first attribute declared in the activity_title_bar styleable; it is null
        // when the XML sets no title.
        this.mTitleStr = array.getString(0);
        array.recycle();
        this.initialView();
        this.setLinstener();
        this.initialData();
    }

    private void initialView() {
        this.mTitle = (TextView) this.findViewById(R.id.prayer_title);
        this.mBackBtn = (ImageView) this.findViewById(R.id.prayer_back_btn);
    }

    private void setLinstener(){
        this.mBackBtn.setOnClickListener(this);
    }

    private void initialData(){
        this.setTitle(this.mTitleStr);
    }

    public void setTitle(String title){
        // Null or empty titles are ignored, so the text from the layout stays shown.
        if(!TextUtils.isEmpty(title)){
            this.mTitle.setText(title);
        }
    }

    public void setHideBackBtn(){
        this.mBackBtn.setVisibility(GONE);
    }


    public ImageView getBackBtn(){
        return this.mBackBtn;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.prayer_back_btn:
                if(this.mActivity != null){
                    if(this.mCallBack != null){
                        // The callback runs before finish(), so it still sees a live Activity.
                        this.mCallBack.onBackBtn();
                    }
                    this.mActivity.finish();
                }
                break;
        }
    }

    public void setCallBack(CallBack callBack){
        this.mCallBack = callBack;
    }
}
