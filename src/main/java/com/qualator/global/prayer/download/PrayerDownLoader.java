/*
 * Downloads one URL to a local file in three byte ranges fetched in parallel on a shared thread
 * pool, and stores each range's progress in a database so a later run resumes instead of
 * restarting. A caller sets the callback, then calls getDownLoadInfo, which either reloads saved
 * ranges or sizes the file, splits it and saves fresh ranges. The caller then calls startDownLoad,
 * which submits one DownLoadThread per unfinished range. Each worker streams its range into the
 * file at its own offset, records progress after every read, retries after errors, and stops early
 * when pause or waiting changes the volatile state. Callbacks report the bytes of each read, each
 * finished range and failures.
 */
package com.qualator.global.prayer.download;

import android.text.TextUtils;

import com.qualator.global.prayer.bean.PrayerDownLoadInfo;
import com.qualator.global.prayer.bean.PrayerDownLoadingInfo;
import com.qualator.global.prayer.db.impl.DBManager;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程下载自定义逻辑类
 *
 */
public class PrayerDownLoader {
    /**
     * 构造器赋值
     */
    private String mUrl;
    /**
     * Target file; initial creates it and any missing parent directories and sizes it to the
     * content length, and each worker opens it separately to write its own range.
     */
    private String mLocalFilePath;

    /**
     * 初始化值
     */
    private int mCurrentFileSize;

    /**
     * 结果回调接口
     */
    private DownLoadCallBack mCallBack;

    /**
     * 数据库信息
     */
    private List<PrayerDownLoadInfo> mDownLoadInfo;

    /**
     * 自定义线程池
     */
    public static ExecutorService mExecutorService = Executors.newFixedThreadPool(PrayerDownLoader.MAX_THREAD_NUMBER);
    /**
     * Number of ranges a file is split into and size of the pool, so a single download's ranges
     * can all run at once; as a compile-time constant it is already set when mExecutorService
     * above is built.
     */
    private static final int MAX_THREAD_NUMBER = 3;
    /**
     * Retry limit checked in downLoadAction: the first attempt runs with count 0 and retries
     * arrive with 1, 2, 3 and 4, and the one with 4 reports actionException instead, so a range
     * gets at most four attempts.
     */
    private static final int DOWNLOAD_MAX_COUNT = 3;

    /**
     * 初始化线程状态
     */
    private static final int INIT = 1;

    /**
     * 下载中状态
     */
    private static final int DOWNLOADING = 2;

    /**
     * 等待中状态
     */
    private static final int WAITING = 3;

    /**
     * 暂停状态
     */
    private static final int PAUSE = 4;

    /**
     * Written by pause, waiting, reset and startDownLoad on the caller's thread and read by
     * workers after each chunk, hence volatile; workers treat PAUSE and WAITING alike and stop on
     * both.
     */
    private volatile int mCurrrentState = INIT;

    /**
     * 下载结果回调接口
     *
     */
    public interface DownLoadCallBack {
        /**
         * Called once per range that reads to end of stream, so a three-range file triggers it up
         * to three times; hasFinishDownLoad tells when all ranges are done.
         */
        public void finishDownLoad(String url);

        /**
         * Reported when sizing the file fails in initial or when a range uses up its retries; a
         * failing range does not stop the other workers.
         */
        public void actionException(String url);

        /**
         * The second argument is the byte count of the latest read, not a running total, so a
         * listener must add them up.
         */
        void updateProgressUI(String downUrl, int currtSize);
    }

    /**
     * Only stores the arguments; no network or database work happens until getDownLoadInfo.
     */
    public PrayerDownLoader(String url, String localFilePath) {
        mUrl = url;
        mLocalFilePath = localFilePath;
    }

    /**
     * 是否处于下载状态
     *
     * @return
     */
    public boolean isDownLoading() {
        return mCurrrentState == DOWNLOADING;
    }

    /**
     * 是否处于等待状态
     *
     * @return
     */
    public boolean isWaiting() {
        return mCurrrentState == WAITING;
    }

