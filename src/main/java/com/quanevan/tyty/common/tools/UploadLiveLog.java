/*
 * Packages diagnostic logs for a lecture into one zip and uploads it, keeping a saved flag so an
 * unfinished upload can be retried. uploadLectureLog and uploadIfNeeded both go through
 * uploadLogFiles. It saves needUpload as true, then on the shared thread pool zips three folders
 * separately, merges those zips into one named after the lecture and a timestamp, and passes it to
 * FileUploader. The upload callback logs or toasts the result and tells the listener. A counter of
 * in-flight uploads, guarded by the class lock, decides when temporary files are deleted; that
 * deletion and the zipping share a second lock.
 */
package com.quanevan.tyty.common.tools;

import android.content.Context;
import android.os.Environment;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.config.PreferenceConfig;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.storage.FileUploader;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.ZipUtils;
import com.quanevan.tyty.common.ui.TimeFormatter;

import java.io.File;
import java.io.IOException;

public class UploadLiveLog {

    /**
     * Holds the single instance, created when the holder class is first loaded.
     */
    public static class SingletonHolder {
        private static UploadLiveLog sInstance = new UploadLiveLog();

        public static UploadLiveLog getInstance() {
            if (sInstance == null) {
                sInstance = new UploadLiveLog();
            }
            return sInstance;
        }
    }

