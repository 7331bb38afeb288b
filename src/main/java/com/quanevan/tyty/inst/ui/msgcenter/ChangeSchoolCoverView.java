/*
 * Lets the user choose one of the middle-position teacher-page cards, then either restore that
 * card's default image or upload a picked photo as its cover. Cards are built from the current
 * user's config items. onRequesterData rebuilds them in one batch and selects the first, and the
 * click handler moves the selection. One shared CoverPageModleRequest is copied from the selected
 * card's config bean and then patched by whichever action runs. The upload path picks and crops a
 * photo, uploads it behind a progress dialog, swaps the local path for the uploaded one and sends
 * the update, and a successful reply refreshes the selected card's image.
 */
package com.quanevan.tyty.inst.ui.msgcenter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eMainItemLocationType;
import com.quanevan.service.apppages.model.eMainItemRoleType;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.CoverPageModleRequest;
import com.quanevan.service.user.model.ChangeCoverResponse;
import com.quanevan.service.user.model.InstPageCover;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.RndImageView;
import com.quanevan.tyty.common.customView.crop.CropPreviewActivity;
import com.quanevan.tyty.common.customView.drawable.ShapeDrawables;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;
import com.yalantis.ucrop.model.AspectRatio;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Serves as both the data requester and the cell factory for its own cover list, so loading and
 * binding both route back into this class.
 */
public class ChangeSchoolCoverView extends LayoutSubview implements DataRequester<ChangeSchoolCoverView.CoverItem>, RecyclerCellFactory {

    /**
     * Cards built by loadCoverItems. The list is cleared and rebuilt on every request, then handed
     * whole to the list receiver.
     */
    private ArrayList<CoverItem> coverItems = new ArrayList<>();

    private RecyclerView recyclerView;

    private RecyclerListController<CoverItem, ViewHolderBase> coverAdapter;
    private ColorFiltButton selectImgButton;
    private ColorFiltButton useOldButton;
    private TextView descView;
    /**
     * The highlighted card, whose selected flag is true. It is null when no card was loaded.
     */
    private CoverItem selectedItem;

    /**
     * A single request object reused by every update. Fields that the reset or upload paths do not
     * overwrite keep the values copied from the selected card.
     */
    private CoverPageModleRequest changeRequest = new CoverPageModleRequest();
    /**
     * Orders config beans by ascending index. For example, indexes 3, 1, 2 sort as 1, 2, 3, so the
     * lowest index becomes the first, preselected card.
     */
    private Comparator<CustomConfigResponse.ItemsBean> itemComparator = new Comparator<CustomConfigResponse.ItemsBean>() {
        @Override
        public int compare(CustomConfigResponse.ItemsBean o1, CustomConfigResponse.ItemsBean o2) {
            return o1.index - o2.index;
        }
    };