    /**
     * 获取网络下载数据
     *
     * @return
     */
    public PrayerDownLoadingInfo getDownLoadInfo() {
        PrayerDownLoadingInfo downLoadingInfo = null;
        // A URL already in the database means an earlier run split it, so its saved ranges are
        // reloaded with their progress rather than fetching the size again.
        if (isExistUrl(mUrl)) {
            // 如果存在
            int currentTotalSize = 0;
            int totalSize = 0;
            mDownLoadInfo = DBManager.getInstance().getMuslimMultiThread().getInfo(mUrl);
            for (PrayerDownLoadInfo info : mDownLoadInfo) {
                currentTotalSize += info.getCompelete_size();
                // End positions are inclusive, so a range from 0 to 2 holds three bytes.
                totalSize += info.getEnd_pos() - info.getStart_pos() + 1;
            }
            // 获取从数据库里面查找的数据（还是之前的值）
            downLoadingInfo = new PrayerDownLoadingInfo(totalSize, currentTotalSize, mUrl);
        } else {
            // 如果不存在
            initial();
            // Without a size (the request failed or sent no length) no segments are saved.
            if (mCurrentFileSize <= 0) {
                return null;
            }
            // Example: 10 bytes gives range 3, this loop makes ranges 0–2 and 3–5, and the last
            // range 6–9 takes the remainder.
            int range = mCurrentFileSize / MAX_THREAD_NUMBER;
            mDownLoadInfo = new ArrayList<PrayerDownLoadInfo>();
            // 多线程下载（先分成三份）
            for (int i = 0; i < MAX_THREAD_NUMBER - 1; i++) {
                PrayerDownLoadInfo info = new PrayerDownLoadInfo(i, i * range, (i + 1) * range - 1, 0, mUrl);
                mDownLoadInfo.add(info);
            }
            PrayerDownLoadInfo info = new PrayerDownLoadInfo(MAX_THREAD_NUMBER - 1, range * (MAX_THREAD_NUMBER - 1),
                    mCurrentFileSize - 1, 0, mUrl);
            mDownLoadInfo.add(info);
            // 保存到数据库
            DBManager.getInstance().getMuslimMultiThread().saveInfo(mDownLoadInfo);
            // 全新的数据
            downLoadingInfo = new PrayerDownLoadingInfo(mCurrentFileSize, 0, mUrl);
        }
        return downLoadingInfo;
    }

    /**
     * 初始化赋值信息
     */
    private void initial() {
        // mCallBack must be set before getDownLoadInfo, because the catch below calls it without a
        // null check.
        try {
            if (!TextUtils.isEmpty(mUrl)) {
                URL url = new URL(mUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5 * 1000);
                connection.setRequestMethod("GET");
                // 获取全部的数据总大小
                mCurrentFileSize = connection.getContentLength();
                // 创建本地的空数据
                File file = new File(mLocalFilePath);
                // Parent directories are created first, since createNewFile fails when they are
                // missing.
                if (!file.exists()) {
                    File tempFile = new File(file.getParent());
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    file.createNewFile();
                }
                // 申请空间
                RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
                // Pre-sizing the file lets each worker seek to its range start and write there in
                // any order.
                accessFile.setLength(mCurrentFileSize);
                accessFile.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            // 如果失败，表示下载失败
            mCallBack.actionException(mUrl);
            e.printStackTrace();
        }
    }

    /**
     * 数据库是否存在对应的链接
     *
     * @param urlStr
     * @return
     */
    private boolean isExistUrl(String urlStr) {
        return DBManager.getInstance().getMuslimMultiThread().isExistInfor(urlStr);
    }

    /**
     * 下载开始点
     */
    public void startDownLoad() {
        // Null segments mean getDownLoadInfo was not called or returned null; the DOWNLOADING
        // check keeps a second call from submitting every range twice.
        if (mDownLoadInfo == null || mCurrrentState == DOWNLOADING) {
            return;
        }
        // PAUSE, WAITING and INIT all count as startable, so this also resumes a paused download.
        mCurrrentState = DOWNLOADING;
        // The pool is static and shared by every downloader; onDestroy clears it, and it is
        // rebuilt here on the next start.
        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(PrayerDownLoader.MAX_THREAD_NUMBER);
        }
        // Resumed ranges start at the in-memory completed size, which workers update when they
        // stop on pause or waiting.
        for (PrayerDownLoadInfo info : mDownLoadInfo) {
            if (info.isFinished()) {
                continue;
            }
            mExecutorService.submit(new DownLoadThread(info.getThread_id(), info.getStart_pos(), info.getEnd_pos(), info.getCompelete_size(), info.getUrl()));
        }
    }

