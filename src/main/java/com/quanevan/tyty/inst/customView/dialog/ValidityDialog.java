/*
 * Lets the user choose an account validity: no limit, a preset duration or a custom date, shown
 * beside the current end date. A caller first runs setDefaultMode, showUserValidity or
 * showUserValidityReadonly. These reach bindValidity, which only sets fields and restores the last
 * saved choice through applyValidity. When onCreate runs, bindViews reads those fields to lay out
 * the option buttons and texts, so binding has to happen before the dialog is created. Confirm
 * stores the type and date in AppGlobals.kidsSetting and notifies ValidityResultListener. Showing
 * and hiding are slide-and-fade animations, and hiding ends in dismiss on confirm or cancel
 * otherwise.
 */
package com.quanevan.tyty.inst.customView.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerDialog;
import com.quanevan.tyty.inst.customView.pickerView.DatePickerListeners;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityHelper;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityListener;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.ParseException;
import java.util.Date;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ValidityDialog extends ActivityDialog {
	/**
	 * Labels for the modify row and the current-end-date row; updateValidityText picks between the
	 * first two according to showModify.
	 */
	private static final int MODIFY_DESC_RES = R.string.description_xgw_sub;
	private static final int END_DATE_DESC_RES = R.string.description_jzrq_sub;
	private static final int CURRENT_DATE_DESC_RES = R.string.description_dqjzrq_sub;

	private AutoRelativeLayout rootLayout;

	private View mainLayout;
	private ImageView backgroundView;

	private TextView titleView;

	private TextView currentEndDateDescView;
	private TextView currentEndDateView;

	private LinearLayout endDateLayout;
	private TextView modifyDescView;
	private TextView modifyView;

	private ColorFiltButton modifyEndDateButton;
	private TagRadioGroup<eValidityType> radioGroup;
	private ColorFiltButton confirmButton;
	private ColorFiltButton cancelButton;
	/**
	 * Nine slots filled in layout order by addOption; optionCount records how many are in use, and
	 * the rest are hidden in buildOptions.
	 */
	private CustomLayoutRadioButton[] optionButtons;

	private View defaultSetRow1;
	private View defaultSetRow2;
	private View defaultSetRow3;

	private ValidityResultListener resultListener;

	private SUser user;
	private eValidityType validityType;
	private String validityDate;

	private String pickedDate;

	/**
	 * unlimited and expiryBlocked are set in bindValidity, are never both true, and decide which
	 * presets buildOptions offers.
	 */
	private boolean unlimited;
	private boolean isDefault;
	private boolean showModify;
	private boolean allowModify;

	private boolean expiryBlocked;

	private String endDateText;
	private String startDate;

	private int optionCount = 0;

	/**
	 * Created once and cached, so dismiss can remove the exact instance posted in onCreate.
	 */
	private Runnable showRunnable;

	public ValidityDialog(BaseActivity baseActivity, int themeResId) {
		super(baseActivity, themeResId);

		optionButtons = new CustomLayoutRadioButton[9];
	}

	public ValidityDialog(BaseActivity baseActivity) {
		this(baseActivity, R.style.DiscoverDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setSkinCancelable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_multable_selection);
		ViewUtils.setDialogScreenSize(getBaseActivity(), this);

		bindViews();
		bindButtonClicks();

		// INVISIBLE rather than GONE keeps the layout measured while it stays unseen until the
		// show animation.
		rootLayout.setVisibility(View.INVISIBLE);

		// Deferred with post because the animation and background sizing need measured sizes,
		// which are zero before layout.
		mainLayout.post(getShowRunnable());
	}

	public void setDefaultMode(boolean allowModify) {
		// allowModify must be set before bindValidity, because the validated-user branch reads it
		// to decide expiryBlocked.
		this.allowModify = allowModify;
		bindValidity(true, null, false);
	}

	public void showUserValidity(SUser user, boolean allowModify) {
		this.allowModify = allowModify;
		bindValidity(false, user, true);
	}

	public void showUserValidityReadonly(SUser user, boolean allowModify) {
		this.allowModify = allowModify;
		bindValidity(false, user, false);
	}

	/**
	 * Sets state only and touches no view. Default mode and a null user start from today. A
	 * validated user is limited. Any other user is unlimited, and showModify there is the inverse
	 * of hideModify: showUserValidity passes true and gets no modify section.
	 */
	public void bindValidity(boolean isDefault, SUser user, boolean hideModify) {
		this.user = user;
		this.isDefault = isDefault;

		if (isDefault) {
			unlimited = false;
			startDate = DateTimeUtils.dayFormatter.formatNow();
			showModify = true;
			expiryBlocked = false;
			endDateText = SkinFacade.getSkinString(R.string.description_wdr);
		} else if (null == user) {
			unlimited = true;
			startDate = DateTimeUtils.dayFormatter.formatNow();
			showModify = false;
			expiryBlocked = false;
			endDateText = "";
		} else if (user.isvalidate) {
			unlimited = false;
			showModify = true;

			if (ValidityHelper.isBeforeMaxDate(user.endDate)) {
				// The end date has already passed, so a new period counts from today.
				if (ValidityHelper.isBeforeToday(user.endDate)) {
					expiryBlocked = false;
					startDate = DateTimeUtils.dayFormatter.formatNow();
					endDateText = DateTimeUtils.dayFormatter.convertPattern(user.endDate, "yyyy/MM/dd");
				} else {
					// The end date is still ahead: a new period counts on from it, and presets are
					// blocked unless modification is allowed.
					expiryBlocked = allowModify ? false : true;
					startDate = user.endDate;
					endDateText = DateTimeUtils.dayFormatter.convertPattern(user.endDate, "yyyy/MM/dd");
				}
			} else {
				// An end date at or beyond maxDate is shown as no limit.
				expiryBlocked = false;
				startDate = DateTimeUtils.dayFormatter.formatNow();
				endDateText = eValidityType.noLimit.getName();
			}
		} else {
			unlimited = true;
			startDate = DateTimeUtils.dayFormatter.formatNow();
			showModify = hideModify ? false : true;
			expiryBlocked = false;

			if (ValidityHelper.isBeforeMaxDate(user.endDate)) {
				endDateText = DateTimeUtils.dayFormatter.convertPattern(user.endDate, "yyyy/MM/dd");
			} else if (null != user.timeDurType && 0 != user.duration) {
				endDateText = ValidityHelper.getDurationName(user.timeDurType, user.duration);
			} else {
				endDateText = eValidityType.noLimit.getName();
			}
		}

		// Restores the last confirmed choice, adjusted to this user's state by applyValidity.
		applyValidity(AppGlobals.kidsSetting.lastValidityType, AppGlobals.kidsSetting.lastValidityDate);
	}

	/**
	 * Fills defaults (noLimit, maxDate) and then normalises. For example, a saved oneMonth for a
	 * limited, unblocked user becomes custom with the saved date. If that date has passed it
	 * becomes today, and a custom date at or beyond maxDate becomes noLimit.
	 */
	private void applyValidity(eValidityType validityType, String validityDate) {
		if (null == validityType) {
			validityType = eValidityType.noLimit;
		}

		if (TextUtils.isEmpty(validityDate)) {
			validityDate = ValidityHelper.maxDate;
		}

		// Unlimited users, and blocked users with anything but oneWeek, keep the saved type
		// unchanged.
		if (unlimited || (expiryBlocked && validityType != eValidityType.oneWeek)) {
		} else {
			if (validityType != eValidityType.custom && validityType != eValidityType.noLimit) {
				validityType = eValidityType.custom;
			}
		}

		if (validityType == eValidityType.custom) {
			if (!ValidityHelper.isBeforeMaxDate(validityDate)) {
				validityType = eValidityType.noLimit;
				validityDate = ValidityHelper.maxDate;
			} else if (ValidityHelper.isBeforeToday(validityDate)) {
                validityDate = DateTimeUtils.dayFormatter.formatNow();
			}
		} else if (validityType == eValidityType.noLimit) {
			validityDate = ValidityHelper.maxDate;
		}

		this.validityType = validityType;
		this.validityDate = validityDate;
	}

	public void setResultListener(ValidityResultListener resultListener) {
		this.resultListener = resultListener;
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		super.setOnCancelListener(listener);
	}

	private void bindViews() {
		rootLayout = (AutoRelativeLayout) findViewById(R.id.set_user_validity_layout);
		mainLayout = findViewById(R.id.set_user_validity_main_lo);
		backgroundView = (ImageView) findViewById(R.id.multable_selection_dialog_bg_view);

		titleView = (TextView) findViewById(R.id.set_user_validity_title_tv);

		currentEndDateDescView = (TextView) findViewById(R.id.set_user_validity_current_end_date_desc);
		currentEndDateView = (TextView) findViewById(R.id.set_user_validity_current_end_date_tv);

		endDateLayout = (LinearLayout) findViewById(R.id.set_user_validity_end_date_layout);

		modifyDescView = (TextView) findViewById(R.id.set_user_validity_modify_desc);
		modifyView = (TextView) findViewById(R.id.set_user_validity_modify_tv);

		modifyEndDateButton = (ColorFiltButton) findViewById(R.id.set_user_validity_modify_end_date_btn);

		confirmButton = (ColorFiltButton) findViewById(R.id.set_user_validity_confirm_btn);
		cancelButton = (ColorFiltButton) findViewById(R.id.set_user_validity_cancel_btn);

		optionButtons[0] = (CustomLayoutRadioButton) findViewById(R.id.multable_selection_end_date_op0);
		optionButtons[1] = (CustomLayoutRadioButton) findViewById(R.id.multable_selection_end_date_op1);
		optionButtons[2] = (CustomLayoutRadioButton) findViewById(R.id.multable_selection_end_date_op2);
		optionButtons[3] = (CustomLayoutRadioButton) findViewById(R.id.multable_selection_end_date_op3);
		optionButtons[4] = (CustomLayoutRadioButton) findViewById(R.id.multable_selection_end_date_op4);
		optionButtons[5] = (CustomLayoutRadioButton) findViewById(R.id.multable_selection_end_date_op5);
		optionButtons[6] = (CustomLayoutRadioButton) findViewById(R.id.multable_selection_end_date_op6);
		optionButtons[7] = (CustomLayoutRadioButton) findViewById(R.id.multable_selection_end_date_op7);
		optionButtons[8] = (CustomLayoutRadioButton) findViewById(R.id.multable_selection_end_date_op8);

		defaultSetRow1 = findViewById(R.id.set_user_validity_default_set_rg1);
		defaultSetRow2 = findViewById(R.id.set_user_validity_default_set_rg2);
		defaultSetRow3 = findViewById(R.id.set_user_validity_default_set_rg3);

		initListeners();
	}

	private void initListeners() {
		refreshModifyView();

		modifyEndDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickCustomDate();
			}
		});

		// The group must exist before buildOptions, which adds each button to it and then selects
		// validityType.
		radioGroup = new TagRadioGroup<eValidityType>();
		radioGroup.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<eValidityType>() {
			@Override
			public void onCheckedChanged(eValidityType tag) {
				handleSelection(tag);
			}

			// Choosing custom keeps the current validityDate and shows the picker button. A preset
			// instead takes its date from ValidityHelper.getEndDateText using startDate and
			// expiryBlocked, and hides the button.
			public void handleSelection(eValidityType validityType) {
				if (null != validityType) {
					if (validityType == eValidityType.custom) {
						modifyEndDateButton.setVisibility(View.VISIBLE);
					} else {
						String date = ValidityHelper.getEndDateText(validityType, startDate, expiryBlocked);
						modifyEndDateButton.setVisibility(View.INVISIBLE);
						validityDate = date;
					}
					ValidityDialog.this.validityType = validityType;
					updateValidityText(ValidityDialog.this.validityType, ValidityDialog.this.validityDate);
				}
			}
		});

		buildOptions();
	}

	/**
	 * Opens the picker at validityDate when it parses and lies before maxDate, otherwise at today;
	 * now falls back to today the same way.
	 */
	private void pickCustomDate() {
		try {
			String now = DateTimeUtils.dayFormatter.isParsable(pickedDate) && !DateTimeUtils.dayFormatter.isBeforeToday(pickedDate)
					? pickedDate : DateTimeUtils.dayFormatter.formatDate(new Date());
			String currentEndDate = DateTimeUtils.dayFormatter.isParsable(validityDate)
					&& DateTimeUtils.dayFormatter.isBefore(validityDate, ValidityHelper.maxDate)
					? validityDate : DateTimeUtils.dayFormatter.formatDate(new Date());
			showDatePicker(currentEndDate, now, ValidityHelper.maxDate, new ValidityListener() {
				@Override
				public void onSelected(String date) {
					if (date != null) {
						updateValidityText(eValidityType.custom, date);
						validityDate = date;
					}
				}
			});
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With showModify the current end date and the modify button are shown. Without it both are
	 * removed with GONE and a different title is used.
	 */
	private void refreshModifyView() {
		if (showModify) {
			titleView.setText(SkinFacade.getSkinString(R.string.title_xgyxq));

			endDateLayout.setVisibility(View.VISIBLE);
			showEndDate(endDateText);
			updateValidityText(validityType, validityDate);

			modifyEndDateButton.setVisibility(View.VISIBLE);
			SkinFacade.setTextViewText(modifyEndDateButton, R.string.button_s_zhi);
		} else {
			titleView.setText(SkinFacade.getSkinString(R.string.title_szyxq));

			endDateLayout.setVisibility(View.GONE);
			updateValidityText(validityType, validityDate);

			modifyEndDateButton.setVisibility(View.GONE);
			SkinFacade.setTextViewText(modifyEndDateButton, R.string.button_s_zhi);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Adds noLimit first and custom last, with presets in between only when unlimited or blocked,
	 * and oneWeek only when unlimited. That gives 7 buttons when unlimited, 6 when blocked and 2
	 * otherwise.
	 */
	private void buildOptions() {
		addOption(eValidityType.noLimit, expiryBlocked);

		if (unlimited || expiryBlocked) {
			if (unlimited) {
				addOption(eValidityType.oneWeek, expiryBlocked);
			}

			addOption(eValidityType.oneMonth, expiryBlocked);
			addOption(eValidityType.threeMonth, expiryBlocked);
			addOption(eValidityType.halfYear, expiryBlocked);
			addOption(eValidityType.oneYear, expiryBlocked);
		}

		addOption(eValidityType.custom, expiryBlocked);

		for (int i = optionCount; i < optionButtons.length; i++) {
			optionButtons[i].setVisibility(View.INVISIBLE);
		}

		radioGroup.select(validityType);

		// Three buttons per row: 7 keeps all three rows, 6 hides row 3, and 2 hides rows 2 and 3.
		if (optionCount <= 6) {
			defaultSetRow3.setVisibility(View.GONE);
		}

		if (optionCount <= 3) {
			defaultSetRow2.setVisibility(View.GONE);
		}
	}

	public void showEndDate(String endDate) {
		SkinFacade.setTextViewTextOrBackground(currentEndDateDescView, CURRENT_DATE_DESC_RES);
		currentEndDateView.setText(endDate);
	}

	/**
	 * Adjusts only its own arguments, never the fields. A null type becomes custom if the date is
	 * before maxDate, otherwise noLimit. For a limited user any type except noLimit is forced to
	 * custom, so a chosen oneMonth is displayed as its computed date in yyyy/MM/dd rather than by
	 * name.
	 */
	public void updateValidityText(eValidityType validityType, String validityDate) {
		if (showModify) {
			SkinFacade.setTextViewTextOrBackground(modifyDescView, MODIFY_DESC_RES);
		} else {
			SkinFacade.setTextViewTextOrBackground(modifyDescView, END_DATE_DESC_RES);
		}

		boolean valid = ValidityHelper.isBeforeMaxDate(validityDate);

		if (null == validityType) {
			if (valid) {
				validityType = eValidityType.custom;
			} else {
				validityType = eValidityType.noLimit;
			}
		} else if (validityType == eValidityType.custom && !valid) {
			validityType = eValidityType.noLimit;
		}

		// Unlimited users and noLimit keep the type as passed.
		if (unlimited || validityType == eValidityType.noLimit) {
		} else {
			validityType = eValidityType.custom;
		}

		String validityText = validityType == eValidityType.custom ? DateTimeUtils.dayFormatter.convertPattern(validityDate, "yyyy/MM/dd") : validityType.getName();
		modifyView.setText(validityText);
	}

	// ///////////////////////////////
	// Operations
	// ///////////////////////////////

	private void bindButtonClicks() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so that repeat taps during the hide animation cannot save and notify
				// twice.
				confirmButton.setEnabled(false);
				// A custom date at or beyond maxDate is saved as noLimit.
				if (validityType == eValidityType.custom
						&& !DateTimeUtils.dayFormatter.isBefore(validityDate, ValidityHelper.maxDate)) {
					validityType = eValidityType.noLimit;
				}

				AppGlobals.kidsSetting.lastValidityDate = validityDate;
				AppGlobals.kidsSetting.lastValidityType = validityType;
				AppGlobals.kidsSetting.save();

				// The listener is told right away, before the animation ends and dismiss runs; the
				// role argument is always null here.
				playHideAnimation(true);
				if (null != resultListener) {
					resultListener.onResult(eChoice.ok, null, validityType, validityDate);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playHideAnimation(false);
			}
		});
	}

	/**
	 * Gives the background image the main layout's measured size, so it only works after layout,
	 * which is why it runs from the posted runnable.
	 */
	private void syncBackgroundSize() {
		ViewGroup.LayoutParams lp = backgroundView.getLayoutParams();
		lp.width = mainLayout.getWidth();
		lp.height = mainLayout.getHeight();

		backgroundView.setLayoutParams(lp);
	}

	public void playShowAnimation() {
		rootLayout.setVisibility(View.VISIBLE);

		// The start offset is minus (height plus y), so the panel begins just above the top edge.
		// With height 400 and y 100 it starts at -500 and slides down to 0 over 500 ms with an
		// overshoot.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mainLayout, "translationY",
				-mainLayout.getHeight() - mainLayout.getY(), 0);
		ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(rootLayout, "alpha", 0.2f, 1f);

		objectAnimator.setDuration(500);
		objectAnimator1.setDuration(200);

		objectAnimator.setInterpolator(new OvershootInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();

		animatorSet.play(objectAnimator);
		// Two play calls with no ordering, so the slide and the 200 ms fade both start at once.
		animatorSet.play(objectAnimator1);

		animatorSet.start();
	}

	private void playHideAnimation(final boolean success) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mainLayout, "translationY", 0,
				-mainLayout.getHeight() - mainLayout.getY());
		ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(rootLayout, "alpha", 1f, 0.2f);

		objectAnimator.setDuration(500);
		objectAnimator1.setDuration(200);

		objectAnimator.setInterpolator(new AnticipateInterpolator());

		AnimatorSet animatorSet = new AnimatorSet();

		animatorSet.play(objectAnimator);
		// The fade starts 300 ms in and runs for 200 ms, so it ends together with the 500 ms
		// slide.
		animatorSet.play(objectAnimator1).after(300);

		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Confirm ends in dismiss; cancel and back end in cancel, which also fires any
				// OnCancelListener.
				if (success) {
					dismiss();
				} else {
					cancel();
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back plays the same hide animation as cancel instead of closing at once.
		playHideAnimation(false);
	}

	@Override
	public void dismiss() {
		// Drops a show callback that is still pending, so it cannot animate a closed dialog.
		mainLayout.removeCallbacks(getShowRunnable());
		super.dismiss();
	}

	private Runnable getShowRunnable() {
		if (showRunnable == null) {
			showRunnable = new Runnable() {
				@Override
				public void run() {
					syncBackgroundSize();
					playShowAnimation();
				}
			};
		}
		return showRunnable;
	}

	/**
	 * Calls beyond the nine slots are ignored. Presets on a blocked user get their name filled
	 * into a skinned format string; noLimit and custom always show the plain name.
	 */
	private void addOption(eValidityType validityType, boolean expyiryBlocked) {
		if (optionCount < optionButtons.length) {
			CustomLayoutRadioButton buttton = optionButtons[optionCount];

			if (validityType == eValidityType.noLimit || validityType == eValidityType.custom) {
				buttton.setText(validityType.getName());
			} else {
				buttton.setText(expyiryBlocked ? String.format(
						SkinFacade.getSkinString(R.string.description_xu_enq_s), validityType.getName()) : validityType.getName());
			}

			buttton.setVisibility(View.VISIBLE);
			radioGroup.addButton(buttton, validityType);

			optionCount++;
		}
	}

	/**
	 * Replaces an unparsable currentEndDate with today before the parse checks.
	 */
	public void showDatePicker(String currentEndDate, String now, String maxDate, final ValidityListener listener) throws ParseException {
		if (!DateTimeUtils.dayFormatter.isParsable(currentEndDate)) {
			currentEndDate = DateTimeUtils.dayFormatter.formatNow();
		}

		// parsing checks the dates; a malformed one throws ParseException
		DateTimeUtils.dayFormatter.parseDate(currentEndDate);
		DateTimeUtils.dayFormatter.parseDate(now);
		DateTimeUtils.dayFormatter.parseDate(maxDate);

		DatePickerDialog.show(getBaseActivity(), "", new DatePickerListeners.OnDateSetListener() {
			@Override
			public void onDateSet(Date date, View view) {
				String dateString = DateTimeUtils.dayFormatter.formatDate(date);

				// A date before today is rejected with a toast, and the listener is not called, so
				// nothing is stored.
				if (DateTimeUtils.dayFormatter.isBefore(dateString, DateTimeUtils.dayFormatter.formatNow())) {
					ToastUtils.makeToast((Context) getBaseActivity(), (CharSequence) SkinFacade.getSkinString(R.string.message_tst_start_must_greater_than_today_again), Toast.LENGTH_SHORT).show();
					return;
				}

				listener.onSelected(dateString);
			}
		});
	}
}
