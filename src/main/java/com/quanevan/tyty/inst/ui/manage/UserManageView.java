/*
 * Lists an institution's users in a paged, searchable view that can be filtered by activation
 * status and role, and lets the signed-in user act on one user or on a batch of them. The base
 * list calls loadData or searchData, which pick a member-service query from the manage type, the
 * head-teacher flag and whether a group drill-down is active. Each response also refreshes the
 * activated and unactivated counters. Row binding and row clicks use the same four permission
 * checks, so the action button, the checkbox and batch selection agree. selectedItems is the
 * shared selection that the validity, delete and role flows read and clear when they finish.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.ApplicantResponse;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SInstApplicant;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddUserUtils;
import com.quanevan.tyty.inst.Utils.LessonAddHelper;
import com.quanevan.tyty.inst.customView.SetUserRoleDialog;
import com.quanevan.tyty.inst.customView.SpinnerPopupWindow;
import com.quanevan.tyty.inst.customView.dialog.ValidityDialog;
import com.quanevan.tyty.inst.customView.dialog.ValidityResultListener;
import com.quanevan.tyty.inst.ui.adapter.cell.UserHeadCell;
import com.quanevan.tyty.inst.ui.books.a.FailItemsDialog;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.validily.AddToInst;
import com.quanevan.tyty.inst.ui.manage.validily.ValiditySettings;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Screen for managing users, built on ManageListBase with SUser rows; only the four-argument
 * constructor sets a manageType and a TitleListener.
 */
public class UserManageView extends ManageListBase<SUser> {

	private TextView userText;
	private TextView validDateText;
	private TextView operatorText;

	private Button deleteButton;
	private Button addButton;
	private ColorFiltImageView batchButton;
	private ColorFiltImageView batchCloseButton;

	private TextView lessonPeriodText;

	private CustomPullDownButton statusButton;
	/**
	 * Active-type value sent with every query; it starts at the all value and is replaced from the
	 * status menus via AppHelper.parseActiveType.
	 */
	private String statusFilter = eQueryActiveType.all.toString();
	private String[] statusOptions;
	private SpinnerPopupWindow statusPopup;

	private RelativeLayout districtContainer;
	private CustomPullDownButton roleButton;
	private String[] roleOptionsFull;
	private String[] roleOptionsWeb;
	private String[] roleOptionsHead;
	private SpinnerPopupWindow rolePopup;
	/**
	 * Role filter passed to queries; null means no role is chosen, and indexOfRole maps null to
	 * the first menu entry.
	 */
	private eGroupRole currentRole;
	/**
	 * savedRole and savedRoleIndex hold the role filter from before a drill-down into a head
	 * teacher's group, so restoreEmployeeView can put them back.
	 */
	private eGroupRole savedRole;
	private int roleIndex;
	private int savedRoleIndex;

	private TextView inUseText;
	private TextView inactiveText;
	/**
	 * Computed once from the session profile at construction, so a role change later in the
	 * session is not seen by this view.
	 */
	private Boolean isHeadTeacher;
	private int activatedCount;
	private int unactivatedCount;

	/**
	 * Becomes true in switchToGroupView; together with a non-null selectedGroupId it sends queries
	 * to that group instead of the institution.
	 */
	private Boolean isGroupQuery = false;
	private String instId;
	/**
	 * Set only when a group-query response arrives and reset by restoreEmployeeView; isLoaded
	 * exposes it.
	 */
	private Boolean loaded = false;
	private TitleListener titleListener;

	/**
	 * Current selection; each entry pairs the adapter position at selection time with the user,
	 * and entries are matched by userId.
	 */
	private ArrayList<SelectedUser> selectedItems;

	private Button setValidButton;

	private AddToInst addToInst;
	/**
	 * Group id taken from the head-teacher row chosen in the user menu, read by the group-query
	 * branches.
	 */
	private String selectedGroupId;

	/**
	 * Null when one of the first two constructors is used; every comparison is written as
	 * eManageType.X.equals(manageType), so a null type falls into the final else branches, e.g.
	 * loadData then queries by institution with currentRole.
	 */
	private eManageType manageType;

	/**
	 * Builds the menu label arrays from skin strings and reads the head-teacher flag; manageType
	 * and titleListener stay null.
	 */
	public UserManageView(BaseActivity activity, String instId) {
		super(activity, R.layout.subview_manage_user_new);

		statusOptions = new String[]{
				SkinFacade.getSkinString(R.string.button_q_bu),
				SkinFacade.getSkinString(R.string.button_syz_shi),
				SkinFacade.getSkinString(R.string.button_yzndq),
				SkinFacade.getSkinString(R.string.button_ygq),
				SkinFacade.getSkinString(R.string.button_wjh)
		};
		roleOptionsFull = new String[]{
				SkinFacade.getSkinString(R.string.button_q_bu),
				SkinFacade.getSkinString(R.string.button_gly),
				SkinFacade.getSkinString(R.string.button_role_jiaowu),
				SkinFacade.getSkinString(R.string.button_fgly),
				SkinFacade.getSkinString(R.string.button_l_shi),
				SkinFacade.getSkinString(R.string.button_x_yuan)
		};
		roleOptionsWeb = new String[]{
				SkinFacade.getSkinString(R.string.button_q_bu),
				SkinFacade.getSkinString(R.string.button_gly),
				SkinFacade.getSkinString(R.string.button_role_jiaowu),
				SkinFacade.getSkinString(R.string.button_fgly),
				SkinFacade.getSkinString(R.string.button_l_shi),
				SkinFacade.getSkinString(R.string.button_x_yuan)
		};
		roleOptionsHead = new String[]{ SkinFacade.getSkinString(R.string.button_j_se), SkinFacade.getSkinString(R.string.button_q_bu), SkinFacade.getSkinString(R.string.button_l_shi), SkinFacade.getSkinString(R.string.button_x_yuan)};
		isHeadTeacher = AppGlobals.userSession.profile.role == eGroupRole.groupHeadTeacher;
		this.instId = instId;
	}

	/**
	 * Same set-up as the first constructor but inflates a caller-supplied layout, which must
	 * contain every view id that initViews and initViews2 look up.
	 */
	public UserManageView(BaseActivity activity, String instId, int layoutModuleID) {
		super(activity, layoutModuleID);

		statusOptions = new String[]{
				SkinFacade.getSkinString(R.string.button_q_bu),
				SkinFacade.getSkinString(R.string.button_syz_shi),
				SkinFacade.getSkinString(R.string.button_yzndq),
				SkinFacade.getSkinString(R.string.button_ygq),
				SkinFacade.getSkinString(R.string.button_wjh)
		};
		roleOptionsFull = new String[]{
				SkinFacade.getSkinString(R.string.button_q_bu),
				SkinFacade.getSkinString(R.string.button_gly),
				SkinFacade.getSkinString(R.string.button_role_jiaowu),
				SkinFacade.getSkinString(R.string.button_fgly),
				SkinFacade.getSkinString(R.string.button_l_shi),
				SkinFacade.getSkinString(R.string.button_x_yuan)
		};
		roleOptionsWeb = new String[]{
				SkinFacade.getSkinString(R.string.button_q_bu),
				SkinFacade.getSkinString(R.string.button_gly),
				SkinFacade.getSkinString(R.string.button_role_jiaowu),
				SkinFacade.getSkinString(R.string.button_fgly),
				SkinFacade.getSkinString(R.string.button_l_shi),
				SkinFacade.getSkinString(R.string.button_x_yuan)
		};
		roleOptionsHead = new String[]{ SkinFacade.getSkinString(R.string.button_j_se), SkinFacade.getSkinString(R.string.button_q_bu), SkinFacade.getSkinString(R.string.button_l_shi), SkinFacade.getSkinString(R.string.button_x_yuan)};
		isHeadTeacher = AppGlobals.userSession.profile.role == eGroupRole.groupHeadTeacher;
		this.instId = instId;
	}

