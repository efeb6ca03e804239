/*
 * Lets the user preview and pick a ring sound from the names PrayerMusicManager lists. Tapping a
 * row maps the shown name to a real name, plays that raw resource through one shared MediaPlayer,
 * and stores both names in the adapter so the rows redraw with the new choice. Confirm saves the
 * adapter's real name to preferences, while cancel closes without saving. The player is created in
 * initialView and stopped and released in onDestroy.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.adapter.PrayerMusicNameAdapter;
import com.qualator.global.prayer.tools.PreferencesManager;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.ui.manager.PrayerLanguageManager;
import com.qualator.global.prayer.ui.manager.PrayerMusicManager;

import java.io.IOException;
import java.util.List;

public class PrayerMusicSelectActivity extends BaseActivity implements View.OnClickListener {
    private Button mConfirmBtn;
    private Button mCancelBtn;
    private ListView mListView;
    private LinearLayout mTitleLeft, mTitleRight;//根据语言布局的显示情况来确定哪个title显示(一个确定是隐藏状态的view)
    /**
     * One player serves all previews; each tap resets it before loading the next sound.
     */
    public MediaPlayer mMediaPlayer = null;

    private PrayerMusicNameAdapter mMusicAdapter;
    private List<String> mListName;//音乐名称的List

    public static void launch(Context context) {
        Intent intent = new Intent(context, PrayerMusicSelectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_music_ring);
    }

    @Override
    protected void initialView() {
        mListView = (ListView) findViewById(R.id.prayer_music_list_view);
        mConfirmBtn = (Button) findViewById(R.id.prayer_dialog_confirm);
        mCancelBtn = (Button) findViewById(R.id.prayer_dialog_cancel);
        mTitleLeft = (LinearLayout) findViewById(R.id.prayer_music_title_left);
        mTitleRight = (LinearLayout) findViewById(R.id.prayer_music_title_right);
        mMusicAdapter = new PrayerMusicNameAdapter(this);
        // Created with the views; closeMediaPlayer in onDestroy calls stop and release on it
        // directly.
        mMediaPlayer = new MediaPlayer();
    }

    @Override
    protected void setListener() {
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    protected void initialData() {
        //设置布局方向
        if (PrayerLanguageManager.isLeftLayoutDisplay()) {
            mTitleLeft.setVisibility(View.VISIBLE);
            mTitleRight.setVisibility(View.GONE);
        } else {
            mTitleLeft.setVisibility(View.GONE);
            mTitleRight.setVisibility(View.VISIBLE);
        }
        //获取音乐列表数据进行展示
        mListName = PrayerMusicManager.getAllMusicName();
        mMusicAdapter.setList(mListName);
        mListView.setAdapter(mMusicAdapter);
        //设置音乐Item的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String musicName = (String) mMusicAdapter.getItem(position);
                // Empty names are skipped, so such a row neither plays nor changes the selection.
                if (!TextUtils.isEmpty(musicName)) {
                    String musicRealName = PrayerMusicManager.getCurrentMusicRealName(musicName, true);
                    playMusic(musicRealName);
                    //刷新音乐的Adpter
                    mMusicAdapter.setCurrentMusicName(musicName);
                    // The adapter holds the selected real name; confirm reads it back from there,
                    // so the activity keeps no selection field of its own.
                    mMusicAdapter.setmRealMusicName(musicRealName);
                    // Redraws every row so the list reflects the new current name.
                    mMusicAdapter.notifyDataSetInvalidated();
                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prayer_dialog_confirm://点击确定的时候将音乐设置进入Preference中保存
                String musicRealName = mMusicAdapter.getmRealMusicName();
                // If the adapter holds no real name, the saved ring stays unchanged and the screen
                // just closes.
                if (!TextUtils.isEmpty(musicRealName)) {
                    PreferencesManager.getInstance().setMusicRingName(musicRealName);
                }
                finish();
                break;
            case R.id.prayer_dialog_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭音乐播放器
        closeMediaPlayer();
    }

    //关闭音乐播放资源
    private void closeMediaPlayer() {
        // Stop, then release; after release the player cannot be used again, so this runs only
        // from onDestroy.
        mMediaPlayer.stop();
        mMediaPlayer.release();
        finish();
    }

    private void playMusic(String musicRealName) {
        // An IOException is caught and dropped; the caller still updates the adapter selection
        // because playMusic returns normally.
        try {
            int rawId = PrayerMusicManager.getRawId(musicRealName);
            AssetFileDescriptor afd = getResources().openRawResourceFd(rawId);
            // Reset returns the player to idle from any state, which setDataSource requires, so a
            // tap during a previous preview switches to the new sound.
            mMediaPlayer.reset();//重置为初始状态
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getDeclaredLength());
            // Prepares synchronously on the calling thread; start is only valid once this has
            // returned.
            mMediaPlayer.prepare();//缓冲
            mMediaPlayer.start();
            afd.close();
        } catch (IOException e) {
        }

    }
}
