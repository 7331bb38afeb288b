/*
 * Sets up the lecture-book screen: it inflates the layout and header, reads the parameter from the
 * activity's intent, shows the content count, builds a LectureBookPresenter on the list and then
 * wires a day picker whose selection switches the presenter's lecture. The presenter reports count
 * changes back through showCount. The presenter must exist before initPager, which registers the
 * picker with it and reads its starting position.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureHelper;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LectureBookView implements EditLectureBooksActivity.Presenter, LectureBookContract.LectureBookViewListener {

    private LectureBookPresenter presenter;
    private BaseActivity activity;
    private DayPickerAdapter pager;
    private TextView descView;

    private iParameter param;

    LectureBookView(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Unchecked cast; a caller expecting the wrong view type fails with ClassCastException at the
     * assignment.
     */
    private <T extends View> T findView(int id) {
        View viewById = activity.findView(id);
        return (T) viewById;
    }

    @Override
    public void start() {
        activity.setContentView(R.layout.activity_show_lecurebooks);

        ViewStub vs = findView(R.id.course_books_header_vs);
        vs.setLayoutResource(R.layout.header_show_lecturesbooks);
        vs.inflate();

        param = ShowBooksParameter.getFromIntent(activity);

        RecyclerView recyclerView = findView(R.id.course_books_list);
        TextView emptyView = findView(R.id.course_book_nodata_tv);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        descView = findView(R.id.course_model_desc_tv);
        showCount(this.param.getValidHasContentLectureCount(), this.param.getItemCount());

        // No openParam is set, so the presenter takes its null-openParam paths: every delivery
        // ends with the create-card slot, and refreshSelection scrolls only for teachers.
        presenter = new LectureBookPresenter.LectureBookPresenterBuilder(activity, param)
                .setCallback(this)
                .setAddable(true)
                .setRecyclerView(recyclerView)
                .build();
        initPager();
    }

    private void initPager() {
        findView(R.id.course_books_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        RecyclerView pagerV = findView(R.id.course_books_rcv);
        View pregv = findView(R.id.course_books_pre_week);
        View next = findView(R.id.course_books_next_week);
        // The picker spans param.getItemCount() lectures and starts with the indexes that already
        // have content checked.
        pager = new DayPickerAdapter(activity, pregv, next, pagerV, param.getItemCount(), SkinFacade.getSkinString(R.string.description_d_jie_enq_d));
        presenter.setListener(pager);
        pager.setCheckedDays(param.getHasContentIndexs());
        pager.setSelectedDay(presenter.getDefPosition());
        pager.scrollToDay(presenter.getDefPosition());

        pager.setOnDaySelectedListener(new FinishListener() {
            @Override
            public void onFinish(Object o) {
            handleDaySelected((Integer) o);
            }

            // Each selected index goes to setDefPosition, which drops the cached books and loads
            // that lecture's.
            public void handleDaySelected(Integer position) {
                presenter.setDefPosition(position);
            }
        });
    }

    @Override
    public void back() {
        activity.finish();
    }

    @Override
    public void onPageChanged(int defPosition, boolean dataUpdate) {
    }

    @Override
    public void showCount(int hasContentCount, int pageCount) {
        // Shows the number of lectures with content out of the total, both at start and whenever
        // the presenter adjusts the count.
        LectureHelper.setLectureCountText(descView, hasContentCount, pageCount);
    }

}