	/**
	 * Same label set-up, and it also stores the manage type that drives queries and column
	 * visibility, plus the listener that receives title changes on drill-down and return.
	 */
	public UserManageView(BaseActivity activity, String instId, eManageType manageType, TitleListener listener) {
		super(activity, R.layout.subview_manage_user_new);

		statusOptions = new String[]{
				SkinFacade.getSkinString(R.string.button_q_bu),
				SkinFacade.getSkinString(R.string.button_syz_shi),
				SkinFacade.getSkinString(R.string.button_yzndq),
				SkinFacade.getSkinString(R.string.button_ygq),
				SkinFacade.getSkinString(R.string.button_wjh)
		};
		roleOptionsFull = new String[]{
				SkinFacade.getSkinString(R.string.button_q_bu),
				SkinFacade.getSkinString(R.string.button_gly),
				SkinFacade.getSkinString(R.string.button_role_jiaowu),
				SkinFacade.getSkinString(R.string.button_fgly),
				SkinFacade.getSkinString(R.string.button_l_shi),
				SkinFacade.getSkinString(R.string.button_x_yuan)
		};
		roleOptionsWeb = new String[]{
				SkinFacade.getSkinString(R.string.button_q_bu),
				SkinFacade.getSkinString(R.string.button_gly),
				SkinFacade.getSkinString(R.string.button_role_jiaowu),
				SkinFacade.getSkinString(R.string.button_fgly),
				SkinFacade.getSkinString(R.string.button_l_shi),
				SkinFacade.getSkinString(R.string.button_x_yuan)
		};
		roleOptionsHead = new String[]{ SkinFacade.getSkinString(R.string.button_j_se), SkinFacade.getSkinString(R.string.button_q_bu), SkinFacade.getSkinString(R.string.button_l_shi), SkinFacade.getSkinString(R.string.button_x_yuan)};
		isHeadTeacher = AppGlobals.userSession.profile.role == eGroupRole.groupHeadTeacher;
		this.instId = instId;
		this.manageType = manageType;
		this.titleListener = listener;
	}

