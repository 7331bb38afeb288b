/*
 * Lists saved comment templates of one type and returns the chosen one to the caller. start puts
 * the type into the intent and launches through an ActivityResultDispatcher, so the caller's
 * callback gets the result. A PullListController pages data from this activity as DataRequester
 * and builds rows through it as CellFactory; onRequesterData fetches tips of the stored type, and
 * deliverTips hands them, or an error, to the receiver. The header button toggles an edit mode
 * that shows a delete button on each row, and tapping a row's text finishes with RESULT_OK and the
 * content under "kCommentContent".
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SScoreTip;
import com.quanevan.service.social.model.ScoreTipResponse;
import com.quanevan.service.social.model.eScoreTipType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.adapter.cell.CommentCell;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

import java.net.URLDecoder;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class CommentTemplateActivity extends ViewBaseActivity implements DataRequester<SScoreTip>, CellFactory<SScoreTip> {

    private ColorFiltButton toggleButton;
    private eScoreTipType commentType;
    /**
     * When true, rows show their delete button and the header button shows the cancel label;
     * toggleEditMode flips it.
     */
    private boolean editMode;

    private com.quanevan.tyty.common.ui.base.PullListController<SScoreTip, ListView> listController;

    public static void start(ActivityResultDispatcher activityResultDispatcher, eScoreTipType commentType, ResultCallback callback) {
        Intent intent = new Intent(activityResultDispatcher.getActivity(), CommentTemplateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("commentType", commentType);
        intent.putExtras(bundle);

        activityResultDispatcher.launch(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TitleHeader header = new TitleHeader(SkinFacade.getSkinString(R.string.title_pymb));
        setHeader(header);
        header.setBackButtonTint(R.drawable.ls_new_style_back_btn);
        toggleButton = header.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_s_chu), R.dimen.spinner_2_length_w);
        toggleButton.setOnClickListener(this::onToggleClick);

        readIntent(getIntent());

        final PullToRefreshListView listView = showListView();
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(getSelf().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));

        setContentBackGround(getRightListContainer());
        // 添加内边距
        listView.setPadding(AppGlobals.runtimeConfig.screenLayout.scaleX(10),
                AppGlobals.runtimeConfig.screenLayout.scaleX(10),
                AppGlobals.runtimeConfig.screenLayout.scaleX(10),
                AppGlobals.runtimeConfig.screenLayout.scaleX(10));

        // Page size is 20; load-more is turned off and one page is requested right away, so only
        // the first page is shown until a refresh.
        listController = new PullListController<>(getSelf(), this, this, listView, 20);

        listController.setLoadMore(false);
        listController.loadNextPage();
    }

    private void onToggleClick(View view) {
        toggleEditMode();
    }

    private void readIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // commentType stays null when the intent has no extras, and is then passed as is to
            // getScoreTips.
            commentType = (eScoreTipType) bundle.getSerializable("commentType");
        }
    }

    private void toggleEditMode() {
        editMode = !editMode;
        SkinFacade.setTextViewText(toggleButton, editMode ? R.string.button_q_xiao : R.string.button_s_chu);
        // The refresh rebinds the rows, which is how the delete buttons appear or disappear.
        listController.refresh();
    }

    @Override
    public void bindView(int position, View convertView, final SScoreTip data) {

        // Rows are recycled, so the cell comes from the view tag and both listeners are set again
        // for the current item.
        CommentCell commentCell = (CommentCell) convertView.getTag();
        String content = "";
        // Content is stored URL-encoded and decoded as UTF-8 for display; empty content is not
        // decoded, and if decoding throws, the row shows an empty string.
        try {
            if(!TextUtils.isEmpty(data.content)){
                content = URLDecoder.decode(data.content, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        commentCell.commentText.setText(content);
        commentCell.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);

        // 删除
        commentCell.deleteButton.setOnClickListener(v -> deleteTip(data, v));

        // 选中
        commentCell.commentText.setOnClickListener(v -> selectTip(data, v));
    }

    private void deleteTip(SScoreTip data, View v) {
        // Sends the tip's id to the post service; onDeleteResult reloads the list from the start
        // when the result is accepted.
        Services.socialPostService.getScoreTipsByIds(data.tipId, this::onDeleteResult);
    }

    private void onDeleteResult(BaseResponse response, Exception e) {
        if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_delete_comment))) {
            // 刷新
            listController.refreshFromStart();
        }
    }

    private void selectTip(SScoreTip data, View v) {
        Intent intent = new Intent();
        // Returns the content as stored, without the URL decoding used for display.
        intent.putExtra("kCommentContent", data.content);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequesterData(int skip, int limit, ArrayReceiver<SScoreTip> receiver) {
        Services.socialPostService.getScoreTips(skip, limit, commentType, (response, e) -> deliverTips(receiver, response, e));
    }

    private static void deliverTips(ArrayReceiver receiver, ScoreTipResponse response, Exception e) {
        if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_get_comment))) {
            // On success the tips reach the receiver with no error; on failure it gets a null
            // array and a ServiceResult wrapping the exception.
            receiver.receiveArray(response.tips, null);
        } else {
            receiver.receiveArray(null, new ServiceResult(e));
        }
    }

    @Override
    public View createView2(ViewGroup parent) {
        return CommentCell.create(getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return CommentCell.class;
    }

    @Override
    public void updateSelection(View convertView, boolean selected) {

    }
}
