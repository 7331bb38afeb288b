/*
 * Shows the recording-flow confirmation dialogs and holds small helpers for page durations in
 * milliseconds. Each dialog is a CommonDialog2 whose buttons pass a single eChoice to the caller's
 * ChoiceListener, so callers act on the answer only inside that listener. When the language is
 * Chinese, most button labels are formatted with finishText; other languages get fixed labels. The
 * timing helpers are pure functions over int arrays, and every duration they produce is at least
 * 10000.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.ChoiceListener;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PhotoShowDialogs {
	/**
	 * Accepts times only if they never decrease and the last entry is non-zero. For example,
	 * {0,3,3,8} passes, {0,5,2} fails at 2, and {0,0} fails on the final check. The array must be
	 * non-empty because its last element is read. A negative first value fails because prev starts
	 * at 0.
	 */
	public static boolean isValidTimes(int[] times) {
		int prev = 0;
		for (int current : times) {
			if (current < prev)
				return false;

			prev = current;
		}
		return times[times.length - 1] != 0;
	}

	/**
	 * Gives every page the same duration. A time of 0 maps to 1000000, and anything below 10000
	 * (including negatives) is raised to 10000. For example, 4000 with 3 pages yields
	 * {10000,10000,10000}.
	 */
	public static int[] createDurations(int time, int pageCount) {
		if (time == 0) {
			time = 1000000;
		}
		else if (time < 10000) {
			time = 10000;
		}

		int[] durations = new int[pageCount];
		for (int i = 0; i < pageCount; i++) {
			durations[i] = time;
		}
		return durations;
	}

	/**
	 * Turns cumulative times into per-page durations by multiplying each gap by 5, with a floor of
	 * 10000. For example, {3000,5000} gives gaps of 3000 and 2000, which scale to 15000 and 10000.
	 * The floor is applied after scaling, so a zero or negative gap also becomes 10000.
	 */
	public static int[] scaleDurations(int[] times) {
		int[] durations = new int[times.length];
		int startTime = 0;
		for (int i = 0; i < times.length; i ++) {
			durations[i] = (times[i] - startTime) * 5;
			if (durations[i] < 10000) {
				durations[i] = 10000;
			}
			startTime = times[i];
		}
		return durations;
	}

	/*
	 * 是否结束录音
	 */
	public static boolean showRecordConfirmDialog(BaseActivity activity, String finishText, int actualRecordDuration, final int baseRecordDuration, final ChoiceListener listener) {

		CommonDialog2 dialog = new CommonDialog2(activity, false);
		dialog.setTitleText(String.format(SkinFacade.getSkinString(R.string.title_gdbnbc_enq_s), finishText));
		// Durations arrive in milliseconds and are shown in seconds, so 12500 appears as 12.5 in
		// the message.
		dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_confirm_record_duration_enq_3s), finishText, baseRecordDuration * 0.001f, actualRecordDuration * 0.001f));
		dialog.addDefaultButton(AppGlobals.kidsSetting.language == eLan.ch ? String.format(SkinFacade.getSkinString(R.string.button_j_xu_enq_s), finishText) : SkinFacade.getSkinString(R.string.button_j_xu), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View view) {
				listener.onChoice(eChoice.yes);
			}
		});
		dialog.addCancelButton(AppGlobals.kidsSetting.language == eLan.ch ? String.format(SkinFacade.getSkinString(R.string.button_q_xiao_enq_s), finishText) : SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {

			@Override
			public void onClick(View view) {
				listener.onChoice(eChoice.cancel);
			}
		});
		dialog.show();
		// Always returns false; the user's answer reaches the caller only through listener when a
		// button is clicked.
		return false;
	}

	public static void showFinishRecordDialog(BaseActivity activity, String finishText, final ChoiceListener listener) {
		showChoiceDialog(activity, finishText, SkinFacade.getSkinString(R.string.title_myldzhyy), String.format(SkinFacade.getSkinString(R.string.message_dig_is_finish_record_current_enq_s), finishText), listener);
	}

	/**
	 * Three buttons map to yes, no and cancel. Unlike the other dialogs, the cancel label here is
	 * never formatted with finishText. title and message are used exactly as given.
	 */
	public static void showChoiceDialog(BaseActivity activity, String finishText, String title, String message, final ChoiceListener listener) {

		CommonDialog2 dialog = new CommonDialog2(activity, false);
		dialog.setTitleText(title);
		dialog.setMessageText(message);
		dialog.addDefaultButton(AppGlobals.kidsSetting.language == eLan.ch ? String.format(SkinFacade.getSkinString(R.string.button_j_xu_enq_s), finishText) : SkinFacade.getSkinString(R.string.button_j_xu), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View view) {
				listener.onChoice(eChoice.yes);
			}
		});
		dialog.addDefaultButton(AppGlobals.kidsSetting.language == eLan.ch ? String.format(SkinFacade.getSkinString(R.string.button_w_cheng_enq_s), finishText) : SkinFacade.getSkinString(R.string.button_w_cheng), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View view) {
				listener.onChoice(eChoice.no);
			}
		});
		dialog.addCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View view) {
				listener.onChoice(eChoice.cancel);
			}
		});

		dialog.show();
	}

	public static void showResumeDialog(BaseActivity activity, String finishText, final ChoiceListener listener) {

		CommonDialog2 dialog = new CommonDialog2(activity, false);
		dialog.setTitleText(finishText);
		// Non-Chinese languages get the smaller button font.
		dialog.setBtnTextSize(AppGlobals.kidsSetting.language == eLan.ch ? R.dimen.text_button_normal_font : R.dimen.text_button_normal_font_small);

		dialog.setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_start_from_current_page_enq_s), finishText));
		dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_cdqyks), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View view) {
				listener.onChoice(eChoice.yes);
			}
		});
		dialog.addDefaultButton(SkinFacade.getSkinString(R.string.button_cdyyks), new CommonDialog2.ButtonClickListener() {
			@Override
			public void onClick(View view) {
				listener.onChoice(eChoice.no);
			}
		});
		dialog.addCancelButton(AppGlobals.kidsSetting.language == eLan.ch ? String.format(SkinFacade.getSkinString(R.string.button_q_xiao_enq_s), finishText) : SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {

			@Override
			public void onClick(View view) {
				listener.onChoice(eChoice.cancel);
			}
		});
		dialog.show();
	}
	
	/*
	 * 是否足够长
	 */
	public static boolean isRecordLongEnough(long startTime, long finishTime,int duration) {
		long actualDuration = finishTime - startTime;
		// A recording counts as long enough at 7000 ms or at half the planned duration, whichever
		// is smaller. For example, a duration of 20000 needs 7000, and a duration of 6000 needs
		// 3000. duration / 2 uses integer division.
		return actualDuration  >= 7000 || actualDuration >= duration / 2;
	}
}
