/*
 * Static helpers for book-view screens. The helpers pick tag icon resources for content and book
 * types, and share content to a group through the share service. They also turn picture sources
 * into BitmapTask lists from the local download cache. The three share methods build a group-type
 * ShareOption from a chosen id and content type. On a result that ErrorToaster.handleResult
 * accepts, they notify the listener, show a toast and send message 66 through the runtime HTTP
 * client. loadPictureBitmaps downloads pictures that are not cached and reports through a
 * CompositeCallback behind a loading dialog.
 */
package com.quanevan.tyty.common.model.bookview;

import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.bitmap.source.FullBitmapSource;
import com.quanevan.tyty.common.model.cache.bitmap.BitmapTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class BookViewUtils {
    /**
     * Returns 0 when no icon applies. Show types get the explain tag; EduLesson uses the book
     * type's icon with the text tag as fallback, and EduBook and EduBookURL use it with no
     * fallback. A null contentType throws, as a switch on a null enum does.
     */
    public static int getContentTagIcon(eContentType contentType, eBookType bookType) {
        int iconResId = 0;
        switch (contentType) {
            case AgcShow:
            case EduShow:
                iconResId = R.drawable.ls_tag_explain;
                break;
            case EduLesson:
                iconResId = getBookTypeTagIcon(bookType, R.drawable.ls_tag_text);
                break;
            case EduBook:
            case EduBookURL:
                iconResId = getBookTypeTagIcon(bookType, 0);
                break;
            case Folder:
                iconResId = R.drawable.ls_tag_folder;//文件夹
                break;
            case CoursewareGroup:
                iconResId = R.drawable.ls_tag_coursewaregroup;//课件组
                break;
            default:
                break;
        }
        return iconResId;
    }

    /**
     * A null type yields 0 rather than defaultIconResId, while a non-null type outside the four
     * cases yields the default; so (null, ls_tag_text) gives 0, and an unlisted type with
     * ls_tag_text gives ls_tag_text.
     */
    public static int getBookTypeTagIcon(eBookType type, int defaultIconResId) {
        int iconResId = defaultIconResId;
        if (type != null) {
            switch (type) {
                case audio:
                    iconResId = R.drawable.ls_tag_voice;
                    break;
                case video:
                    iconResId = R.drawable.ls_tag_video;
                    break;
                case slide:
                    iconResId = R.drawable.ls_tag_ppt;
                    break;
                case dubbing_video:
                    iconResId = R.drawable.ls_tag_dubbing;
                    break;
                default:
                    break;
            }
        } else {
            iconResId = 0;
        }
        return iconResId;
    }

    /**
     * Always returns false whatever the share outcome; the result arrives only through
     * finishListener, and only on success.
     */
    public static boolean shareToGroup(BaseActivity baseActivity, final String contentId, eBookType bookType, final String bookName, eContentType contentType, String groupId, String comment, final BooleanFinishListener finishListener) {
        final ShareOption option = ShareOption.createShareOptionNotToReadingArea(contentId, ShareOption.eShareType.group, contentType, groupId);

        final BaseActivity activity = baseActivity;
        ResponseCallback<BaseResponse> callback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse r, Exception e) {
                // When handleResult returns false, finishListener is never called.
                if (ErrorToaster.handleResult(activity, r, e, SkinFacade.getSkinString(R.string.message_tst_share), false, true)) {
                    finishListener.onFinish(true);
                    ToastUtils.showLongToastRes(activity, R.string.message_tst_add_success);
                    AppGlobals.runtimeConfig.httpClient.send(66, null);
                }
            }
        };
        Services.shareService.shareMedia(option, callback);
        return false;
    }

    public static void shareSimpleLesson(final BaseActivity activity, final SSimpleLesson simpleLesson, String groupId, String comment, final BooleanFinishListener finishListener) {
        // Agc content is shared by media id, any other type by lesson id. A null content type is
        // shared as EduLesson, and since null is not Agc it also uses lessonId.
        String id = (simpleLesson.getContentType() == eContentType.Agc) ? simpleLesson.mediaId : simpleLesson.lessonId;
        eContentType contentType = (simpleLesson.getContentType() == null) ? eContentType.EduLesson : simpleLesson.getContentType();

        final ShareOption option = ShareOption.createShareOptionNotToReadingArea(id, ShareOption.eShareType.group, contentType, groupId);

        ResponseCallback<BaseResponse> callback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse r, Exception e) {
                if (ErrorToaster.handleResult(activity, r, e, SkinFacade.getSkinString(R.string.message_tst_share_content), false, true)) {
                    finishListener.onFinish(true);
                    ToastUtils.showLongToastRes(activity, R.string.message_tst_add_success);
                    AppGlobals.runtimeConfig.httpClient.send(66, null);
                }
            }
        };
        Services.shareService.shareMedia(option, callback);
    }

    public static void shareSharedLesson(final BaseActivity activity, final SShare share, String groupId, String comment, final BooleanFinishListener finishListener) {
        // EduLesson shares by lesson id, every other type by media id; share.contentType is passed
        // on as is, with no null fallback.
        String id = (share.contentType == eContentType.EduLesson) ? share.lessonId : share.mediaId;
        final ShareOption option = ShareOption.createShareOptionNotToReadingArea(id, ShareOption.eShareType.group, share.contentType, groupId);

        ResponseCallback<BaseResponse> callback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse r, Exception e) {
                if (ErrorToaster.handleResult(activity, r, e, SkinFacade.getSkinString(R.string.message_tst_share_content), false, true)) {
                    finishListener.onFinish(true);
                    ToastUtils.showLongToastRes(activity, R.string.message_tst_add_success);
                    AppGlobals.runtimeConfig.httpClient.send(66, null);
                }
            }
        };
        Services.shareService.shareMedia(option, callback);
    }

    /**
     * Returns null for null or empty input. Empty names are skipped, so ["a", "", "b"] yields two
     * tasks and result indexes may not match srcs. A name missing from the cache still yields a
     * task, built with a null path and encrypted false.
     */
    public static ArrayList<BitmapTask> getLocalBitmaps(List<String> srcs) {
        if(srcs == null || srcs.size() == 0) return null;
        ArrayList<BitmapTask> bitmapTasks = new ArrayList<>();
        for (int i = 0; i < srcs.size(); i++) {
            String localFile = null;
            boolean encrypted = false;
            String fileName = srcs.get(i);
            if (!TextUtils.isEmpty(fileName)) {
                CachedFile cachedFile = AppGlobals.loaderManager.getCachedFile(fileName);
                if (cachedFile != null) {
                    localFile = cachedFile.path;
                    encrypted = cachedFile.encrypted;
                } else {
                    Log.i("lesson", String.format("file not download: %s", fileName));
                }
                BitmapTask bitmapTask = FullBitmapSource.createBitmap(localFile, encrypted);
                bitmapTasks.add(bitmapTask);
            }
        }
        return bitmapTasks;
    }

    /**
     * On null or empty input it returns without showing the dialog or calling finishListener.
     */
    public static void loadPictureBitmaps(final BaseActivity activity, List<String> srcs, final FinishListener<List<BitmapTask>> finishListener) {
        if (srcs == null || srcs.size()==0)
            return;

        final SpinnerLoadingDialog dialog = new SpinnerLoadingDialog(activity);
        dialog.show();

        // One slot a picture, filled by its position, so the tasks keep srcs order whatever order
        // the downloads finish in.
        final ArrayList<BitmapTask> bitmapTasks = new ArrayList<>(Collections.nCopies(srcs.size(), (BitmapTask) null));
        CompositeCallback composite = new CompositeCallback("downloadpic");
        for (int i = 0; i < srcs.size(); i++) {
            final BooleanFinishListener bfl = composite.newWaiter("download" + i);
            // Copied to a final local so each download callback writes its own slot.
            final int index = i;

            String fn = srcs.get(i);
            // A cached picture fills its slot and completes its waiter right away, with no
            // download.
            CachedFile cachedFile = AppGlobals.loaderManager.getCachedFile(fn);
            if (cachedFile != null) {
                BitmapTask bitmapTask = FullBitmapSource.createBitmap(cachedFile.path, cachedFile.encrypted);
                bitmapTasks.set(index, bitmapTask);
                bfl.onFinish(true);
            } else {
                // An uncached picture is downloaded, and the callback fills the slot at the
                // captured index.
                AppGlobals.loaderManager.downloadInternal(fn, true, false, eDownloadQuene.normal, null, null, new DownloadCallback2<CachedFile>() {
                    @Override
                    public void onFinish(boolean success, CachedFile result) {
                        // A failed download fills no slot, and the waiter reports the failure
                        // instead.
                        if (success) {
                            BitmapTask bitmapTask = FullBitmapSource.createBitmap(result.path, result.encrypted);
                            bitmapTasks.set(index, bitmapTask);
                        }
                        bfl.onFinish(success);
                    }
                });
            }
        }
        // The dialog is dismissed on any outcome, but finishListener runs only when the composite
        // reports success.
        composite.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                dialog.dismiss();
                if (success) {
                    finishListener.onFinish(bitmapTasks);
                }
            }
        });
    }

}
