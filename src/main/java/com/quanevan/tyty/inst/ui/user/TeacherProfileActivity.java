/*
 * Builds the left-hand menu of the signed-in teacher's own profile screen and handles changing the
 * avatar. setupMenu adds the "my info" page, an optional bill entry, the avatar header, a share
 * entry and an optional subject switch, then marks the first button as selected. Tapping the
 * avatar or its edit icon starts uploadImage, which chains three asynchronous steps: pick a square
 * image, upload the file to storage, then record the new URL on the server. Every step reads or
 * writes the shared AppGlobals.userSession.profile, so the avatar shown here and elsewhere follows
 * the same saved profile.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.SelectSubjectActivity;

import java.io.File;

import solid.ren.skinlibrary.apply.SkinFacade;

public class TeacherProfileActivity extends SubviewSplitActivity
{
	private ScrollButtonsView scrollButtons;

	ImageView changeSnapshotView;
	RoundImageView snapshotView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The button list and the snapshot stub live in this left layout, so it must be inflated
		// before findView looks up the scroll view or the stub.
		inflateLeftLayout(R.layout.view_left_button_list);

		scrollButtons = (ScrollButtonsView) findView(R.id.scrollview);

		setupMenu();
	}

	private void setupMenu()
	{
		// 我的信息
		TabViewHolder userButton = (TabViewHolder) scrollButtons.addPlainButton(this);
		// This first button is the one painted as selected at the end of setupMenu; unlike the
		// other entries it opens an in-screen page rather than a click action.
		setButtonLabel(userButton, SkinFacade.getSkinString(R.string.button_wdxx), new UserCenterPage(self));
		SkinFacade.setTextViewText(userButton.colorButton, R.string.button_wdxx);

		// The bill entry appears only for teachers whose institution has not hidden it (as in
		// UserCenterPage).
		if (AppGlobals.userSession.isBillEnabled() && !AppGlobals.userSession.institution.hasHiddenBill) {
			// 对账单
			TabViewHolder billButton = (TabViewHolder) scrollButtons.addPlainButton(this);
			// A null page with a click listener means this entry does not switch the right-hand
			// subview; it launches a separate activity instead.
			setButton(billButton, SkinFacade.getSkinString(R.string.button_z_dan), null, new View.OnClickListener()
			{
				@Override
				public void onClick(View button)
				{
					ShowBillActivity.start(TeacherProfileActivity.this);
				}
			});
			SkinFacade.setTextViewText(billButton.colorButton, R.string.button_z_dan);
		}

		//快照部分，头像
		ViewStub snapShotView = (ViewStub) findView(R.id.snapShot_auto);
		// The layout resource must be set before inflate(); a ViewStub can be inflated only once,
		// so setupMenu must not run a second time on the same view tree.
		snapShotView.setLayoutResource(R.layout.view_left_snapshot);
		View snapView = snapShotView.inflate();

		snapshotView = (RoundImageView) snapView.findViewById(R.id.snapShot);
		// Called after the header is inflated so the button list is laid out beneath the avatar
		// rather than overlapping it.
		scrollButtons.layoutBelowHead();

		// Shows the avatar from the saved profile URL; updatePhotoUrl calls this again after a
		// successful upload.
		AppGlobals.contentObserver.showAvatar(AppGlobals.userSession.profile.photourl, snapshotView);

		snapshotView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSnapshotClick();
			}
		});

		changeSnapshotView = (ImageView) snapView.findViewById(R.id.change_snapShot);
		changeSnapshotView.setVisibility(View.VISIBLE);
		// The edit icon is made visible and starts the same upload flow as tapping the avatar
		// itself.
		changeSnapshotView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSnapshotClick();
			}
		});

		// 分享
		TabViewHolder shareButton = (TabViewHolder) scrollButtons.addPlainButton(this);
		setButton(shareButton, SkinFacade.getSkinString(R.string.button_fxapp), null, new View.OnClickListener()
		{
			@Override
			public void onClick(View button)
			{
				ShareHelper.shareApp(TeacherProfileActivity.this);
			}
		});
		SkinFacade.setTextViewText(shareButton.colorButton, R.string.button_fxapp);

		// The subject switch appears only with at least two courses; for example two courses show
		// it, while one course or a null list hide it.
		if( AppGlobals.userSession.profile.courses != null && AppGlobals.userSession.profile.courses.size() >1 ){
			// 切换学科
			TabViewHolder switchSubjectButton = (TabViewHolder) scrollButtons.addPlainButton(this);
			setButton(switchSubjectButton, SkinFacade.getSkinString(R.string.button_qhxk), null, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Passes the profile's course list and username so the selector can offer the
					// teacher's subjects.
					SelectSubjectActivity.start(getSelf(),null,new SelectSubjectActivity.SubjectListParam(AppGlobals.userSession.profile.courses,AppGlobals.userSession.profile.username),false,true);
				}
			});
			SkinFacade.setTextViewText(switchSubjectButton.colorButton, R.string.button_qhxk);
		}

		AppGlobals.userSession.refreshUserState();

		setButtonsMode(0);

		// The "my info" button's colour and background are set directly here so it is drawn as the
		// selected tab when the screen opens.
		SkinFacade.setTextViewColor(userButton.colorButton, R.color.tab_left_title_color_selected);
		SkinFacade.setViewBackground((View) userButton.colorButton, R.drawable.btn_focused);
	}

	public void onSnapshotClick()
	{
		// The photo type makes onUploadResult route the uploaded URL to updatePhotoUrl.
		uploadImage(FileUploadOption.eUploadImage.photo);
	}

	/**
	 * The picker returns a local path, or null when the user cancels. On success the file is
	 * uploaded first and the server is then told the new URL; a failed upload skips the server
	 * call and shows a retry message.
	 */
	public void uploadImage(final FileUploadOption.eUploadImage type)
	{
		ImageUtils.showSquarePicker(self, new FinishListener()
		{
			@Override
			public void onFinish(Object object)
			{
				final String imagePath = (String) object;
				if (imagePath != null) {
					// Two indicators are used: the blocking loading view is dismissed in either
					// the setUserPhoto callback or the failure branch, while the progress
					// controller is hidden as soon as the upload finishes.
					showLoadingImmediately();
					final ProgressLoadingController loadingController = new ProgressLoadingController(getSelf());
					loadingController.showDelayed();// 显示进度条
					Services.localStorageService.uploadPhoto(imagePath, loadingController.getDownloader(), new DownloadCallback2()
					{

						@Override
						public void onFinish(boolean isSuccess, Object object)
						{
							final String filePath = (String) object;
							loadingController.hide();// 隐藏进度条
							if (isSuccess) {
								// The local profile and avatar are updated before the server
								// confirms setUserPhoto; the server result only decides which
								// toast is shown.
								onUploadResult(type, filePath.toString());
								Services.userService.setUserPhoto(AppGlobals.userSession.profile.userId, filePath.toString(),
										type, new ResponseCallback()
										{

											@Override
											public void onFinish(Object response, Exception exception)
											{
												BaseResponse baseResponse = (BaseResponse) response;

												dismissLoading();

												// The success toast is shown only when handleResult
												// returns true; otherwise ErrorToaster deals with
												// the response or exception, using the
												// upload-picture message as context.
												if (ErrorToaster.handleResult(TeacherProfileActivity.this, baseResponse,
														exception, SkinFacade.getSkinString(R.string.message_tst_upload_picture))) {
													ToastUtils.makeToast(TeacherProfileActivity.this, SkinFacade.getSkinString(R.string.message_tst_upload_success), Toast.LENGTH_SHORT).show();
												}
											}
										});
							}
							else {
								dismissLoading();
								showLongToast(SkinFacade.getSkinString(R.string.message_tst_pic_upload_fail_try_later));
							}
							// The picked file is deleted after either outcome; the pending
							// setUserPhoto call uses the uploaded filePath, not this local path.
							FileUtils.deleteRecursive(new File(imagePath), true);
						}

					});
				}
				else {
					ToastUtils.makeToast(TeacherProfileActivity.this, SkinFacade.getSkinString(R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void onUploadResult(FileUploadOption.eUploadImage uploadImage, String url)
	{
		// Only photo and wx_tdc are handled; any other upload type changes nothing.
		switch (uploadImage) {
			case photo:
				updatePhotoUrl(url);
				break;
			case wx_tdc:
				updateWxTdc(url);
				break;
		}
	}

	/**
	 * Saves the new URL to the profile, redraws the avatar and then sends USER_INFO_CHANGED with a
	 * null payload to notify other listeners of the change.
	 */
	public void updatePhotoUrl(String url)
	{
		AppGlobals.userSession.profile.photourl = url;
		AppGlobals.userSession.profile.save();
		AppGlobals.contentObserver.showAvatar(AppGlobals.userSession.profile.photourl, snapshotView);

		AppGlobals.runtimeConfig.httpClient.send(ActionTypes.USER_INFO_CHANGED,null);
	}

	/**
	 * Saves the WeChat code URL in the profile and confirms with a toast; nothing is redrawn on
	 * this screen.
	 */
	public void updateWxTdc(String url)
	{
		AppGlobals.userSession.profile.wxTdc = url;
		AppGlobals.userSession.profile.save();
		ToastUtils.makeToast(this,SkinFacade.getSkinString(R.string.message_tst_wechat_scan_upload_success), Toast.LENGTH_SHORT).show();
	}

}