    /**
     * Retries an upload left flagged in saved history, using the lectureId and desc stored there.
     * The flag is cleared on either outcome, so a failed retry is not repeated by this method.
     */
    public void uploadIfNeeded(BaseActivity activity) {
        History history = new History(activity);
        history.load();

        if (!history.needUpload) {
            return;
        }

        // history.lectureId , desc，从记录里读取

        uploadLogFiles(activity
                , history.lectureId
                , history.desc
                , true
                , new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        history.needUpload = false;
						history.save();
                    }
                });
    }

    /**
     * Saves lectureId and desc before uploading so uploadIfNeeded can retry with them; needUpload
     * is cleared only after a successful upload.
     */
    public void uploadLectureLog(BaseActivity activity, final String lectureId, final String desc) {
        final History history = new History(activity);
        history.lectureId = lectureId;
        history.desc = desc;
        history.save();

        uploadLogFiles(activity
                , lectureId
                , desc
                , true
                , new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
							history.needUpload = false;
							history.save();
                        }
                    }
                });
    }

    /**
     * In-flight upload count, changed only inside synchronized (UploadLiveLog.class); the upload
     * whose finish brings it to 0 deletes its temporary files.
     */
    private volatile int pendingUploads;
    /**
     * Serializes zipping of the source folders against deletion of the zips and of the audio
     * source folder.
     */
    private final byte[] zipLock = new byte[0];

    /**
     * Returns at once, because the work runs on the shared thread pool. listener.onFinish gets
     * false if zipping throws or the merged zip is missing; otherwise it gets the uploader's
     * result from the upload callback.
     */
    public void uploadLogFiles(BaseActivity activity
            , final String lectureId
            , final String desc
            , final boolean useLog
            , final BooleanFinishListener listener) {
		// needUpload is persisted as true before any work, so an upload that never reaches its
		// finish handler is still seen by uploadIfNeeded later.
		final History history = new History(activity);
		history.lectureId = lectureId;
		history.needUpload = true;
		history.save();

        // useLog picks a log line over a toast for the start and success messages.
        if (useLog) {
            LSLogUtils.dSimple("开始上传");
        } else {
            ToastUtils.showShortToast(activity, "开始上传");
        }

        AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {

            @Override
            public void run() {

                ZipUtils zipUtils = new ZipUtils();
                // Timestamped names keep zips from separate uploads apart, in the form
                // log<lectureId>_<timestamp>.zip under rootDirPath.
                final String zipLectureFilePath = AppGlobals.runtimeConfig.rootDirPath
                        + "log" + lectureId
                        + "_" + TimeFormatter.currentTimestamp()
                        + ".zip";
                FileUploader fileUploader = new FileUploader();

                // 腾讯即时通讯的日志 文件夹。
                String timLogSourceFile = AppGlobals.runtimeConfig.rootDirPath
                        + "thirdparty" + File.separator + "tim";
                // 腾讯音视频通讯的日志 文件夹。
                String liveLogSourceFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "Android" + File.separator + "data"
                        + File.separator + activity.getPackageName()
                        + File.separator + "files" + File.separator + "log"
                        + File.separator + "tencent" + File.separator + "liteav";
                // The temp folder is zipped like the two log folders and is deleted whole during
                // cleanup.
                String audioLogSourceFile = AppGlobals.runtimeConfig.tempPath;

                try {
                    String timLogZipFile = AppGlobals.runtimeConfig.rootDirPath
                            + "im_" + TimeFormatter.currentTimestamp() + ".zip";
                    String liveLogZipFile = AppGlobals.runtimeConfig.rootDirPath
                            + "live_" + TimeFormatter.currentTimestamp() + ".zip";
                    String audioLogZipFile = AppGlobals.runtimeConfig.rootDirPath
                            + "logger_" + TimeFormatter.currentTimestamp() + ".zip";

                    // Zip file running task count++
                    synchronized (UploadLiveLog.class) {
                        ++pendingUploads;
                    }

                    // Held across all three zips so cleanup from a finishing upload cannot delete
                    // the audio temp folder while it is being read.
                    synchronized (zipLock) {
                        zipUtils.zipFile(timLogSourceFile, timLogZipFile);
                        zipUtils.zipFile(liveLogSourceFile, liveLogZipFile);
                        zipUtils.zipFile(audioLogSourceFile, audioLogZipFile);
                    }

                    // check upload files
                    zipUtils.zipFiles(zipLectureFilePath, timLogZipFile, liveLogZipFile, audioLogZipFile);
                    // A missing merged zip counts as failure; the counter is decremented here
                    // because no upload callback will run to do it.
                    if (!new File(zipLectureFilePath).exists()) {
                        LSLogUtils.dAli("日志压缩文件不存在");
                        synchronized (UploadLiveLog.class) {
                            --pendingUploads;
                        }
                        if (listener != null) {
                            listener.onFinish(false);
                        }
                        return;
                    }

                    // The uploader's callback, not this thread, finishes the counter bookkeeping
                    // and reports to the listener.
                    fileUploader.uploadLiveFile(lectureId, zipLectureFilePath, new DownloadCallback2() {

                        @Override
                        public void onFinish(boolean success, Object downloadUrl) {
                            // The second argument is cast to String and used as the download URL
                            // in the success log.
                            handleResult(success, (String) downloadUrl);
                        }

                        public void handleResult(boolean success, String downloadUrl) {
                            // Zip file running task count--
                            synchronized (UploadLiveLog.class) {
                                --pendingUploads;
                                // Only the upload that brings the count to zero cleans up. It
                                // deletes its own four zips and the audio source folder, so zips
                                // of earlier overlapping uploads stay on disk.
                                if (pendingUploads == 0) {
                                    // clear all cache files
                                    synchronized (zipLock) {
                                        CommonUtils2.deletePath(zipLectureFilePath);
                                        CommonUtils2.deletePath(timLogZipFile);
                                        CommonUtils2.deletePath(liveLogZipFile);
                                        CommonUtils2.deletePath(audioLogZipFile);
                                        FileUtils.deleteRecursive(audioLogSourceFile);
                                    }
                                }
                            }

                            // Success is reported by log or toast; the listener is called on
                            // either outcome.
                            if (success) {
                                final History history = new History(activity);
								history.load();

                                if (useLog) {
                                    // The log entry carries the live SDK app id, the user's IM id,
                                    // the lecture id, desc and the download URL.
                                    LSLogUtils.dSource("txlivefilelog"
                                            , "txAppId: " + AppGlobals.runtimeConfig.thirdPartyManager.liveConfig.SDKAppid
                                                    + "\ntxUserId:" + AppGlobals.userSession.profile.txImUserId
                                                    + "\nlectureId: " + lectureId + "\ndesc: " + desc
                                                    + "\n日志链接："
                                                    + downloadUrl);
                                } else {
                                    ToastUtils.showShortToast(activity, "上传成功");
                                }

                            }

                            if (listener != null) {
                                listener.onFinish(success);
                            }
                        }
                    });

                } catch (IOException e) {
                    // An IOException from zipping undoes the counter increment and reports
                    // failure.
                    synchronized (UploadLiveLog.class) {
                        --pendingUploads;
                    }
                    LSLogUtils.dAli("日志压缩失败, " + e.getMessage());

                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }

            }
        });
    }

	/**
	 * Saved record of the last lecture upload. load and save come from PreferenceConfig, and the
	 * code here relies on them to carry these public fields between calls.
	 */
	private static class History extends PreferenceConfig {
		protected History(Context context) {
			super(context);
		}

        public String lectureId;
        public String desc;
        /**
         * True from the start of uploadLogFiles until a caller's finish handler clears it.
         */
        public boolean needUpload;
    }
}