    /**
     * These cell-factory hooks forward to createCoverHolder and bindCoverItem with the concrete
     * holder and item types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createCoverHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object data) {
        bindCoverItem((ViewHolderBase) holder, position, (CoverItem) data);
    }

    public ChangeSchoolCoverView(BaseActivity activity) {
        super(activity, R.layout.layout_change_school_cover);
    }

    @Override
    protected void initViews() {
        selectImgButton = (ColorFiltButton) findView(R.id.select_img);
        useOldButton = (ColorFiltButton) findView(R.id.use_old);

        descView = (TextView) findView(R.id.change_cover_desc);

        recyclerView = (RecyclerView) findView(R.id.selcet_recyc);
        setupCoverList();

        selectImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCoverImage();
            }
        });
        useOldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only the confirm button's listener sends a request.
                CommonDialog2.showDialogWithAddition(getActivity(), SkinFacade.getSkinString(R.string.title_t_shi), SkinFacade.getSkinString(R.string.message_tst_confirm_use_default_school_cover), SkinFacade.getSkinString(R.string.button_q_xiao), SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blanks the image URLs and default ids while keeping the identity fields
                        // copied from the selected card, so the update targets that card with no
                        // custom image.
                        changeRequest.itemIconUrl = "";
                        changeRequest.itemCardPhoneUrl = "";
                        changeRequest.itemCardPadUrl = "";
                        changeRequest.defaultCardId = "";
                        changeRequest.defaultPhoneId = "";
                        Services.appPagesService.updateCover(changeRequest, new ResponseCallback() {
                            @Override
                            public void onFinish(Object object, Exception e) {
                                handleResponse((ChangeCoverResponse) object, e);
                            }

                            public void handleResponse(ChangeCoverResponse response, Exception e) {
                                // The reply is applied to the card only when handleResult returns
                                // true.
                                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_update_cover), true, true)) {
                                    applyCover(response.pageModule);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void setupCoverList() {
        // Passes this view as both the requester and the cell factory arguments.
        coverAdapter = new RecyclerListController<>(getActivity(), recyclerView, 1, this, this, 0);
        coverAdapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int index, Object item) {
                handleItemClick((ViewHolderBase) holder, index, (CoverItem) item);
            }

            public void handleItemClick(ViewHolderBase holder, int index, CoverItem item) {
                // Clears the old card's flag, then sets the new one. Tapping the current card
                // flips it off and back on, so it stays selected. This relies on selectedItem
                // being set, which onRequesterData does whenever at least one card loads.
                selectedItem.selected = !selectedItem.selected;
                selectedItem = item;
                selectedItem.selected = !selectedItem.selected;
                coverAdapter.notifyDataChanged();
                // Admins keep the instruction text; other users see which card the cover applies
                // to.
                if (!AppGlobals.userSession.isInstAdmin()) {
                    descView.setText(String.format(SkinFacade.getSkinString(R.string.description_current_cover_for_s), item.title));
                }
                // Copies the tapped card into changeRequest so the next reset or upload targets
                // it.
                fillRequestFromItem(item);
            }
        });
        // Starts the first request, which onRequesterData answers with every card at once.
        coverAdapter.loadNextPage();
    }

    /**
     * Copies every field of the card's config bean into the shared request. Later actions
     * overwrite only the image URLs and default ids.
     */
    private void fillRequestFromItem(CoverItem coverItem) {
        changeRequest.id = coverItem.item.id;
        changeRequest.instId = coverItem.item.instId;
        changeRequest.pageType = coverItem.item.pageType;
        changeRequest.itemActionType = coverItem.item.itemActionType;
        changeRequest.itemName = coverItem.item.itemName;
        changeRequest.itemIconUrl = coverItem.item.itemIconUrl;
        changeRequest.itemCardPhoneUrl = coverItem.item.itemCardPhoneUrl;
        changeRequest.itemCardPadUrl = coverItem.item.itemCardPadUrl;
        changeRequest.itemLocation = coverItem.item.itemLocation;
        changeRequest.index = coverItem.item.index;
        changeRequest.courseType = coverItem.item.courseType;
        changeRequest.deleted = coverItem.item.deleted;
        changeRequest.move = coverItem.item.move;
        changeRequest.hasHide = coverItem.item.hasHide;
        changeRequest.imageDefaultId = coverItem.item.imageDefaultId;
        changeRequest.defaultIconId = coverItem.item.defaultIconId;
        changeRequest.defaultCardId = coverItem.item.defaultCardId;
        changeRequest.defaultPhoneId = coverItem.item.defaultPhoneId;
        changeRequest.changeIcon = coverItem.item.changeIcon;
        changeRequest.changeCover = coverItem.item.changeCover;
    }

