/*
 * Shows a dialog that creates a collection, or renames one and changes its cover image. onCreate
 * builds the title and inputs. Tapping the cover lets the user pick an image, whose local path is
 * kept in videoPath, and the confirm button calls save. save checks the name, then either sends
 * the create or update request at once or first uploads the picked image through an UploadManager.
 * A CompositeCallback gathers the upload's completion before the request is sent with the returned
 * key. The request updates when collectionId is set and creates otherwise, and the result listener
 * gets the name and cover only on success.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;

import java.io.File;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CollectionEditDialog extends CommonDialog {
    private EditText nameEdit;
    /**
     * Defaults to true, so the four-argument constructor treats the collection as public; it feeds
     * both the create request and the bNeedVerify rule.
     */
    private boolean isPublic = true;
    private String collectionName;
    private String collectionId;
    private PairResultListener<String, String> resultCallback;
    private ImageView coverView;
    /**
     * videoPath is the local path of the picked image, set only in selectCover; when it is
     * non-empty, save uploads before sending. videoUrl is set only from a successful upload's key.
     */
    private String videoPath, videoUrl;
    private String coverUrl;
    /**
     * Both are created anew on each save that uploads; they stay null until then.
     */
    ProgressLoadingController loadingDialog;
    CompositeCallback publishTask;
    /**
     * Left null by the four-argument constructor, which makes the hint, title and empty-name toast
     * fall back to the generic courseware strings.
     */
    private eCategoryType categoryType;

    public CollectionEditDialog(BaseActivity context, String collectionId, String collectionName, String coverUrl) {
        super(context);
        this.collectionName = collectionName;
        this.coverUrl = coverUrl;
        this.collectionId = collectionId;
    }

    public CollectionEditDialog(BaseActivity context, String collectionId, String collectionName, String coverUrl, eCategoryType categoryType, boolean isPublic) {
        super(context);
        this.collectionName = collectionName;
        this.coverUrl = coverUrl;
        this.collectionId = collectionId;
        this.categoryType = categoryType;
        this.isPublic=isPublic;
    }

    /**
     * Opens the dialog with no category; isPublic keeps its default of true.
     */
    public static void show(BaseActivity context, String collectionId, String collectionName, String coverUrl, PairResultListener<String, String> resultCallback) {
        CollectionEditDialog dialog = new CollectionEditDialog(context, collectionId, collectionName, coverUrl);
        dialog.setResultCallback(resultCallback);
        dialog.show();
    }

    public static void showForCategory(BaseActivity context, String collectionId, String collectionName, String coverUrl, PairResultListener<String, String> resultCallback, eCategoryType categoryType, boolean isPublic) {
        CollectionEditDialog dialog = new CollectionEditDialog(context, collectionId, collectionName, coverUrl, categoryType, isPublic);
        dialog.setResultCallback(resultCallback);
        dialog.show();
    }

    /**
     * A null listener is allowed; the request still runs and the dialog still closes, but nobody
     * is told the result.
     */
    public void setResultCallback(PairResultListener<String, String> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);

        super.onCreate(savedInstanceState);
        ViewUtils.applyTypefaceToActivity(this);

        // Must run before initTitle and initViews, because they look up views inside this content.
        inflateContent(R.layout.dialog_create_coursewarecollect);

        setCloseVisible(false);

        initTitle();
        initViews();
    }


    private void initViews() {
        coverView = (ImageView) findView(R.id.cover_iv);
        nameEdit = (EditText) findView(R.id.name_et);

        setNameHint(nameEdit);

        // Caps the name at 12 characters and shows the limit message beyond that. The hint strings
        // are also formatted with 12, so change both together.
        TextLengthLimiter.newInstance(nameEdit).setLimitMessage(SkinFacade.getSkinString(R.string.descrip_zscgxz)).applyMaxLength(12, new TextLengthLimiter.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int lengthBefore, int newLength) {

            }
        });

        if (!TextUtils.isEmpty(collectionName))
            nameEdit.setText(collectionName);
        // Puts the cursor after any prefilled name; with no name the text is empty and the
        // selection is 0.
        nameEdit.setSelection(nameEdit.getText().toString().length());
        if (!TextUtils.isEmpty(coverUrl))
            AppGlobals.contentObserver.showOriginalPlain(coverUrl, coverView);

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCover();
            }
        });

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

    }

    /**
     * Courseware and music categories format a shared hint with their own label; any other
     * category, or none, uses the plain courseware hint.
     */
    private void setNameHint(EditText nameEdit) {
        if (categoryType != null) {
            switch (categoryType) {
                case courseware_inst_all:

                    nameEdit.setHint(String.format(SkinFacade.getSkinString(R.string.description_input_fit_collection_name), SkinFacade.getSkinString(R.string.description_course), 12));
                    break;
                case music_inst_all:
                    nameEdit.setHint(String.format(SkinFacade.getSkinString(R.string.description_input_fit_collection_name), SkinFacade.getSkinString(R.string.description_music), 12));
                    break;
                default:
                    nameEdit.setHint(String.format(SkinFacade.getSkinString(R.string.description_input_courseware_collection_name), 12));
                    break;
            }
        } else {
            nameEdit.setHint(String.format(SkinFacade.getSkinString(R.string.description_input_courseware_collection_name), 12));
        }
    }

    /**
     * Only safe after onCreate, since nameEdit is assigned in initViews.
     */
    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
        nameEdit.setText(collectionName);
    }

    /**
     * Create versus modify is chosen by an empty collectionName, while save chooses by an empty
     * collectionId. An id passed with an empty name therefore shows a create title but sends an
     * update.
     */
    private void initTitle() {
        if (categoryType != null) {
            switch (categoryType) {
                case courseware_inst_all:

                    setTitle(TextUtils.isEmpty(collectionName) ? String.format(SkinFacade.getSkinString(R.string.title_create_fit_collection), SkinFacade.getSkinString(R.string.description_course)) : String.format(SkinFacade.getSkinString(R.string.title_modify_fit_collection), SkinFacade.getSkinString(R.string.description_course)));
                    break;

                case music_inst_all:
                    setTitle(TextUtils.isEmpty(collectionName) ? String.format(SkinFacade.getSkinString(R.string.title_create_fit_collection), SkinFacade.getSkinString(R.string.description_music)) : String.format(SkinFacade.getSkinString(R.string.title_modify_fit_collection), SkinFacade.getSkinString(R.string.description_music)));
                    break;
                default:

                    setTitle(SkinFacade.getSkinString(TextUtils.isEmpty(collectionName) ? R.string.title_create_courseware_collection : R.string.button_modify_courseware_collection));
                    break;
            }
        } else {

            setTitle(SkinFacade.getSkinString(TextUtils.isEmpty(collectionName) ? R.string.title_create_courseware_collection : R.string.button_modify_courseware_collection));
        }
    }

    /**
     * bNeedVerify is true when no material library is configured; otherwise it is the inverse of
     * isPublic. For example, a configured library with isPublic false gives true.
     */
    private void createCollection(final String name, final String cover, eCategoryType categoryType) {
        boolean bNeedVerify;
        if (AppGlobals.subjectConfig.myMaterialLibrary == null) {
            bNeedVerify = true;
        } else {
            bNeedVerify = !isPublic;
        }

        Services.socialFeedService.createCoursewareGroup(name, cover, categoryType, isPublic, bNeedVerify, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception e) {

                boolean isSuccess = ErrorToaster.handleResult(getBaseActivity(), response, e, SkinFacade.getSkinString(R.string.tst_c_jian), true, true);
                if (isSuccess && resultCallback != null) {
                    resultCallback.onResult(name, cover);
                }
                // Runs whether or not the request succeeded, so a failed create closes the dialog
                // after the error is handled.
                dismiss();
            }
        });
    }

    /**
     * The update request carries the id, name, cover and verify flag, but not the category or the
     * public flag itself.
     */
    private void modifyCollection(final String name, final String cover) {
        boolean bNeedVerify;
        if (AppGlobals.subjectConfig.myMaterialLibrary == null) {
            bNeedVerify = true;
        } else {
            bNeedVerify = !isPublic;
        }
        Services.socialFeedService.updateCoursewareGroup(collectionId, name, cover, bNeedVerify, new ResponseCallback<AgcResponse>() {
            @Override
            public void onFinish(AgcResponse response, Exception e) {
                if (ErrorToaster.handleResult(getBaseActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_modify), true, true)) {
                    // Refreshes the field and the text box before the listener runs and the dialog
                    // closes.
                    setCollectionName(name);
                    if (resultCallback != null) {
                        resultCallback.onResult(name, cover);
                    }
                }

                dismiss();
            }
        });
    }

    public void save() {
        // Decided once, before any upload, and captured by the upload callback below.
        final boolean isNew = TextUtils.isEmpty(collectionId);
        final String name = nameEdit.getText().toString();

        if (TextUtils.isEmpty(name)) {
            if (categoryType != null) {
                switch (categoryType) {
                    case courseware_inst_all:

                        ToastUtils.showLongToast(getContext(), String.format(SkinFacade.getSkinString(R.string.message_tst_pls_input_fit_group_name), SkinFacade.getSkinString(R.string.description_course)));
                        break;

                    case music_inst_all:

                        ToastUtils.showLongToast(getContext(), String.format(SkinFacade.getSkinString(R.string.message_tst_pls_input_fit_group_name), SkinFacade.getSkinString(R.string.description_music)));
                        break;
                    default:
                        ToastUtils.showLongToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_pls_input_courseware_group_name));
                        break;
                }
            } else {
                ToastUtils.showLongToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_pls_input_courseware_group_name));
            }
            return;
        }

        // With no newly picked image, the request goes out at once: a new collection is sent
        // without a cover, and a modified one keeps the coverUrl passed in.
        if (TextUtils.isEmpty(videoPath)) {
            if (isNew)
                createCollection(name, videoUrl, categoryType);
            else
                modifyCollection(name, coverUrl);
        } else {

            // showDelayed shows the loading view after a delay, so a quick upload may finish
            // without it appearing.
            loadingDialog = new ProgressLoadingController(getBaseActivity());
            loadingDialog.setMessage(SkinFacade.getSkinString(R.string.description_scz_shang), "");
            loadingDialog.showDelayed();


            final UploadManager uploadManager = new UploadManager();

            // Must exist before uploadVideo, which takes a waiter from it for the upload's
            // completion.
            publishTask = new CompositeCallback("publishContentVideo");

            // uploadVideo only registers the item; uploadFiles then walks the registered items and
            // starts them, so swapping these two calls would upload nothing.
            uploadVideo(videoPath, uploadManager);
            uploadFiles(uploadManager);

            publishTask.setCallback(new BooleanFinishListener() {

                @Override
                public void onFinish(boolean success) {
                    // Create or modify runs only when the upload succeeded. On failure the error
                    // is shown and the dialog stays open, so the user can save again.
                    loadingDialog.hide();
                    if (!success) {
                        ToastUtils.showLongToast(getContext(), SkinFacade.getSkinString(R.string.message_tst_pic_upload_fail_try_later));
                        return;
                    }

                    if (isNew)
                        createCollection(name, videoUrl, categoryType);
                    else
                        modifyCollection(name, videoUrl);

                }
            });
        }
    }

    /**
     * Lets the user shoot or pick an image with any crop ratio; nothing is uploaded until save.
     */
    private void selectCover() {
        MediaSelectorBuilder.create()
                .enableShoot()
                .setCropAspectRatios(MediaSelectorBuilder.getAllCropRatios())
                .pickImage(getBaseActivity(), new FinishListener<String>() {
                    @Override
                    public void onFinish(String path) {

                        // Replacing videoPath makes the next save upload this image; the tag keeps
                        // the path on the view as well.
                        videoPath = path;
                        coverView.setTag(path);
                        AppGlobals.contentObserver.displayLocalImage(path, coverView, false);
                    }
                });
    }

    /**
     * Registers the path as an image upload. On success, the returned storage key becomes
     * videoUrl, which save later sends as the cover.
     */
    private void uploadVideo(final String path, UploadManager uploadManager) {
        DownloadCallback2<String> callback = new DownloadCallback2<String>() {
            @Override
            public void onFinish(boolean success, String ossKey) {
                // 上传完成
                if (success) {
                    videoUrl = ossKey;
                }
            }
        };

        // The waiter ties this upload to publishTask, so its final callback waits for this item.
        uploadManager.addFileUpload(eUploadFileType.image, path, publishTask.newWaiter("uploadImgs"), callback);
    }

    /**
     * The first loop reports 0 of each file's size so the loading view knows every total before
     * bytes move. The second loop starts each upload with the callback UploadManager keeps for
     * that path.
     */
    private void uploadFiles(UploadManager uploadManager) {
        //enqueue downloader
        for (UploadManager.UploadItem item : uploadManager.getUploadItems()) {
            final long fileSize = FileUtils.calculateSize(new File(item.filePath));
            loadingDialog.getDownloader().onProgress(item.filePath, 0L, fileSize);
        }

        //start file upload
        for (UploadManager.UploadItem item : uploadManager.getUploadItems()) {
            DownloadCallback2<String> callback = uploadManager.getDownloadCallback(item.filePath);
            uploadFile(item.filePath, callback);
        }
    }

    /**
     * Reports the upload result to waiter. A null or missing file fails at once with an empty key
     * and no request.
     */
    private void uploadFile(final String filePath, final DownloadCallback2<String> waiter) {

        if (filePath == null || !(new File(filePath)).exists()) {
            //file not exists
            waiter.onFinish(false, "");

        } else {
            //file exists
            uploadFileWithProgress(filePath, new KeyedProgressListener() {
                @Override
                public void onProgress(final String key, long uploadedLength, long contentLength) {
                    // Progress is keyed by filePath rather than the listener's key, so it updates
                    // the same entry seeded in uploadFiles.
                    loadingDialog.getDownloader().onProgress(filePath, uploadedLength, contentLength);
                }
            }, new DownloadCallback2<String>() {
                @Override
                public void onFinish(boolean success, String ossKey) {
                    waiter.onFinish(success, ossKey);
                }
            });
        }
    }

    /**
     * Sends the file through the local storage service's photo upload, which reports progress and
     * then the result with its key.
     */
    private void uploadFileWithProgress(final String filePath, KeyedProgressListener progressListener, DownloadCallback2<String> callback) {
        //start upload local storage
        Services.localStorageService.uploadPhoto(filePath, progressListener, callback);
    }

}
