/*
 * Shows a pull-to-refresh grid of help media for the signed-in user and opens a lesson screen when
 * an item is tapped. initViews builds the header and the grid, then gives a PullListController
 * this page as its ListCellCallback and starts the first load. This page then supplies both data
 * and cells: onRequesterData fetches the media, and createView2, bindView and updateSelection
 * build and fill the grid cells. Which help set is fetched depends on the role in
 * AppGlobals.userSession. The header button asks for confirmation before calling markAllRead on
 * the shared help tracker.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.MediasResponse;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMediaType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MineHelpPage extends RightBaseView implements ListCellCallback {

    private PullListController<SMedia, GridView> listPager;

    public MineHelpPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupTitleBar();

        // The cast assumes the ePullToRefreshGrid content style inflates a PullToRefreshGridView.
        PullToRefreshGridView grid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());
        // Because the page itself is the callback, both the requests and the cell building come
        // back to the methods below; loadNextPage starts the first fetch right after the
        // controller is built.
        listPager = new PullListController<>(getActivity(), this, grid, -1);
        listPager.loadNextPage();
    }

    private void setupTitleBar() {

        TitleHeaderBar headerBar = new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_sybz));
        setHeaderLayout(headerBar);

        headerBar.addButton(SkinFacade.getSkinString(R.string.button_swyd)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmMarkAllRead();
            }
        });
    }

    private void confirmMarkAllRead() {
        // Only the single listener passed here calls markAllRead, so the help tracker changes only
        // when the dialog fires that listener.
        CommonDialog2.showDialogWithAddition(getActivity(), null,
                SkinFacade.getSkinString(R.string.message_alt_make_all_readed),
                SkinFacade.getSkinString(R.string.button_q_xiao),
                SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppGlobals.runtimeConfig.imageLoader.help.markAllRead();
                    }
                });
    }

    @Override
    public boolean onClickItem(int index, Object data) {
        // The cast relies on the grid holding only the SMedia items that onRequesterData delivers.
        SMedia media = (SMedia) data;
        return openHelpLesson(index, media);
    }

    public boolean openHelpLesson(int index, SMedia media) {
        // Only mediaId goes to the lesson screen, and the false returned here is passed back
        // unchanged as the result of onClickItem.
        HelpLessonsActivity.start(getActivity(), HelpLessonsActivity.class, media.mediaId);
        return false;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return MediaGridCell.createView(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void bindView(int position, View view, Object data) {
        SMedia media = (SMedia) data;
        MediaGridCell cell = (MediaGridCell) view.getTag();

        // bottomTitle and grayView are hidden on every bind, so help cells show only the image and
        // top title, whatever state the cell was left in.
        cell.bottomTitle.setVisibility(View.GONE);

        cell.loadImage(media.snapshotUrl);

        cell.topTitle.setText(media.title);

        cell.grayView.setVisibility(View.GONE);
        // The badge on redDotBig is set from the help tracker for this mediaId each time the cell
        // is bound, so it follows that item's tracked state.
        AppGlobals.runtimeConfig.imageLoader.help.updateBadge(cell.redDotBig, media.mediaId);
    }

    @Override
    public void updateSelection(View rootView, boolean select) {
        // Views whose tag is not an AdapterCell are left untouched.
        if (rootView.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) rootView.getTag();
            cell.setSelected(select);
        }
    }

    @Override
    public void onRequesterData(int pageOffset, int number, final ArrayReceiver receiver) {

        // help_student is the starting value, so any role not listed in the switch also gets the
        // student help set.
        eMediaType type = eMediaType.help_student;
        switch (AppGlobals.userSession.profile.role) {
            case groupMember:
                type = eMediaType.help_student;
                break;
            case groupAdmin:
                type = eMediaType.help_admin;
                break;
            case groupEducator:
                type = eMediaType.help_groupEducator;
                break;
            case groupHeadTeacher:
                type = eMediaType.help_headTeacher;
                break;
            case groupTeacher:
                type = eMediaType.help_teacher;
                break;
        }
        // Neither pageOffset nor number is passed to the service, so every call asks for the same
        // list for the role.
        Services.mediaPlayerCore.getHelperMedias(type, new ResponseCallback<MediasResponse>() {
            @Override
            public void onFinish(MediasResponse response, Exception e) {
                // handleResult decides whether the call succeeded and shows the given message on
                // failure. On success the media list goes to the receiver; otherwise the receiver
                // gets null plus a ServiceResult that wraps the response and the exception.
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_help_document))) {
                    receiver.receiveArray(response.medias, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(response, e));
                }
            }
        });
    }
}
