/*
 * Builder creates the picker with its context and listener, then sets the title, styling and
 * starting rows; setPicker supplies the three lists, which are independent of each other. show
 * loads each wheel with its list and row, hides empty wheels, opens an AlertDialog and then styles
 * its buttons. Pressing OK writes the current rows back into selected, so the next show opens at
 * the same rows, and sends the matching items to the listener. Cancel leaves selected unchanged.
 */
package com.quanevan.tyty.inst.customView.pickerView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;

import java.util.List;

/**
 * A dialog of up to three independent wheels (each level has its own list, unlike the linked
 * levels of DatePickerDialog) whose rows can be preselected before it opens.
 */
public class OptionsPickerView<T, I extends PickerItem<T>> {

    private final Context context;
    private final OptionsPickerListeners.OnOptionsSelectListener listener;
    private final WheelView[] wheels = new WheelView[3];
    private final LinearLayout content;
    /**
     * The row for each level, written by setSelectOptions and by the OK button.
     */
    private final int[] selected = new int[3];
    /**
     * Stays null until setPicker is called; show then treats all three levels as empty.
     */
    private List<I>[] options;
    private String title;
    private boolean outsideCancelable = true;
    /**
     * Zero means unset, so the button keeps its default text size.
     */
    private int buttonTextSizeRes;
    /**
     * A boxed Integer, so null means unset while any colour int, 0 included, can still be applied.
     */
    private Integer buttonTextColor;

    private OptionsPickerView(Context context, OptionsPickerListeners.OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
        content = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new WheelView(context);
            content.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** A level given null has no wheel; its item is null in the listener. */
    @SuppressWarnings("unchecked")
    public void setPicker(List<I> options1, List<I> options2, List<I> options3) {
        // Java cannot create a generic array directly, so a raw List array is used, which is why
        // unchecked is suppressed.
        options = new List[]{options1, options2, options3};
    }

    /** Rows shown when the picker next opens. */
    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
    }

    public void show() {
        for (int i = 0; i < wheels.length; i++) {
            List<I> list = options == null ? null : options[i];
            wheels[i].setItems(list);
            // This must follow setItems, which resets the wheel to row 0. WheelView clamps the
            // index: row 7 on a three-item list becomes row 2.
            wheels[i].setCurrentItem(selected[i]);
            wheels[i].setVisibility(wheels[i].getItemsCount() > 0 ? View.VISIBLE : View.GONE);
        }
        // content is reused each time show runs, so it is taken out of the previous dialog before
        // being set as the new one's view.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        PickerItem[] items = new PickerItem[3];
                        for (int i = 0; i < wheels.length; i++) {
                            // Saving the rows here lets the next show reopen where the user
                            // confirmed.
                            selected[i] = wheels[i].getCurrentItem();
                            List<I> list = options == null ? null : options[i];
                            // A level with no list, or a row past its end, yields a null item.
                            items[i] = list == null || selected[i] >= list.size() ? null : list.get(selected[i]);
                        }
                        if (listener != null) listener.onOptionsSelect(items[0], items[1], items[2], content);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // The dialog only exists once Builder.show returns, so this setting is applied after it.
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // getButton returns buttons only once the dialog is shown; the null check skips a
            // button that is absent.
            Button button = dialog.getButton(which);
            if (button == null) continue;
            if (buttonTextSizeRes != 0) {
                // getDimension returns pixels, so the size is set in pixel units to avoid being
                // scaled again as sp.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(buttonTextSizeRes));
            }
            if (buttonTextColor != null) button.setTextColor(buttonTextColor);
        }
    }

    /**
     * The picker is created in the constructor and every setter changes it at once; build returns
     * that same instance. setPicker is not on the Builder, so it is called on the built picker.
     */
    public static class Builder<T, I extends PickerItem<T>> {

        private final OptionsPickerView<T, I> picker;

        public Builder(Context context, OptionsPickerListeners.OnOptionsSelectListener listener) {
            picker = new OptionsPickerView<>(context, listener);
        }

        public Builder<T, I> setTitleText(String title) {
            picker.title = title;
            return this;
        }

        public Builder<T, I> setOutsideCancelable(boolean cancelable) {
            picker.outsideCancelable = cancelable;
            return this;
        }

        /** Text size of the wheels, in pixels. */
        public Builder<T, I> setContentTextSize(float px) {
            // Applied to the wheels at once, not stored for show.
            for (WheelView wheel : picker.wheels) wheel.setTextSize(px);
            return this;
        }

        /** Colour of each wheel's current row. */
        public Builder<T, I> setCenterTextColor(int color) {
            for (WheelView wheel : picker.wheels) wheel.setCenterTextColor(color);
            return this;
        }

        public Builder<T, I> setButtonTextSize(int dimenRes) {
            picker.buttonTextSizeRes = dimenRes;
            return this;
        }

        public Builder<T, I> setButtonTextColor(int color) {
            picker.buttonTextColor = color;
            return this;
        }

        public Builder<T, I> setSelectOptions(int option1, int option2, int option3) {
            picker.setSelectOptions(option1, option2, option3);
            return this;
        }

        public OptionsPickerView<T, I> build() {
            return picker;
        }
    }
}
