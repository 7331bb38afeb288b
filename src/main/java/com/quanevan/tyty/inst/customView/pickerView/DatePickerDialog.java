/*
 * Lays out three WheelViews side by side and shows them in an AlertDialog. There are two modes.
 * The static date methods fill year, month and day wheels, and rebuild the day list whenever the
 * year or month changes. The instance options mode shows nested lists, where moving one wheel
 * reloads the lists of the wheels after it. Pressing OK reads the wheels' current rows and hands
 * the result to a listener; in options mode, a missing level yields a null item.
 */
package com.quanevan.tyty.inst.customView.pickerView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;
import com.quanevan.tyty.inst.customView.pickerView.model.PickerItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A dialog of up to three wheels. In date mode they show year, month and day; in options mode they
 * show linked levels (the second level follows the first, the third follows both).
 */
public class DatePickerDialog<T> {

    private final Context context;
    /**
     * Wheel 0 is the first level (year), wheel 1 the second (month) and wheel 2 the third (day).
     * open hides any wheel with no items.
     */
    private final WheelView[] wheels = new WheelView[3];
    private final LinearLayout content;
    private OptionsPickerListeners.OnOptionsSelectListener optionsListener;

    public DatePickerDialog(Context context) {
        this.context = context;
        content = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new WheelView(context);
            // Zero width with weight 1 gives every visible wheel an equal share of the width.
            content.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public static void show(Context context, String title, DatePickerListeners.OnDateSetListener listener) {
        Calendar today = Calendar.getInstance();
        // Starts at today, with the latest date allowed fixed at 31 December 2099.
        showDatePicker(context, title, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                2099, Calendar.DECEMBER, 31, listener);
    }

    /** Starts at the given date (month zero-based) with the same far maximum as show. */
    public static void showWithDate(Context context, String title, int year, int month, int day, DatePickerListeners.OnDateSetListener listener) {
        showDatePicker(context, title, year, month, day, 2099, Calendar.DECEMBER, 31, listener);
    }

    /**
     * Months are zero-based, as in Calendar. A picked date later than the max date is set to it.
     */
    public static void showDatePicker(Context context, String title, int year, int month, int day,
                                      int maxYear, int maxMonth, int maxDay, final DatePickerListeners.OnDateSetListener listener) {
        final DatePickerDialog<Integer> dialog = new DatePickerDialog<>(context);
        final Calendar max = Calendar.getInstance();
        // clear() zeroes the time fields, so max is midnight at the start of its day, matching the
        // cleared picked date it is compared with.
        max.clear();
        max.set(maxYear, maxMonth, maxDay);
        // Runs from 1900 to whichever is later, the max year or the start year, so the start year
        // is always a row. Example: year 2024 is index 124.
        final List<Integer> years = numbers(1900, Math.max(maxYear, year));
        dialog.wheels[0].setItems(years);
        // The wheel shows 1 to 12, but its index is the zero-based Calendar month: Calendar.MARCH
        // (2) is index 2 and shows "3".
        dialog.wheels[1].setItems(numbers(1, 12));
        dialog.wheels[0].setCurrentItem(year - 1900);
        dialog.wheels[1].setCurrentItem(month);
        WheelView.OnItemSelectedListener dayUpdater = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Calendar c = Calendar.getInstance();
                c.clear();
                // Uses day 1 of the chosen year and month only to learn the month's length, e.g.
                // 29 for February 2024.
                c.set(years.get(dialog.wheels[0].getCurrentItem()), dialog.wheels[1].getCurrentItem(), 1);
                // setItems resets the wheel to index 0, so the day index is saved first and
                // restored after. WheelView clamps it: day 31 (index 30) becomes 29 (index 28)
                // when switching to February 2024.
                int selected = dialog.wheels[2].getCurrentItem();
                dialog.wheels[2].setItems(numbers(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                dialog.wheels[2].setCurrentItem(selected);
            }
        };
        dialog.wheels[0].setOnItemSelectedListener(dayUpdater);
        dialog.wheels[1].setOnItemSelectedListener(dayUpdater);
        // The wheels' listeners fire only after a scroll, so the day list is built once by hand;
        // the start day can only be set after that list exists.
        dayUpdater.onItemSelected(0);
        dialog.wheels[2].setCurrentItem(day - 1);
        dialog.open(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                // The day wheel's index is zero-based, so 1 is added to get the day of the month.
                picked.set(years.get(dialog.wheels[0].getCurrentItem()), dialog.wheels[1].getCurrentItem(), dialog.wheels[2].getCurrentItem() + 1);
                // Any date past max is replaced by max; the year list sets the only lower limit.
                Date date = picked.after(max) ? max.getTime() : picked.getTime();
                // The view passed back is the container of the wheels.
                if (listener != null) listener.onDateSet(date, dialog.content);
            }
        });
    }

    public DatePickerDialog<T> setOnOptionsSelectListener(OptionsPickerListeners.OnOptionsSelectListener listener) {
        this.optionsListener = listener;
        return this;
    }

    public void showOptions(List<PickerItem<T>> options1, List<List<PickerItem<T>>> options2,
                            List<List<List<PickerItem<T>>>> options3, String title) {
        show(options1, options2, options3, title);
    }

    public void show(final List<PickerItem<T>> options1, final List<List<PickerItem<T>>> options2,
                     final List<List<List<PickerItem<T>>>> options3, String title) {
        // Rows are drawn with String.valueOf, so each PickerItem shows its text.
        wheels[0].setItems(options1);
        WheelView.OnItemSelectedListener firstLevel = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                wheels[1].setItems(level(options2, index));
                // The second wheel has just been reset to row 0, so the third level is taken from
                // sublist 0 under the new first row.
                wheels[2].setItems(options3 == null || index >= options3.size() ? null : level(options3.get(index), 0));
            }
        };
        wheels[0].setOnItemSelectedListener(firstLevel);
        wheels[1].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int first = wheels[0].getCurrentItem();
                // Uses the first wheel's current row together with the second wheel's new index.
                wheels[2].setItems(options3 == null || first >= options3.size() ? null : level(options3.get(first), index));
            }
        });
        // Loads the second and third levels for row 0 before the dialog opens, since no scroll has
        // fired yet.
        firstLevel.onItemSelected(0);
        open(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The listener is read at click time, so setOnOptionsSelectListener may be called
                // after show.
                if (optionsListener == null) return;
                int i1 = wheels[0].getCurrentItem();
                int i2 = wheels[1].getCurrentItem();
                int i3 = wheels[2].getCurrentItem();
                List<PickerItem<T>> second = level(options2, i1);
                // Each level is looked up again from the lists; item returns null for a level that
                // has no list, or for a row past its end.
                List<PickerItem<T>> third = options3 == null || i1 >= options3.size() ? null : level(options3.get(i1), i2);
                optionsListener.onOptionsSelect(item(options1, i1), item(second, i2), item(third, i3), content);
            }
        });
    }

    private void open(String title, DialogInterface.OnClickListener onOk) {
        for (WheelView wheel : wheels) {
            // In options mode, a level without options gets no wheel; in date mode all three are
            // filled, so all three show.
            wheel.setVisibility(wheel.getItemsCount() > 0 ? View.VISIBLE : View.GONE);
        }
        // content is reused each time the dialog opens, and a view cannot have two parents, so it
        // is detached from the previous dialog first.
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Null when the outer list is null or the index is past its end.
     */
    private static <E> List<E> level(List<List<E>> lists, int index) {
        return lists == null || index >= lists.size() ? null : lists.get(index);
    }

    private static <E> E item(List<E> list, int index) {
        return list == null || index >= list.size() ? null : list.get(index);
    }

    /**
     * Both ends are included; when from is greater than to, the list is empty.
     */
    private static List<Integer> numbers(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(i);
        return list;
    }
}