    /**
     * Streams one range into the file, skipping the completeSize bytes already written; it runs on
     * a pool thread and calls itself to retry.
     */
    private void downLoadAction(int threadId, int startPos, int endPos, int completeSize, String urlStr, int downLoadCount) {
        if (downLoadCount > DOWNLOAD_MAX_COUNT) {
            mCallBack.actionException(urlStr);
            return;
        }
        downLoadCount++;
        URL url;
        HttpURLConnection http = null;
        RandomAccessFile randomFile = null;
        InputStream is = null;
        // Any exception here retries with the updated completeSize, so a retry resumes from the
        // last byte written rather than the range start; the retry runs on this thread before this
        // call's finally closes its streams.
        try {
            // 分段请求网络连接,分段将文件保存到本地.加载指定位置的文件
            url = new URL(urlStr);
            http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(5 * 1000);
            http.setRequestMethod("GET");
            // Example: range 3–5 with 1 byte done requests bytes=4-5, and the seek below moves to
            // offset 4, so the bytes received land at the matching position.
            http.setRequestProperty("Range", "bytes=" + (startPos + completeSize) + "-" + endPos);
            // rwd writes file content to storage before each write returns, so the progress saved
            // next never counts bytes that are not yet stored.
            randomFile = new RandomAccessFile(mLocalFilePath, "rwd");
            randomFile.seek(startPos + completeSize);
            is = http.getInputStream();
            byte[] buffer = new byte[4096];
            int length = 0;
            // 写入到本地
            while ((length = is.read(buffer)) != -1) {
                randomFile.write(buffer, 0, length);
                completeSize += length;
                // Progress is saved after every read of up to 4096 bytes, so after a crash this
                // range restarts no further back than the last read.
                DBManager.getInstance().getMuslimMultiThread().updataInfos(threadId, completeSize, urlStr);
                if (mCallBack != null) {
                    mCallBack.updateProgressUI(urlStr, length);
                }
                // State is checked only between reads, so a pause takes effect after the current
                // chunk is written and saved.
                if (mCurrrentState == PAUSE || mCurrrentState == WAITING) {
                    // The segment in memory keeps its size too, so a resume continues here.
                    for (PrayerDownLoadInfo info : mDownLoadInfo) {
                        if (info.getThread_id() == threadId) {
                            info.setCompelete_size(completeSize);
                        }
                    }
                    return;
                }
            }
            // The range is marked finished inside this check, so hasFinishDownLoad counts it only
            // when a callback is registered.
            if (mCallBack != null) {
                setmDownLoadInfoState(threadId);
                mCallBack.finishDownLoad(urlStr);
            }
        } catch (Exception e) {
            // 出现异常则重新下载
            downLoadAction(threadId, startPos, endPos, completeSize, urlStr, downLoadCount);
            e.printStackTrace();
        } finally {
            // Stream and file are closed whatever happened, with close errors only logged, and
            // then the connection is released.
            try {
                if (is != null) {
                    is.close();
                }
                if (randomFile != null) {
                    randomFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (http != null) {
                http.disconnect();
            }
        }
    }

    /**
     * 设置下载状态
     *
     * @param threadId
     */
    private void setmDownLoadInfoState(int threadId) {
        // Only the first range with a matching id is marked.
        if (mDownLoadInfo != null) {
            for (PrayerDownLoadInfo info : mDownLoadInfo) {
                if (info.getThread_id() == threadId) {
                    info.setFinished(true);
                    return;
                }
            }
        }
    }

    /**
     * 检测是否下载完成
     *
     * @return
     */
    public boolean hasFinishDownLoad() {
        // Starts true and ANDs in each range, so one unfinished range makes it false; with no
        // segment list yet the result is false.
        boolean isFinishedDownLoad = true;
        if (mDownLoadInfo != null) {
            for (PrayerDownLoadInfo info : mDownLoadInfo) {
                isFinishedDownLoad = isFinishedDownLoad & info.isFinished();
            }
        } else {
            isFinishedDownLoad = false;
        }
        return isFinishedDownLoad;
    }

    /**
     * 删除数据库
     *
     * @param url
     */
    public void delete(String url) {
        // Removes only the database records for the URL; the local file and the in-memory ranges
        // stay as they are.
        DBManager.getInstance().getMuslimMultiThread().delete(url);
    }

    /**
     * 暂停
     */
    public void pause() {
        // Workers see this after their current read, save their progress and return; startDownLoad
        // resumes them.
        mCurrrentState = PAUSE;
    }

    /**
     * 等待
     */
    public void waiting() {
        // Stops workers the same way as pause; isWaiting lets a caller tell the two states apart.
        mCurrrentState = WAITING;
    }

    /**
     * 初始化
     */
    public void reset() {
        // INIT stops nothing; a worker that is already running keeps going.
        mCurrrentState = INIT;
    }

    public void setmCallBack(DownLoadCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void onDestroy() {
        if (mExecutorService != null) {
            // shutdown lets queued and running ranges finish but accepts no new ones; because the
            // pool is shared, this also affects other downloaders until startDownLoad rebuilds it.
            mExecutorService.shutdown();
            mExecutorService = null;
        }
    }

    /**
     * Carries one range's snapshot to a pool thread; its counter starts at 0, so each run gets the
     * full retry allowance.
     */
    public class DownLoadThread implements Runnable {

        private int threadId;
        private int startPos;
        private int endPos;
        private int completeSize;
        private String urlStr;
        private int downLoadCount = 0;

        public DownLoadThread(int threadId, int startPos, int endPos, int completeSize, String urlstr) {
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.completeSize = completeSize;
            urlStr = urlstr;
        }

        @Override
        public void run() {
            downLoadAction(threadId, startPos, endPos, completeSize, urlStr, downLoadCount);
        }
    }
}
