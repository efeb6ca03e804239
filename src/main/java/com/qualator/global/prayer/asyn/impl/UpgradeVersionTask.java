/*
 * Downloads a new APK into the app's "update" directory while a non-cancelable progress dialog is
 * shown. After a failure it resumes with HTTP Range requests, up to three times. It launches the
 * package installer only when the file is complete and its package name and signatures match the
 * installed app. Progress flows from publishProgress to onProgressUpdate to mHandler to the
 * dialog, and the Handler also starts the install and handles exit. The byte counters and progress
 * are shared by the first download and every retry. onPreExecute must run first because it creates
 * the dialog the Handler uses.
 */
package com.qualator.global.prayer.asyn.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.asyn.PrayerUpdateBaseAsyncTask;
import com.qualator.global.prayer.fun.manager.UpgradeManager;
import com.qualator.global.prayer.tools.NetWorkTypeUtils;
import com.qualator.global.prayer.tools.StatisticsTool;
import com.qualator.global.prayer.tools.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * app的升级
 */
public class UpgradeVersionTask extends PrayerUpdateBaseAsyncTask<Integer, Void> {
    /**
     * Message codes handled by mHandler.
     */
    private static final int UPDATE_DIALOG_PROGRESS = 0;
    private static final int DOWNLOAD_FINISH_INSTALL = 1;
    private static final int EXIT_UPGRADE_TASK = 2;
    public static final int INSTALL_APP_REQUEST_CODE = 0;
    private Activity mActivity;
    private String mDownLoadUrl;
    private String mNewVersion;
    private String mAppName = "MuslimPrayer.apk";
    private String mPath;
    private ProgressDialog mProgressDialog;
    public int mProgressNumber;
    /**
     * Highest progress already sent to the dialog. It only increases, so the dialog gets at most
     * one update per percent.
     */
    private int mLastProgressNumber;
    /**
     * Always 0 here, so the first download writes from the start of the file. mEndPosition counts
     * the bytes written and is the resume offset for retries.
     */
    public int mStartPosition = 0;
    public int mEndPosition = 0;
    public int mLength = 0;

    // 强制升级：退出下载时同时退出app
    private boolean mIsForceUpgrade = false;
    // 自动下载 retry 次数
    private int mRetryNum = 0;

    public UpgradeVersionTask(Activity context, String downLoadUrl, String newVersion, boolean isForceUpgrade) {
        mActivity = context;
        mDownLoadUrl = downLoadUrl;
        mNewVersion = newVersion;
        mIsForceUpgrade = isForceUpgrade;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Each run gets its own three retries.
        mRetryNum = 0;
        mProgressDialog = new ProgressDialog(mActivity);
        // The dialog can't be dismissed by back or outside touches, so the exit button is the only
        // way to stop.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle(R.string.update_title);
        mProgressDialog.setIcon(R.drawable.ic_launcher);// 设置对话框标题图标
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setMessage(TextUtil.getString(R.string.updatedownloadasynctask_download, mNewVersion));
        // Exit logs an unfinished upgrade and posts EXIT_UPGRADE_TASK, so cancelling and any
        // forced app exit happen in the Handler.
        mProgressDialog.setButton(mActivity.getString(R.string.udpate_version_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StatisticsTool.get().uploadDetailLog(mActivity, "other", "upgrade", "unfinish", null, "up_uf");
                mHandler.sendEmptyMessage(EXIT_UPGRADE_TASK);
                dialog.cancel();
            }
        });

