/*
 * Supplies and tracks Paper items for a paged selection list. Pages come from a folder search when
 * folderId is set, and otherwise from the user's own papers of type book; both requests pass the
 * current search keyword. Clicks toggle papers in a map keyed by contentId that keeps insertion
 * order, while folders go to the folder listener when one is set. Confirm sends the selected
 * papers as media under ADD_CONTENT and closes the activity.
 */
package com.quanevan.tyty.inst.ui.books.add;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.select.PaperSelectListener;
import com.quanevan.tyty.inst.ui.select.SelectDataSource;
import com.quanevan.tyty.inst.ui.select.iSelectCreatorListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectAddToBooks implements SelectDataSource<Paper> {

    private BaseActivity activity;
    private String searchKeyword;
    private String sourceId;
    private String folderId;
    private String extraId;
    /**
     * Keyed by contentId, so the same paper is never held twice; insertion order sets the order of
     * the media sent on confirm.
     */
    private LinkedHashMap<String, Paper> selectedPapers = new LinkedHashMap<>();

    private PaperSelectListener folderListener;

    /**
     * folderId stays null here, so requests always go to getMyPapers.
     */
    public SelectAddToBooks(BaseActivity activity, String sourceId) {
        this.activity = activity;
        this.sourceId = sourceId;
    }

    public SelectAddToBooks(String sourceId, BaseActivity activity, String folderId, String extraId) {
        this.sourceId = sourceId;
        this.activity = activity;
        this.folderId = folderId;
        this.extraId = extraId;
    }

    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver<Paper> receiver) {
        // An empty string counts as no folder, the same as null.
        if(!TextUtils.isEmpty(folderId)){
            Services.mediaPlayerCore.searchContents(folderId, start, count, searchKeyword, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handlePapers((PapersResponse) o,e);
                }

                public void handlePapers(PapersResponse response,Exception e) {
                    // When handleResult accepts the response, its papers go to the receiver;
                    // otherwise the receiver gets null plus a ServiceResult built from the
                    // response if there is one, else from the exception.
                    if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.description_hqzzjc))) {
                        receiver.receiveArray(response.papers, null);
                    } else {
                        if (response != null)
                            receiver.receiveArray(null, new ServiceResult(response));
                        else
                            receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        }
        else {
            // Without a folder the first argument is null and the search is limited to books; the
            // result handling matches the folder branch.
            Services.mediaPlayerCore.getMyPapers(null, start, count, searchKeyword, eSearchType.book, new ResponseCallback() {
                @Override
                public void onFinish(Object o, Exception e) {
                    handlePapers((PapersResponse) o,e);
                }

                public void handlePapers(PapersResponse response,Exception e) {
                    if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.description_hqzzjc))) {
                        receiver.receiveArray(response.papers, null);
                    } else {
                        if (response != null)
                            receiver.receiveArray(null, new ServiceResult(response));
                        else
                            receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            });
        }

    }

    @Override
    public void bindView(int pos, View view, Paper data) {
        bindPaper(pos, view, data);
    }

    public void bindPaper(int index, View view, Paper paper) {
        // Expects the view's tag to hold a BookItemCell; the collect button marks selected papers
        // and is made INVISIBLE, not GONE, so rows keep the same layout either way.
        BookItemCell cell = (BookItemCell) view.getTag();
        cell.bind(index, paper,false);

        if (selectedPapers.containsKey(paper.contentId)){
            cell.collectButton.setVisibility(View.VISIBLE);
        }else {
            cell.collectButton.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public String getCategoryId() {
        return sourceId;
    }

    /**
     * Despite the name, the value stored here is the search keyword used by the next data request,
     * not the category id.
     */
    @Override
    public void setCategoryId(String keyword) {
        this.searchKeyword = keyword;
    }

    @Override
    public void toggleLock() {
        // Resets the search keyword to an empty string for later requests.
        this.searchKeyword = "";
    }

    @Override
    public boolean onClickItem(int index, Paper container) {
        return toggleSelection(index, container);
    }

    /**
     * Always returns false. Example: clicking papers A, B, then A again leaves only B selected. A
     * folder is redirected only when a folder listener is set; without one it toggles like any
     * paper.
     */
    public boolean toggleSelection(int index, Paper container) {
        if (container.isFolder()&&folderListener!=null){
            folderListener.onPaperSelected(container);
            return false;
        }
        if (selectedPapers.containsKey(container.contentId)) {
            selectedPapers.remove(container.contentId);
        } else {
            selectedPapers.put(container.contentId, container);
        }
        return false;
    }

    @Override
    public void confirm() {
        // With nothing selected no action is sent, but the activity still finishes.
        if (!selectedPapers.isEmpty()) {
            List<Paper> papers = new ArrayList<>();
            papers.addAll(selectedPapers.values());
            List medias=new ArrayList<>();
            for(Paper paper:papers){
                medias.add(paper.toMedia());
            }
            // The selected papers, converted to media in selection order, are sent through the
            // runtime config's httpClient wrapped in SelectedItems with the fixed "0".
            AppGlobals.runtimeConfig.httpClient.send( ActionTypes.ADD_CONTENT,new SelectedItems("0", medias));
        }
        activity.finish();
    }

    @Override
    public void updateSelection(View listItemView, boolean selected) {

    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return BookItemCell.createView(LayoutInflater.from(activity), parent);
    }

    public void setFolderListener(PaperSelectListener folderListener) {
        this.folderListener = folderListener;
    }


    public static class SelectBookBundle implements iSelectCreatorListener<Paper> {
        private String title;
        public SelectBookBundle(String title) {
            this.title = title;
        }

        @Override
        public SelectDataSource<Paper> creator(BaseActivity activity) {
            // The title passed in becomes the sourceId, so getCategoryId on the new source returns
            // this title.
            return new SelectAddToBooks(activity, title);
        }
    }
}
