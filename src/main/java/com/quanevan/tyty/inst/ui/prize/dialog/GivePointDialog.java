/*
 * Lets a user award points to one student, using three preset radio buttons (5, 10, 15), a numeric
 * edit box and a comment box limited to 100 characters. The radios and the edit box keep each
 * other in step: picking a radio writes its value into the box, and typing a number checks the
 * matching radio or clears all three. Both paths call updateOptionLabels to restyle the labels. On
 * confirm, the typed text is parsed into the shared points field, and in one session mode values
 * above 15 need a second confirmation. The value then goes to sendPoints, whose success callback
 * notifies the PointsListener and closes the dialog.
 */
package com.quanevan.tyty.inst.ui.prize.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.eRewardType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.IntRangeInput;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class GivePointDialog extends CommonDialog {

    /**
     * Amount to award. It is set by radio selection but overwritten from the edit box on confirm,
     * so the edit box text is what is actually sent.
     */
    private int points;
    /**
     * Target of the reward, fixed at construction and passed unchanged to sendPoints.
     */
    private String studentId;

    /**
     * May stay null; a successful send then only closes the dialog.
     */
    private PointsListener pointsListener;

    private EditText customPointEdit;

    private EditText commentsEdit;

    /**
     * Ties each preset radio button to its point value (5, 10, 15) and reports which value becomes
     * checked.
     */
    TagRadioGroup<Integer> pointSelector;

    /**
     * Only stores the student id; all views are looked up later in onCreate.
     */
    public GivePointDialog(BaseActivity activity, String studentId) {
        super(activity);
        this.studentId = studentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findViewById calls below, which look up views in this layout.
        inflateContent(R.layout.dialog_give_award);

        final RadioButton radio1 = (RadioButton) findViewById(R.id.give_point_radio_1);
        final RadioButton radio2 = (RadioButton) findViewById(R.id.give_point_radio_2);
        final RadioButton radio3 = (RadioButton) findViewById(R.id.give_point_radio_3);

        SkinFacade.setViewBackground(radio1, R.drawable.checkbox_give_point_1);
        SkinFacade.setViewBackground(radio2, R.drawable.checkbox_give_point_2);
        SkinFacade.setViewBackground(radio3, R.drawable.checkbox_give_point_3);

        customPointEdit = (EditText) findViewById(R.id.give_point_custom_point_et);

        // Starts on the middle preset: points 10, edit box "10" and radio2 checked, so all three
        // agree before any listener is attached.
        points = 10;
        customPointEdit.setText("10");
        
        radio1.setChecked(false);
        radio2.setChecked(true);
        radio3.setChecked(false);
        
        setTitle(SkinFacade.getSkinString(R.string.title_jljf));

        // Buttons are registered together with their values, so the selection listener receives an
        // Integer tag rather than a view.
        pointSelector = new TagRadioGroup<>();
        pointSelector.addButton(radio1, 5);
        pointSelector.addButton(radio2, 10);
        pointSelector.addButton(radio3, 15);

        pointSelector.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<Integer>() {
            @Override
            public void onCheckedChanged(Integer value) {
                applySelection(value);
            }

            // Copies the chosen tag into points and the edit box, then highlights the matching
            // label; for example, choosing radio3 gives points 15, text "15", and radio3 shown
            // selected.
            private void applySelection(Integer value) {
                points = value;
                customPointEdit.setText(String.valueOf(points));

                updateOptionLabels(radio1, radio2, radio3, String.valueOf(points));
            }
        });

        // Either session flag widens the allowed input range below, together with getAppMode.
        final boolean check11 = AppGlobals.userSession.isModeCode11() || AppGlobals.userSession.isTestAccount();

        // 积分 字体颜色
        final TextView pointLabel = (TextView) findViewById(R.id.give_point_show_tv);
        pointLabel.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));

        // 示例积分
        String description_10 = SkinFacade.getSkinString(R.string.description_10);

        // Initial label styling keyed by the skin's description_10 string; updateOptionLabels
        // highlights a button only for an exact "5", "10" or "15".
        updateOptionLabels(radio1, radio2, radio3, description_10);

        customPointEdit.setTypeface(ViewUtils.typeface);

        // Typed values are bounded to 1..9999 when check11 or getAppMode is true, otherwise to
        // 1..15.
        IntRangeInput rangeInput = IntRangeInput.of(customPointEdit);
        if (check11 || AppGlobals.userSession.getAppMode()) {
            rangeInput.setMinValue(1)
                    .setMaxValue(9999);
        } else {
            rangeInput.setMinValue(1)
                    .setMaxValue(15);
        }
        // Edit box to radios: a preset number checks its radio, while any other number or an empty
        // box unchecks all three and relabels them.
        rangeInput.setListener(new IntRangeInput.OnTextChangedListener() {
            @Override
            public void onTextChanged2(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // Trimmed text is parsed as an int; "10" checks radio2, while "12" falls to
                    // default and clears the selection.
                    int value = Integer.valueOf(s.toString().trim());
                    switch (value) {
                        case 5:
                            radio1.setChecked(true);
                            break;
                        case 10:
                            radio2.setChecked(true);
                            break;
                        case 15:
                            radio3.setChecked(true);
                            break;
                        default:
                            resetSelection(s, radio1, radio2, radio3);
                            break;
                    }
                } else {
                    // Empty text reaches updateOptionLabels as "", which matches no case, so all
                    // three labels render unselected.
                    resetSelection(s, radio1, radio2, radio3);
                }
            }
        }).apply();

        commentsEdit = (EditText) findViewById(R.id.give_point_comments);
        commentsEdit.setHint(SkinFacade.getSkinString(R.string.description_qsrbz));
        // Comments are capped at 100 characters with emoji disallowed; the counter shows
        // remain/length as reported by the limiter on each change.
        TextLengthLimiter.newInstance(commentsEdit).setAllowEmoji(false).applyMaxLength(100, new TextLengthLimiter.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int length, int remain) {
                final TextView commentsCountTv = (TextView) findViewById(R.id.give_point_comments_count);
                commentsCountTv.setText(String.format("%d/%d", remain, length));
            }
        });

        setCloseVisible(false);
        // Cancel only dismisses; nothing is sent.
        setLeftButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box is rejected with a toast and returns early, so Integer.valueOf
                // below is not reached with empty text.
                if (TextUtils.isEmpty(customPointEdit.getText())) {
                    ToastUtils.makeToast((Context) getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_please_select_the_number_of_points), Toast.LENGTH_SHORT).show();
                    return;
                }
                points = Integer.valueOf(customPointEdit.getText().toString());
                // Only under isModeCode11 does a value above 15 need extra confirmation; in every
                // other case the value is sent straight away.
                if (AppGlobals.userSession.isModeCode11()) {
                    if (points > 15) {
                        String msg = String.format(SkinFacade.getSkinString(R.string.message_dig_already_beyond_normal_range_confirm_send_integration), points);
                        String noteMsg = String.format(SkinFacade.getSkinString(R.string.message_dig_student_get_max_point_by_flower_start), SkinFacade.getSkinString(R.string.message_alt_prize_content_note_tip_num));

                        // Colors the first occurrence of the point count in the warning; for 20
                        // points, "20" is highlighted in the formatted message.
                        SpannableString firstText = SpanHelper.colorFirst(msg,
                                String.valueOf(points), SkinFacade.getSkinColorId(R.color.text_stress_color));

                        SpannableString secondTxt = SpanHelper.colorFirst(noteMsg, SkinFacade.getSkinString(R.string.message_alt_prize_content_note_tip_num), SkinFacade.getSkinColorId(R.color.text_stress_color));

                        // Cancelling this confirmation does nothing and leaves the give-point
                        // dialog open; confirming sends with the current points and comment text.
                        CommonDialog2.showSpannableDialog(getBaseActivity(), SkinFacade.getSkinString(R.string.title_t_shi), firstText, secondTxt,
                                SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // do nothing
                                    }
                                }, SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sendPoints(studentId, points, commentsEdit.getText().toString());
                                    }
                                });
                    } else {
                        sendPoints(studentId, points, commentsEdit.getText().toString());
                    }
                } else {
                    sendPoints(studentId, points, commentsEdit.getText().toString());
                }
            }
        });
    }

    /**
     * Handles an empty or non-preset value: clears all three radios, then restyles labels keyed by
     * the trimmed text, which lands in the default branch of updateOptionLabels.
     */
    private void resetSelection(Editable s, RadioButton radio1, RadioButton radio2, RadioButton radio3) {
        radio1.setChecked(false);
        radio2.setChecked(false);
        radio3.setChecked(false);

        updateOptionLabels(radio1, radio2, radio3, s.toString().trim());
    }

    /**
     * Builds each preset label as its number followed by the points unit, with the number colored.
     * The button whose value equals val then gets the plain label in white, and the others get the
     * colored label in black.
     */
    private void updateOptionLabels(RadioButton radio1, RadioButton radio2, RadioButton radio3, String val) {

        int textColor = SkinFacade.getSkinColorId(R.color.ls_new_style_left_button_color);
        int defaultColor = SkinFacade.getSkinColorId(R.color.ls_color_black);

        String description_5 = SkinFacade.getSkinString(R.string.description_5);
        String description_10 = SkinFacade.getSkinString(R.string.description_10);
        String description_15 = SkinFacade.getSkinString(R.string.description_15);

        String label5 = description_5 + SkinFacade.getSkinString(R.string.description_j_fen);
        String label10 = description_10 + SkinFacade.getSkinString(R.string.description_j_fen);
        String label15 = description_15 + SkinFacade.getSkinString(R.string.description_j_fen);

        // 默认显示
        SpanHelper spanHelper = new SpanHelper();
        // A fresh SpanHelper is created for each label.
        SpannableString text5 = spanHelper.colorFirst(label5, description_5, textColor);
        text5.setSpan(label5, 1, 2, defaultColor);
        spanHelper = new SpanHelper();
        SpannableString text10 = spanHelper.colorFirst(label10, description_10, textColor);
        text10.setSpan(label10, 2, 3, defaultColor);
        spanHelper = new SpanHelper();
        SpannableString text15 = spanHelper.colorFirst(label15, description_15, textColor);
        text15.setSpan(label15, 2, 3, defaultColor);

        // Unselected rendering is applied first; the switch below overrides whichever button
        // matches val.
        radio1.setText(text5);
        radio2.setText(text10);
        radio3.setText(text15);

        // 选中后的显示 textColor---文字颜色 defaultColor---默认颜色
        switch (val) {
            // val is compared as text, so "10" matches but "010" does not.
            case "5":
                radio1.setText(label5);
                radio1.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));

                radio2.setText(text10);
                radio2.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
                radio3.setText(text15);
                radio3.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
                break;
            case "10":
                radio1.setText(text5);
                radio1.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));

                radio2.setText(label10);
                radio2.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
                radio3.setText(text15);
                radio3.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
                break;
            case "15":
                radio1.setText(text5);
                radio1.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
                radio2.setText(text10);
                radio2.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
                radio3.setText(label15);
                radio3.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_white));
                break;
            // Any value other than "5", "10" or "15", including "", leaves every label in its
            // unselected colored form on black.
            default:
                // 非预设值
                radio1.setText(text5);
                radio1.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
                radio2.setText(text10);
                radio2.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
                radio3.setText(text15);
                radio3.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));
                break;
        }
    }

    /**
     * Must be set before a send completes; the listener is read only inside the success path of
     * sendPoints.
     */
    public void setPointsListener(PointsListener pointsListener) {
        this.pointsListener = pointsListener;
    }

    /**
     * Posts a points reward asynchronously, and ErrorToaster.handleResult decides whether the
     * result counts as success. Only on success is totalPoints forwarded and the dialog closed, so
     * on failure the dialog stays open with its input intact.
     */
    private void sendPoints(String studentId, int points, String comments) {
        Services.socialPostService.postReward(eRewardType.points, studentId, points, comments, new ResponseCallback<GetAchievementResponse>() {
            @Override
            public void onFinish(GetAchievementResponse getAchievementResponse, Exception e) {
                if (ErrorToaster.handleResult(getContext(), getAchievementResponse, e, SkinFacade.getSkinString(R.string.message_tst_send_integration), true, true)) {
                    if (pointsListener != null) {
                        pointsListener.onTotalPointsChanged(getAchievementResponse.totalPoints);
                    }
                    close();
                }
            }
        });
    }

    /**
     * Receives the student's total points from the reward response after a successful send.
     */
    public interface PointsListener {
        void onTotalPointsChanged(int totalPoints);
    }
}