	@Override
	protected void initViews() {
		initViews2();

		initListView(R.id.manager_user_listview, 20);
		pullAdapter.reloadKeepingCount();

		selectedItems = new ArrayList<>();

		// AddToInst receives the manage type, so the add-user flow follows the same employee or
		// member mode as the list.
		addToInst = new AddToInst(manageType);

		setValidButton = (Button) findView(R.id.manager_set_valid);
		deleteButton = (Button) findView(R.id.manager_delete_users);
		applyTextSkin(deleteButton, R.string.button_scyh);

		applyTextSkin(setValidButton, R.string.button_szyxq);

		addButton = (Button) findView(R.id.manager_user_add);
		applyTextSkin(addButton, R.string.button_tjyh);

		statusButton = (CustomPullDownButton) findView(R.id.start_status_container);
		roleButton = (CustomPullDownButton) findView(R.id.role_user_container);
		districtContainer = (RelativeLayout) findView(R.id.role_xiaoqu_container);
		inUseText = (TextView) findView(R.id.manager_show_in_use);
		inactiveText = (TextView) findView(R.id.manager_show_inactive);

		// The bottom buttons act on the whole selection (multi mode true), so their dialogs keep
		// the selection when dismissed without confirming.
		setValidButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSetValidity(true);
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDeleteUsers(true, AppGlobals.runtimeConfig.removeUserAction);
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addUser();
			}
		});

		// The popup width is 250 scaled by the screen layout; setAnimationStyle(0) turns off the
		// popup animation.
		statusPopup = new SpinnerPopupWindow(getActivity(), AppGlobals.runtimeConfig.screenLayout.scaleX(250), 0, statusOptions);
		statusPopup.setAnimationStyle(0);
		statusPopup.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				onStatusSelected(position, parent.getAdapter().getItem(position).toString());
			}
		});

		statusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStatusMenu(v);
			}
		});

		// In member mode loadData always asks for group members, so the role filter button is
		// disabled there.
		if (!eManageType.member.equals(manageType)) {
			roleButton.setButtonEnabled(true);
		} else {
			roleButton.setButtonEnabled(false);
		}

		// Head teachers get the short head list, a super admin in web-view main mode gets
		// roleOptionsWeb, and everyone else gets roleOptionsFull; switchToGroupView and
		// restoreEmployeeView later rebuild this popup with their own choice.
		String[] roleOptions;
		if (isHeadTeacher) {
			roleOptions = roleOptionsHead;
		}else if (AppGlobals.userSession.isSuperAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable ){
			roleOptions = roleOptionsWeb;
		}else {
			roleOptions = roleOptionsFull;
		}
		rolePopup = new SpinnerPopupWindow(getActivity(), AppGlobals.runtimeConfig.screenLayout.scaleX(200), 0, roleOptions);
		rolePopup.setAnimationStyle(0);
		bindRoleMenuListener();
		roleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRoleMenu(v);
			}
		});

		// Both images call toggleBatchMode and only one of them is visible at a time, so together
		// they act as an on/off switch.
		batchButton = (ColorFiltImageView) findView(R.id.manager_batch_btn);
		SkinFacade.setImageViewSrc(batchButton, R.drawable.ls_batch_operation_btn);
		batchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleBatchMode();
			}
		});
		batchCloseButton = (ColorFiltImageView) findView(R.id.manager_batch_btn_close);
		SkinFacade.setImageViewSrc(batchCloseButton, R.drawable.btn_take_back);
		batchCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleBatchMode();
			}
		});

		// Head teachers get a dedicated empty-state picture and texts when the list has no rows.
		if (isHeadTeacher) {
			pullAdapter.showState(R.drawable.ls_default_class_icon, R.string.nodata_message_header_no_user_yet, R.string.nodata_message_content_no_user_yet, new int[]{R.string.nodata_message_content_add_stx});
		}
	}

	/**
	 * Builds a sheet menu with one item per status label; picking one turns the label into the
	 * query value and reloads from the first page. Opening sets the anchor's open state, and the
	 * dismiss listener clears it again.
	 */
	private void showStatusMenu(View anchor) {
		SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
		for (int i = 0; i < statusOptions.length; i++) {
			final int index = i;
			builder.addItem(statusOptions[i], new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					statusFilter = AppHelper.parseActiveType(statusOptions[index]);
					pullAdapter.refreshFromStart();
					((CustomPullDownButton) view).setButtonStatus(false);
				}
			});
		}
		builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((CustomPullDownButton) anchor).setButtonStatus(false);
			}
		});
		builder.setStyle(LSSheetMenu.Style.itemStyle);
		builder.setWidthById(230);
		builder.setAnchor(getActivity(), anchor);
		// The menu opens at the current filter's row: the stored value is turned back into its
		// label and looked up, e.g. a value whose label is the third entry opens at offset 2, and
		// an unknown label falls back to 0.
		builder.showAtOffset(indexOfStatus(AppHelper.getActiveTypeLabel(statusFilter)));
		((CustomPullDownButton) anchor).setButtonStatus(true);
	}

	/**
	 * Works like showStatusMenu but always lists roleOptionsWeb, whatever array the spinner popup
	 * was built with, and stores the parsed role in currentRole before reloading.
	 */
	private void showRoleMenu(View anchor) {
		SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
		for (int i = 0; i < roleOptionsWeb.length; i++) {
			final int index = i;
			builder.addItem(roleOptionsWeb[i], new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					currentRole = AppHelper.parseGroupRole(roleOptionsWeb[index]);
					pullAdapter.refreshFromStart();
					((CustomPullDownButton) view).setButtonStatus(false);
				}
			});
		}
		builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((CustomPullDownButton) anchor).setButtonStatus(false);
			}
		});
		builder.setStyle(LSSheetMenu.Style.itemStyle);
		// Width depends on the app language: 310 for English, 230 otherwise.
		builder.setWidthById(AppGlobals.kidsSetting.language == eLan.en ? 310 : 230);
		builder.setAnchor(getActivity(), anchor);
		builder.showAtOffset(indexOfRole(currentRole));
		((CustomPullDownButton) anchor).setButtonStatus(true);
	}

	/**
	 * Linear search by exact label; it returns 0 both for the first entry and when nothing
	 * matches, so callers cannot tell these apart.
	 */
	private int indexOfStatus(String name) {
		for (int i = 0; i < statusOptions.length; i++) {
			if (statusOptions[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Maps a role to its position in roleOptionsWeb by comparing labels from
	 * AppHelper.getGroupRoleName; null or an unmatched role gives 0.
	 */
	private int indexOfRole(eGroupRole role) {
		if (role == null) {
			return 0;
		}
		for (int i = 0; i < roleOptionsWeb.length; i++) {
			String name = AppHelper.getGroupRoleName(role);
			if (roleOptionsWeb[i].equals(name)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Binds the header texts and hides columns that do not apply: the role column for a super
	 * admin viewing members, and the lesson-period column in employee mode.
	 */
	private void initViews2() {
		userText = (TextView) findView(R.id.manage_user_user);
		applyTextSkin(userText, R.string.description_y_hu);

		statusButton = (CustomPullDownButton) findView(R.id.start_status_container);
		statusButton.setButtonText(SkinFacade.getSkinString(R.string.description_z_tai));

		validDateText = (TextView) findView(R.id.valid_date_user);
		applyTextSkin(validDateText, R.string.description_yxq);
		operatorText = (TextView) findView(R.id.manage_user_operator);
		applyTextSkin(operatorText, R.string.description_c_zuo_cao);

		roleButton = (CustomPullDownButton) findView(R.id.role_user_container);
		roleButton.setButtonText(SkinFacade.getSkinString(R.string.button_j_se));

		if (AppGlobals.userSession.isSuperAdmin() && eManageType.member.equals(manageType)) {
			roleButton.setVisibility(View.GONE);
		}

		lessonPeriodText = (TextView) findView(R.id.tv_lesson_period);
		lessonPeriodText.setText(SkinFacade.getSkinString(R.string.title_ksallandremaining));
		if (eManageType.employee.equals(manageType)) {
			lessonPeriodText.setVisibility(View.GONE);
		}
	}

	/**
	 * Must be called again whenever rolePopup is replaced, since a new popup has no item listener;
	 * switchToGroupView and restoreEmployeeView both do this.
	 */
	private void bindRoleMenuListener() {
		rolePopup.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// The selection is cleared because its stored positions refer to the list as it
				// was before the role filter changed.
				selectedItems.clear();
				currentRole = AppHelper.parseGroupRole(parent.getAdapter().getItem(position).toString());
				// roleIndex is kept so a drill-down can save it and restoreEmployeeView can
				// reselect the same popup row.
				roleIndex = position;
				onRoleSelected(position);
				pullAdapter.refreshFromStart();
			}
		});
	}

	@Override
	public Class<?> getCellClass() {
		return UserHeadCell.class;
	}

	@Override
	public View createView2(ViewGroup parent) {
		return new UserHeadCell().inflate(getInflater(), parent);
	}

	@Override
	public void bindView(int position, View v, SUser user) {
		bindUserView(position, v, user);
	}

	@Override
	public boolean onClickItem(int position, SUser item) {
		return handleItemClick(position, item);
	}

	/**
	 * Binds one row: marks the user selected if its userId is in selectedItems, shows a one-based
	 * row number, and wires the action button, checkbox and lesson icon according to batch mode,
	 * the session's permissions and the manage type.
	 */
	public void bindUserView(final int position, View v, SUser user) {
		if (v.getTag() instanceof UserHeadCell) {
			final UserHeadCell cell = (UserHeadCell) v.getTag();

			SUser found = null;
			for (SelectedUser selectedUser : selectedItems) {
				if (selectedUser.user.userId.equals(user.userId)) {
					found = selectedUser.user;
					break;
				}
			}
			// isSelected is rewritten on every bind, so a row shown again after a reload or scroll
			// reflects the current selection; the number shown is position plus one, e.g. position
			// 4 shows 5.
			user.isSelected = found != null;

			cell.indexText.setText(String.valueOf(position + 1));

			cell.bindUser(user);
			cell.updateStatus(statusFilter, user);
			// Outside batch mode the four checks are tried in order and any one that passes wires
			// the same user menu with a highlighted outline; if none passes the button gets no
			// listener and loses the outline. In batch mode the button is always inert so taps go
			// to row selection.
			if (!batchMode) {
				if (canAdminUser(user)) {
					cell.actionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showUserMenu(user, position, cell);
						}
					});
					ViewUtils.setThemeStrokeState(cell.actionButton, true);
				} else if (canEditUserInfo(user)) {
					cell.actionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showUserMenu(user, position, cell);
						}
					});
					ViewUtils.setThemeStrokeState(cell.actionButton, true);
				} else if (canSetUserValidity(user)) {
					cell.actionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showUserMenu(user, position, cell);
						}
					});
					ViewUtils.setThemeStrokeState(cell.actionButton, true);
				} else if (canViewUserDetail(user)) {
					cell.actionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showUserMenu(user, position, cell);
						}
					});
					ViewUtils.setThemeStrokeState(cell.actionButton, true);
				} else {
					cell.actionButton.setOnClickListener(null);
					ViewUtils.setThemeStrokeState(cell.actionButton, false);
				}
			} else {
				cell.actionButton.setOnClickListener(null);
				ViewUtils.setThemeStrokeState(cell.actionButton, false);
			}

            // A checkbox is shown only in batch mode, and never for the signed-in user or a super
            // admin; handleItemClick applies the same test before toggling selection.
            boolean visible = !AppGlobals.userSession.isCurrentUserId(user.userId) &&
                    !user.isSupperAdmin() &&
                    batchMode &&
                    (
                            canAdminUser(user) ||
                                    canEditUserInfo(user) ||
                                    canSetUserValidity(user) ||
                                    canViewUserDetail(user)
                    );

            // INVISIBLE rather than GONE keeps the row layout the same whether or not the box
            // shows.
            cell.checkBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

			// The lesson icon gets a click listener only with manage permission; its container
			// shows only for member rows, and employee mode hides it and the count column
			// entirely.
			if (ManageRoleCheck.hasManagePermission()) {
				cell.editIcon.setOnClickListener((vv) -> {
					loadUserDetail(user, vv);
				});
			}

			((ViewGroup) cell.editIcon.getParent()).setVisibility(user.isMember() ? View.VISIBLE : View.GONE);

			if (AppGlobals.userSession.isSuperAdmin() && eManageType.member.equals(manageType)) {
				cell.roleText.setVisibility(View.GONE);
			}

			if (eManageType.employee.equals(manageType)) {
				cell.countText.setVisibility(View.GONE);
				((ViewGroup) cell.editIcon.getParent()).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the lesson-adding dialog for this user and reloads the list when the dialog reports
	 * back.
	 */
	private void loadUserDetail(SUser user, View vv) {
		LessonAddHelper.addLessonWithDialog(getActivity(), user.userId, (refresh) -> {
			refreshAfterUpdate(refresh);
		});
	}

	/**
	 * Clears the search and reloads, keeping the number of rows already loaded.
	 */
	private void refreshAfterUpdate(boolean refresh) {
		resetSearch();
		pullAdapter.reloadKeepingCount();
	}

	/**
	 * Only a super admin session passes. The signed-in user can always be managed, another super
	 * admin never, and each listed role can; a user matching none of the role checks falls through
	 * to false.
	 */
	private boolean canAdminUser(SUser user) {
		if (AppGlobals.userSession.isSuperAdmin()) {
			if (AppGlobals.userSession.isCurrentUser(user)) {
				return true;
			} else if (user.isSupperAdmin()) {
				return false;
			} else if (user.isAdmin()) {
				return true;
			} else if (user.isGroupEducator()) {
				return true;
			} else if (user.isGroupHeadTeacher()) {
				return true;
			} else if (user.isOnlyTeacher()) {
				return true;
			} else if (user.isMember()) {
				return true;
			} else if (user.isTrial()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For an admin session; the super-admin check comes before the self check, so a super-admin
	 * target is refused even when it is the signed-in user.
	 */
	private boolean canEditUserInfo(SUser user) {
		if (AppGlobals.userSession.isAdmin()) {
			if (user.isSupperAdmin()) {
				return false;
			} else if (AppGlobals.userSession.isCurrentUser(user)) {
				return true;
			} else if (user.isGroupEducator()) {
				return true;
			} else if (user.isAdmin()) {
				return true;
			} else if (user.isGroupHeadTeacher()) {
				return true;
			} else if (user.isOnlyTeacher()) {
				return true;
			} else if (user.isMember()) {
				return true;
			} else if (user.isTrial()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For an educator session; super-admin and admin targets are refused before the self check,
	 * then the signed-in user and the listed roles are accepted.
	 */
	private boolean canSetUserValidity(SUser user) {
		if (AppGlobals.userSession.isEducator()) {
			if (user.isSupperAdmin()) {
				return false;
			} else if (user.isAdmin()) {
				return false;
			} else if (AppGlobals.userSession.isCurrentUser(user)) {
				return true;
			} else if (user.isOnlyTeacher()) {
				return true;
			} else if (user.isMember()) {
				return true;
			} else if (user.isTrial()) {
				return true;
			} else if (user.isGroupHeadTeacher()) {
				return true;
			} else if (user.isGroupEducator()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For a head-teacher session; only teacher, member, trial and head-teacher targets pass, and
	 * there is no self check.
	 */
	private boolean canViewUserDetail(SUser user) {
		if (AppGlobals.userSession.isHeadTeacher()) {
			if (user.isOnlyTeacher()) {
				return true;
			} else if (user.isMember()) {
				return true;
			} else if (user.isTrial()) {
				return true;
			} else if (user.isGroupHeadTeacher()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the per-user sheet menu; each item is added only when its condition holds, so the
	 * menu shows items in this code order minus those filtered out, anchored to the row's action
	 * button.
	 */
	private void showUserMenu(final SUser user, final int position, final UserHeadCell cell) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();

		// Lesson-record item: only for member rows and only with manage permission.
		if (ManageRoleCheck.hasManagePermission() && user.isMember()) {

            builder.addItem(SkinFacade.getSkinString(R.string.button_lrgk),
                    (vv) -> {
                        showUserRecord(user, vv);
                    });
		}

		// Drill-down item: shown to non-head-teachers on head-teacher rows; it saves the current
		// role filter and popup row before switching so restoreEmployeeView can return to them.
		if (!isHeadTeacher) {
			if (user.role == eGroupRole.groupHeadTeacher) {
                builder.addItem(SkinFacade.getSkinString(R.string.button_ckyh),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View vv) {
                                selectedGroupId = user.getID();
                                savedRole = currentRole;
                                savedRoleIndex = roleIndex;
                                switchToGroupView();
                            }
                        });
			}
		}

		// Class-allocation item, hidden for the signed-in user.
		if (!AppGlobals.userSession.isCurrentUser(user)) {
            builder.addItem(SkinFacade.getSkinString(R.string.button_fpbj),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View vv) {
                            GroupListActivityNew.launchForAllot(getActivity(), user);
                        }
                    });
		}

        builder.addItem(SkinFacade.getSkinString(R.string.button_bznc),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View vv) {
                        editNickname(user, position);
                    }
                });

		if (!AppGlobals.userSession.isCurrentUserId(user.userId)) {
            builder.addItem(SkinFacade.getSkinString(R.string.button_xgjs),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View vv) {
                            showRoleDialog(user, position);
                        }
                    });
		}

		// Validity item: replaces the selection with this one row and opens the dialog in single
		// mode, so it works on that user alone.
		if (!AppGlobals.userSession.isCurrentUserId(user.userId)) {
            builder.addItem(SkinFacade.getSkinString(R.string.button_szyxq),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View vv) {
                            selectSingleUser(position, user);
                            confirmSetValidity(false);
                        }
                    });
		}

		// Password reset follows the first matching session role: a super admin may reset anyone,
		// an admin anyone but a super admin, and a head teacher or educator anyone but a super
		// admin or group admin, with the head teacher also barred from educators. Each branch
		// passes the same fixed literal password, which the confirm dialog shows.
		if (AppGlobals.userSession.isSuperAdmin()) {
            builder.addItem(SkinFacade.getSkinString(R.string.button_czmm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View vv) {
                            confirmResetPassword(user.userId, "888888");
                        }
                    });
		} else if (AppGlobals.userSession.isAdmin() && !user.isSupperAdmin()) {
                builder.addItem(SkinFacade.getSkinString(R.string.button_czmm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View vv) {
                                confirmResetPassword(user.userId, "888888");
                            }
                        });
		} else if (AppGlobals.userSession.isHeadTeacher() && !user.isGroupEducator() && !user.isSupperAdmin()
				&& user.role != eGroupRole.groupAdmin) {
                builder.addItem(SkinFacade.getSkinString(R.string.button_czmm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View vv) {
                                confirmResetPassword(user.userId, "888888");
                            }
                        });
		} else if (AppGlobals.userSession.isEducator() && !user.isSupperAdmin() && user.role != eGroupRole.groupAdmin) {
                builder.addItem(SkinFacade.getSkinString(R.string.button_czmm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View vv) {
                                confirmResetPassword(user.userId, "888888");
                            }
                        });
		}

		// Delete item: selects only this row and confirms in single mode, so the dialog clears the
		// selection when it closes.
		if (!AppGlobals.userSession.isCurrentUserId(user.userId)) {
            builder.addItem(SkinFacade.getSkinString(R.string.button_scyh),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View vv) {
                            selectSingleUser(position, user);
                            confirmDeleteUsers(false, AppGlobals.runtimeConfig.removeUserAction);
                        }
                    });
		}

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // Width depends on the app language: 280 for English, 180 otherwise.
        builder.setWidthById(AppGlobals.kidsSetting.language == eLan.en ? 280 : 180);
        builder.setAnchor(getActivity(), cell.actionButton);
        builder.showAnchored();
	}

	private void showUserRecord(SUser user, View vv) {
		LessonAddHelper.addLessonWithDialog(getActivity(), user.userId, (refresh) -> {
			refreshAfterOperation(refresh);
		});
	}

	private void refreshAfterOperation(boolean refresh) {
		resetSearch();
		pullAdapter.reloadKeepingCount();
	}

	/**
	 * Asks for confirmation with the new password formatted into the message; only the confirm
	 * button sends the reset, and ErrorToaster reports the outcome under the reset-password label.
	 */
	private void confirmResetPassword(final String userId, final String password) {
		CommonDialog2 dialog = new CommonDialog2(getActivity());
		dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
		dialog.setMessageText(String.format(
				SkinFacade.getSkinString(R.string.message_dig_reset_password_confirm),
				password));
		dialog.addButtonByRes(R.string.button_q_xiao);
		dialog.addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View dialogView) {
				Services.userService.resetPassword(userId, password,
						new ResponseCallback<BaseResponse>() {
							@Override
							public void onFinish(BaseResponse j, Exception e) {
								handleResponse(j, e);
							}

							public void handleResponse(BaseResponse j, Exception e) {
								ErrorToaster.handleResult(
										getActivity(),
										j,
										e,
										SkinFacade.getSkinString(R.string.description_czmm),
										true);
							}
						});
			}
		});
		dialog.show();
	}

	/**
	 * Forwards the checked state to the row's AdapterCell tag; rows whose tag is of another type
	 * are left alone.
	 */
	@Override
	public void updateSelection(View v, boolean checked) {
		if (v.getTag() instanceof AdapterCell) {
			((AdapterCell) v.getTag()).setSelected(checked);
		}
	}

	@Override
	public void onLoad() {
		super.onLoad();

		pullAdapter.reloadKeepingCount();
	}

	/**
	 * Chooses the query by manage type: employee uses loadUsers with the role filter, member
	 * always asks for group members whatever currentRole holds, and any other type, null included,
	 * queries by institution with currentRole. The search key is empty here.
	 */
	@Override
	protected void loadData(int currentIndex, int rowCount, ArrayReceiver receriver) {
		if (eManageType.employee.equals(manageType)) {
			loadUsers(currentIndex, rowCount, "", statusFilter, currentRole, receriver);
		} else if (eManageType.member.equals(manageType)) {
			loadUsersByInst(currentIndex, rowCount, "", statusFilter, null, eGroupRole.groupMember, receriver);
		} else {
			loadUsersByInst(currentIndex, rowCount, "", statusFilter, null, currentRole, receriver);
		}
	}

	/**
	 * Same routing as loadData, with the user's search key passed through.
	 */
	@Override
	protected void searchData(String searchKey, int currentIndex, int rowCount, ArrayReceiver receriver) {
		if (eManageType.employee.equals(manageType)) {
			loadUsers(currentIndex, rowCount, searchKey, statusFilter, currentRole, receriver);
		} else if (eManageType.member.equals(manageType)) {
			loadUsersByInst(currentIndex, rowCount, searchKey, statusFilter, null, eGroupRole.groupMember, receriver);
		} else {
			loadUsersByInst(currentIndex, rowCount, searchKey, statusFilter, null, currentRole, receriver);
		}
	}

	/**
	 * Employee query: during a group drill-down it lists the selected group's users, otherwise the
	 * institution's non-student users. Both callbacks pass the users to the receiver on success,
	 * or null plus a ServiceResult on failure so the list can show the error.
	 */
	private void loadUsers(int currentIndex, int rowCount, String searchKey, String statusFilter, eGroupRole role, final ArrayReceiver receriver) {
		if (isGroupQuery && selectedGroupId != null) {
			Services.socialMemberService.getGroupUsersByDuration(selectedGroupId, eGroupQueryType.all, currentIndex, rowCount, searchKey,
					statusFilter, null, false, role, new ResponseCallback<UserListResponse>() {
						@Override
						public void onFinish(UserListResponse j, Exception e) {
							handleResponse(j, e);
						}

						public void handleResponse(UserListResponse j, Exception e) {
							// Set before the result check, so a failed response also counts as
							// loaded.
							loaded = true;
							if (ErrorToaster.handleResult(getActivity(), j, e,
									SkinFacade.getSkinString(R.string.description_hqyh))) {
								// The server's activated and unactivated totals replace the
								// counters on every page that arrives, not just the first.
								activatedCount = j.activated;
								unactivatedCount = j.unactivated;
								updateCounts();
								receriver.receiveArray(j.users, null);
							} else {
								receriver.receiveArray(null, new ServiceResult(j, e));
							}
						}
					});
		} else {
			Services.socialMemberService.getNoStudentUsers(instId, currentIndex, rowCount, searchKey,
					statusFilter, role, new ResponseCallback<UserListResponse>() {
						@Override
						public void onFinish(UserListResponse j, Exception e) {
							handleResponse(j, e);
						}

						public void handleResponse(UserListResponse j, Exception e) {
							if (ErrorToaster.handleResult(getActivity(), j, e,
									SkinFacade.getSkinString(R.string.description_hqyh))) {
								activatedCount = j.activated;
								unactivatedCount = j.unactivated;
								updateCounts();
								receriver.receiveArray(j.users, null);
							} else {
								receriver.receiveArray(null, new ServiceResult(j, e));
							}
						}
					});
		}
	}

	/**
	 * Member or mixed query with tags; the head-teacher branch wins over a drill-down, and the
	 * fallback passes the institution id where a group id is expected.
	 */
	private void loadUsersByInst(int currentIndex, int rowCount, String searchKey, String statusFilter, String tags, eGroupRole role, final ArrayReceiver receriver) {
		if (isHeadTeacher) {
			Services.socialMemberService.getHeadTeacherUsers(instId, eGroupQueryType.all,
					currentIndex, rowCount, searchKey,
					statusFilter, tags, role, new ResponseCallback<UserListResponse>() {
						@Override
						public void onFinish(UserListResponse j, Exception e) {
							handleResponse(j, e);
						}

						public void handleResponse(UserListResponse j, Exception e) {
							if (ErrorToaster
									.handleResult(
											getActivity(),
											j,
											e,
											SkinFacade.getSkinString(R.string.description_hqyh))) {
								activatedCount = j.activated;
								unactivatedCount = j.unactivated;
								updateCounts();
								receriver.receiveArray(j.users, null);
							} else {
								receriver.receiveArray(null, new ServiceResult(j, e));
							}
						}
					});
		} else if (isGroupQuery && selectedGroupId != null) {
			Services.socialMemberService.getGroupUsersByDuration(selectedGroupId, eGroupQueryType.all,
					currentIndex, rowCount, searchKey,
					statusFilter, tags, false, role, new ResponseCallback<UserListResponse>() {
						@Override
						public void onFinish(UserListResponse j, Exception e) {
							handleResponse(j, e);
						}

						public void handleResponse(UserListResponse j, Exception e) {
							loaded = true;
							if (ErrorToaster
									.handleResult(
											getActivity(),
											j,
											e,
											SkinFacade.getSkinString(R.string.description_hqyh))) {
								activatedCount = j.activated;
								unactivatedCount = j.unactivated;
								updateCounts();
								receriver.receiveArray(j.users, null);
							} else {
								receriver.receiveArray(null, new ServiceResult(j, e));
							}
						}
					});
		} else {
			Services.socialMemberService.getGroupUsersByDuration(instId, eGroupQueryType.all,
					currentIndex, rowCount, searchKey, statusFilter,
					tags, false, role, new ResponseCallback<UserListResponse>() {
						@Override
						public void onFinish(UserListResponse j, Exception e) {
							handleResponse(j, e);
						}

						public void handleResponse(UserListResponse j, Exception e) {
							if (ErrorToaster
									.handleResult(
											getActivity(),
											j,
											e,
											SkinFacade.getSkinString(R.string.description_hqyh))) {
								activatedCount = j.activated;
								unactivatedCount = j.unactivated;
								updateCounts();
								receriver.receiveArray(j.users, null);
							} else {
								receriver.receiveArray(null, new ServiceResult(j, e));
							}
						}
					});
		}
	}

	/**
	 * Formats both counters with employee or student wording, depending on the manage type, and
	 * colors the first occurrence of the number in each text, e.g. with activatedCount 12 the
	 * first "12" in the formatted text gets the stress color.
	 */
	private void updateCounts() {
		SpanHelper spanHelper = new SpanHelper();
		String s = String.format(SkinFacade.getSkinString(eManageType.employee.equals(manageType) ? R.string.description_syzyg_sub_enq_s : R.string.description_syzxy_sub_enq_s), activatedCount);
		inUseText.setText(spanHelper.colorFirst(s, String.valueOf(activatedCount), SkinFacade.getSkinColorId(R.color.text_stress_color)));
		s = String.format(SkinFacade.getSkinString(eManageType.employee.equals(manageType) ? R.string.description_wjhyg_sub_enq_s : R.string.description_wjhxy_sub_enq_s), unactivatedCount);
		inactiveText.setText(spanHelper.colorFirst(s, String.valueOf(unactivatedCount), SkinFacade.getSkinColorId(R.color.text_stress_color)));
	}

	/**
	 * Clears the selection, then stores the parsed status; selectPopupItem reloads from the first
	 * page afterwards, so that reload uses the new filter.
	 */
	private void onStatusSelected(int index, String statusLabel) {
		selectedItems.clear();
		pullAdapter.refresh();
		statusFilter = AppHelper.parseActiveType(statusLabel);
		selectPopupItem(statusPopup, index);
	}

	private void onRoleSelected(int index) {
		selectPopupItem(rolePopup, index);
	}

	/**
	 * Marks the popup row and reloads from the first page.
	 */
	private void selectPopupItem(SpinnerPopupWindow popupWindow, int index) {
		popupWindow.setSelectedIndex(index);
		pullAdapter.refreshFromStart();
	}

	@Override
	public void search(String keyword) {
		selectedItems.clear();
		pullAdapter.refresh();
		super.search(keyword);
	}

	/**
	 * Opens the validity dialog for the selection; an empty selection only shows a toast. With one
	 * user the dialog starts from that user's read-only validity, with several it uses the default
	 * mode. On success the new values are copied into the loaded rows, the selection is cleared
	 * and the list redrawn.
	 */
	private void confirmSetValidity(final boolean isMultiMode) {
		if (selectedItems.size() < 1) {
			ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
			return;
		}
		ValidityDialog dialog = new ValidityDialog(getActivity());
		if (selectedItems.size() == 1) {
			dialog.showUserValidityReadonly(selectedItems.get(0).user, false);
		} else {
			dialog.setDefaultMode(false);
		}
		dialog.setResultListener(new ValidityResultListener() {
			@Override
			public void onResult(eChoice choice, eGroupRole role, eValidityType validityType, String result) {
				List<String> userIds = new ArrayList<>();
				for (SelectedUser selectedUser : selectedItems) {
					userIds.add(selectedUser.user.userId);
				}
				final SUserTimeArgu userTimeArgu = new SUserTimeArgu(userIds);
				ValiditySettings validatySettings = new ValiditySettings();
				// One user: ValiditySettings turns the dialog result into either an active-day
				// duration or an end date, depending on the user's current validity. Several
				// users: the result string is sent directly as the end date.
				if (userIds.size() == 1) {
					SUser user = selectedItems.get(0).user;
					validatySettings.applyValidity(validityType, result, user.isvalidate);
					if (validatySettings.timeType == eTimeType.active_day) {
						userTimeArgu.setActiveDay(validatySettings.durType, validatySettings.duration);
					} else {
						userTimeArgu.setEndDate(validatySettings.endDate);
					}
				} else {
					userTimeArgu.setEndDate(result);
				}
				Services.userRoleService.submitUserTime(userTimeArgu, new ResponseCallback<BaseResponse>() {
					@Override
					public void onFinish(BaseResponse j, Exception e) {
						handleResponse(j, e);
					}

					public void handleResponse(BaseResponse j, Exception e) {
						if (ErrorToaster.handleResult(getActivity(), j, e, SkinFacade.getSkinString(R.string.message_tst_set_validity_date), true)) {
							// Rows are found by the adapter position saved in each SelectedUser,
							// so the list must not have been reloaded between selection and this
							// callback.
							if (userTimeArgu.userIds.size() == 1) {
								SelectedUser selectedUser = selectedItems.get(0);
								SUser user = pullAdapter.getItem(selectedUser.index);
								user.timeDurType = validatySettings.durType;
								user.duration = validatySettings.duration;
								user.endDate = validatySettings.endDate;
							} else {
								for (SelectedUser selectedUser : selectedItems) {
									SUser user = pullAdapter.getItem(selectedUser.index);
									user.endDate = userTimeArgu.endDate;
									user.timeDurType = userTimeArgu.timeDurType;
									user.duration = userTimeArgu.duration;
								}
							}

							selectedItems.clear();
							pullAdapter.refresh();
						}
					}
				});
			}
		});
		// In single mode, cancelling drops the one-row selection made from the menu; in multi mode
		// the batch selection stays for another try.
		if (!isMultiMode) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					selectedItems.clear();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Confirms deletion of the selected users; an empty selection shows a toast instead. The
	 * confirm button hands over to deleteUsers, which reads selectedItems itself.
	 */
	private void confirmDeleteUsers(final boolean isMultiMode, final String action) {
		if (selectedItems.size() < 1) {
			ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
			return;
		}
		List<SUser> users = new ArrayList<>();
		for (SelectedUser selectedUser : selectedItems) {
			users.add(selectedUser.user);
		}
		List<String> userIds = new ArrayList<>();
		for (SelectedUser selectedUser : selectedItems) {
			userIds.add(selectedUser.user.userId);
		}
		CommonDialog2 dialog = new CommonDialog2(getActivity());
		dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
		dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_delete_select_user));
		dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), null);
		dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View dialogView) {
				deleteUsers(isMultiMode, action);
			}
		});
		// Single mode clears the selection whenever the dialog closes, including after confirming.
		if (!isMultiMode) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					selectedItems.clear();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Deletes the selected users one at a time and reports once at the end: no failures gives a
	 * success toast, a clear and a reload; failures show one reason as a toast in single mode, or
	 * a list dialog in multi mode whose back action clears and reloads.
	 */
	private void deleteUsers(final boolean isMultiMode, final String action) {
		final ArrayList<FailItem> failItems = new ArrayList<>();
		// The selection is copied before iterating, so clearing selectedItems, which the
		// single-mode dismiss listener does, cannot break the iterator with a
		// ConcurrentModificationException.
		deleteNext(new ArrayList<>(selectedItems).iterator(), failItems, new FinishListener<List<FailItem>>() {
			@Override
			public void onFinish(List<FailItem> items) {
				handleFailures(items);
			}

			public void handleFailures(List<FailItem> items) {
				if (items == null || items.size() == 0) {
					ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.tst_s_chu) + SkinFacade.getSkinString(R.string.message_tst_success), Toast.LENGTH_SHORT).show();
					selectedItems.clear();
					pullAdapter.reloadKeepingCount();
				} else {
					// E.g. deleting three users where the second fails gives a one-item list:
					// multi mode shows the dialog titled with a count of 1, single mode toasts
					// that item's reason.
					if (!isMultiMode) {
						FailItem failItem = items.get(0);
						ToastUtils.showLongToast(getActivity(), failItem.mReson);
					} else {
						new FailItemsDialog(getActivity(), items, String.format(SkinFacade.getSkinString(R.string.title_delete_stu_fail_num_enq_s), Integer.valueOf(items.size())),
								new FailItemsDialog.ItemBinder() {
									@Override
									public void onBind(ViewHolderBase viewHolder, int position, FailItem item) {
										TextView textName = (TextView) viewHolder.itemView.findViewById(R.id.text_name);
										textName.setText(item.mName + SkinFacade.getSkinString(R.string.message_tst_delete_fail));
										TextView textReson = (TextView) viewHolder.itemView.findViewById(R.id.text_reson);
										textReson.setText(SkinFacade.getSkinString(R.string.description_failed_reason_sub) + item.mReson);
									}
								})
								.setBackListener(new FailItemsDialog.BackListener() {
									@Override
									public void onBack() {
										selectedItems.clear();
										pullAdapter.reloadKeepingCount();
									}
								}).show();
					}
				}
			}
		}, action);
	}

	/**
	 * Sends the request for the next user and, from its callback, recurses for the one after, so
	 * requests run strictly in sequence; when the iterator is empty the completion receives the
	 * failure list, which is empty if every request succeeded.
	 */
	private void deleteNext(final Iterator<SelectedUser> users, final List<FailItem> failItems,
							final FinishListener<List<FailItem>> completion, final String action) {
		if (!users.hasNext()) {
			completion.onFinish(failItems);
			return;
		}
		final SelectedUser item = users.next();

		Services.socialMemberService.getUserValidPeriod(AppGlobals.userSession.institution.groupId, item.user.userId, action,
				new ResponseCallback<BaseResponse>() {
					@Override
					public void onFinish(BaseResponse j, Exception e) {
						handleResponse(j, e);
					}

					public void handleResponse(BaseResponse j,
											   Exception e) {
						// Silent handling avoids a toast per user; the failure reason is the
						// response message, else the exception message, else null.
						boolean success = ErrorToaster.handleResultSilently(getActivity(), j,
								e);
						if (!success) {
							FailItem failItem = new FailItem(UserNameHelper.getDisplayName(item.user),
									j != null ? j.message : (e != null ? e.getMessage() : null));
							failItems.add(failItem);
						}
						deleteNext(users, failItems, completion, action);
					}
				});
	}

	/**
	 * Runs AddToInst's flow, then checks the entered account's applicant status: in another
	 * institution shows a confirm dialog, already in this institution shows a toast, success opens
	 * the add-member screen, and anything else goes to ErrorToaster.
	 */
	protected void addUser() {
		addToInst.addUser(getActivity(), new AddUserUtils.AddUserCallback() {
			@Override
			public void onUserAdded(final String account, final UserInfoResponse userInfoResponse, final Exception e) {
				Services.userService.getApplicantStatus(account, new ResponseCallback<ApplicantResponse>() {
					@Override
					public void onFinish(ApplicantResponse j, Exception e) {
						handleResponse(j, e);
					}

					public void handleResponse(ApplicantResponse j, Exception e) {
						if (j != null && j.inOtherInst()) {
							ConfirmDialog.show4(activity,
									SkinFacade.getSkinString(R.string.message_alt_account_invailable_for_using_in_other_inst_comfirm_please),
									SkinFacade.getSkinString(R.string.button_q_ding), null);
						} else if (j != null && j.inMyInst()) {
							String s = String.format("%s%s %s", SkinFacade.getSkinString(R.string.message_tst_phone_or_user_name_enq), account, SkinFacade.getSkinString(R.string.message_tst_the_student_is_already_in_the_body));
							showToast(s);
						} else if (j != null && j.isSucess()) {
							final SInstApplicant applicant = new SInstApplicant();
							// Without user info the default name is the institution title plus the
							// account's last six characters from AppHelper.lastSixChars.
							final String lastSixDigits = AppHelper.lastSixChars(account);

							if (userInfoResponse != null && userInfoResponse.user != null) {
								applicant.name = UserNameHelper.getDisplayName(userInfoResponse.user);
							} else {
								applicant.name = AppGlobals.userSession.institution.title + lastSixDigits;
							}

							applicant.phone = account;

							// The two boolean flags are both true except in member mode.
							AddMemberToInstActivity.start(activity,
									SkinFacade.getSkinString(R.string.title_tjyh),
									applicant,
									addToInst,
									!eManageType.member.equals(manageType),
									!eManageType.member.equals(manageType),
									new ActivityResultDispatcher.ResultCallback() {
										@Override
										public void onActivityForResult(int resultCode, Intent data) {
											// On RESULT_OK the returned applicant's phone is
											// queried again, and the list reloads with one extra
											// row, e.g. 20 loaded rows become 21, so the new user
											// can appear.
											if (resultCode == Activity.RESULT_OK && data != null) {
												SInstApplicant result = (SInstApplicant) data.getSerializableExtra("kInstApplicant");
												Services.socialGroupInfoService.queryApplicant(
														result.phone,
														new ResponseCallback<BaseResponse>() {
															@Override
															public void onFinish(BaseResponse j, Exception e) {
																handleResponse(j, e);
															}

															public void handleResponse(
																	BaseResponse j, Exception e) {
																// nothing to do now
															}
														});
												int totalRow = pullAdapter.getCount() + 1;
												pullAdapter.resetToPage(totalRow);
											}
										}
									});
						} else {
							// other error occurred.
							ErrorToaster.handleResultInActivity(j, e, "");
						}
					}
				});
			}
		});
	}

	/**
	 * Batch mode switches row taps from opening user info to toggling selection and turns off the
	 * per-row action button.
	 */
	private boolean batchMode = false;

	/**
	 * Flips batch mode, swaps the open and close icons, and shows or hides the validity and delete
	 * buttons; leaving batch mode clears the selection, and the refresh re-binds rows so
	 * checkboxes and action buttons match.
	 */
	private void toggleBatchMode() {
		batchMode = !batchMode;

		batchButton.setVisibility(batchMode ? View.GONE : View.VISIBLE);
		batchCloseButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
		setValidButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
		deleteButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);

		if (!batchMode) {
			selectedItems.clear();
		}

		pullAdapter.refresh();
	}

	/**
	 * Prefills the remark nickname or an empty string, limits input to 50 characters, trims the
	 * result and sends nothing when it equals the current display name. Teachers get their
	 * nickname changed by username, others get a remark set by userId.
	 */
	private void editNickname(final SUser user, final int position) {
		InputDialog dialog = new InputDialog(getActivity(), (user.nicknameNote != null && !TextUtils.isEmpty(user.nicknameNote)) ? user.nicknameNote : "",
				SkinFacade.getSkinString(user.isTeacher() ? R.string.description_set_nickname_num_limit : R.string.description_set_remark_nickname_num_limit),
				new InputDialog.InputAcceptListener() {
					@Override
					public void OnAcceptClick(String value) {
						String name = value.trim();
						if (!UserNameHelper.getDisplayName(user).equals(name)) {
							if (user.isTeacher()) {
								updateNickname(user, name);
							} else {
								updateRemark(user, name);
							}
						}
					}
				});
		dialog.setMaxLength(50).show();
	}

	/**
	 * On success only the local nickname is updated and the list redrawn; nothing is reloaded from
	 * the server.
	 */
	private void updateNickname(final SUser user, final String name) {
		Services.userService.updateNickname(name, user.username,
				new ResponseCallback<BaseResponse>() {
					@Override
					public void onFinish(BaseResponse j, Exception e) {
						handleResponse(j, e);
					}

					public void handleResponse(BaseResponse j, Exception e) {
						if (ErrorToaster
								.handleResult(
										getActivity(),
										j,
										e,
										SkinFacade.getSkinString(R.string.description_xgnc),
										true)) {
							user.nickname = name;
							pullAdapter.refresh();
						}
					}
				});
	}

	/**
	 * On success the remark is taken from the display name of the user the server returns, so any
	 * change the server made is what shows; on failure a toast names the user.
	 */
	private void updateRemark(final SUser user, final String nickname) {
		Services.userService.setNicknameWithArgs(user.userId, nickname, null, null, new ResponseCallback<GetUserResponse>() {
			@Override
			public void onFinish(GetUserResponse j, Exception e) {
				handleResponse(j, e);
			}

			public void handleResponse(GetUserResponse j, Exception e) {
				if (ErrorToaster.handleResult(getActivity(), j, e, SkinFacade.getSkinString(R.string.description_xgxybz))) {
					ToastUtils.makeToast(activity, String.format(SkinFacade.getSkinString(R.string.message_tst_modify_user_role_successfully_enq_2s), UserNameHelper
							.getDisplayName(user), SkinFacade.getSkinString(R.string.message_alt_remarks_nickname)), Toast.LENGTH_SHORT).show();
					user.nicknameNote = UserNameHelper.getDisplayName(j.user);
					pullAdapter.refresh();
				} else {
					ToastUtils.makeToast(activity, String.format(SkinFacade.getSkinString(R.string.message_tst_message_tst_modify_user_role_fail_enq_2s), UserNameHelper
							.getDisplayName(user), SkinFacade.getSkinString(R.string.message_alt_remarks_nickname)), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Drills into a head teacher's group: group queries on, role filter cleared, search reset,
	 * role popup rebuilt with the head-teacher labels and its listener bound again, title changed,
	 * list reloaded. The caller must set selectedGroupId first.
	 */
	private void switchToGroupView() {
		isGroupQuery = true;
		currentRole = null;
		resetSearch();
		rolePopup = new SpinnerPopupWindow(getActivity(), AppGlobals.runtimeConfig.screenLayout.scaleX(200), 0, roleOptionsHead);
		bindRoleMenuListener();
		if(titleListener != null){
			titleListener.setTitle(SkinFacade.getSkinString(R.string.title_yhgl));
		}
		pullAdapter.refreshFromStart();
	}

	public Boolean isLoaded() {
		return loaded;
	}

	/**
	 * Leaves the drill-down: restores the saved role and popup row, clears loaded, rebuilds the
	 * popup with the web or full labels as initViews does for non-head-teachers, resets the title
	 * and reloads from the first page.
	 */
	public void restoreEmployeeView() {
		isGroupQuery = false;
		currentRole = savedRole;
		loaded = false;
		String[] roleOptions;
		if (AppGlobals.userSession.isSuperAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
			roleOptions = roleOptionsWeb;
		} else {
			roleOptions = roleOptionsFull;
		}
		rolePopup = new SpinnerPopupWindow(getActivity(), AppGlobals.runtimeConfig.screenLayout.scaleX(200), 0, roleOptions);
		bindRoleMenuListener();
		if(titleListener != null){
			titleListener.setTitle(SkinFacade.getSkinString(R.string.title_yggl));
		}
		rolePopup.setSelectedIndex(savedRoleIndex);
		pullAdapter.refreshFromStart();
	}

	/**
	 * Shows the role dialog at the user's current role, in teacher mode for head teachers; only an
	 * ok choice sends the change.
	 */
	private void showRoleDialog(final SUser user, final int position) {
		final SetUserRoleDialog dialog = new SetUserRoleDialog(getActivity());
		dialog.setRole(user.role);
		dialog.setTeacherMode(isHeadTeacher);
		dialog.setChoiceListener(new SetUserRoleDialog.ChoiceListener() {
			@Override
			public void onChoice(eChoice choice) {
				if (choice == eChoice.ok) {
					updateUserRole(user, dialog.getRole(), position);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Sends the role as its string value; on success the row's role is updated locally and the
	 * list redrawn.
	 */
	private void updateUserRole(final SUser user, final eGroupRole role, final int index) {
		Services.socialGroupInfoService.queryRole(
				user.userId, String.valueOf(role),
				new ResponseCallback<BaseResponse>() {
					@Override
					public void onFinish(BaseResponse j, Exception e) {
						handleResponse(j, e);
					}

					public void handleResponse(BaseResponse j,
											   Exception e) {
						if (ErrorToaster
								.handleResult(
										getActivity(),
										j,
										e,
										SkinFacade.getSkinString(R.string.description_s_zhi))) {
							user.role = role;
							ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_setting_success), Toast.LENGTH_SHORT).show();
							pullAdapter.refresh();
						}
					}
				});
	}

	/**
	 * In batch mode a tap toggles selection only for users that pass the same tests as the
	 * checkbox; outside batch mode it opens the user's info screen with request code 1. It returns
	 * false in every case.
	 */
	public boolean handleItemClick(int position, final SUser item) {
		if (batchMode) {
			if (AppGlobals.userSession.isCurrentUserId(item.userId)) {
				return false;
			}
			if (item.isSupperAdmin()) {
				return false;
			}
			if (canAdminUser(item) || canEditUserInfo(item) || canSetUserValidity(item) || canViewUserDetail(item)) {
				toggleUserSelection(position, item);
				pullAdapter.refresh();
			}
		} else {
			ShowUserInfoAction.of(getActivity(), item).openForResult(1);
		}
		return false;
	}

	/**
	 * Replaces any selection with this one row, as the single-user menu items need.
	 */
	private void selectSingleUser(int index, SUser user) {
		this.selectedItems.clear();
		SelectedUser selectedUser = new SelectedUser(index, user);
		this.selectedItems.add(selectedUser);
	}

	/**
	 * Removes the existing entry with the same userId, or adds a new one, so a user is in the
	 * selection at most once.
	 */
	private void toggleUserSelection(int index, SUser user) {
		SelectedUser found = null;
		for (SelectedUser selectedUser : selectedItems) {
			if (selectedUser.user.userId.equals(user.userId)) {
				found = selectedUser;
				break;
			}
		}
		if (found != null) {
			selectedItems.remove(found);
		} else {
			SelectedUser selectedUser = new SelectedUser(index, user);
			selectedItems.add(selectedUser);
		}
	}

	/**
	 * Releases the base, then the adapter and both popups, and drops the references; a second call
	 * finds them null and skips them.
	 */
	@Override
	public void release() {
		super.release();
		if (pullAdapter != null) {
			pullAdapter.onReady();
			pullAdapter = null;
		}
		this.addToInst = null;
		if (statusPopup != null) {
			statusPopup.release();
			statusPopup = null;
		}
		if (rolePopup != null) {
			rolePopup.release();
			rolePopup = null;
		}
	}

	/**
	 * Implemented by the host to receive title changes when the view enters or leaves a
	 * drill-down.
	 */
	public interface TitleListener {
		void setTitle(String title);
	}

	/**
	 * One selected row: the adapter position at selection time, used to find the row to update
	 * after validity changes, and the user whose userId is sent.
	 */
	public static class SelectedUser {
		public int index;
		public SUser user;

		public SelectedUser(int index, SUser user) {
			this.index = index;
			this.user = user;
		}
	}
}
