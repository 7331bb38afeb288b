/*
 * A base view for a three-column pull-to-refresh grid of SMdse items, fetched page by page from
 * socialPostService.getMdseList. initViews reads the subclass's status type and calls initAdapter.
 * It then builds the grid and a PullListController that pages 20 items at a time, with this object
 * acting as both the data requester and the cell factory. Each page request runs onRequesterData,
 * which hands either items or a ServiceResult error to the receiver. bindView styles each
 * PrizeCell's action label by user role before delegating to bindPrizeCell. The controller exists
 * only between initViews and release, so getItems and setSortMode, which use it without a null
 * check, must run in that window.
 */
package com.quanevan.tyty.inst.ui.prize;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.MdseListResponse;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.service.social.model.eMdseStatusType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.prize.cell.PrizeCell;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public abstract class PrizeGridBase extends RightBaseView implements DataRequester<SMdse>, CellFactory<SMdse>, PrizeListController {


    /**
     * When true, admins and super admins get an add placeholder as the first grid entry. The field
     * is protected, so subclasses can clear it.
     */
    protected boolean showAddEntry = true;

    protected PullListController<SMdse, GridView> pageHelper;
    public PullToRefreshGridView gridView;

    /**
     * Cached from getStatusType during initViews and sent with every page request. It stays null
     * until initViews runs.
     */
    private eMdseStatusType statusType;

    /**
     * Created in the constructor so that refreshDelayed can post a delayed reload to it.
     */
    public Handler handler;

    public PrizeGridBase(BaseActivity activity) {
        super(activity);
        handler = new Handler();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Must be set before initViews3, because initViews3 starts the first page load, and that
        // request sends statusType.
        statusType = getStatusType();

        // The subclass hook runs before the grid exists, so gridView and pageHelper are still null
        // inside it.
        initAdapter();
        initViews3();
    }


    private void initViews3() {
        gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());

        int columnNum = 3;
        gridView.getRefreshableView().setNumColumns(columnNum);
        if (AppGlobals.userSession.useTransparentSelector()) {
            gridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        // Page size is 20. This view is passed twice, as the DataRequester that supplies items and
        // as the CellFactory that builds cells.
        pageHelper = new PullListController<>(getActivity(), this, this, gridView, 20);
        pageHelper.loadNextPage();
        // Sets the no-prize icon and header text used when the grid has nothing to show.
        pageHelper.showMessage(R.drawable.ls_default_prize_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_prize_yet), "", new String[0]);

    }


    @Override
    public void onRequesterData(int start, int size, final ArrayReceiver receiver) {
        // Asks for size items starting at offset start. The callback below converts the reply into
        // a receiver call for both the success and the error case.
        Services.socialPostService.getMdseList(statusType, start, size, new ResponseCallback<MdseListResponse>() {
            @Override
            public void onFinish(MdseListResponse response, Exception ex) {
                // When handleResult accepts the response, items are delivered. Otherwise the
                // receiver gets null items and a ServiceResult built from the exception.
                if (ErrorToaster.handleResult(getActivity(), response, ex, SkinFacade.getSkinString(R.string.message_tst_get_prize_list))) {
                    List<SMdse> items = response.mdses;
                    // the first page starts with a placeholder entry for adding a prize
                    if (start == 0 && (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isSuperAdmin()) && showAddEntry) {
                        // Only the first page (start == 0) gets the placeholder, so it appears
                        // once. For example, with 20 fetched items the first page delivers 21
                        // entries.
                        List<SMdse> list = new ArrayList<>();
                        SMdse mdse = new SMdse();
                        // The id "-100" is the marker that bindView and PrizeCell.bind check to
                        // draw the add entry instead of a prize.
                        mdse.id = "-100";
                        list.add(mdse);
                        // A null server list still yields a one-entry page that holds only the
                        // placeholder.
                        if (response.mdses != null) {
                            list.addAll(items);
                        }

                        receiver.receiveArray(list, null);
                    } else {
                        // Non-admins and later pages pass the server list through unchanged, even
                        // when it is null.
                        receiver.receiveArray(items, null);
                    }
                } else {
                    receiver.receiveArray(null, new ServiceResult(ex));
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Returns the root view. The PrizeCell that holds its subviews is attached to that root as
        // its tag during inflate.
        return new PrizeCell().inflate(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return PrizeCell.class;
    }

    @Override
    public void bindView(int position, View convertView, SMdse data) {

        // The tag is the PrizeCell that inflate stored, so convertView must have been built by
        // createView2.
        PrizeCell cell = (PrizeCell) convertView.getTag();
        cell.bind(position, data, false);

        // The placeholder gets no action label and skips bindPrizeCell.
        if (data.id.equals("-100")) return;

        // The user's role decides the action label. Admins always see one on a theme background.
        // Teachers see a gray one only for items whose invt quantity is exactly 0. Every other
        // role sees a theme-colored one.
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isSuperAdmin()) {

            cell.actionText.setText(SkinFacade.getSkinString(R.string.button_b_ji_bian));
            cell.actionText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
            ViewUtils.setTextSizeFromResource(getActivity(), cell.actionText, R.dimen.text_button_content_rect_font);
            SkinFacade.setViewBackground((View) cell.actionText, R.drawable.bg_color_theme_10);
            cell.actionText.setVisibility(View.VISIBLE);

        } else if (AppGlobals.userSession.isTeacher()) {

            // An item with no invt, or with any quantity other than 0, hides the label with
            // INVISIBLE, so the label keeps its space in the cell.
            if (data.invt != null && data.invt.quantity == 0) {

                cell.actionText.setText(SkinFacade.getSkinString(R.string.button_wkc));
                cell.actionText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
                ViewUtils.setTextSizeFromResource(getActivity(), cell.actionText, R.dimen.text_button_content_rect_font);
                SkinFacade.setViewBackground((View) cell.actionText, R.drawable.bg_color_gray_10);
                cell.actionText.setVisibility(View.VISIBLE);

            } else {

                cell.actionText.setVisibility(View.INVISIBLE);
            }
        } else {

            cell.actionText.setText(SkinFacade.getSkinString(R.string.button_d_huan));
            ViewUtils.setTextSizeFromResource(getActivity(), cell.actionText, R.dimen.text_button_content_rect_font);
            cell.actionText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
            SkinFacade.setViewBackground((View) cell.actionText, R.drawable.bg_color_theme_10);
            cell.actionText.setVisibility(View.VISIBLE);

        }

        // The subclass hook runs after the shared label styling, so it can override those
        // settings.
        bindPrizeCell(cell, position, data);
    }

    public abstract void bindPrizeCell(PrizeCell cell, int position, SMdse data);

    public abstract void initAdapter();

    @Override
    public void updateSelection(View view, boolean selected) {

    }

    // 刷新列表
    @Override
    public void refreshDelayed() {
        // The null check matters because release can clear pageHelper during the one-second delay,
        // and the posted reload would otherwise dereference null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageHelper != null) {
                    pageHelper.reloadKeepingCount();
                }
            }
        }, 1 * 1000);
    }

    public void onVisibilityChanged2(boolean visible) {
    }

    @Override
    public void onPause2() {
        // Each pause asks the controller to refresh. The null check skips this after release.
        if (pageHelper != null) {
            pageHelper.refresh();
        }
    }


    // While sorting, pull-to-refresh is off so a reload can't replace the local order before it is sent.
    public void setSortMode(boolean sort) {
        pageHelper.setRefreshEnabled(!sort);
    }

    public abstract eMdseStatusType getStatusType();

    @Override
    public List<SMdse> getItems() {
        // Returns the controller's items. On an admin's first page, these include the "-100"
        // placeholder at index 0.
        return pageHelper.getItems();
    }

    @Override
    public void release() {
        super.release();

        if (pageHelper != null) {
            // onReady is called before the reference is dropped. After this, refreshDelayed and
            // onPause2 do nothing, and setSortMode and getItems must not be called.
            pageHelper.onReady();
            pageHelper = null;
        }
    }
}
