/*
 * A paged list shows members who triggered a warning, in either class-hour mode or remaining-days
 * mode, fixed at construction by comparing warningType with the class-hour title. The base list
 * calls loadData or searchData with an offset and limit. Each picks the matching service call, and
 * its callback passes the returned users to the receiver. bindView fills each row and attaches
 * per-row actions: add lessons or edit validity, dial, and notify one member. A batch mode lets
 * rows be tapped into selectedUsers, which the ensure button sends to WarningInformDialog. The
 * threshold drives the label, the queries and ThresholdDialog, and changing it or the filter
 * reloads the list.
 */
package com.quanevan.tyty.inst.ui.warn;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SWarningFilter;
import com.quanevan.service.social.model.SWarningInfo;
import com.quanevan.service.social.model.WarningResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.gson_WarnPushArgu.SWarnPushUser;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.LessonAddHelper;
import com.quanevan.tyty.inst.customView.dialog.ValidityDialog;
import com.quanevan.tyty.inst.ui.intention.IntentionDetailActivity;
import com.quanevan.tyty.inst.ui.manage.ManageListBase;
import com.quanevan.tyty.inst.ui.manage.validily.ValiditySettings;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class WarningListFragment extends ManageListBase<SWarningInfo> {

	private ColorFiltImageView batchButton, batchCloseButton;
	private Button ensureButton, cancelButton;
	/**
	 * Also decides whether rows show warningIcon and whether a row tap selects it or opens the
	 * member's details.
	 */
	private boolean editMode;//是否是批量操作状态
	private TextView thresholdText, leftLabel;
	private ImageView editThresholdButton;

	/**
	 * Push entries built from rows chosen in batch mode; toggleEditMode empties it when batch mode
	 * ends.
	 */
	private ArrayList<SWarnPushUser> selectedUsers;

	/**
	 * When null or isFilterEmpty() is true, loads use the plain group and threshold query instead.
	 */
	private SWarningFilter warningFilter;
	private final String warningType;
	/**
	 * Sent as the query parameter on every load and search, and replaced by the value returned
	 * from ThresholdDialog.
	 */
	private String threshold;

	/**
	 * Set true by search and false by clearSearch; nothing in this class reads it.
	 */
	public boolean refreshing;
	private final boolean isClassHourMode;//课时模式，否则为日期模式

	public WarningListFragment(BaseActivity activity, String warningType, String threshold) {
		super(activity, R.layout.subview_warning);
		this.warningType = warningType;
		this.isClassHourMode = SkinFacade.getSkinString(R.string.button_title_ksyj).equals(this.warningType);
		this.threshold = threshold;
	}

	@Override
	protected void initViews() {
		batchCloseButton = (ColorFiltImageView) findView(R.id.manager_batch_btn_close);
		ensureButton = (Button) findView(R.id.manager_ensure);
		cancelButton = (Button) findView(R.id.manager_cancel);
		batchButton = (ColorFiltImageView) findView(R.id.manager_batch_btn);

		thresholdText = (TextView) findView(R.id.manager_warning_threshold);
		leftLabel = (TextView) findView(R.id.tv_left);
		editThresholdButton = (ImageView) findView(R.id.edit_warning_threshold);

		if (isClassHourMode) {
			leftLabel.setText(SkinFacade.getSkinString(R.string.description_syks));
			// The threshold string is substituted into the mode's label format.
			thresholdText.setText(String.format(SkinFacade.getSkinString(R.string.description_ks_warn), threshold));
		} else {
			leftLabel.setText(SkinFacade.getSkinString(R.string.description_xyts));
			thresholdText.setText(String.format(SkinFacade.getSkinString(R.string.description_yxq_warn), threshold));
		}

		selectedUsers = new ArrayList<>();

		// Rows are requested from the service in pages of 20.
		initListView(R.id.warning_students_listview, 20);

		// Sets the empty-state image and text before the first load is started.
		pullAdapter.showState(R.drawable.ls_default_integral_icon, R.string.description_vaild_not_stu_msg, 0);
		pullAdapter.reloadKeepingCount();

		bindClickListeners();
	}

	private void bindClickListeners() {
		batchButton.setOnClickListener(view -> onBatchClick(view));
		cancelButton.setOnClickListener(view -> onCancelClick(view));
		batchCloseButton.setOnClickListener(view -> onCloseClick(view));
		ensureButton.setOnClickListener(view -> onEnsureClick(view));
		thresholdText.setOnClickListener(view -> onThresholdClick(view));
		editThresholdButton.setOnClickListener(view -> onEditThresholdClick(view));
	}

	private void onBatchClick(View view) {
		toggleEditMode();
	}

	private void onCancelClick(View view) {
		toggleEditMode();
	}

	private void onCloseClick(View view) {
		toggleEditMode();
	}

	private void onEnsureClick(View view) {
		// With nothing selected the ensure button does nothing.
		if (selectedUsers.size() == 0) {
			return;
		}
		WarningInformDialog informDialog = new WarningInformDialog(getActivity(), selectedUsers, isClassHourMode);
		informDialog.setOnInformListener(() -> onPushFinished());
		informDialog.show();
	}

	private void onPushFinished() {
		// Leaves batch mode first so that the pushed selection is cleared, then reloads so the
		// rows show their new reminder state.
		if (editMode)
			toggleEditMode();
		refreshList();
	}

	private void onThresholdClick(View view) {
		showThresholdDialog();
	}

	private void onEditThresholdClick(View view) {
		showThresholdDialog();
	}

	@Override
	protected void loadData(int offset, int limit, ArrayReceiver<SWarningInfo> receiver) {
		fetchWarnings(offset, limit, receiver);
	}

	@Override
	protected void searchData(String keyword, int offset, int limit, ArrayReceiver<SWarningInfo> receiver) {
		// Search uses only the keyword, the group and the threshold; warningFilter is not passed
		// here.
		if (isClassHourMode) { // 课时预警
			Services.socialMemberService.getClassTimeWarnUsers(keyword, AppGlobals.userSession.institution.groupId,
					threshold, offset, limit,
					(response, e) -> onClassHourSearched(receiver, response, e));
		} else { // 逼近到期
			Services.socialMemberService.getValidWarnUsers(keyword, AppGlobals.userSession.institution.groupId,
					threshold, offset, limit,
					(response, e) -> onRemainDaysSearched(receiver, response, e));
		}
	}

	private void onClassHourSearched(ArrayReceiver<SWarningInfo> receiver, WarningResponse response, Exception e) {
		// The receiver is fed only when handleResult returns true; otherwise it is never called
		// for this request.
		if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.button_title_ksyj))) {
			receiver.receiveArray(response.users, null);
		}
	}

	private void onRemainDaysSearched(ArrayReceiver<SWarningInfo> receiver, WarningResponse response, Exception e) {
		if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.button_title_yxqyj))) {
			receiver.receiveArray(response.users, null);
		}
	}

	@Override
	public void search(String key) {
		super.search(key);
		refreshing = true;
	}

	@Override
	public void clearSearch() {
		super.clearSearch();
		refreshing = false;
	}

	/**
	 * 修改有效期
	 */
	private void onFollowUserClick(final String userId) {
		//获取用户信息
		Services.userService.getUser(userId, (response, e) -> onUserFetched(userId, response, e));
	}

	private void onUserFetched(String userId, GetUserResponse response, Exception e) {
		if (ErrorToaster.handleResult(getActivity(), response,
				e, SkinFacade.getSkinString(R.string.message_tst_get_user_info), false)) {
			// A reply without a user shows no dialog.
			if (response.user != null) {
				final SUser user = response.user;
                ValidityDialog dialog = new ValidityDialog(getActivity());
				dialog.showUserValidityReadonly(user, false);
				// Of the dialog's four values, only the validity type and the string are used,
				// together with the fetched user's isvalidate flag.
				dialog.setResultListener((choice, role, type, str) -> applyValidityChoice(userId, user, choice, role, type, str));
				dialog.show();
			}
		}
	}

	private void applyValidityChoice(String userId, SUser user, eChoice choice, eGroupRole role, eValidityType list, String type) {
		// The request always covers exactly one member, the one whose row was tapped.
		List<String> userList = new ArrayList<String>();
		userList.add(userId);
		SUserTimeArgu argu = new SUserTimeArgu(userList);

		ValiditySettings validityResp = new ValiditySettings();
		validityResp.applyValidity(list, type, user.isvalidate);
		// applyValidity decides the time type: active_day sends a duration with its unit, and any
		// other type sends an end date.
		if (validityResp.timeType == eTimeType.active_day) {
			argu.setActiveDay(validityResp.durType, validityResp.duration);
		} else {// end_day
			argu.setEndDate(validityResp.endDate);
		}
		Services.userRoleService.submitUserTime(argu, (response, e) -> onValidityResult(response, e));
	}

	private void onValidityResult(BaseResponse response, Exception e) {
		if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_set_validity_date), true)) {
			// Reloads with the current row count so the changed validity shows without losing the
			// loaded pages.
			pullAdapter.reloadKeepingCount();
		}
	}

	private void onValidityClick(String userId) {
		// The callback's boolean is ignored: the loading dialog is hidden and the list reloaded
		// either way.
		LessonAddHelper.addLessonWithDialog(getActivity(), userId, b -> onValidityDone(b));
	}

	private void onValidityDone(boolean b) {
		hideLoadingDialog();
		pullAdapter.reloadKeepingCount();
	}

	/**
	 * 显示设置阈值的对话框
	 */
	private void showThresholdDialog() {
		new ThresholdDialog(getActivity(), warningType, threshold,
				(update, value) -> onThresholdUpdated(update, value)).show();
	}

	private void onThresholdUpdated(boolean update, String value) {
		// The update flag is not checked, so the label, the stored threshold and the list change
		// even when the update was not accepted.
		if (isClassHourMode) {
			thresholdText.setText(String.format(SkinFacade.getSkinString(R.string.description_ks_warn), value));
		} else {
			thresholdText.setText(String.format(SkinFacade.getSkinString(R.string.description_yxq_warn), value));
		}
		this.threshold = value;
		pullAdapter.reloadKeepingCount();
	}

	/**
	 * 管理列表
	 */
	@Override
	public Class<?> getCellClass() {
		return WarningListItemHolder.class;
	}

	@Override
	public View createView2(ViewGroup parent) {
		WarningListItemHolder holder = new WarningListItemHolder();
		return holder.inflate(getInflater(), parent);
	}

	@Override
	public void bindView(int position, View view, SWarningInfo w) {
		// Rows whose tag is not a WarningListItemHolder are left untouched.
		if (view.getTag() instanceof WarningListItemHolder) {
			WarningListItemHolder cellItemHolder = (WarningListItemHolder) view.getTag();
			//排序
			cellItemHolder.positionText.setText(String.valueOf(position + 1));
			cellItemHolder.warningIcon.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
			//剩余课时等
			String formatText = "0";
			try {
				if (isClassHourMode) {
					if (!TextUtil.isEmpty(w.available)) {
						// For example, available "5" shows "5", and "-2" keeps "0". Non-numeric
						// text throws, and the catch then skips setText, so the label keeps what
						// it held before.
						int className = Integer.parseInt(w.available);
						if (className >= 0)
							formatText = w.available;
					}
				} else {
					// Days mode starts from the formatted "0" days text and uses remainDays only
					// when it parses to a value of zero or more.
					formatText = String.format(SkinFacade.getSkinString(R.string.description_remain_day_enq_s), "0");
					if (!TextUtil.isEmpty(w.remainDays)) {
						int remainDays = Integer.parseInt(w.remainDays);
						if (remainDays >= 0)
							formatText = String.format(SkinFacade.getSkinString(R.string.description_remain_day_enq_s), w.remainDays);
					}
				}
				cellItemHolder.leftWarningText.setText(formatText);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 是否是已通知
			SkinFacade.setImageViewSrc(cellItemHolder.notifyIcon, w.remindState == 0 ? R.drawable.ls_warning_wx : R.drawable.ls_warning_wx_disable);
			//设置编辑
			cellItemHolder.editIcon.setOnClickListener(v -> onRemindClick(w, v));
			//拨打电话
			cellItemHolder.callIcon.setOnClickListener(v -> onDialClick(w, v));
			//通知学员
			cellItemHolder.notifyIcon.setOnClickListener(v -> onSelectClick(w, v));
			// bindInfo runs after the fields above have been set on the holder.
			cellItemHolder.bindInfo(w);
		}
	}

	/**
	 * 编辑资料或到期时间
	 */
	private void onRemindClick(SWarningInfo w, View v) {
		// Class-hour rows open the add-lesson flow; remaining-days rows fetch the member and open
		// the validity dialog.
		if (isClassHourMode) {
			this.onValidityClick(w.userId);
		} else {
			this.onFollowUserClick(w.userId);
		}
	}

	/**
	 * 拨打电话
	 */
	private void onDialClick(SWarningInfo w, View v) {
		// An invalid number only shows a toast, and no intent is sent.
		if (!AppHelper.isValidPhoneNumber(w.mobile)) {
			ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.message_tst_bind_phoneNum), Toast.LENGTH_SHORT).show();
			return;
		}
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + w.mobile);
		intent.setData(data);
		startActivity4(intent);
	}

	/**
	 * 选择通知学员
	 */
	private void onSelectClick(SWarningInfo w, View v) {
		// Members already notified cannot be notified again from the row icon.
		if (w.remindState != 0) {
			return;
		}

		SWarnPushUser user = new SWarnPushUser();
		user.userId = w.userId;
		// The note name is preferred; the nickname is used only when the note is null or empty.
		user.userName = TextUtils.isEmpty(w.nicknameNote) ? w.nickname : w.nicknameNote;
		// Only the field for the current mode is filled, so the other stays unset.
		if (isClassHourMode) {
			user.available = w.available;
		} else {
			user.remainDays = w.remainDays;
		}
		List<SWarnPushUser> list = new ArrayList<>();
		list.add(user);

		WarningInformDialog informDialog = new WarningInformDialog(getActivity(), list, isClassHourMode);
		// Single pushes only reload the list; batch mode and selectedUsers are left as they are.
		informDialog.setOnInformListener(() -> refreshList());
		informDialog.show();
	}

	@Override
	public boolean onClickItem(int position, SWarningInfo w) {
		// Always returns false, the value onItemClicked returns in every case.
		return onItemClicked(position, w);
	}

	@Override
	public void updateSelection(View view, boolean selection) {
		Object cell = view.getTag();
		// The holder is updated only when the view's tag is an AdapterCell.
		if (cell instanceof AdapterCell) {
			AdapterCell coursesHolder = (AdapterCell) view.getTag();
			coursesHolder.setSelected(selection);
		}
	}

	/**
	 * 获取数据
	 */
	private void fetchWarnings(int offset, int limit, ArrayReceiver<SWarningInfo> receiver) {
		if (isClassHourMode) {
			// The filter object is changed in place on each load: group, threshold and paging
			// fields are overwritten before it is sent.
			if (warningFilter != null && !warningFilter.isFilterEmpty()) {
				warningFilter.groupId = AppGlobals.userSession.institution.groupId;
				warningFilter.classHour = threshold;
				warningFilter.startPos = offset;
				warningFilter.endPos = limit;
				Services.socialMemberService.getClassTimeWarnUsers(warningFilter, (response, e) -> onClassHourFilteredLoaded(receiver, response, e));
			} else {
				Services.socialMemberService.getClassTimeWarnUsers(AppGlobals.userSession.institution.groupId,
						threshold, offset, limit, (response, e) -> onClassHourLoaded(receiver, response, e));
			}
		} else {
			if (warningFilter != null && !warningFilter.isFilterEmpty()) {
				warningFilter.groupId = AppGlobals.userSession.institution.groupId;
				warningFilter.remainDays = threshold;
				warningFilter.startPos = offset;
				warningFilter.endPos = limit;
				Services.socialMemberService.getValidWarnUsers(warningFilter, (response, e) -> onRemainDaysFilteredLoaded(receiver, response, e));
			} else {
				Services.socialMemberService.getValidWarnUsers(AppGlobals.userSession.institution.groupId,
						threshold, offset, limit, (response, e) -> onRemainDaysLoaded(receiver, response, e));
			}
		}
	}

	/**
	 * Each of the four load callbacks feeds the receiver only when handleResult returns true,
	 * using the mode's title as the message.
	 */
	private void onClassHourFilteredLoaded(ArrayReceiver<SWarningInfo> receiver, WarningResponse response, Exception e) {
		if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.button_title_ksyj))) {
			receiver.receiveArray(response.users, null);
		}
	}

	private void onClassHourLoaded(ArrayReceiver<SWarningInfo> receiver, WarningResponse response, Exception e) {
		if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.button_title_ksyj))) {
			receiver.receiveArray(response.users, null);
		}
	}

	private void onRemainDaysFilteredLoaded(ArrayReceiver<SWarningInfo> receiver, WarningResponse response, Exception e) {
		if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.button_title_yxqyj))) {
			receiver.receiveArray(response.users, null);
		}
	}

	private void onRemainDaysLoaded(ArrayReceiver<SWarningInfo> receiver, WarningResponse response, Exception e) {
		if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.button_title_yxqyj))) {
			receiver.receiveArray(response.users, null);
		}
	}

	/**
	 * 页面跳转
	 * @param userType 用户类型
	 * @param userId 用户id
	 */
	private void openUserDetail(int userType, String userId) {
		// userType 0 opens the member info screen; any other type opens the intention detail with
		// that type.
		if (userType == 0) {
			ShowUserInfoActivity.start(getActivity(), userId);
		} else {
			IntentionDetailActivity.openWithUserId(getActivity(), userId, userType);
		}
	}

	/**
	 * 筛选器
	 */
	public SWarningFilter getWarningFilter() {
		return warningFilter;
	}

	public void setWarningFilter(SWarningFilter course) {
		// Setting the filter reloads at once; passing null goes back to the unfiltered query.
		this.warningFilter = course;
		refreshList();
	}

	public void refreshList() {
		pullAdapter.reloadKeepingCount();
	}

	private void toggleEditMode() {
		// Leaving batch mode clears the selected flags on both the push entries and the loaded
		// items, so no stale selection stays on screen.
		editMode = !editMode;
		batchButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
		batchCloseButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
		ensureButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
		cancelButton.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
		if (!editMode) {
			for (SWarnPushUser user : selectedUsers) {
				user.isSelected = false;
			}
			selectedUsers.clear();

			for (SWarningInfo item : this.pullAdapter.getItems()) {
				item.isSelected = false;
			}
		}

		// refresh redraws the loaded rows without a new request, so warningIcon visibility follows
		// editMode.
		this.pullAdapter.refresh();
	}

	/**
	 * 跳转到详情页
	 */
	public boolean onItemClicked(int position, SWarningInfo w) {
		if (editMode) {
			// In batch mode, tapping a notified row does nothing and an un-notified row toggles
			// its selection. Outside batch mode, a tap opens the member's details.
			if (w.remindState != 0) { // 仅未通知的可选
				return false;
			}
			toggleUserSelected(w);
			this.pullAdapter.refresh();
		} else {
			openUserDetail(w.userType, w.userId);
		}

		return false;
	}

	/**
	 * Matches by userId with a linear scan. For example, tapping the same member twice adds an
	 * entry and then removes it, keeping w.isSelected and selectedUsers in step.
	 */
	private void toggleUserSelected(SWarningInfo w) {
		SWarnPushUser foundUser = null;
		for (SWarnPushUser curStudent : selectedUsers) {
			if (curStudent.userId.equals(w.userId)) {
				foundUser = curStudent;
				break;
			}
		}

		if (foundUser != null) { //取消
			selectedUsers.remove(foundUser);
			w.isSelected = false;
		} else { //选中
			SWarnPushUser newItem = new SWarnPushUser();
			newItem.userId = w.userId;
			newItem.userName = TextUtils.isEmpty(w.nicknameNote) ? w.nickname : w.nicknameNote;
			if (isClassHourMode) {
				newItem.available = w.available;
			} else {
				newItem.remainDays = w.remainDays;
			}

			selectedUsers.add(newItem);
			w.isSelected = true;
		}
	}
}
