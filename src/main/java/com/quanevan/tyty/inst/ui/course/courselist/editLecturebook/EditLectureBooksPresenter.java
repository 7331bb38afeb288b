/*
 * Runs the lecture-book editing screen. start inflates the layout, reads the parameter from the
 * intent, wires the back and finish buttons and a week-style day navigator, and then builds the
 * CreateLectureBook that fills the list. The presenter links the two sides: a day picked in the
 * navigator goes to the book creator, and page changes from the book creator go back to the
 * navigator as checked days. A header text shows how many days have content against the total item
 * count. The click handlers, showCount and onPageChanged rely on fields that start sets, so start
 * has to run first.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureHelper;
import solid.ren.skinlibrary.apply.SkinFacade;

public class EditLectureBooksPresenter implements EditLectureBooksActivity.Presenter, LectureBookContract.LectureBookViewListener {
    private iParameter parameter;
    private BaseActivity activity;
    private CreateLectureBook bookCreator;

    private DayPickerAdapter weekNavigator;

    private TextView descText; // 课次数目说明

    EditLectureBooksPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    private <T extends View> T findView(int id) {
        return activity.findView(id);
    }

    @Override
    public void start() {
        activity.setContentView(R.layout.activity_edit_course_books);
        // This must come before bindListeners, which sizes the day navigator with
        // parameter.getItemCount().
        parameter = CreateLectureBook.Parameter.getFromIntent(activity);
        bindListeners();

        // listview
        RecyclerView listView = findView(R.id.course_books_list);

        TextView tv_no_data = findView(R.id.course_book_nodata_tv);
        tv_no_data.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // This presenter is passed as the listener, so the list side can call back into showCount
        // and onPageChanged.
        bookCreator = new CreateLectureBook.Builder(activity, parameter, this).setRecyclerView(listView).build();

        // navigator
        weekNavigator.setCheckedDays(parameter.getHasContentIndexs());

        descText = findView(R.id.course_model_desc_tv);
        // A null index list counts as zero days; for example, indexes [1, 4] with 6 items pass 2
        // and 6 to showCount.
        int days = parameter.getHasContentIndexs() != null ? parameter.getHasContentIndexs().size() : 0;
        showCount(days, parameter.getItemCount());
    }

    private void bindListeners() {
        findView(R.id.course_books_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果课件有改动，弹框确认是否退出
                if (bookCreator.isDataChanged()) {
                    CommonDialog2.showDialogWithTwoButtons(activity, SkinFacade.getSkinString(R.string.title_qxdj),
                            SkinFacade.getSkinString(R.string.message_alt_creat_work_back),
                            SkinFacade.getSkinString(R.string.cancel), new CommonDialog2.ButtonClickListener() {
                                // The handler is empty, so cancelling keeps the screen open with
                                // the edits.
                                @Override
                                public void onClick(View view) {
                                }
                            },
                            SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activity.finish();
                                }
                            });
                } else {
                    // With no changes, both httpClient sends run before the screen closes; the
                    // confirm path above finishes without them.
                    AppGlobals.runtimeConfig.httpClient.send(34, (Object) null);
                    AppGlobals.runtimeConfig.httpClient.send(49, (Object) null);
                    activity.finish();
                }
            }
        });
        findView(R.id.course_books_finish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookCreator.finishWithResult(activity);
            }
        });

        // 课程导航框
        RecyclerView recyclerView = findView(R.id.course_books_rcv);
        View lastWeekView = findView(R.id.course_books_pre_week);
        View nextWeekView = findView(R.id.course_books_next_week);

        // The navigator is built here rather than in start, so it exists before start calls
        // setCheckedDays on it.
        weekNavigator = new DayPickerAdapter(activity, lastWeekView, nextWeekView, recyclerView, parameter.getItemCount(),
                SkinFacade.getSkinString(R.string.description_d_jie_enq_d));
        weekNavigator.setOnDaySelectedListener(new FinishListener<Integer>() {
            @Override
            public void onFinish(Integer dayIndex) {
                onDaySelected(dayIndex);
            }

            public void onDaySelected(Integer dayIndex) {
                // The picked day becomes the current lecture in the book creator.
                bookCreator.setCurrentLecture(dayIndex);
            }
        });
    }

    @Override
    public void showCount(int days, int lectureCount) {
        // This needs descText, which start looks up just before its first call.
        LectureHelper.setLectureCountText(descText, days, lectureCount);
    }

    @Override
    public void onPageChanged(int position, boolean lstHasBooks) {
        weekNavigator.setDayChecked(position, lstHasBooks);
    }

    @Override
    public void back() {
        activity.finish();
    }
}
