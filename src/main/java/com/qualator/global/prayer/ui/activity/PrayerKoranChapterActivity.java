/*
 * Shows one Koran chapter and lets the user download its audio. launch packs a chapter name, a
 * local path and an int mapping into the intent, and initialData reads them back and starts a
 * task. The task loads the chapter rows from the database by mapping; when none come back, it
 * parses the file at the path and saves the rows under the same mapping. Tapping the audio icon
 * opens a confirm dialog, and confirming downloads the path plus ".mp3" to external storage
 * through PrayerDownLoadTaskManager. The download callbacks post progress and failure messages to
 * mHandler, which updates the progress view or, on failure, restores the audio text and shows a
 * toast.
 */
package com.qualator.global.prayer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.adapter.PrayerKoranChapterAdapter;
import com.qualator.global.prayer.asyn.PrayerSimpleAsyncTask;
import com.qualator.global.prayer.bean.KoranChapterBean;
import com.qualator.global.prayer.bean.PrayerDownLoadingInfo;
import com.qualator.global.prayer.db.impl.DBManager;
import com.qualator.global.prayer.download.PrayerDownLoadTaskManager;
import com.qualator.global.prayer.parse.impl.PrayerKoranParser;
import com.qualator.global.prayer.ui.BaseActivity;
import com.qualator.global.prayer.ui.manager.PrayerKoranManager;
import com.qualator.global.prayer.widget.DownloadDialog;
import com.qualator.global.prayer.widget.PrayerKoranAudioDownload;
import com.qualator.global.prayer.widget.PrayerTitleBar;
import com.qualator.global.prayer.widget.PublicLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class PrayerKoranChapterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key shared by launch and initialData; both sides must use the same key for a
     * value to arrive.
     */
    private static final String CHAPTER_NAME = "chapter_name";

    private static final String CHAPTER_PATH = "chapter_path";

    private static final String CHAPTER_MAPPING = "chapter_mapping";

    /**
     * Codes that the download callbacks set as msg.what when they post to mHandler.
     */
    public static final int MSG_UPDATE_UI = 1;

    public static final int MSG_ACTION_EXCEPTION = 2;

    public static final int MSG_ACTION_UPDATE_AUDIO_TITLE = 3;
    
    private PrayerKoranAudioDownload mDownLoadLayout;

    private ImageView mAudioBtn;

    private TextView mAudioContent;

    private ListView mListView;

    private PrayerTitleBar mTitleBar;

    private PublicLoadLayout mPublicLayout;

    private PrayerKoranChapterAdapter mChapterAdapter;

    private List<KoranChapterBean> mListChapterBean;

    // Local data path
    private String mPath;

    /**
     * Chapter key from the intent, 0 when the extra is absent. It is used both to look up the
     * chapter rows and to save them.
     */
    private int mMapping;
    
    /**
     * Created in initialView; every call to startDownload goes through this one manager.
     */
    private PrayerDownLoadTaskManager mTaskManager;

    /**
     * path is used twice: as the local file to parse, and with ".mp3" appended as the download
     * name. mapping keys the database rows.
     */
    public static void launch(Context context, String path, String name, int mapping) {
        Intent intent = new Intent(context, PrayerKoranChapterActivity.class);
        intent.putExtra(CHAPTER_NAME, name);
        intent.putExtra(CHAPTER_PATH, path);
        intent.putExtra(CHAPTER_MAPPING, mapping);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_prayer_koran_chapter);
    }

    @Override
    protected void initialView() {
        mAudioBtn = (ImageView)findViewById(R.id.activity_koran_chapter_audio_icon);
        mAudioContent = (TextView)findViewById(R.id.activity_koran_chapter_audio_content);
        mListView = (ListView)findViewById(R.id.koran_chapter_list_view);
        mTitleBar = (PrayerTitleBar)findViewById(R.id.activity_koran_chapter_title);
        mPublicLayout = (PublicLoadLayout)findViewById(R.id.activity_koran_layout);
        mDownLoadLayout = (PrayerKoranAudioDownload)findViewById(R.id.activity_koran_chapter_audio_download);
        
        mListChapterBean = new ArrayList<KoranChapterBean>();
        mChapterAdapter = new PrayerKoranChapterAdapter(this);

        mTaskManager = new PrayerDownLoadTaskManager();
    }

    @Override
    protected void setListener() {
        mAudioBtn.setOnClickListener(this);
    }

    @Override
    protected void initialData() {
        Intent intent = getIntent();
        // Without an intent, mPath stays null and mMapping stays 0, and the task still starts.
        if (intent != null) {
            mTitleBar.setTitle(intent.getStringExtra(CHAPTER_NAME));
            mPath = intent.getStringExtra(CHAPTER_PATH);
            mMapping = intent.getIntExtra(CHAPTER_MAPPING, 0);
        }

        // The task constructor calls mPublicLayout.loading(), so initialView must have run before
        // this line.
        PrayerKoranChapterLocalTask task = new PrayerKoranChapterLocalTask(this);
        task.start();
    }
    
    // **********************************************************************************
    // Update UI
    // **********************************************************************************
    private void updateUI() {
        mChapterAdapter.setList(mListChapterBean);
        mListView.setAdapter(mChapterAdapter);
    }

    
    // **********************************************************************************
    // Handle Click event
    // **********************************************************************************
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_koran_chapter_audio_icon:

            // The dialog's buttons are reached as public fields. Confirm starts the download first
            // and then closes the dialog; cancel only closes it.
            final DownloadDialog dialog = new DownloadDialog(this);
            dialog.mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDownload(mPath + ".mp3");
                    dialog.cancel();
                }
            });

            dialog.mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.show();
            break;

        default:
            break;
        }
    }
    
    /**
     * The same file name is appended to the remote base and to the external storage directory. For
     * example, "001.mp3" is saved as "001.mp3" in that directory.
     */
    public void startDownload(String name) {
        String urlstr = "http://server8.mp3quran.net/afs/" + name;
        String localfile = Environment.getExternalStorageDirectory() + "/" + name;
        // onPreExecute swaps the audio text for the progress view, and startDownLoad fills the
        // progress bar when info is present. Progress and failures are not applied directly; they
        // are turned into messages for mHandler.
        mTaskManager.startDownLoad(new PrayerDownLoadTaskManager.DownLoadManagerCallBack() {

            @Override
            public void onPreExecute(View view) {
                mAudioContent.setVisibility(View.GONE);
                mDownLoadLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void startDownLoad(PrayerDownLoadingInfo downLoadInfo, String title, View view) {
                if (downLoadInfo != null) {
                    mDownLoadLayout.setProgressBar(downLoadInfo, title);
                }
            }

            @Override
            public void isWaiting(View view) {

            }

            // Each progress step becomes one message: what is MSG_UPDATE_UI, obj is the url and
            // arg1 is the increment. handleMessage reads only arg1.
            @Override
            public void updateProgressUI(String url, int incrementLength) {
                Message message = mHandler.obtainMessage();
                message.what = MSG_UPDATE_UI;
                message.obj = url;
                message.arg1 = incrementLength;
                mHandler.sendMessage(message);
            }

            @Override
            public void updateWaitUI(String url) {

            }

            @Override
            public void actionException(String url) {
                // The failure message carries no url, so the handler resets the view the same way
                // whichever download failed.
                mHandler.sendEmptyMessage(MSG_ACTION_EXCEPTION);
            }
        }, urlstr, localfile, null);
    }
    
    // **********************************************************************************
    // Local AsyncTask
    // **********************************************************************************
    public class PrayerKoranChapterLocalTask extends PrayerSimpleAsyncTask<List<KoranChapterBean>> {

        public PrayerKoranChapterLocalTask(Context context) {
            super(context);

            mPublicLayout.loading();
        }

        @Override
        public List<KoranChapterBean> doInBackground() {
            List<KoranChapterBean> bean = null;

            if (null == bean)
                bean = DBManager.getInstance().getMuslimKoranChapterHandler().getKoranChapterInfor(mMapping);

            // Same fallback as the catalog screen: a null or empty result from the table leads to
            // parsing the file at mPath. The parsed rows are saved under mMapping, so the next
            // visit to this chapter reads them from the table.
            if (bean == null || (bean != null && bean.size() == 0)) {
                String data = PrayerKoranManager.getFileContent(PrayerKoranChapterActivity.this, mPath);
                if (!TextUtils.isEmpty(data)) {
                    bean = PrayerKoranParser.getKoranChapter(data, mMapping);

                    DBManager.getInstance().getMuslimKoranChapterHandler().saveKoranChapterTable(bean, mMapping);
                }
            }

            return bean;
        }

        @Override
        public void onPostExecute(List<KoranChapterBean> result) {
            // A non-null empty list is shown as an empty list and the layout finishes; only null
            // switches the layout to netNull.
            if (result != null) {
                mListChapterBean = result;
                updateUI();
                mPublicLayout.finish();
            } else {
                mPublicLayout.netNull();
            }
        }
    }
    
    /**
     * Created along with the activity, so it already exists before any download callback can post
     * to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // On failure the progress view is hidden and the audio text shows again, so the user
            // can tap to retry, and an error toast appears.
            case MSG_ACTION_EXCEPTION:
                mDownLoadLayout.setVisibility(View.GONE);
                mAudioContent.setVisibility(View.VISIBLE);
                Toast.makeText(PrayerKoranChapterActivity.this, R.string.public_layout_loading_data_err, Toast.LENGTH_SHORT).show();
                break;
            case MSG_UPDATE_UI:
                int length = msg.arg1;
                // The url in obj is not read here, so progress from any download updates the same
                // progress view.
                mDownLoadLayout.setProgressBarShedule(length, mHandler);
                break;
            case MSG_ACTION_UPDATE_AUDIO_TITLE:
    
                break;
            default:
                break;
            }
        }
    };

}
