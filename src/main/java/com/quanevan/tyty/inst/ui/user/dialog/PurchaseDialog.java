/*
 * A dialog that asks the user to choose between buying and rejecting and to enter a course count,
 * then reports both through a PurchaseListener when they confirm. Callers seed the choice and the
 * number through setInitialValues before the dialog is first created, because onCreate reads those
 * fields only once to draw the icons and fill the text box. After that, the two row click handlers
 * keep the icons and the selected field in step. Cancel dismisses without notifying anyone.
 */
package com.quanevan.tyty.inst.ui.user.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class PurchaseDialog extends CommonDialog {

    private View buyLayout;
    private View rejectLayout;
    private ImageView buyIcon;
    private ImageView rejectIcon;

    /**
     * The click handlers only ever write 0 or 1, but a seeded value is kept as given until the
     * user taps a row.
     */
    private int selected; // 0 = no, 1 = yes
    private EditText courseNumInput;
    private String initialNum;
    private PurchaseListener listener;

    public PurchaseDialog(BaseActivity context, PurchaseListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_purchase);
        setTitle(SkinFacade.getSkinString(R.string.description_g_ke));
        setCloseVisible(false);
        buyLayout = findView(R.id.buy_layout);
        rejectLayout = findView(R.id.reject_layout);
        buyIcon = (ImageView) findView(R.id.iv_buy);
        rejectIcon = (ImageView) findView(R.id.iv_reject);
        courseNumInput = (EditText) findView(R.id.et_course_num);
        // The filters come from NumberInputUtils, and confirm still reports the raw text of the
        // field.
        courseNumInput.setFilters(NumberInputUtils.createDefaultDecimalFilters(getContext()));

        // Any value above 0 counts as buy here. A seeded 2 highlights buy and is passed to the
        // listener unchanged unless a row is tapped.
        SkinFacade.setImageViewSrc(buyIcon, selected > 0 ? R.drawable.ls_alone_select_p : R.drawable.ls_alone_select_n);
        SkinFacade.setImageViewSrc(rejectIcon, selected > 0 ? R.drawable.ls_alone_select_n : R.drawable.ls_alone_select_p);

        courseNumInput.setText(initialNum);

        buyLayout.setOnClickListener(this::selectBuy);
        rejectLayout.setOnClickListener(this::selectReject);
        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), this::cancel);
        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), this::confirm);
    }

    private void selectBuy(View view) {
        SkinFacade.setImageViewSrc(buyIcon, R.drawable.ls_alone_select_p);
        SkinFacade.setImageViewSrc(rejectIcon, R.drawable.ls_alone_select_n);
        selected = 1;
    }

    private void selectReject(View view) {
        SkinFacade.setImageViewSrc(buyIcon, R.drawable.ls_alone_select_n);
        SkinFacade.setImageViewSrc(rejectIcon, R.drawable.ls_alone_select_p);
        selected = 0;
    }

    private void cancel(View view){
        this.dismiss();
    }

    private void confirm(View view) {
        if (listener != null) {
            try {
                String courseNum = courseNumInput.getText().toString();
                // An empty field is reported as "0", so the listener never receives an empty
                // string.
                if (TextUtils.isEmpty(courseNum))
                    courseNum = "0";
                // Nothing in this method parses numbers, so the catch only handles a
                // NumberFormatException thrown by the listener itself.
                listener.onSelected(selected, courseNum);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        // The dialog dismisses whether or not a listener is set or it threw.
        this.dismiss();
    }

    /**
     * This takes effect on screen only if it is called before onCreate; a later call changes only
     * what confirm reports.
     */
    public void setInitialValues(int selected, String courseNum) {
        this.selected = selected;
        this.initialNum = courseNum;
    }

    public interface PurchaseListener {
        void onSelected(int selected, String courseNumInput);
    }
}
