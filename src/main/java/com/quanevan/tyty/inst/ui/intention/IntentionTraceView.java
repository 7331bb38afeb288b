/*
 * Right-side panel that pages through the communication records of one intended customer and lets
 * the user add a new record. initViews builds a pull-to-refresh list driven by
 * PullCellListController, which calls onRequesterData for each page, adds a bottom-right button
 * and requests the first page. The button opens a text dialog. A successful submit refreshes the
 * list from the start. The user, student and trace-type identifiers from either constructor feed
 * both the list request and the add request; traceType "10" sets the boolean flag on both calls.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.IntendTraceResponse;
import com.quanevan.service.social.model.SIntendTraceList;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.IntendTraceCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.user.info.panel.RemarkDialog;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 沟通记录view
 */

public class IntentionTraceView extends RightBaseView implements DataRequester<SIntendTraceList.SIntendTrace> {

	/**
	 * Created in initViews; it stays null until then, which is why refreshList checks it.
	 */
	private PullCellListController<SIntendTraceList.SIntendTrace, ListView, IntendTraceCell> traceList;

	/**
	 * With a null intendUser, all three ids stay null, and userId is then sent to the service as
	 * the text "null" through String.valueOf.
	 */
	private String userId;//查询用户ID
	private String studentId;
	private String traceType;//沟通记录类型

	public IntentionTraceView(BaseActivity activity, SIntendUser intendUser) {
		super(activity);
		if(intendUser!=null) {
			userId = intendUser.id;
			studentId = intendUser.formastudentId;
			traceType = intendUser.traceType;
		}
	}

	public IntentionTraceView(BaseActivity activity, String userId, String studentId, String traceType) {
		super(activity);
		this.userId = userId;
		this.studentId = studentId;
		this.traceType = traceType;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The content area is inflated in pull-to-refresh list style, and its inner ListView is
		// styled below.
		PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
		listView.getRefreshableView().setDivider(SkinFacade.getSkinDrawable(R.drawable.bg_user_info_qing));
		listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentWidthSize(0));
		listView.getRefreshableView().setVerticalScrollBarEnabled(false);
		// The page size 20 here must match the 20 used in onRequesterData, or the page index would
		// point at the wrong records.
		traceList = new PullCellListController<>(this.activity, this, IntendTraceCell.getFactory(), listView, 20);
		// Sets the empty-state icon and text that are shown when there are no records.
		traceList.showState(R.drawable.ls_default_comments_icon, R.string.description_zwgjxx, 0);
		setListPadding(11, 31, 48,80);

		setDefaultBackground(getListContainer());
		addSubmitButton();

		// The first page is requested as soon as the views exist.
		traceList.loadNextPage();
	}

	private void addSubmitButton() {
		ColorFiltButton button = new ColorFiltButton(getActivity());
		button.setBackground(SkinFacade.getSkinDrawable(R.drawable.ls_right_bottom_button_bg));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), R.dimen.text_button_bottom_font));
		button.setTextColor(SkinFacade.getSkinColorId(R.color.white));
		button.setText(SkinFacade.getSkinString(R.string.button_tjgjxx));
		button.setPadding(0, AppGlobals.runtimeConfig.screenLayout.scaleY(2), 0, 0);
		// The button size is scaled through the screen layout, and the button is pinned to the
		// bottom-right of the list container.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(223), AppGlobals.runtimeConfig.screenLayout.scaleY(80));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		button.setLayoutParams(layoutParams);
		getListContainer().addView(button);
		button.setOnClickListener(v -> showInputDialog(v));
	}

	private void showInputDialog(View view) {
		RemarkDialog remarkDialog = new RemarkDialog(getActivity());
		// Record text is limited to 1000 characters.
		remarkDialog.setMaxLength(1000);
		remarkDialog.setHint(SkinFacade.getSkinString(R.string.textinput_qsrgjxx));
		remarkDialog.setListener((view1, text) -> onInputSubmitted(view1,text));
		remarkDialog.show();
		remarkDialog.setTitle4(SkinFacade.getSkinString(R.string.button_tjgjxx));
	}

	private void onInputSubmitted(View view, String text){
		submitTrace(text);
	}

	private void submitTrace(String desc) {
		// The flag argument is true only when traceType is exactly "10"; TextUtils.equals also
		// returns false for a null traceType.
		Services.userAccountService.addTraceState(String.valueOf(userId)
				, studentId, traceType, desc, TextUtils.equals("10",traceType)
				, (response, e) -> IntentionTraceView.this.handleSubmitError(response, e));
	}

	/**
	 * Despite its name, this handles success as well. The list reloads only when
	 * ErrorToaster.handleResult returns true. A null response is ignored with no message.
	 */
	private void handleSubmitError(BaseResponse response, Exception e){
		if(response != null) {
			if(ErrorToaster.handleResult(getActivity(), response, e
					 , SkinFacade.getSkinString(R.string.button_szgjzt), false)){
				refreshList();
			}
		}
	}

	@Override
	public void onRequesterData(final int startPos, int limitedCount, final ArrayReceiver<SIntendTraceList.SIntendTrace> receiver) {
		// Maps the offset to a 1-based page with a fixed size of 20: startPos 0 gives page 1, 20
		// gives page 2 and 40 gives page 3. limitedCount is not used.
		int pageIndex = (startPos / 20) + 1;
		Services.userAccountService.getIntendTraceList(String.valueOf(userId), studentId, pageIndex, 20,TextUtils.equals("10",traceType),
				(result, e) -> onTraceLoaded(receiver, result, e));
	}

	private void onTraceLoaded(final ArrayReceiver receiver, IntendTraceResponse response, Exception e){
		// On a failed or empty response, the receiver is never called. The loading dialog is
		// hidden in both cases.
		if (response != null && response.data != null && response.data.list != null) {
			receiver.receiveArray(response.data.list,null);
		}
		hideLoadingDialog();
	}

	public void refreshList() {
		// traceList is null before initViews has run, so a refresh at that point does nothing.
		if(traceList!=null){
			traceList.refreshFromStart();
		}
	}

	@Override
	public void release() {
		super.release();
	}
}