        mProgressDialog.show();
    }

    @Override
    protected Void doInBackground() {
        /* 下载apk */
        // 下载到应用私有目录，仅允许其他应用读取
        mPath = MuslimPrayerApplication.getContext().getDir("update", Context.MODE_WORLD_READABLE).getPath();
        try {
            URL url = new URL(mDownLoadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setAllowUserInteraction(true);
            // Progress is mEndPosition * 100 / mLength, so 51200 of 204800 bytes gives 25. mLength is
            // -1 when the server sends no content length.
            mLength = conn.getContentLength();
            InputStream is = conn.getInputStream();
            File file = new File(mPath + "/" + mAppName);
            // 第一次下载需要删除已存在的同名文件
            if (file.exists() && file.isFile()) {
                file.delete();
            }

            FileOutputStream fos = new FileOutputStream(file);
            byte buf[] = new byte[10240];
            // Counting restarts from mStartPosition, so the percent reflects this file only.
            mEndPosition = mStartPosition;
            do {
                // Published before every read. onProgressUpdate drops values that aren't higher
                // than the last one.
                publishProgress(mProgressNumber);
                int numread = is.read(buf);
                if (numread == -1) {
                    // Without a content length (-1) the end of the stream is the end of the file.
                    if (mLength < 0) {
                        mProgressNumber = 100;
                    }
                    publishProgress(mProgressNumber);
                    break;
                }

                fos.write(buf, 0, numread);
                mEndPosition += numread;
                // Float math keeps large files from overflowing int. For example, 30,000,000 bytes
                // times 100 would exceed the int maximum.
                mProgressNumber = (int) (mEndPosition * 100.0F / mLength);
                // Progress is forced to 100 when exactly mLength bytes are written. If the stream
                // ends early with a known length, progress stays below 100 and install is skipped.
                if (mEndPosition == mLength) {
                    mProgressNumber = 100;
                    publishProgress(mProgressNumber);
                    break;
                }
            } while (true);
            is.close();
            fos.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in connecting, reading or writing hands off to downContinue, which
            // resumes at mEndPosition.
            downContinue();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Moving from 24 to 25 sends one message, while a repeated 25 sends none.
        if (mProgressNumber > mLastProgressNumber) {
            mLastProgressNumber = mProgressNumber;
            mHandler.sendEmptyMessage(UPDATE_DIALOG_PROGRESS);
        }
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Install needs 100 percent and a matching package. Anything else is logged as unfinished.
        if (mProgressNumber == 100 && isSignedLikeThisApp(new File(mPath + "/" + mAppName))) {
            // chmod 644 gives the owner read-write and everyone else read access, so the installer
            // process can open the file.
            ProcessBuilder builder = new ProcessBuilder("chmod", "644", mPath + "/" + mAppName);
            try {
                builder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(DOWNLOAD_FINISH_INSTALL);
            StatisticsTool.get().uploadDetailLog(mActivity, "other", "upgrade", "finish", null, "up_f");
        } else {
            StatisticsTool.get().uploadDetailLog(mActivity, "other", "upgrade", "unfinish", null, "up_uf");
        }
    }

    /**
     * Returns false when the archive can't be parsed or carries no signatures. Returns true only
     * when its package name equals this app's and its signature array equals the installed one
     * element by element, in order.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            return mActivity.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Built with no Looper argument, so it uses the Looper of the thread that constructs the task.
     * The task must therefore be created on the main thread to touch the dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_DIALOG_PROGRESS:
                mProgressDialog.setProgress(mProgressNumber);
                break;
            case DOWNLOAD_FINISH_INSTALL:// 安装
                mProgressDialog.dismiss();
                // A VIEW intent with the APK MIME type and a file Uri opens the system installer.
                // NEW_TASK starts it in its own task.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String type = "application/vnd.android.package-archive";
                File file = new File(mPath + "/" + mAppName);
                intent.setDataAndType(Uri.fromFile(file), type);
                mActivity.startActivity(intent);
                break;
            case EXIT_UPGRADE_TASK:// 取消。取消后，如果是强升，则退出app
                // For a forced upgrade, exiting the download also exits the app.
                cancel();
                if (mIsForceUpgrade) {
                    UpgradeManager.exitApp();
                }
                break;
            }
        }
    };

    /**
     * 自动下载。失败，断点续传。3次自动下载机会
     */

    private void downContinue() {
        // Called again after each failed attempt. mRetryNum is counted before the limit check, so
        // the fourth call returns and at most three resumed attempts run per execution.
        if (!NetWorkTypeUtils.isNetAvailable() || isCancelled()) { // 无网络就没有下载必要
            return;
        }
        mRetryNum++;
        if (mRetryNum > 3) { // 只自动下载前3次
            return;
        }

        mPath = MuslimPrayerApplication.getContext().getDir("update", Context.MODE_WORLD_READABLE).getPath();
        RandomAccessFile threadfile = null;
        try {
            URL url = new URL(mDownLoadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setAllowUserInteraction(true);
            // After 51200 of 204800 bytes, the request asks for "bytes=51200-204800".
            conn.setRequestProperty("Range", "bytes=" + mEndPosition + "-" + mLength);
            File file = new File(mPath + "/" + mAppName);
            InputStream is = conn.getInputStream();
            threadfile = new RandomAccessFile(file, "rw");
            // Seeking to mEndPosition puts the resumed bytes right after those already written,
            // for example at byte 51200.
            threadfile.seek(mEndPosition);
            byte buf[] = new byte[10240];
            do {
                publishProgress(mProgressNumber);
                try {
                    int numread = is.read(buf);
                    if (numread == -1) {
                        publishProgress(mProgressNumber);
                        break;
                    }
                    threadfile.write(buf, 0, numread);
                    mEndPosition += numread;
                    mProgressNumber = (int) (mEndPosition * 100.0F / mLength);
                    if (mEndPosition == mLength) {
                        mProgressNumber = 100;
                        publishProgress(mProgressNumber);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed read ends this attempt; the outer catch retries from mEndPosition.
                    throw e;
                }
            } while (true);
            is.close();
            threadfile.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // A 200 ms pause before the next attempt, which itself counts toward the three
                // retries.
                Thread.sleep(200);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            downContinue();
        }
    }
}
