/*
 * Drives the screen for editing a lecture's books: it reads the edit parameters from the launching
 * intent, builds a day picker sized to the item count and a book list presenter, and keeps the two
 * in step. Tapping a day moves the book list to that position, page changes in the book list
 * update the picker's content marks, and back sends notifications and closes the activity.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureHelper;
import solid.ren.skinlibrary.apply.SkinFacade;

public class EditLectureBooksPresenter2 implements EditLectureBooksActivity.Presenter
 , LectureBookContract.LectureBookViewListener{

    private LectureBookPresenter bookList;
    private iParameter parameter;

    private BaseActivity activity;
    private TextView descriptionText;
    private DayPickerAdapter dayPicker;

    EditLectureBooksPresenter2(BaseActivity activity){
        this.activity = activity;
    }

    private <T extends View> T findViewById(int viewId){
        return activity.findView(viewId);
    }

    @Override
    public void start() {
        activity.setContentView(R.layout.activity_edit_course_books);

        // Must be read before initWeekPicker, which sizes the day picker from the item count.
        parameter = EditBooksParameter.getFromIntent(activity);

        // The picker's tap callback reads bookList, which is only assigned further down in this
        // method.
        initWeekPicker();

        RecyclerView recyclerView = findViewById(R.id.course_books_list);
        TextView messageView =  findViewById(R.id.course_book_nodata_tv);
        messageView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        bookList = new LectureBookPresenter.LectureBookPresenterBuilder(activity, parameter)
                .setAddable(true)
                .setCallback(this)
                .setRecyclerView(recyclerView)
                .build();

        descriptionText = findViewById(R.id.course_model_desc_tv);

        // Needs descriptionText assigned above; shows how many lectures have content out of the
        // total.
        showCount(parameter.getValidHasContentLectureCount(), parameter.getItemCount());

        // Passed to setCheckedDays, which treats each entry as a one-based day number.
        dayPicker.setCheckedDays(parameter.getHasContentIndexs());
    }

    private void initWeekPicker(){
        findViewById(R.id.course_books_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClicked();
            }
        });

        findViewById(R.id.course_books_finish_btn).setVisibility(View.GONE);

        RecyclerView daysList = findViewById(R.id.course_books_rcv);

        View preWeekButton = findViewById(R.id.course_books_pre_week);
        View nextWeekButton = findViewById(R.id.course_books_next_week);

        dayPicker = new DayPickerAdapter(activity, preWeekButton, nextWeekButton, daysList, parameter.getItemCount(), SkinFacade.getSkinString(R.string.description_d_jie_enq_d));
        dayPicker.setOnDaySelectedListener(new FinishListener<Integer>() {
            @Override
            public void onFinish(Integer result) {
                setDefaultDay(result);
            }

            public void setDefaultDay(Integer result) {
                bookList.setDefPosition(result);
            }
        });
    }

    private void onBackClicked(){
          back();
    }

    @Override
    public void back() {
        // Sends two fixed message codes with no payload before closing; a toast appears only when
        // the book list reports changes.
        AppGlobals.runtimeConfig.httpClient.send(34, null);
        AppGlobals.runtimeConfig.httpClient.send(49, null);
        if (bookList.isDataChanged()) {
            ToastUtils.showShortToastRes(activity, R.string.description_textbooks_have_been_changed_already);
        }
        this.activity.finish();
    }

    @Override
    public void onPageChanged(int pageNumber, boolean hasContent) {
        // The page number is used directly as the picker's zero-based day index.
        dayPicker.setDayChecked(pageNumber, hasContent);
    }

    @Override
    public void showCount(int usedCount, int allCount) {
        LectureHelper.setLectureCountText(descriptionText, usedCount, allCount);
    }
}
