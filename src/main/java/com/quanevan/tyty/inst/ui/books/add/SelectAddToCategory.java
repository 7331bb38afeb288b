/*
 * Feeds a selection screen with books to add to a category: it loads pages of shares from one of
 * four sources chosen by its flags, draws them with BookItemCell and tracks picked shares by
 * shareId. A tap toggles a book's selection, or opens a nested selection screen for a folder.
 * confirm sends every picked share with the category id as an ADD_SHARES action through the app's
 * http client, then closes the activity with an OK result. The search key set by setCategoryId or
 * cleared by toggleLock shapes the next page request. SelectBookBundle builds instances for the
 * screen.
 */
package com.quanevan.tyty.inst.ui.books.add;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eFolderType;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.PaperSearchUtils;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.select.SelectActivity;
import com.quanevan.tyty.inst.ui.select.SelectDataSource;
import com.quanevan.tyty.inst.ui.select.iSelectCreatorListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectAddToCategory implements SelectDataSource<SShare> {

    private BaseActivity activity;
    private String searchKey;
    private boolean showAll;
    private String ownerId;
    private String categoryId;
    private String title;
    private boolean isPublicLib;
    private LSCategory category;

    /**
     * Picked shares keyed by shareId; insertion order is kept so confirm sends them in the order
     * they were picked, and a share id can appear at most once.
     */
    private LinkedHashMap<String, SShare> selectedShares = new LinkedHashMap<>();//选中调用接口用到的数据
    private String fromPage;

    /**
     * Used for plain or public-library lists; it leaves isMyFolder and isEvaluateLib false and
     * category null, so only the public-library or general search branches of onRequesterData
     * apply.
     */
    public SelectAddToCategory(BaseActivity activity, String categoryId, String title, String fromPage, String ownerId, boolean showAll, boolean isPublicLib) {
        this.title = title;
        this.activity = activity;
        this.ownerId = ownerId;
        this.showAll = showAll;
        this.fromPage = fromPage;
        this.categoryId = categoryId;
        this.isPublicLib = isPublicLib;
    }


    //是否是我的收藏
    private boolean isMyFolder;

    //是否是评测库
    private boolean isEvaluateLib;

    /**
     * Used for the user's own shares, evaluation libraries or dubbing categories; isPublicLib,
     * showAll and ownerId keep their defaults (false, false, null), so the public-library branch
     * is never taken.
     */
    public SelectAddToCategory(BaseActivity activity, String title, boolean isMyFolder, boolean islibsuc, String categoryId, String fromPage, LSCategory category) {
        this.title = title;
        this.activity = activity;
        this.isMyFolder = isMyFolder;
        this.isEvaluateLib = islibsuc;
        this.categoryId = categoryId;
        this.fromPage = fromPage;
        this.category = category;
    }


    /**
     * Picks one source in fixed priority: the public library by ownerId, then the signed-in user's
     * shares, then dubbing-video papers when the category is a dubbing one, else a general paper
     * search. Each branch passes start, count and searchKey through, and its callback answers with
     * a list on success or with null plus a ServiceResult wrapping the exception.
     */
    @Override
    public void onRequesterData(int start, int count, ArrayReceiver<SShare> receiver) {
        if (isPublicLib) {
            Services.mediaPlayerCore.searchPapers(ownerId, start, count, searchKey, eSearchType.book, new ResponseCallback<PapersResponse>() {
                @Override
                public void onFinish(PapersResponse papersResponse, Exception e) {
                    if (ErrorToaster.handleResult(activity, papersResponse, e, SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.message_tst_get_book), false, true)) {
                        List<SShare> shareList = new ArrayList<>();
                        // Papers are converted with toShare so every branch delivers the same
                        // SShare type.
                        for (Paper paper : papersResponse.papers) {
                            shareList.add(paper.toShare());
                        }
                        receiver.receiveArray(shareList, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        } else if (isMyFolder) {
            // Reads the user id from the session, so a session profile must exist before a load in
            // this mode.
            Services.shareService.getFriendShares(AppGlobals.userSession.profile.userId, searchKey, null, start, count, new ResponseCallback<SharesResponse>() {
                @Override
                public void onFinish(SharesResponse response, Exception error) {
                    if (ErrorToaster.handleResult(activity, response, error, SkinFacade.getSkinString(R.string.description_hqjc))) {
                        receiver.receiveArray(response.shares, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(error));
                    }

                }
            });


        } else if (category != null && category.isDubbing) {
            Services.mediaPlayerCore.getMyPapers(eBookType.dubbing_video, start, count, searchKey, eSearchType.book, new ResponseCallback<PapersResponse>() {
                @Override
                public void onFinish(PapersResponse papersResponse, Exception e) {
                    if (ErrorToaster.handleResult(activity, papersResponse, e, SkinFacade.getSkinString(R.string.message_tst_get_book), false, true)) {

                        List<SShare> shareList = new ArrayList<>();
                        for (Paper paper : papersResponse.papers) {
                            shareList.add(paper.toShare());
                        }
                        receiver.receiveArray(shareList, null);

                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        } else {
            PaperSearchUtils.searchPapers(eSearchType.book, start, count, searchKey, showAll, ownerId, new ResponseCallback<PapersResponse>() {
                @Override
                public void onFinish(PapersResponse papersResponse, Exception e) {
                    if (ErrorToaster.handleResult(activity, papersResponse, e, SkinFacade.getSkinString(R.string.description_hqjc))) {
                        List<SShare> shareList2 = new ArrayList<>();
                        // A null or empty papers list gives an empty list rather than an error, so
                        // the screen sees an empty page.
                        if (papersResponse.papers != null && papersResponse.papers.size() > 0) {
                            for (Paper paper : papersResponse.papers) {
                                shareList2.add(paper.toShare());
                            }
                        }
                        receiver.receiveArray(shareList2, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        }
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return BookItemCell.createView(LayoutInflater.from(activity), parent);
    }

    /**
     * Only views whose tag is a BookItemCell are bound. The collect button doubles as the
     * selection mark: it is shown for shares whose shareId is in selectedShares, and otherwise
     * hidden with INVISIBLE, which keeps its layout space.
     */
    @Override
    public void bindView(int position, View view, SShare share) {
        if (view.getTag() instanceof BookItemCell) {
            BookItemCell cell = (BookItemCell) view.getTag();
            cell.setShareAssessVisible(share);
            cell.bind(position, share, false);
            if(selectedShares!=null && (selectedShares.containsKey(share.shareId)))
            {
                cell.collectButton.setVisibility(View.VISIBLE);
            }
            else
                cell.collectButton.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Returns false on every path; selection state lives only in selectedShares and shows on the
     * next bind.
     */
    @Override
    public boolean onClickItem(int position, SShare share) {
        //评测库中只能选择支持评测的书
        if (isEvaluateLib && AppGlobals.userSession.isEvaluateEnabled()) {
            // This check runs before the folder test, so with evaluation enabled in an evaluate
            // library even a folder whose voiceAssess isn't ok is refused with a toast.
            if (eVoiceAssessType.ok != share.voiceAssess) {
                ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_book_unsupport_evaluating), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (share.isFolder()) {
            openFolder(share);
            return false;
        } else {
            // Toggles membership: a first tap on shareId "a" adds it, a second tap removes it.
            if(selectedShares.containsKey(share.shareId))
            {
                selectedShares.remove(share.shareId);
            }
            else
            {
                selectedShares.put(share.shareId,share);
            }
            return false;
        }

    }

    @Override
    public void updateSelection(View v, boolean selected) {
    }

    /**
     * Opens a nested selection screen for the folder's mediaId, passing fromPage and categoryId on
     * so picks there target the same category; the flag is true only for dubbing folders.
     */
    private void openFolder(SShare share) {
        SelectActivity.startWithFolder(activity, share.mediaId, share.title, fromPage, categoryId,
                share.folderType == eFolderType.my_dubbing_folder);
    }

    /**
     * Returns the title given at construction.
     */
    @Override
    public String getCategoryId() {
        return this.title;
    }

    /**
     * Stores the key as the search term for the next onRequesterData call.
     */
    @Override
    public void setCategoryId(String key) {
        this.searchKey = key;
    }

    /**
     * Resets the search term to an empty string for later loads.
     */
    @Override
    public void toggleLock() {
        this.searchKey = "";
    }

    /**
     * Sends the picks even when none are chosen, as an empty list, then returns RESULT_OK with
     * is_finish set to true and finishes the activity; copying the map values keeps pick order.
     */
    @Override
    public void confirm() {
        List<SShare> shareList = new ArrayList<>();
        shareList.addAll(selectedShares.values());
        AppGlobals.runtimeConfig.httpClient.send(ActionTypes.ADD_SHARES, new SelectedItems<SShare>(categoryId, shareList));

        Intent data = new Intent();
        data.putExtra("is_finish", true);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Keeps the screen's settings so that creator can build an instance for the hosting activity
     * later.
     */
    public static final class SelectBookBundle implements iSelectCreatorListener<SShare> {
        private String mTitle;
        private boolean mIsPublicLib;
        public boolean mIsEvaluateLib;

        private String mCategoryid;

        private LSCategory mCategory;
        private String mFrom;

        public SelectBookBundle(String title, boolean isPublicLib, boolean isEvaluateLib, String categoryid, String from, LSCategory mCategory) {
            this.mTitle = title;
            this.mIsPublicLib = isPublicLib;
            this.mIsEvaluateLib = isEvaluateLib;
            this.mCategoryid = categoryid;
            this.mFrom = from;
            this.mCategory = mCategory;
        }

        /**
         * Passes mIsPublicLib into the second constructor's isMyFolder slot, so true here makes
         * loads come from the user's own shares; mIsEvaluateLib turns on the evaluation filter in
         * onClickItem.
         */
        @Override
        public SelectDataSource<SShare> creator(BaseActivity activity) {
            return new SelectAddToCategory(activity, mTitle, mIsPublicLib, mIsEvaluateLib, mCategoryid, mFrom, mCategory);
        }
    }

    /**
     * String resource used for the screen title.
     */
    public static final int TITLE_RES = R.string.title_gljc;
}
