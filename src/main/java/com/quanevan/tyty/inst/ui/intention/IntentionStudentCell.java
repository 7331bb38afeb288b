/*
 * Renders one prospective-student row as seven side-by-side cells whose relative widths come from
 * getColumnWidths. inflate builds the row with CellBuilder, takes the checkbox, head image, name
 * and gender views from an inflated sub-layout, and tags the root view with this cell. bind then
 * fills those views from an SIntentionStudent. The views are public fields, so callers can reach
 * them, such as actionButton, after inflate.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.adapter.cell.CellBuilder;
import com.quanevan.tyty.inst.ui.adapter.cell.ImageCell;
import solid.ren.skinlibrary.apply.SkinFacade;

public class IntentionStudentCell extends ImageCell {
    public TextView indexText;
    public CheckBox checkBox;
    public DisguiseImageView headImage;
    public TextView nameText;
    public ImageView genderIcon;
    public TextView levelText;
    public TextView traceTypeText;
    public TextView tracerNameText;
    public TextView traceTimeText;
    public ColorFiltButton actionButton;

    /**
     * The widths are in column order: index, head and name, level, trace type, tracer, trace time
     * and action button. A new array is returned on each call.
     */
    public static int[] getColumnWidths() {
        return new int[]{2, 9, 7, 7, 6, 7, 5};
    }

    public IntentionStudentCell() {
        super(R.drawable.user_head);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        final CellBuilder builder = new CellBuilder(parent.getContext());
        builder.setMarginEnabled(false);
        // The order of the add calls sets the column order, and each call must use the width index
        // of its own column.
        indexText = builder.addTextCell(getColumnWidths()[0]);
        View head = builder.addInflatedCell(getColumnWidths()[1], R.layout.user_head_name_gender);
        checkBox = ViewUtils.findView2(head, R.id.hn_checkbox);
        headImage = ViewUtils.findView2(head, R.id.hn_head);
        nameText = ViewUtils.findView2(head, R.id.hn_name_tv);
        genderIcon = ViewUtils.findView2(head, R.id.hn_gender);
        levelText = builder.addTextCell(getColumnWidths()[2]);
        traceTypeText = builder.addTextCell(getColumnWidths()[3]);
        tracerNameText = builder.addTextCell(getColumnWidths()[4]);
        traceTimeText = builder.addTextCell(getColumnWidths()[5]);
        actionButton = builder.addButtonCell(getColumnWidths()[6], R.string.button_c_zuo);
        // Code that holds the row view can get this cell back through getTag.
        builder.getView().setTag(this);
        builder.getView().setPadding(0, 0, 0, 0);
        SkinFacade.setViewBackground(builder.getView(), R.drawable.bg_btn_white_press);
        return builder.getView();
    }

    @Override
    public void bind(int position, Object data, boolean isChecked) {
        // Any other data type leaves every view unchanged.
        if (data instanceof SIntentionStudent) {
            SIntentionStudent student = (SIntentionStudent) data;
            indexText.setText(String.valueOf(position + 1));
            bindStudent(student);
        }
    }

    public void bindStudent(SIntentionStudent student) {
        headImage.setSourceUrl(student.avatar);
        checkBox.setChecked(student.isSelected);
        nameText.setText(student.studentName);
        // A gender of 0 hides the icon, 1 shows the male icon, and any other value shows the
        // female icon.
        genderIcon.setVisibility(student.gender == 0 ? View.GONE : View.VISIBLE);
        SkinFacade.setImageViewSrc(genderIcon, student.gender == 1 ? R.drawable.btn_male_icon : R.drawable.btn_female_icon);
        levelText.setText(student.intentionLevelDesc);
        traceTypeText.setText(student.traceTypeDesc);
        tracerNameText.setText(student.tracerName);
        // An empty or null traceTime shows "-" and skips formatting.
        traceTimeText.setText(TextUtils.isEmpty(student.traceTime) ? "-" : formatTraceTime(student.traceTime));
    }

    private String formatTraceTime(String traceTime){
        // When the date can't be formatted, the fallback is an em dash, which the hyphen replace
        // below leaves untouched.
        traceTime = DateTimeUtils.dayFormatter.formatShortDate(traceTime, "—");
        // Every hyphen in the formatted date becomes a slash, so a result such as 05-12 is shown
        // as 05/12.
        return traceTime.replace("-", "/");
    }

}
