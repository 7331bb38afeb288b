/*
 * Builds and drives one of two settings lists, personal or system, chosen by eInfoType. loadItems
 * rebuilds the shared items4 list from the global session and settings each time it runs.
 * refreshItems hands that list to the PullListController, which renders each row through this
 * class's CellFactory methods. A row tap reaches onItemClicked, which picks an action by matching
 * the row's title against the current skin strings. Most actions end by calling refreshItems so
 * each row's value reflects the changed state. Profile edits go through updateProfile, which keeps
 * the key and value in fields until the server replies.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.UserLevel;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.storage.FileUploader;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.UserService.eUpdateProfileKey;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.tyty.common.model.badge.AnnualReportBadge;
import com.quanevan.tyty.common.activity.PrivacyActivity;
import com.quanevan.tyty.common.activity.UserAgreementActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.ZipUtils;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.EyeCareModelDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.UserSession;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ThemeManager;
import com.quanevan.tyty.common.ui.TimeFormatter;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ClassCodeActivity;
import com.quanevan.tyty.inst.activity.HomePageActivity;
import com.quanevan.tyty.inst.activity.PhotoSaveActivity;
import com.quanevan.tyty.inst.activity.SelectRoleBySuperManagerActivity;
import com.quanevan.tyty.inst.activity.UserChangePwdActivity;
import com.quanevan.tyty.inst.customView.UserInfoDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerListeners;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.mine.UserInfoHeader;
import com.quanevan.tyty.inst.ui.user.info.cell.UserInfoCell;
import com.quanevan.tyty.inst.ui.user.info.cell.UserInfoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class MyProfileSubview extends RightBaseView implements DataRequester<ProfileInfoItem>,CellFactory<ProfileInfoItem> {

	private static final int changePasswordLabel=R.string.description_m_ma;
	private static final int nicknameLabel=R.string.description_n_cheng;
	private static final int mobileLabel=R.string.description_sjh;
	private static final int validityLabel=R.string.description_yxq;
	private static final int genderLabel=R.string.description_x_bie;
	private static final int birthdayLabel=R.string.description_csrq;
	private static final int cityLabel=R.string.description_c_shi;
	private static final int eyeCareLabel=R.string.description_hyms;
	private static final int switchRoleLabel=R.string.description_switch_role;
	private static final int languageLabel=R.string.description_y_yan;
	private static final int cacheLabel=R.string.description_qchc;
	private static final int noDisturbLabel=R.string.description_ltxxmdr;
	private static final int levelLabel=R.string.description_level;

	private String birthdayValue;
	/**
	 * Title text of the version row, recomputed by each loadItems; onItemClicked compares against
	 * this field because the title includes the latest version string when an update exists.
	 */
	private String versionLabel;
	private static final int soundLabel = R.string.title_operating_sound;
	private static final int classCodeLabel = R.string.description_b_ji_ban;

	private PullToRefreshListView listView;

	/**
	 * Single backing list shared with the adapter; loadItems clears and refills it in place, and
	 * onRequesterData hands this same list to the receiver.
	 */
	private List<ProfileInfoItem> items4=new ArrayList<>();
	private PullListController<ProfileInfoItem, ListView> adapter;


	public enum eInfoType{
		person,
		system
	};
	/**
	 * Decides which rows loadItems builds, whether a header cell is attached, and how bindView
	 * sets row backgrounds; defaults to the personal list.
	 */
	private eInfoType infoType=eInfoType.person;

	private SpinnerLoadingDialog loadingDialog;
	private UserSession userInfo;
	/**
	 * The key and value of the last update sent, read back in the response callback of
	 * updateProfile rather than captured by it.
	 */
	private UserService.eUpdateProfileKey pendingUpdateKey;
	private String pendingValue;
	/**
	 * Set only after a successful profile update and exposed through isDataChanged.
	 */
	private boolean dataChanged = false;
	private MyProfileSubview parentProfile;

	public MyProfileSubview(BaseActivity activity) {
		super(activity);
	}

	/**
	 * Delegates to the one-argument constructor first, then sets infoType.
	 */
	public MyProfileSubview(BaseActivity activity,eInfoType type) {
		this(activity);
		infoType=type;
	}

	public void setParentProfile(MyProfileSubview parentProfile) {
		this.parentProfile = parentProfile;
	}

	/**
	 * loadItems runs before the controller is built, so items4 is already filled when loadNextPage
	 * asks onRequesterData for data.
	 */
	@Override
	protected void initViews() {
		super.initViews();

		loadItems();

		listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.eSimpleList);
		listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.getRefreshableView().setDividerHeight(0);
		setListPadding(40, 15, 40, 15);

		// This class serves as both data requester and cell factory for the controller.
		adapter=new PullListController<>(getActivity(), this, this, listView, -1);

		if (infoType == eInfoType.person) {
			// The personal list gets a header cell showing the session profile; its edit button
			// opens UserInfoDialog, and closing that dialog rebuilds the rows. Taps on the header
			// itself do nothing.
			adapter.attachCells(new CellProvider<UserInfoHeader>(){
				@Override
				public Class<UserInfoHeader> getCellClass() {
					return UserInfoHeader.class;
				}

				@Override
				public View createView(LayoutInflater inflater, ViewGroup parent) {
					return UserInfoHeader.create(getInflater(), parent);
				}

				@Override
				public void bindView(int index, Object tag, UserInfoHeader cell, boolean selected) {
					cell.bindProfile(AppGlobals.userSession.profile, AppGlobals.userSession.isOwnerEditable());

					cell.setEditListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							UserInfoDialog dlg = new UserInfoDialog(getActivity());
							dlg.show();
							dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									refreshItems();
								}
							});
						}
					});
				}
			}, new ItemClickListener<Object>() {
				@Override
				public boolean onClickItem(int index, Object item) {
					return false;
				}
			});
		}else{
			listView.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_user_info_qing));
		}
		// Pull-to-refresh is off; the single loadNextPage call below is the only fetch, and later
		// changes arrive through setData in refreshItems.
		adapter.disableRefresh();
		adapter.setAdapter(new ItemClickListener<ProfileInfoItem>(){
			@Override
			public boolean onClickItem(int index, ProfileInfoItem item) {
				// Rows that are not flagged ignore taps. For flagged rows, the row's own callback
				// runs first and the title dispatch runs second.
				if (item.flagged) {
					if(item.callback != null)
						item.callback.onAction();
					onItemClicked(item.title, index);
				}
				return false;
			}
		});
		adapter.loadNextPage();
	}

	/**
	 * Rebuilds every row from global state. A row is added only when its condition holds, so row
	 * positions shift with configuration. The same label can therefore sit at a different index in
	 * one session than in another.
	 */
	private void loadItems() {
		userInfo = AppGlobals.userSession;
		items4.clear();



		if(infoType==eInfoType.person){
			items4.add(new ProfileInfoItem(SkinFacade.getSkinString(classCodeLabel),SkinFacade.getSkinString(R.string.button_jrbj), true,true));
			if(AppGlobals.userSession.profile.userAchievement != null
					&& AppGlobals.userSession.profile.userAchievement.userLevel != null &&
					AppGlobals.subjectConfig.isHasAchievement()){

				items4.add(new ProfileInfoItem(SkinFacade.getSkinString(levelLabel),"",true));
			}
			// The third argument is true only while the stored badge value for this user is 0.
			// Tapping the row writes 1, opens the report and rebuilds the list, so the value
			// becomes false.
			if(!TextUtils.isEmpty(AppGlobals.userSession.prefs.annualReportUrl) && AppGlobals.subjectConfig.isHasAchievement()){
				items4.add(new ProfileInfoItem(SkinFacade.getSkinString(R.string.description_annual_report), SkinFacade.getSkinString(R.string.button_c_kan),
						AppGlobals.localMapConfig.geIntValueByKey(AnnualReportBadge.buildKey(AppGlobals.userSession.profile.userId)) == 0,
						new UserInfoItem.ItemCallback() {
							@Override
							public void onAction() {
								AppGlobals.localMapConfig.saveByKey(AnnualReportBadge.buildKey(AppGlobals.userSession.profile.userId), 1);
								HomePageActivity.start(getActivity(),AppGlobals.userSession.prefs.annualReportUrl, AppGlobals.userSession.profile.userId);
								refreshItems();
							}
						}));
			}
			items4.add(new ProfileInfoItem(SkinFacade.getSkinString(changePasswordLabel),SkinFacade.getSkinString(R.string.description_xgmm), true,true));

			boolean hasPaymentPage = AppGlobals.userSession.institution.hasPaymentUrl();
			String validityValue = AppGlobals.userSession.profile.getValidityMessage();
			// The row is tappable only when the institution has a payment URL. The last argument
			// is 1 when the profile needs an expiry reminder and 0 otherwise.
			items4.add(new ProfileInfoItem(SkinFacade.getSkinString(validityLabel), validityValue, hasPaymentPage,AppGlobals.userSession.profile.needRemindUserExpire()?1:0));

			if(!TextUtils.isEmpty(AppGlobals.userSession.institution.wechatProgUrl)&& !TextUtils.isEmpty(AppGlobals.userSession.institution.wechatProgTitle) && AppGlobals.subjectConfig.isHasAchievement()){
				items4.add(new ProfileInfoItem(SkinFacade.getSkinString(R.string.button_parent_communication_small_routine), SkinFacade.getSkinString(R.string.description_c_kan),
						true,
						new UserInfoItem.ItemCallback() {
							@Override
							public void onAction() {
								PhotoSaveActivity.start(getActivity());
							}
						}));
			}

		}
		if(infoType == eInfoType.system){

			// Role switching is offered only when an admin token is stored and main entry
			// succeeded.
			if(!TextUtils.isEmpty(AppGlobals.kidsSetting.adminToken) && AppGlobals.kidsSetting.enterMainSuccess){

				items4.add(new ProfileInfoItem(SkinFacade.getSkinString(switchRoleLabel),roleText(AppGlobals.userSession.profile.role), true,true));
			}
			boolean hasLans = false;
			boolean hasUserLan = false;
			if (AppGlobals.userSession.institution.lans!=null && AppGlobals.userSession.institution.lans.length>1) {
				hasLans=true;
			}
			// The language row appears when the institution offers more than one language. It also
			// appears when the institution offers none or one, but a user language is set that
			// differs from the default.
			if ((AppGlobals.userSession.institution.lans==null || AppGlobals.userSession.institution.lans.length==1)
					&& AppGlobals.kidsSetting.language!=null && AppGlobals.kidsSetting.language!=AppGlobals.kidsSetting.getDefaultLan()) {
				hasUserLan=true;
			}
			if (hasLans || hasUserLan) {
				items4.add(new ProfileInfoItem(SkinFacade.getSkinString(languageLabel), AppGlobals.kidsSetting.getCurLanguageDesc(), true,true));
			}

			String noDisturbModeValue = SkinFacade.getSkinString(AppGlobals.pushManager.isNotificationMuted()?R.string.button_k_qi:R.string.button_g_bi);
			items4.add(new ProfileInfoItem(SkinFacade.getSkinString(noDisturbLabel), noDisturbModeValue, true,true));

			String eyeCareValue;
			switch (AppGlobals.kidsSetting.eyeCareMode) {
				case 1:
					eyeCareValue = SkinFacade.getSkinString(R.string.description_swfz);
					break;
				case 2:
					eyeCareValue = SkinFacade.getSkinString(R.string.description_ssfz);
					break;
				case 3:
					eyeCareValue = SkinFacade.getSkinString(R.string.description_sswfz);
					break;
				default:
					eyeCareValue = SkinFacade.getSkinString(R.string.description_wxz);
					break;
			}
			items4.add(new ProfileInfoItem(SkinFacade.getSkinString(eyeCareLabel), eyeCareValue, true,true));

			String soundvalue =  SkinFacade.getSkinString(AppGlobals.kidsSetting.click_voice?R.string.button_k_qi:R.string.button_g_bi);
			items4.add(new ProfileInfoItem( SkinFacade.getSkinString(soundLabel), soundvalue, true,true));

			if(AppGlobals.isAppStore(getActivity())){
				items4.add(new ProfileInfoItem("隐私政策", "", true));

				items4.add(new ProfileInfoItem("服务使用协议", "", true));
			}

			if(AppGlobals.runtimeConfig.showCacheSize){
				String cacheValue = SkinFacade.getSkinString(R.string.button_dqyyM);
				// The total is converted from bytes to megabytes before it is formatted; for
				// example, 5,242,880 bytes gives 5.0.
				cacheValue=String.format(cacheValue, (double) AppGlobals.cacheManager.getTotalSize()/1024.0/1024.0);
				items4.add(new ProfileInfoItem(SkinFacade.getSkinString(cacheLabel), cacheValue, true));
			}else{
				items4.add(new ProfileInfoItem(SkinFacade.getSkinString(cacheLabel), "", true));
			}
			// When an update exists, the latest version string is appended to the title through
			// the added %s, and the last argument is 1. Otherwise the title is the plain
			// current-version label, and the value shows the installed version.
			if (AppGlobals.runtimeConfig.needsUpdate()) {
				versionLabel=SkinFacade.getSkinString(R.string.description_fxxbb_sub)+"%s";
				versionLabel=String.format(versionLabel, AppGlobals.runtimeConfig.getLatestVersion().versionString);

				items4.add(new ProfileInfoItem(versionLabel, SkinFacade.getSkinString(R.string.description_djsj),true,true,1));
			} else {
				versionLabel=SkinFacade.getSkinString(R.string.description_dqbb);
				items4.add(new ProfileInfoItem(versionLabel, AppGlobals.runtimeConfig.appVersion.versionString+SkinFacade.getSkinString(R.string.description_yszxbb), true,true,0));
			}
		}
	}

	/**
	 * Maps a role to its display text. Null gives "-", and any role not listed gives an empty
	 * string.
	 */
	private String roleText(eGroupRole role) {
		if(role == null)
			return "-";

		switch (role) {
			case groupAdmin:return SkinFacade.getSkinString(R.string.description_school_master);
			case groupTeacher:return SkinFacade.getSkinString(R.string.description_teacher_experience);
			case groupMember:return SkinFacade.getSkinString(R.string.description_student);
			default:return "";
		}
	}

	private void pickBirthday(final int position) {
		if (!TextUtils.isEmpty(birthdayValue)) {
			// A stored birthday shorter than 10 characters is padded with a day, so "2015-06"
			// becomes "2015-06-01" and can be parsed as a full date.
			String targetTime= birthdayValue.length()<10?birthdayValue+"-01":birthdayValue;
			Calendar calendar = Calendar.getInstance();
			Date childBirthdayDate = DateTimeUtils.dayFormatter.parseDate(targetTime);
			calendar.setTime(childBirthdayDate);
			DatePickerDialog.showWithDate(getActivity(),"",calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), new DatePickerListeners.OnDateSetListener() {
				@Override
				public void onDateSet(Date date, View v) {
					String dateStr = DateTimeUtils.dayFormatter.formatWithPattern(date, "yyyy-MM-dd");
					// An update is sent only when the picked date differs from the stored
					// birthday, or when no birthday is stored yet.
					if (userInfo.profile.birthday==null || !userInfo.profile.birthday.equals(dateStr)) {
						updateProfile(UserService.eUpdateProfileKey.birthday,dateStr,position);
					}
				}
			});
		}else {
			DatePickerDialog.show(getActivity(),"",new DatePickerListeners.OnDateSetListener() {
				@Override
				public void onDateSet(Date date, View v) {
					String dateStr = DateTimeUtils.dayFormatter.formatWithPattern(date, "yyyy-MM-dd");
					if (userInfo.profile.birthday==null || !userInfo.profile.birthday.equals(dateStr)) {
						updateProfile(UserService.eUpdateProfileKey.birthday,dateStr,position);
					}
				}
			});
		}
	}

	/**
	 * Rebuilds the rows and pushes the same list back to the adapter, which is how every action
	 * updates the screen.
	 */
	private void refreshItems() {
		loadItems();
		adapter.setData(items4);
	}

	/**
	 * Paging is ignored: every request receives the whole list at once.
	 */
	@Override
	public void onRequesterData(int currentPage, int pageCount, ArrayReceiver<ProfileInfoItem> receiver) {
		receiver.receiveArray(items4,null);
	}

	@Override
	public Class<?> getCellClass() {
		return UserInfoCell.class;
	}

	@Override
	public View createView2(ViewGroup parent) {
		return UserInfoCell.createView(getInflater(),parent);
	}

	/**
	 * Binds one row and also attaches the user level whenever the session profile has one.
	 */
	@Override
	public void bindView(int position, View view, ProfileInfoItem item) {
		UserInfoCell cell=(UserInfoCell) view.getTag();
		cell.bindMineItem(position,item);
		if(AppGlobals.userSession.profile.userAchievement != null && AppGlobals.userSession.profile.userAchievement.userLevel != null){
			cell.bindLevel(AppGlobals.userSession.profile.userAchievement.userLevel);
		}
		// In the personal list, the first row gets the top drawable, the last row gets the bottom
		// drawable and middle rows get the separator colour. System rows stay transparent.
		if(infoType==eInfoType.person){
			if(position==0){
				cell.container.setBackground(SkinFacade.getSkinDrawable(R.drawable.top_user_info_qing));
			}else if(adapter.getCount()-1 == position){
				cell.container.setBackground(SkinFacade.getSkinDrawable(R.drawable.bottom_user_info_qing));
			}else{
				cell.container.setBackgroundColor(SkinFacade.getSkinColorId(R.color.list_separate_line_color));
			}
		}else{
			cell.container.setBackground(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	@Override
	public void updateSelection(View view, boolean isSelect) {

	}

	/**
	 * Titles are compared with the current skin strings, so a title that matches no branch does
	 * nothing. The version row is matched through versionLabel, and two rows are matched by their
	 * literal titles.
	 */
	private void onItemClicked(String title, int position){
		if (title.equals(SkinFacade.getSkinString(changePasswordLabel))) {
			changePassword();
		}else if (title.equals(SkinFacade.getSkinString(nicknameLabel))) {
			editNickname(position);
		}else if (title.equals(SkinFacade.getSkinString(mobileLabel))) {
			callMobile();
		}else if (title.equals(SkinFacade.getSkinString(validityLabel))) {
			openPaymentPage();
		}else if (title.equals(SkinFacade.getSkinString(genderLabel))) {
			editGender(position);
		}else if (title.equals(SkinFacade.getSkinString(birthdayLabel))) {
			pickBirthday(position);
		}else if (title.equals(SkinFacade.getSkinString(cityLabel))) {
			editCity(position);
		}else if (title.equals(SkinFacade.getSkinString(cacheLabel))) {
			clearCache();
		}else if (title.equals(SkinFacade.getSkinString(noDisturbLabel))){
			toggleNoDisturb();
		}else if (title.equals(versionLabel)) {
			if(AppGlobals.runtimeConfig.needsUpdate()){
				showVersionDetail();
			}else{
				uploadDiagnosticLogs();
			}
		}else if(title.equals(SkinFacade.getSkinString(languageLabel))){
			changeLanguage();
		}else if(title.equals(SkinFacade.getSkinString(eyeCareLabel))){
			showEyeCareDialog();
		}else if(title.equals(SkinFacade.getSkinString(switchRoleLabel))){
			SelectRoleBySuperManagerActivity.start(getActivity(), null, AppGlobals.kidsSetting.adminToken, AppGlobals.userSession.profile.role, false, true);
		}else if(title.equals(SkinFacade.getSkinString(levelLabel))){
			showLevelTip();
		}else if(title.equals(SkinFacade.getSkinString(soundLabel))){
			showSoundSettings();
		}else if(title.equals(SkinFacade.getSkinString(classCodeLabel))){
			ClassCodeActivity.start(getActivity());
		}
		else if(title.equals("服务使用协议")){
			getActivity().startActivity(new Intent(getActivity(), UserAgreementActivity.class));
		}else if(title.equals("隐私政策")){
			getActivity().startActivity(new Intent(getActivity(), PrivacyActivity.class));
		}
	}

	/**
	 * The preselected radio follows the saved click-sound flag, with index 0 for on and 1 for off.
	 */
	private void showSoundSettings() {

		CommonDialog2 dialog = new CommonDialog2(getActivity());
		dialog.setTitleText(SkinFacade.getSkinString(R.string.title_operating_sound_settings));
		dialog.setRadioItems(SkinFacade.getSkinString(R.string.button_k_qi),SkinFacade.getSkinString(R.string.button_g_bi));

		if(AppGlobals.kidsSetting.click_voice)
			dialog.setSelectedIndex(0);
		else
			dialog.setSelectedIndex(1);
		dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View button) {
				return;
			}
		});

		dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View button) {
				// Index 0 turns click sounds on. The UI manager, the saved flag and the row value
				// are all updated before the dialog closes.
				if(dialog.getSelectedValue() == 0){

					AppGlobals.uiManager.setSoundEnabled(1);
					AppGlobals.kidsSetting.click_voice = true;
					AppGlobals.kidsSetting.save();
					refreshItems();

				}else{

					AppGlobals.uiManager.setSoundEnabled(0);
					AppGlobals.kidsSetting.click_voice = false;
					AppGlobals.kidsSetting.save();
					refreshItems();
				}
			}
		});
		dialog.show();
	}

	private void showLevelTip() {
		UserLevel userLevel = AppGlobals.userSession.profile.userAchievement.userLevel;
		// Remaining experience is endExp minus currentExp, both parsed as integers; for example,
		// 500 minus 320 gives 180.
		int endE = Integer.valueOf(userLevel.endExp) - Integer.valueOf(userLevel.currentExp);
		ConfirmDialog.show4(getActivity(), String.format(SkinFacade.getSkinString(R.string.description_user_level_tip_enq_s), Integer.valueOf(AppGlobals.userSession.profile.userAchievement.userLevel.currentExp), endE), SkinFacade.getSkinString(R.string.button_zdl), new ConfirmDialog.OnCloseListener() {
			@Override
			public void onAction() {
			}
		});
	}

	/**
	 * The eye-care dialog opens only after the launched screen returns -1. Choosing a mode
	 * rebuilds the rows, and a mode of -1 shows no success toast.
	 */
	private void showEyeCareDialog(){
		AppGlobals.sessionHelper.calculatorStarter.launch(getActivity(), SkinFacade.getSkinString(R.string.title_wqbnsjzqxh), new ActivityResultDispatcher.ResultCallback() {
			@Override
			public void onActivityForResult(int resultCode, Intent data) {
				// -1 is Activity.RESULT_OK
				if (resultCode == -1) {
					EyeCareModelDialog eyeCareDialog = new EyeCareModelDialog(getActivity());
					eyeCareDialog.setListener(new EyeCareModelDialog.EyeCareModelListener() {
						@Override
						public void onModelSelected(int mode) {
							loadItems();
							if (adapter != null) {
								adapter.setData(items4);
								if (mode != -1) {
									showToast(String.format(SkinFacade.getSkinString(R.string.message_tst_set_eye_care_mode_enq_s),
											SkinFacade.getSkinString(R.string.message_tst_success)));
								}
							}
						}
					});
					eyeCareDialog.show();
				}
			}
		});

	}

	private void changeLanguage(){
		ThemeManager.showLanguageDialog(getActivity(), new BooleanFinishListener() {
			@Override
			public void onFinish(boolean success) {
				// These steps run whatever success value the dialog reports. The flag is saved,
				// action 39 is sent and a toast reflects the outcome. The hosting activity then
				// finishes.
				AppGlobals.kidsSetting.languageModified=true;
				AppGlobals.kidsSetting.save();
				AppGlobals.runtimeConfig.httpClient.send(39,null);

				showToast(String.format(SkinFacade.getSkinString(R.string.message_tst_change_language_enq_s),success?SkinFacade.getSkinString(R.string.message_tst_success):
								SkinFacade.getSkinString(R.string.message_tst_fail))

				);
				getActivity().finish();
			}
		});
	}
	/**
	 * The rows are rebuilt whatever result the password screen returns.
	 */
	private void changePassword() {
		startActivityForResult(new Intent(getActivity(), UserChangePwdActivity.class), new ActivityResultDispatcher.ResultCallback() {
			@Override
			public void onActivityForResult(int resultCode, Intent data) {
				refreshItems();
			}
		});
	}

	private void editNickname(final int position) {

		new InputDialog(getActivity(), AppGlobals.userSession.profile.nickname, SkinFacade.getSkinString(R.string.description_set_nickname_num_limit), new InputDialog.InputAcceptListener() {
			@Override
			public void OnAcceptClick(String newNickname) {
				// The name is trimmed before comparison, so input that differs only in surrounding
				// spaces sends no update.
				newNickname = newNickname.trim();
				if (!AppGlobals.userSession.profile.nickname.equals(newNickname)) {
					updateProfile(UserService.eUpdateProfileKey.nickname,newNickname,position);
				}
			}
		}).setMaxLength(50).setEmptyError(SkinFacade.getSkinString(R.string.description_ncgcqkzzzy)).show();
	}

	/**
	 * Shows the spinner, sends the change, then hides the spinner on reply. On success it copies
	 * the value into the session profile and sets the row at position. It then saves the profile,
	 * rebuilds the rows, marks dataChanged and broadcasts a profile-changed action.
	 */
	private void updateProfile(eUpdateProfileKey key, final String value, final int position) {
		pendingUpdateKey = key;
		pendingValue = value;
		showLoading();
		Services.userService.updateProfile(key, value, new ResponseCallback() {
			@Override
			public void onFinish(Object o, Exception e) {
				BaseResponse res = (BaseResponse)o;
				hideLoading();
				if (ErrorToaster.handleResult(getActivity(), res, e, SkinFacade.getSkinString(R.string.message_tst_alert_user_info))) {
					// Birthday, gender, nickname and both wx fields are copied into the profile.
					// Any other key only changes the row text.
					if (pendingUpdateKey == eUpdateProfileKey.birthday) {
						userInfo.profile.birthday = pendingValue;
					} else if (pendingUpdateKey == eUpdateProfileKey.gender) {
						userInfo.profile.gender = pendingValue;
						// The raw value is stored first, then replaced with display text for the
						// row: "1" shows the button_nv string, and any other value shows
						// button_nan.
						pendingValue = SkinFacade.getSkinString(pendingValue.equals("1")?R.string.button_nv:R.string.button_nan);
					} else if (pendingUpdateKey == eUpdateProfileKey.nickname) {
						userInfo.profile.nickname = pendingValue;
					} else if (pendingUpdateKey == eUpdateProfileKey.wxUsername) {
						userInfo.profile.wxUsername = pendingValue;
					} else if (pendingUpdateKey == eUpdateProfileKey.wxTip) {
						userInfo.profile.wxTip = pendingValue;
					}

					items4.get(position).setValue(pendingValue);
					//更新本地缓存
					userInfo.profile.save();

					refreshItems();
					dataChanged = true;
					AppGlobals.runtimeConfig.httpClient.send(ActionTypes.userProfileChanged,null);
				}
			}
		});
	}

	private void callMobile() {
		String phone = AppGlobals.userSession.profile.mobile;
		Intent dialIntent = new Intent(Intent.ACTION_DIAL);
		dialIntent.setData(Uri.parse("tel:" + phone));
		getActivity().startActivity(dialIntent);
	}

	/**
	 * Re-checks for a payment URL, because the validity row can exist without one. The
	 * institution's payment URL is passed to HomePageActivity as the "url" extra.
	 */
	private void openPaymentPage(){
		boolean hasPaymentPage = AppGlobals.userSession.institution.hasPaymentUrl();
		if(hasPaymentPage){
			Intent intent=new Intent(getActivity(), HomePageActivity.class);
			intent.putExtra("url",AppGlobals.userSession.institution.tytyPaymentAdUrl);
			startActivity4(intent);
		}
	}

	private void editGender(final int position) {
		final CommonDialog2 dialog = new CommonDialog2(getActivity());
		dialog.setTitleText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.title_s_zhi));
		dialog.setRadioItems(SkinFacade.getSkinString(R.string.button_nan), SkinFacade.getSkinString(R.string.button_nv));
		// The stored gender string is used as the radio index. This matches the values sent on
		// confirm: index 0 sends "0" and index 1 sends "1".
		if (!TextUtils.isEmpty(userInfo.profile.gender)) {
			dialog.setSelectedIndex(Integer.parseInt(userInfo.profile.gender));
		}
		dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View button) {
			}
		});
		dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View button) {
				updateProfile(UserService.eUpdateProfileKey.gender,dialog.getSelectedValue()+"",position);
			}
		});
		dialog.show();
	}

	/**
	 * Gives up when location fails or no city name comes back. Otherwise it writes the city into
	 * the row at position before rebuilding.
	 */
	private void editCity(final int position) {
		ProfileUtils.locateUser(getActivity(), new PairResultListener<Boolean, SLocation>() {
			@Override
			public void onResult(Boolean success, SLocation city) {
				if (!success || city == null || city.city == null) {
					return;
				}
				items4.get(position).setValue(city.city);
				refreshItems();
			}
		});
	}
	/**
	 * Creates the spinner on first use and reuses it afterwards. hideLoading expects this method
	 * to have run first.
	 */
	private void showLoading() {
		if (this.loadingDialog == null) {
			this.loadingDialog = new SpinnerLoadingDialog(this.getActivity());
		}
		this.loadingDialog.show();
	}

	private void hideLoading() {
		this.loadingDialog.dismiss();
	}

	public void clearCache(){
		ProfileUtils.clearCache(getActivity(), new BooleanFinishListener() {
			@Override
			public void onFinish(boolean success) {
				refreshItems();
			}
		});
	}

	private void toggleNoDisturb(){
		final CommonDialog2 dialog = new CommonDialog2(getActivity());
		dialog.setTitleText(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.title_s_zhi));
		dialog.setRadioItems(SkinFacade.getSkinString(R.string.button_k_qi), SkinFacade.getSkinString(R.string.button_g_bi));
		dialog.setRadioTexts(SkinFacade.getSkinString(R.string.message_dig_when_close_start_chat_message_send_setting_on),
				SkinFacade.getSkinString(R.string.message_dig_when_close_start_chat_message_send_setting_off));
		// The preselection reads the saved flag, while the row value in loadItems reads the push
		// manager. Confirming sets both, so they stay in step.
		if(AppGlobals.kidsSetting.enableNoDusturb)
			dialog.setSelectedIndex(0);
		else
			dialog.setSelectedIndex(1);
		dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View button) {
				return;
			}
		});

		dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View button) {
				// Index 0 mutes notifications and saves the flag as on; index 1 unmutes and saves
				// it as off.
				if(dialog.getSelectedValue() == 0){
					AppGlobals.pushManager.setNotificationMuted(true);
					AppGlobals.kidsSetting.enableNoDusturb = true;
					AppGlobals.kidsSetting.save();
					refreshItems();
				}else{
					AppGlobals.pushManager.setNotificationMuted(false);
					AppGlobals.kidsSetting.enableNoDusturb = false;
					AppGlobals.kidsSetting.save();
					refreshItems();
				}
			}
		});
		dialog.show();
	}

	private void showVersionDetail() {
		AppHelper.prepareUpdateApk(activity, false, AppGlobals.runtimeConfig.getLatestVersion(), AppGlobals.runtimeConfig.latestVersionDesc, AppGlobals.runtimeConfig.downloadUrl, new BooleanFinishListener() {
			@Override
			public void onFinish(boolean success) {

			}
		});
	}
	public boolean isDataChanged() {
		return dataChanged;
	}

	/**
	 * Time of the last version-row tap and the quick-tap count. A count of -1 means an upload is
	 * running.
	 */
	private long lastTapTime = 0;
	private int hiddenTapCount = 0;
	// Quick repeated taps on the version row start a one-off upload of the diagnostic logs.
	private void uploadDiagnosticLogs() {
		// Taps are ignored while a previous upload is still in progress.
		if(hiddenTapCount == -1)
			return;

		// The tap after the count reaches 5 starts the upload. Up to three sources are zipped and
		// uploaded: the IM directory, the live log directory and the main log file. Each source is
		// used only if it exists, and the composite callback resets the counter.
		if(hiddenTapCount == 5){
			hiddenTapCount = -1;
			ToastUtils.showShortToast(getActivity(), "开始上传");

			final CompositeCallback cptCb = new CompositeCallback("uploadLog");

			final FileUploader uploader=new FileUploader();

			final String imOriDir = AppGlobals.runtimeConfig.rootDirPath + "thirdparty" + File.separator + "tim";
			final ZipUtils zipUtils = new ZipUtils();

			// Zip names carry the current timestamp, so each run writes a fresh file under the
			// root directory.
			final String liveZipFilePath= AppGlobals.runtimeConfig.rootDirPath + "live_"+TimeFormatter.currentTimestamp()+".zip";

			File imFile = new File(imOriDir);
			if(imFile.exists()) {
				AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
					@Override
					public void run() {
						final String imZipFilePath= AppGlobals.runtimeConfig.rootDirPath + "im_"+ TimeFormatter.currentTimestamp()+".zip";
						try {
							zipUtils.zipFile(imOriDir, imZipFilePath);

							final BooleanFinishListener imCb = cptCb.newWaiter("im");
							uploader.uploadNormalFile("log", imZipFilePath, new DownloadCallback2() {
								@Override
								public void onFinish(boolean success, Object serverKey) {
									onUploaded(success, (String) serverKey);
								}

								public void onUploaded(boolean success, String serverKey) {
									// The IM zip is deleted before its waiter is told the result.
									// The live zip below is deleted after its waiter is told.
									CommonUtils2.deletePath(imZipFilePath);
									if (success) {
										imCb.onFinish(true);
									} else {
										imCb.onFinish(false);
									}
								}
							});
						} catch (IOException e) {
							e.printStackTrace();

						}
					}
				});
			}

			final String testDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
					File.separator + "Android" + File.separator + "data" + File.separator + getActivity().getPackageName() +
					File.separator + "files" + File.separator + "log" + File.separator + "tencent" + File.separator + "liteav";
			File testFile = new File(testDir);

			if(testFile.exists()) {
				AppGlobals.runtimeConfig.threadPool.execute(new Runnable() {
					@Override
					public void run() {
						try {
							zipUtils.zipFile(testDir, liveZipFilePath);


							final BooleanFinishListener liveCb = cptCb.newWaiter("live");
							uploader.uploadNormalFile("log", liveZipFilePath, new DownloadCallback2() {
								@Override
								public void onFinish(boolean success, Object serverKey) {
									onUploaded(success, (String) serverKey);
								}

								public void onUploaded(boolean success, String serverKey) {
									if (success) {
										liveCb.onFinish(true);
									} else {
										liveCb.onFinish(false);
									}
									CommonUtils2.deletePath(liveZipFilePath);
								}
							});
						} catch (IOException e) {
							e.printStackTrace();

						}
					}
				});

			}

			// The main log file is zipped and uploaded through ProfileUtils, using a waiter
			// registered on this thread.
			final String logOriFile = AppGlobals.runtimeConfig.logPath;
			File logFileTmp = new File(logOriFile);
			if(logFileTmp.exists()){
				final BooleanFinishListener cb = cptCb.newWaiter("uploadLog");
				final String zipFile = AppGlobals.runtimeConfig.rootDirPath+"logger_"+TimeFormatter.currentTimestamp()+".zip";
				ProfileUtils.uploadLogFile(uploader, zipUtils, logOriFile, zipFile, cb);
			}
			// A success toast appears only when the combined result is true. The counter returns
			// to 0 either way, so taps can start another upload.
			cptCb.setCallback(new BooleanFinishListener() {
				@Override
				public void onFinish(boolean success) {
					if(success){
						ToastUtils.showShortToast(getActivity(), "上传成功");
					}
					hiddenTapCount = 0;
				}
			});
			return;
		}

		// Taps under 500 ms apart raise the count, and a slower tap resets it to 0. Trace: the
		// first tap gives 0, the next five quick taps give 1 to 5, and the seventh tap uploads.
		if(System.currentTimeMillis() - lastTapTime<500){
			++hiddenTapCount;
		}else{
			hiddenTapCount = 0;
		}

		lastTapTime = System.currentTimeMillis();
	}

	@Override
	public void release() {
		super.release();
	}
}