    private void pickCoverImage() {
        // Opens the image picker, asking for a 4:3 crop.
        MediaSelectorBuilder.create()
                .setCropAspectRatios(new AspectRatio[]{})
                .setCropAspectRatios(new AspectRatio[]{CropPreviewActivity.ASPECT_RATIO_4_3})
                .setPhoneType(true)
                .pickImage(activity, new FinishListener() {
                    @Override
                    public void onFinish(Object path) {
                        handleSelectedPath((String) path);
                    }

                    public void handleSelectedPath(String imagePath) {
                        // A cancelled or empty pick does nothing. Otherwise the path is stored and
                        // the upload starts immediately.
                        if (!TextUtils.isEmpty(imagePath)) {
                            localImagePath = imagePath;
                            submitCover();
                        }
                    }
                });
    }

    /**
     * Holds the picked local path, which uploadLocalImage replaces with the uploaded destination
     * path on success; submitCover sends that value as both card URLs.
     */
    private String localImagePath;

    ProgressLoadingController loadingDialog;

    /**
     * Shows a delayed progress dialog, registers the image upload as a waiter on a fresh
     * CompositeCallback and starts the manager's uploads. The cover update is sent from the
     * composite's final callback.
     */
    private void submitCover() {
        loadingDialog = new ProgressLoadingController(getActivity());
        loadingDialog.setMessage(SkinFacade.getSkinString(R.string.description_scz_shang), "");
        loadingDialog.showDelayed();

        UploadManager uploadManager = new UploadManager();

        // Must be created before uploadLocalImage runs, because that method takes a waiter from
        // it.
        uploadTask = new CompositeCallback("updateSchoolDynamicCover");
        uploadLocalImage(uploadManager);
        uploadFiles(uploadManager);

        uploadTask.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                // Hides the dialog whatever the result; a failed upload sends no update.
                loadingDialog.hide();
                if (result) {
                    if (TextUtils.isEmpty(localImagePath)) return;
                    // Sets both default ids to "0" and points both card URLs at the same uploaded
                    // path, replacing the values copied from the card.
                    changeRequest.defaultCardId = "0";
                    changeRequest.defaultPhoneId = "0";
                    changeRequest.itemCardPadUrl = localImagePath;
                    changeRequest.itemCardPhoneUrl = localImagePath;
                    Services.appPagesService.updateCover(changeRequest, new ResponseCallback() {
                        @Override
                        public void onFinish(Object object, Exception e) {
                            handleResponse((ChangeCoverResponse) object, e);
                        }

                        public void handleResponse(ChangeCoverResponse response, Exception e) {
                            if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_update_cover), true, true)) {
                                applyCover(response.pageModule);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the server's phone card URL on the selected card, passes that URL to httpClient.send,
     * then redraws the list.
     */
    private void applyCover(InstPageCover pageCover) {
        selectedItem.imageUrl = pageCover.itemCardPhoneUrl;
        AppGlobals.runtimeConfig.httpClient.send(56, selectedItem.imageUrl);
        coverAdapter.notifyDataChanged();
    }

    /**
     * Collects the upload waiters; each submitCover call creates a new one.
     */
    CompositeCallback uploadTask;

    /**
     * Registers nothing when no path is set. On success, the stored path becomes the destination
     * path that submitCover later sends.
     */
    private void uploadLocalImage(UploadManager uploadManager) {
        if (!TextUtils.isEmpty(localImagePath)) {
            uploadManager.addFileUpload(eUploadFileType.image, localImagePath, uploadTask.newWaiter("uploadImgs"), new DownloadCallback2() {
                @Override
                public void onFinish(boolean result, Object object) {
                    handleUploadResult(result, (String) object);
                }

                public void handleUploadResult(boolean success, String destPath) {
                    if (success) {
                        localImagePath = destPath;
                    }
                }
            });
        }
    }

    /**
     * First reports zero progress against each file's size, so the dialog holds every total before
     * any upload runs. It then starts each upload with the manager's own callback for that path.
     */
    private void uploadFiles(UploadManager uploadManager) {
        for (UploadManager.UploadItem uploadItem : uploadManager.getUploadItems()) {
            loadingDialog.getDownloader().onProgress(uploadItem.filePath, 0, FileUtils.calculateSize(new File(uploadItem.filePath)));
        }
        for (UploadManager.UploadItem uploadItem : uploadManager.getUploadItems()) {
            downloadIfLocal(uploadItem.filePath, uploadManager.getDownloadCallback(uploadItem.filePath));
        }
    }

    /**
     * When the file exists, uploads it through downloadFile, forwarding progress to the dialog
     * under the same path key and the result to callback. A null path or missing file reports
     * failure at once with an empty destination.
     */
    private void downloadIfLocal(final String localPath, final DownloadCallback2<String> callback) {
        if (localPath != null) {
            File localFile = new File(localPath);
            if (localFile.exists()) {
                downloadFile(localPath, new KeyedProgressListener() {
                    @Override
                    public void onProgress(String key, long progress, long max) {
                        loadingDialog.getDownloader().onProgress(localPath, progress, max);
                    }
                }, new DownloadCallback2() {
                    @Override
                    public void onFinish(boolean success, Object data) {
                        notifyResult(success, (String) data);
                    }

                    public void notifyResult(boolean result, String destPath) {
                        callback.onFinish(result, destPath);
                    }
                });
            } else {
                callback.onFinish(false, "");
            }
        } else {
            callback.onFinish(false, "");
        }
    }

    /**
     * Delegates to the local storage service's uploadPhoto, passing the same listener and
     * callback.
     */
    private void downloadFile(String filePath, KeyedProgressListener keyedProgressListener, DownloadCallback2<String> callback) {
        Services.localStorageService.uploadPhoto(filePath, keyedProgressListener, callback);
    }

    /**
     * One selectable card. item is the config bean copied into the request when the card is
     * chosen, and imageUrl is the cover shown; an empty imageUrl means the bundled drawable for
     * actionType is shown instead.
     */
    public static class CoverItem {
        private CustomConfigResponse.ItemsBean item;
        public String title;
        public String imageUrl;
        public eMainItemActionType actionType;
        public boolean selected = false;
    }

    /**
     * Ignores start and count and returns every card in one batch. The first card becomes the
     * selection; with no cards there is no selection.
     */
    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver<CoverItem> receiver) {
        // Clears both this view's list and the adapter's items so that repeated requests do not
        // duplicate cards.
        coverItems.clear();
        coverAdapter.getItems().clear();
        loadCoverItems();
        // Matches the selected flag that loadCoverItems puts on the first card; with no cards,
        // selectedItem becomes null.
        selectedItem = coverItems.isEmpty() ? null : coverItems.get(0);
        coverAdapter.notifyDataChanged();
        receiver.receiveArray(coverItems, null);
    }

    public ViewHolderBase createCoverHolder(ViewGroup parent, int viewType) {
        return new ViewHolderBase(R.layout.change_cover_item_recyc, parent);
    }

    public void bindCoverItem(ViewHolderBase holder, int position, CoverItem item) {
        AutoRelativeLayout container = (AutoRelativeLayout) holder.findView(R.id.cover_container);
        RndImageView coverImg = (RndImageView) holder.findView(R.id.cover_image);
        View topMargin = (View) holder.findView(R.id.margin_view1);
        View bottomMargin = (View) holder.findView(R.id.margin_view2);
        // Shows the two spacer views only for the card at position 1.
        if (position == 1) {
            topMargin.setVisibility(View.VISIBLE);
            bottomMargin.setVisibility(View.VISIBLE);
        }
        // A card with no image URL falls back to a bundled drawable chosen by action type;
        // otherwise the URL is loaded into the view.
        if (TextUtils.isEmpty(item.imageUrl)) {
            setActionIcon(item.actionType, coverImg);
        } else {
            AppGlobals.contentObserver.showOriginalPlain(item.imageUrl, coverImg);
        }

        TextView textView = (TextView) holder.findView(R.id.cover_name);
        textView.setText(item.title);
        // The highlight follows item.selected, which the click handler flips. Selected cards get a
        // white shape built with the theme color resource, and other cards get a translucent white
        // one.
        if (item.selected) {
            int themeColor = SkinFacade.getSkinColorId(R.color.ls_color_white);
            int border = -1;
            int borderWidth = -1;
            int cornerRads = 6;
            int size = R.color.ls_color_theme;
            int topBorderWidth = 20;
            int bottomBorderWidth = 20;
            int leftBorderWidth = 20;
            int rightBorderWidth = 20;
            Drawable bg = ShapeDrawables.createShape(themeColor, border, borderWidth, cornerRads, size, topBorderWidth, bottomBorderWidth, leftBorderWidth, rightBorderWidth);
            container.setBackground(bg);
        } else {
            int color = SkinFacade.getSkinColorId(R.color.ls_color_1_alpha_white);
            int width = 20;
            int height = 20;
            int tread = 20;
            int quadran = 20;
            Drawable bg = ShapeDrawables.createShape(color, width, height, 0, 0, tread, tread, quadran, quadran);
            container.setBackground(bg);
        }
    }

    private void setActionIcon(eMainItemActionType actionType, ImageView coverImg) {
        // A null type, or any type other than the three listed, leaves the image view unchanged.
        if (actionType == null) return;
        switch (actionType) {
            case instMoment:
                SkinFacade.setImageViewSrc(coverImg, R.drawable.ls_homepage_school_dynamic_card_phone);
                break;
            case classes:
                SkinFacade.setImageViewSrc(coverImg, R.drawable.ls_homepage_my_class_card_phone);
                break;
            case course:
                SkinFacade.setImageViewSrc(coverImg, R.drawable.ls_homepage_today_course_card_phone);
                break;
        }
    }

    /**
     * Keeps only items whose location is middle and whose page type is teacherPage, sorts them by
     * index and marks the first one selected. For example, matching indexes 2 and 0 yield cards
     * for 0 then 2, with index 0 selected and copied into changeRequest.
     */
    private void loadCoverItems() {

        // No user, no items or no matching items all return early, leaving coverItems empty and
        // descView and changeRequest unchanged.
        if (AppGlobals.runtimeConfig.currentUser == null) return;

        List<CustomConfigResponse.ItemsBean> cfgList = AppGlobals.runtimeConfig.currentUser.items;
        List<CustomConfigResponse.ItemsBean> _cfgList = new ArrayList<>();
        if (cfgList == null || cfgList.isEmpty()) {
            return;
        }
        for (CustomConfigResponse.ItemsBean config : cfgList) {
            // Calling equals on the enum constants means a bean with a null location or page type
            // is skipped rather than causing an error.
            if (eMainItemLocationType.middle.equals(config.itemLocation) && eMainItemRoleType.teacherPage.equals(config.pageType)) {
                _cfgList.add(config);
            }
        }
        Collections.sort(_cfgList, itemComparator);
        for (int i = 0; i < _cfgList.size(); i++) {
            CustomConfigResponse.ItemsBean config = _cfgList.get(i);
            CoverItem coverItem = new CoverItem();
            coverItem.title = config.itemName;
            coverItem.imageUrl = config.itemCardPhoneUrl;
            coverItem.actionType = config.itemActionType;
            coverItem.selected = (i == 0);
            coverItem.item = config;
            coverItems.add(coverItem);
        }
        if (coverItems.isEmpty()) {
            return;
        }
        fillRequestFromItem(coverItems.get(0));
        // Admins get left-aligned instruction text; other users get centered text naming the first
        // card.
        if (AppGlobals.userSession.isInstAdmin()) {
            descView.setText(SkinFacade.getSkinString(R.string.description_update_inst_cover));
            descView.setGravity(Gravity.LEFT);
        } else {
            descView.setText(String.format(SkinFacade.getSkinString(R.string.description_current_cover_for_s), coverItems.get(0).title));
            descView.setGravity(Gravity.CENTER);
        }
    }

}
