/*
 * Runs the book-activity screen's network calls and its log upload for an attached view.
 * loadBookActive and uploadLog subscribe to BookActiveService flows and register each subscription
 * with addDisposable. uploadLogs zips the log directory and then hands the archive to the
 * EndpointUploader singleton. The uploader is kept in a field so detach can cancel an upload still
 * in flight. The callbacks in uploadLogs check the view for null again, because it may be released
 * while zipping or uploading.
 */
package com.sylanix.library.mvp.bookactive.presenter;

import android.app.Activity;
import android.os.CountDownTimer;

import com.sylanix.businesslib.base.BasePresenter;
import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.qiniu.EndpointUploader;
import com.sylanix.lib_common.network.api.ApiObserver;
import com.sylanix.lib_common.log.config.LogConfig;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.lib_common.utils.FileUtils;
import com.alvanex.core.Logger2;
import com.sylanix.lib_common.utils.zip.ZipCallback;
import com.sylanix.lib_common.utils.zip.ZipUtils;
import com.sylanix.library.mvp.bookactive.contract.ActiveContract;
import com.sylanix.library.mvp.bookactive.data.BookActiveData;
import com.sylanix.library.mvp.bookactive.service.BookActiveService;

import java.util.HashMap;

public class BookActivePresenter extends BasePresenter<ActiveContract.ActivePresenter> implements ActiveContract.ActiveView {


    private final BookActiveService service = new BookActiveService();
    /**
     * Set only after compression succeeds, so it stays null if uploadLogs never reached the upload
     * step; detach uses that null to skip cancelling.
     */
    private EndpointUploader qiniuUploader;

    /**
     * The request is registered through addDisposable, so it is tied to this presenter's lifetime;
     * the plain ApiObserver only reports back to the view.
     */
    public void uploadLog(String bookId, String filename) {
        addDisposable(service.uploadLog(bookId, filename)
                .subscribeWith(new ApiObserver<>(view)));
    }

    /**
     * Success and failure both report under the same code 10102: success through onDataChanged
     * with the payload, failure through onDataLoaded with the exception. Each handler calls super
     * first, so ApiObserver's own handling runs before the view is told.
     */
    public void loadBookActive(String bookId) {
        addDisposable(service.fetchBookActive(bookId)
                .subscribeWith(new ApiObserver<ApiResponse<BookActiveData>>(view) {
                    @Override
                    public void onSuccess(ApiResponse<BookActiveData> response) {
                        super.onSuccess(response);
                        view.onDataChanged(10102, response.data);
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        super.onError(apiException);
                        view.onDataLoaded(10102, apiException);
                    }
                }));
    }

    /**
     * The toast is shown before any check, so it appears even when there is no log directory and
     * nothing gets uploaded.
     */
    public void uploadLogs(){
        if (view != null) {
            view.showToast("\u65e5\u5fd7\u4e0a\u4f20\u4e2d");
        }

        String logDir = LogConfig.getLogDir();
        // The archive sits beside the directory, not inside it, so it is not compressed into
        // itself; for example, a log dir of /data/logs gives /data/logs.zip.
        final String zipPath = logDir + ".zip";
        if (!FileUtils.exists(logDir)) {
            return;
        }
        // A leftover archive from an earlier run is removed so compression writes to an empty
        // target.
        if (FileUtils.exists(zipPath)) {
            FileUtils.delete(zipPath);
        }

        ZipUtils.compress(logDir, zipPath, "<zip-password>", new ZipCallback() {
            @Override
            public void onProgress(int progress) {
                Logger2.debug("\u538b\u7f29log "+progress);
            }

            @Override
            public void onStart() {
                Logger2.debug("\u538b\u7f29log start");
            }

            @Override
            public void onFinish(boolean success) {
                // Nothing is uploaded when compression failed or the view was detached in the
                // meantime, since the upload needs the view's context.
                if (!success || view==null){
                    return;
                }
                qiniuUploader = EndpointUploader.getInstance();
                // The uploader is a shared instance, so it is pointed at this service's HTTP
                // client before each upload.
                qiniuUploader.setApiClient(service.getClient());
                qiniuUploader.uploadFile(view.getContext(), zipPath,
                        new EndpointUploader.UploadCallback() {
                            @Override
                            public void onProgress(long filePath, long total) {

                            }

                            @Override
                            public void onSuccess(HashMap<String, String> res) {
                                if (view!=null){
                                    ((Activity)view.getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (view!=null){
                                                view.hideLoading();
                                                view.showError("\u65e5\u5fd7\u4e0a\u4f20\u6210\u529f");
                                            }
                                        }
                                    });
                                }
                                Logger2.debug("\u65e5\u5fd7\u4e0a\u4f20\u6210\u529f");


                            }

                            @Override
                            public void onFailure() {
                                Logger2.debug("\u65e5\u5fd7\u4e0a\u4f20\u5931\u8d25");

                            }

                            @Override
                            public void onTick2(CountDownTimer countDownTimer, long millisUntilFinished) {
                            }
                        });
            }
        });
    }



    @Override
    public void detach() {
        //释放View，并取消未完成的上传
        super.detach();
        if (qiniuUploader != null) {
            qiniuUploader.cancelRequests();
        }
    }


}
