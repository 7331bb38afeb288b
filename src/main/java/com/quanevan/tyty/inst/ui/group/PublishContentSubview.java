/*
 * Builds the compose screen for posting a class or school moment or notice, with text, an optional
 * title and a strip of picked images, handwriting images or one video. The picked media live in
 * the shared items list, which the recycler list reads in full through onRequesterData and which
 * every add or delete path reloads before updating the add button. Publishing first uploads any
 * local media through an UploadManager and a CompositeCallback, with the upload callbacks swapping
 * local paths for returned URLs in place. The finish callback then posts the moment, either once
 * to targetId or one group at a time, collecting the groups that failed.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.cominterface.ResultCallbackWithCode;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.community.model.PublishContentResponse;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.MediaPickHelper;
import com.quanevan.tyty.inst.ui.books.a.FailItemsDialog;
import com.quanevan.tyty.inst.ui.brushes.HandWritingBoardActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PublishContentSubview extends LayoutSubview implements DataRequester<PublishContentSubview.PublishItem>, RecyclerCellFactory {
    /**
     * Media picked so far, in display order; each entry holds either a path or a video. Upload
     * callbacks overwrite entries in place, so after a publish attempt paths may be remote URLs.
     */
    private List<PublishItem> items = new ArrayList<>();
    RecyclerView recyclerView;
    EditText contentEdit;
    EditText titleEdit;
    ColorFiltImageView addButton;
    RecyclerListController adapter;
    TextView inputCountText;
    /**
     * Upper limit on picked items, checked by updateAddButtonVisibility and passed to the
     * multi-picker; it stays 0 unless a caller sets it, and at 0 the add button shows only while
     * the list is empty.
     */
    public int maxCount = 0;
    /**
     * Recreated on each publish or publishToGroups call; its waiters are created while uploads are
     * registered, and its callback decides whether the post goes out.
     */
    CompositeCallback uploader;
    /**
     * Also recreated per publish; upload progress is reported through its downloader, so it must
     * exist before uploadFiles runs.
     */
    ProgressLoadingController loadingDialog;
    private ThumbnailLoader thumbnailLoader;
    private String targetId;
    private eTargetType targetType;
    private eMomentType momentType;
    private TextLengthLimiter wordLimiter;
    private AutoRelativeLayout sensitiveWordContainer;
    private AutoLinearLayout titleLayout;
    private TextView notificationTitleText, notificationContentText;
    private AutoLinearLayout contentLayout;

    public PublishContentSubview(BaseActivity activity, String targetId, eTargetType targetType, eMomentType momentType) {
        super(activity, R.layout.publish_content_subview);
        this.targetId = targetId;
        this.targetType = targetType;
        this.momentType = momentType;
    }

    @Override
    protected void initViews() {
        thumbnailLoader = new ThumbnailLoader();

        contentLayout = (AutoLinearLayout) findView(R.id.publish_content_view);
        recyclerView = (RecyclerView) findView(R.id.publish_h_list);
        contentEdit = (EditText) findView(R.id.publish_et);
        titleEdit = (EditText) findView(R.id.publish_title_et);
        titleLayout = (AutoLinearLayout) findView(R.id.publish_title_layout);
        notificationContentText = (TextView) findView(R.id.notification_content);
        notificationTitleText = (TextView) findView(R.id.notification_title);
        sensitiveWordContainer = (AutoRelativeLayout) findView(R.id.publish_sensitive_word_container);

        if (momentType == eMomentType.class_moment) {
            contentEdit.setHint(SkinFacade.getSkinString(R.string.description_input_class_moment_placeholder));
        } else if (momentType == eMomentType.inst_moment) {
            contentEdit.setHint(SkinFacade.getSkinString(R.string.description_input_school_moment_placeholder));
        } else {
            setViewVisible(titleLayout, true);
            setViewVisible(notificationContentText, true);
            contentEdit.setHint(SkinFacade.getSkinString(R.string.description_input_notification_placeholder));
            if (momentType == eMomentType.class_notice) {
                setViewVisible(sensitiveWordContainer, AppGlobals.userSession.institution.instExtendConfig.classPush);
            } else {
                setViewVisible(sensitiveWordContainer, AppGlobals.userSession.institution.instExtendConfig.schoolPush);
            }
        }

        sensitiveWordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishContentDocActivity.start(activity);
            }
        });
        wordLimiter = TextLengthLimiter.newInstance(contentEdit);
        inputCountText = (TextView) findView(R.id.publish_input_count);
        addButton = (ColorFiltImageView) findView(R.id.publish_content_add);

        adapter = new RecyclerListController(getActivity(), recyclerView, null, 1, 1);
        adapter.bindAdapter(this, this, -1);
        // Loading the first page calls onRequesterData, which hands over the whole items list at
        // once.
        adapter.loadNextPage();

        // The listener writes "current/max" under the text box, for example "15/2000" after
        // fifteen characters.
        wordLimiter.applyMaxLength(2000, new TextLengthLimiter.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int maxLength, int currentLength) {
                inputCountText.setText(String.format("%d/%d", currentLength, maxLength));
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = updateAddButtonVisibility();
                if (isVisible) {
                    showMediaPicker();
                }
            }
        });

        syncTitleWidth();
    }

    /**
     * Posting to the view queue defers the measuring until after layout, when getWidth returns
     * real sizes rather than 0.
     */
    private void syncTitleWidth() {
        notificationContentText.post(new Runnable() {
            @Override
            public void run() {
                int titleWidth = notificationTitleText.getWidth();
                int contentWidth = notificationContentText.getWidth();
                // The title label is widened to the larger of the two widths, for example title
                // 120 and content 200 gives a title width of 200, so both labels line up.
                int finalWidth = contentWidth > titleWidth ? contentWidth : titleWidth;
                // The casts require the title's parent to be a LinearLayout and the content
                // label's parent to be a RelativeLayout; any other parent throws
                // ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) notificationTitleText.getLayoutParams();
                layoutParams.width = finalWidth;
                notificationTitleText.setLayoutParams(layoutParams);

                notificationContentText.setLayoutParams((RelativeLayout.LayoutParams) notificationContentText.getLayoutParams());
            }
        });
    }

    /**
     * Returns and applies whether more media may be added. The expression groups as size == 0 ||
     * (no video first && size < maxCount): an empty list always allows adding, a video in the
     * first slot always blocks it, and otherwise the count must be below maxCount, so with
     * maxCount 9 three images allow adding and nine do not.
     */
    private boolean updateAddButtonVisibility() {
        boolean hasTopVideo = items.size() == 0 || items.get(0).video == null && items.size() < maxCount;

        addButton.setVisibility(hasTopVideo ? View.VISIBLE : View.GONE);

        return hasTopVideo;

    }

    private void showMediaPicker() {

        // The option flag passed to createOptions is true only for non-notice types while nothing
        // has been picked yet.
        SelectMediaDialog dialog = new SelectMediaDialog(getActivity(), SelectMediaDialog.createOptions(momentType != eMomentType.class_notice && momentType != eMomentType.inst_notice && items.size() == 0));

        dialog.setTexts(SkinFacade.getSkinString(R.string.title_xzmslx), SkinFacade.getSkinString(R.string.description_tplx_sub), null, SkinFacade.getSkinString(R.string.description_splx_sub));
        dialog.setListener(new SelectMediaDialog.MediaSelectListener() {
            @Override
            public void onMediaSelected(int mediaType) {
                switch (mediaType) {
                    case 0:
                        // Multi-pick appends every returned path as an image item and refreshes
                        // once for the whole batch; a null or empty result changes nothing.
                        MediaPickHelper.pickMultipleMedia(getActivity(), maxCount, items.size(), 5, String.format(SkinFacade.getSkinString(R.string.mesage_tst_selected_img_limit_size_enq_s), 5), new FinishListener() {
                            @Override
                            public void onFinish(Object pickMultipleResult) {
                                List<String> srcList = (List<String>) pickMultipleResult;
                                if (null != srcList && srcList.size() > 0) {
                                    for (String path : srcList) {
                                        items.add(new PublishItem(path, null));
                                    }
                                    adapter.reloadData();
                                    updateAddButtonVisibility();
                                }
                            }
                        });
                        break;
                    case 1:
                        MediaPickHelper.pickImageWithSizeLimit(getActivity(), 5, new FinishListener<String>() {
                            @Override
                            public void onFinish(String uploadSelected) {
                                addItem(uploadSelected, null);
                            }
                        });
                        break;
                    // Cases 5 and 6 close the chooser before leaving for the capture screen, and
                    // both store the result as a video whose thumbnail is fetched first.
                    case 5:
                        dialog.dismiss();
                        MediaPickHelper.takePhoto(getActivity(), new FinishListener<String>() {
                            @Override
                            public void onFinish(final String path) {

                                thumbnailLoader.fetchThumbnail(path, new PairResultListener<Boolean, String>() {
                                    @Override
                                    public void onResult(Boolean isSuccess, String thumbnailPath) {
                                        addItem(null, new SAgcVideo(path, thumbnailPath));
                                    }
                                });

                            }
                        });
                        break;
                    case 6:
                        dialog.dismiss();
                        MediaPickHelper.pickFromCamera(getActivity(), new FinishListener<String>() {
                            @Override
                            public void onFinish(final String path) {
                                thumbnailLoader.fetchThumbnail(path, new PairResultListener<Boolean, String>() {
                                    @Override
                                    public void onResult(Boolean isSuccess, String thumbnailPath) {
                                        addItem(null, new SAgcVideo(path, thumbnailPath));
                                    }
                                });

                            }
                        });
                        break;
                    case 2:
                        MediaPickHelper.openHandWriting(getActivity(), new ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs>() {
                            @Override
                            public void onResult(int resultCode, HandWritingBoardActivity.BoardArgs boardArgs) {
                                // Handwriting results are stored as image items using the board's
                                // tag as the path; a null result adds nothing.
                                if (null != boardArgs) {
                                    addItem(boardArgs.tag, null);
                                }
                            }
                        });
                        break;
                }
            }
        });
        dialog.show();

    }

    /**
     * Shared add path: append, redraw the list, then re-evaluate the add button.
     */
    private void addItem(String path, SAgcVideo video) {
        items.add(new PublishItem(path, video));
        adapter.reloadData();
        updateAddButtonVisibility();
    }

    @Override
    public void onRequesterData(int size, int page, ArrayReceiver<PublishItem> arrayReceiver) {
        arrayReceiver.receiveArray(items, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createCell(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder2, final int position, final Object o) {
        bindItem((PublishContentCell) viewHolder2, position, (PublishItem) o);
    }

    public void bindItem(PublishContentCell cell, final int position, final PublishItem item) {
        // Setting the placeholder first clears any image left from a recycled cell before the
        // cover loads; videos show their thumbnail, other items their path.
        SkinFacade.setImageViewSrc(cell.imageView, R.drawable.ls_book_default);
        AppGlobals.contentObserver.showBigCoverOpts(item.video != null ? item.video.thumbnailUrl : item.path, cell.imageView, true, false);
        cell.videoFlag.setVisibility(item.video == null ? View.GONE : View.VISIBLE);
        cell.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured when this cell was bound; removing by it and reloading
                // rebinds every cell, so the remaining cells get fresh positions.
                items.remove(position);
                adapter.reloadData();
                updateAddButtonVisibility();
            }
        });
        cell.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.video != null) {
                    CustomUtils.openFile(getActivity(), item.video.getUrl(), true);
                } else {
                    openAttachesPicker(getActivity(), position);
                }
            }
        });
    }

    /**
     * Copies every item into an attach list and opens the viewer at the tapped position; videos
     * are marked PageVideo with their thumbnail, others PagePhoto, and the result callback does
     * nothing.
     */
    public void openAttachesPicker(BaseActivity activity, int position) {
        CustomAttachesActivity.AttachList attachList = new CustomAttachesActivity.AttachList();
        if (items != null) {
            for (PublishItem item : items) {
                CustomAttachesActivity.AttachItem attachItem = new CustomAttachesActivity.AttachItem();
                attachItem.url = item.path;
                attachItem.thumbUrl = item.video != null ? item.video.thumbnailUrl : null;
                attachItem.fileType = item.video != null ? eFileType.PageVideo : eFileType.PagePhoto;

                attachList.add(attachItem);
            }
        }
        CustomAttachesActivity.start(activity, position, attachList, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int i, Intent intent) {

            }
        });
    }

    public PublishContentCell createCell(ViewGroup parent, int viewType) {
        return new PublishContentCell(parent, viewType);
    }

    /**
     * Resets the form to empty: media, title and body, then redraws the list and shows the add
     * button again.
     */
    public void clearAll() {
        items.clear();
        titleEdit.setText("");
        contentEdit.setText("");
        adapter.reloadData();
        updateAddButtonVisibility();
    }

    /**
     * Checks the title and then the body for any comma-separated word from the skin string, by
     * plain substring match. The check runs only for class notices with classPush enabled or
     * school notices with schoolPush enabled; every other case returns false.
     */
    public boolean containsSensitiveWord() {
        String contentString = contentEdit.getText().toString();
        String titleString = titleEdit.getText().toString();
        String[] strArr = SkinFacade.getSkinString(R.string.description_notice_content_sensitive_words).split(",");
        if (AppGlobals.userSession.institution.instExtendConfig.classPush && momentType == eMomentType.class_notice
                || AppGlobals.userSession.institution.instExtendConfig.schoolPush && momentType == eMomentType.inst_notice) {
            if (!TextUtils.isEmpty(titleString) && strArr != null) {
                for (String s : strArr) {
                    if (titleString.contains(s)) {
                        return true;
                    }
                }
            }
            if (!TextUtils.isEmpty(contentString) && strArr != null) {
                for (String s : strArr) {
                    if (contentString.contains(s)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void showSensitiveWarning() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(SkinFacade.getSkinString(R.string.description_notice_content_warning_tip));
        dialog.setButtonText(SkinFacade.getSkinString(R.string.button_wzdl_le));
        dialog.setGravity(Gravity.LEFT);
        dialog.setConfirmListener(new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog variable is referenced from inside its own listener, which the Java
                // compiler accepts only because it is effectively final.
                dialog.dismiss();
            }
        });
        dialog.setShowCheckBox(false);
        dialog.show();
    }

    /**
     * Validates in order: sensitive words, a title for notices, then some content. With no media
     * the moment is posted at once; otherwise uploads run first and the post is made only when the
     * composite callback reports success.
     */
    public void publish() {
        final String contentString = contentEdit.getText().toString();
        final String titleString = titleEdit.getText().toString();

        if (containsSensitiveWord()) {
            showSensitiveWarning();
            return;
        }

        if (momentType == eMomentType.class_notice || momentType == eMomentType.inst_notice) {
            if (TextUtils.isEmpty(titleString)) {
                ToastUtils.showLongToastRes(getActivity(), R.string.message_tst_add_title_first);
                return;
            }
        }
        // Empty body with no media is refused; media alone or text alone is enough.
        if (items.size() == 0 && TextUtils.isEmpty(contentString)) {
            ToastUtils.showLongToastRes(getActivity(), R.string.message_tst_add_contents_first);
        } else if (items.size() == 0) {
            publishMoment(contentString, titleString, null, null, null);
        } else {
            loadingDialog = new ProgressLoadingController(getActivity());
            loadingDialog.setMessage(SkinFacade.getSkinString(R.string.description_scz_shang), "");
            loadingDialog.showDelayed();

            final UploadManager manager = new UploadManager();

            uploader = new CompositeCallback("publishContentVideo");

            // A lone video uploads its file and thumbnail; any other list is uploaded item by item
            // as images.
            if (items.size() == 1 && items.get(0).video != null) {
                uploadVideo(items.get(0).video, manager);
            } else {
                uploadImages(manager);
            }

            // Uploads are started only after the helper above has registered them with the
            // manager, since uploadFiles walks the manager's list.
            uploadFiles(manager);

            uploader.setCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    loadingDialog.hide();
                    // On failure the dialog is hidden and nothing is posted, so the user can
                    // retry; paths that did upload already hold URLs and are skipped next time.
                    if (success) {
                        List<String> urls = new ArrayList<>();
                        String fileUrl = null;
                        String thumbnailUrl = null;
                        // A video post sends its file URL and thumbnail and an empty url list. An
                        // image post sends every path and uses the first as the thumbnail, so two
                        // images give urls [u1, u2], fileUrl null and thumbnail u1.
                        if (items.get(0).video != null) {
                            fileUrl = items.get(0).video.getUrl();
                            thumbnailUrl = items.get(0).video.thumbnailUrl;
                        } else {
                            for (PublishItem item : items) {
                                urls.add(item.path);
                            }
                            if (urls.size() > 0) {
                                thumbnailUrl = urls.get(0);
                            }
                        }
                        publishMoment(contentString, titleString, fileUrl, thumbnailUrl, urls);
                    }
                }
            });
        }
    }

    /**
     * Same upload flow as publish, but posts once per selected group instead of to targetId. It
     * skips the sensitive-word check and the empty-content check, so a post with neither text nor
     * media still goes out.
     */
    public void publishToGroups(final ArrayList<SGroupInfo> sGroupInfos) {
        final String contentString = contentEdit.getText().toString();
        String content = contentString;
        // The shortened copy goes in the content field and the full text alongside it; a
        // 1000-character body sends its first 700 characters plus the full 1000.
        if (contentString.length() > 700) {
            content = contentString.substring(0, 700);//截取前700个字符
        }


        final String content2 = content;
        final String titleString = titleEdit.getText().toString();

        if (momentType == eMomentType.class_notice || momentType == eMomentType.inst_notice) {
            if (TextUtils.isEmpty(titleString)) {
                ToastUtils.showLongToastRes(getActivity(), R.string.message_tst_add_title_first);
                return;
            }
        }

        if (items.size() == 0) {
            sendToGroupsAndReport(content2, contentString, titleString, null, null, null, sGroupInfos);
        } else {
            loadingDialog = new ProgressLoadingController(getActivity());
            loadingDialog.setMessage(SkinFacade.getSkinString(R.string.description_scz_shang), "");
            loadingDialog.showDelayed();

            final UploadManager manager = new UploadManager();

            uploader = new CompositeCallback("publishContentVideo");

            if (items.size() == 1 && items.get(0).video != null) {
                uploadVideo(items.get(0).video, manager);
            } else {
                uploadImages(manager);
            }

            uploadFiles(manager);

            uploader.setCallback(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    loadingDialog.hide();
                    if (success) {
                        List<String> urls = new ArrayList<>();
                        String fileUrl = null;
                        String thumbnailUrl = null;
                        if (items.get(0).video != null) {
                            fileUrl = items.get(0).video.getUrl();
                            thumbnailUrl = items.get(0).video.thumbnailUrl;
                        } else {
                            for (PublishItem item : items) {
                                urls.add(item.path);
                            }
                            if (urls.size() > 0) {
                                thumbnailUrl = urls.get(0);
                            }
                        }

                        sendToGroupsAndReport(content2, contentString, titleString, fileUrl, thumbnailUrl, urls, sGroupInfos);
                    }
                }
            });
        }
    }

    /**
     * Starts the chained per-group sends with a fresh failure list; zero failures shows success
     * and closes the screen, otherwise the failed groups are listed and the screen stays open.
     */
    private void sendToGroupsAndReport(String content, String contentString, String titleString, String fileUrl, String thumbnailUrl, List<String> urls, ArrayList<SGroupInfo> sGroupInfos) {
        final ArrayList<FailItem> failItems = new ArrayList<>();
        sendToGroups(content, contentString, titleString, fileUrl, thumbnailUrl, urls, sGroupInfos.iterator(), failItems, new FinishListener<List<FailItem>>() {
            @Override
            public void onFinish(List<FailItem> list) {
                if (null == list || list.size() == 0) {
                    showToast(SkinFacade.getSkinString(R.string.message_tst_published_successfully));
                    getActivity().finish();
                } else {
                    showFailures(list);
                }
            }
        });
    }

    private void showFailures(List<FailItem> failItems) {
        // The dialog title is formatted with the failure count, and each row shows the group name
        // with the reason view hidden.
        new FailItemsDialog(getActivity(), failItems, String.format(SkinFacade.getSkinString(R.string.title_fail_send_class_notice), failItems.size()),
                new FailItemsDialog.ItemBinder() {
                    @Override
                    public void onBind(ViewHolderBase holder, int position, FailItem item) {

                        ((TextView) holder.itemView.findViewById(R.id.text_name)).setText(item.mName);
                        ((TextView) holder.itemView.findViewById(R.id.text_reson)).setVisibility(View.GONE);

                    }
                }).show();
    }

    /**
     * Sends to one group per call and recurses from the response callback, so requests go out one
     * after another over the shared iterator. A group that fails is recorded with its title and
     * any server message, and the chain continues. An empty iterator reports immediately, which
     * leads to the success path.
     */
    private void sendToGroups(final String content, final String contentString, final String titleString, final String fileUrl, final String thumbnailUrl, final List<String> urls, final Iterator<SGroupInfo> iterator, final ArrayList<FailItem> failItems, final FinishListener<List<FailItem>> callback) {
        if (iterator.hasNext()) {
            final SGroupInfo group = iterator.next();
            Services.communityService.publishMoment(group.id, targetType, momentType, content, contentString, titleString, urls, fileUrl, thumbnailUrl, true, new ResponseCallback<PublishContentResponse>() {
                @Override
                public void onFinish(PublishContentResponse o, Exception e) {

                    // The silent handler is used so that one failing group does not toast;
                    // failures are shown together at the end.
                    boolean b = ErrorToaster.handleResultSilently(getActivity(), o, e);
                    if (!b) {
                        failItems.add(new FailItem(group.title, o != null ? o.message : null));
                    }
                    sendToGroups(content, contentString, titleString, fileUrl, thumbnailUrl, urls, iterator, failItems, callback);
                }
            });
        } else {
            callback.onFinish(failItems);
        }
    }

    /**
     * Posts to the stored target with the content cut to 700 characters and the full text as well;
     * the screen closes only when handleResult returns true.
     */
    private void publishMoment(final String s, String title, String fileUrl, String thumbnailUrl, List<String> urlList) {
        String content = s;
        if (content.length() > 700) {
            content = content.substring(0, 700);//截取前700个字符
        }
        Services.communityService.publishMoment(targetId, targetType, momentType, content, s, title, urlList, fileUrl, thumbnailUrl, true, new ResponseCallback<PublishContentResponse>() {
            @Override
            public void onFinish(PublishContentResponse o, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), o, e, SkinFacade.getSkinString(R.string.message_tst_release), true, true)) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Seeds the loading dialog with a zero-progress entry and the total size for every file before
     * any upload starts, so overall progress covers all files from the start. The second loop then
     * uploads each file with the callback the manager keeps for that path.
     */
    private void uploadFiles(UploadManager uploadManager) {
        for (UploadManager.UploadItem item : uploadManager.getUploadItems()) {
            loadingDialog.getDownloader().onProgress(item.filePath, 0, FileUtils.calculateSize(new File(item.filePath)));
        }

        for (UploadManager.UploadItem item : uploadManager.getUploadItems()) {

            uploadFile(item.fileType, item.filePath, uploadManager.getDownloadCallback(item.filePath));
        }
    }

    private void uploadFile(eUploadFileType uploadFileType, final String filePath, final DownloadCallback2<String> downloadCallback2) {
        // A null path or a file that no longer exists reports failure with an empty URL without
        // calling the storage service.
        if (filePath == null || !new File(filePath).exists()) {
            downloadCallback2.onFinish(false, "");
        } else {
            uploadToOss(uploadFileType, filePath, new KeyedProgressListener() {
                @Override
                public void onProgress(String key, long currentSize, long totalSize) {
                    // Progress is keyed by filePath rather than the listener's key, so it updates
                    // the same entries seeded in uploadFiles.
                    loadingDialog.getDownloader().onProgress(filePath, currentSize, totalSize);
                }
            }, new DownloadCallback2<String>() {
                @Override
                public void onFinish(boolean success, String url) {
                    downloadCallback2.onFinish(success, url);
                }
            });
        }
    }

    /**
     * Passes a fixed "dynamic" category string to the storage service for every upload.
     */
    private void uploadToOss(eUploadFileType uploadFileType, String sourceFilePath, KeyedProgressListener onProgress, DownloadCallback2<String> downloadCallback) {
        Services.localStorageService.upload(uploadFileType, "dynamic", sourceFilePath, onProgress, downloadCallback);
    }


    /**
     * Registers one image upload per item under a new waiter; on success the item's path is
     * replaced with the returned URL, on failure the local path stays.
     */
    private void uploadImages(UploadManager manager) {
        for (final PublishItem item : items) {
            manager.addFileUpload(eUploadFileType.image, item.path, uploader.newWaiter("uploadImgs"), new DownloadCallback2<String>() {
                @Override
                public void onFinish(boolean success, String url) {
                    if (success) {
                        item.path = url;
                    }
                }
            });
        }
    }

    /**
     * The video file and its thumbnail are registered separately and only when each still exists
     * as a local file, so URLs that are already remote are kept and not re-uploaded. Successful
     * uploads overwrite srcOssUrl and thumbnailUrl on the same object the item holds.
     */
    private void uploadVideo(final SAgcVideo item, UploadManager manager) {
        if (item != null) {
            String videoPath = item.srcOssUrl;
            String imagePath = item.thumbnailUrl;
            if (FileUtils.isExistingFile(videoPath)) {
                manager.addFileUpload(eUploadFileType.video, videoPath, uploader.newWaiter("VIDEO_UPLOAD"), new DownloadCallback2<String>() {
                    @Override
                    public void onFinish(boolean success, String url) {
                        if (success) {
                            item.srcOssUrl = url;
                        }
                    }
                });
            }
            if (FileUtils.isExistingFile(imagePath)) {
                manager.addFileUpload(eUploadFileType.image, imagePath, uploader.newWaiter("IMAGE_UPLOAD"), new DownloadCallback2<String>() {
                    @Override
                    public void onFinish(boolean success, String url) {
                        if (success) {
                            item.thumbnailUrl = url;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (thumbnailLoader != null) {
            thumbnailLoader.cancelAll();
            thumbnailLoader = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    /**
     * Returns true when input is rejected, after a toast: a missing title, or no media together
     * with no body. False means the input may be published.
     */
    public boolean validateInput() {
        final String titleString = titleEdit.getText().toString();
        final String contentString = contentEdit.getText().toString();
        if (TextUtils.isEmpty(titleString)) {
            ToastUtils.showLongToastRes(getActivity(), R.string.message_tst_add_title_first);
            return true;
        } else if (items.size() == 0 && TextUtils.isEmpty(contentString)) {
            ToastUtils.showLongToastRes(getActivity(), R.string.message_tst_add_contents_first);
            return true;
        }
        return false;
    }

    /**
     * One picked entry: images and handwriting fill path, videos fill video. Both fields are
     * public and are overwritten with uploaded URLs during publishing.
     */
    public static class PublishItem {
        public String path;
        public SAgcVideo video;

        public PublishItem(String path, SAgcVideo videoObject) {
            this.path = path;
            this.video = videoObject;
        }
    }

}
