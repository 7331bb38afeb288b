/*
 * Turns a failed speech evaluation into a short toast on the owning activity. reportResult splits
 * an EvaluateResult into its validity, error description and SpeechError, and passes them to
 * reportError. reportError does nothing when the result is valid. With an error object, its
 * numeric code picks one of three skinned messages and the code is added in parentheses. Without
 * one, the description text is added instead when it is present.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.text.TextUtils;

import com.iflytek.cloud.SpeechError;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.thirdparty.iflytek.common.EvaluateResult;

import java.util.Locale;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SpeechErrorHandler {
    private BaseActivity activity;

    public SpeechErrorHandler(BaseActivity activity){
        this.activity = activity;
    }

    /**
     * Codes 10114 and 20001 to 20003 get the network-unstable message. Codes 28680, 11402 and
     * 11603 get the too-noisy message. Every other code, listed or not, gets the read-again
     * message. Example: code 28680 gives the too-noisy text followed by "(28680)".
     */
    public void reportError(boolean result, String msg, SpeechError error){
        if (!result) {
            if (error != null) {
                int errorCode = error.getErrorCode();
                if (errorCode == 10114) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_evaluating_tips_network_unstable), errorCode));
                } else if (errorCode == 11404 || errorCode == 11407) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_read_the_wrong_record_again), errorCode));
                } else if (errorCode == 28678) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_read_the_wrong_record_again), errorCode));
                } else if (errorCode == 28680) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_evaluating_tips_too_noisy), errorCode));
                } else if (errorCode == 28682 || errorCode == 28693) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_read_the_wrong_record_again), errorCode));
                } else if (errorCode == 11401) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_read_the_wrong_record_again), errorCode));
                } else if (errorCode == 11402) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_evaluating_tips_too_noisy), errorCode));
                } else if (errorCode == 28673) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_read_the_wrong_record_again), errorCode));
                } else if (errorCode == 28674) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_read_the_wrong_record_again), errorCode));
                } else if (errorCode == 11603) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_evaluating_tips_too_noisy), errorCode));
                } else if (errorCode == 11604 || errorCode == 11605) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_read_the_wrong_record_again), errorCode));
                } else if (errorCode == 11606) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_read_the_wrong_record_again), errorCode));
                } else if (errorCode == 20001 || errorCode == 20002 || errorCode == 20003) {
                    activity.showShortToast(String.format(Locale.getDefault(), "%s(%d)", SkinFacade.getSkinString(R.string.message_evaluating_tips_network_unstable), errorCode));
                } else {
                    // Any code not matched above falls through to the read-again message, still
                    // shown with its code.
                    activity.showShortToast(String.format(Locale.getDefault(),
                            "%s(%d)", SkinFacade.getSkinString(R.string.message_tst_read_the_wrong_record_again), errorCode));
                }
            } else {
                // With no error object, a description such as "abc" is shown as the read-again
                // text followed by "(abc)". A null or empty description gives the read-again text
                // alone.
                if (!TextUtils.isEmpty(msg)) {
                    activity.showShortToast(String.format(Locale.getDefault(),
                            "%s(%s)", SkinFacade.getSkinString(R.string.message_tst_read_the_wrong_record_again), msg));
                } else {
                    activity.showShortToast(SkinFacade.getSkinString(R.string.message_tst_read_the_wrong_record_again));
                }

            }
        }
    }

    /**
     * The result must be non-null, since its getters are called directly and a null result would
     * throw NullPointerException.
     */
    public void reportResult(EvaluateResult evaluatorResult) {
        reportError(evaluatorResult.isValid(), evaluatorResult.getErrorDesc(), evaluatorResult.getError());
    }
}
