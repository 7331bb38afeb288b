/*
 * Drives the lecture-book list screen: start() sets the layout, inflates the header stub, reads
 * the list parameters and edit settings from the launching intent, wires the header buttons and
 * builds a LectureBookPresenter over the RecyclerView. The back button sends messages through the
 * HTTP client and warns when the presenter reports changed books before finishing. The call and
 * enjoy buttons hand the edit settings to ShowBooksParameter. Nothing works until start() has run,
 * because every field except the activity is filled there.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LectureBookListPresenter implements EditLectureBooksActivity.Presenter {

    private BaseActivity activity;
    private LectureBookPresenter bookList;
    private LectureEditParams listConfig;
    private iParameter parameter;
    private Button enjoyButton;

    LectureBookListPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    private <T extends View> T findView(int id) {
        return activity.findView(id);
    }

    @Override
    public void start() {
        activity.setContentView(R.layout.activity_show_lecurebooks);

        ViewStub vs = (ViewStub) findView(R.id.course_books_header_vs);
        // The layout resource has to be set before inflate(), which replaces the stub with the
        // header view.
        vs.setLayoutResource(R.layout.header_show_lecturebook);
        vs.inflate();// 要加载的view

        parameter = ShowBooksParameter.getFromIntent(activity);
        listConfig = AppHelper.getExtraObject(activity.getIntent(), LectureEditParams.class);
        // Must run before the visibility check at the end of start(), which reads enjoyButton. The
        // listeners read parameter, listConfig and bookList only when clicked, and start() has
        // filled them by then.
        bindButtons();

        findView(R.id.course_list_container).setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_white));

        RecyclerView listView = (RecyclerView) findView(R.id.course_books_list);
        TextView noData = (TextView) findView(R.id.course_book_nodata_tv);
        noData.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        bookList = new LectureBookPresenter.LectureBookPresenterBuilder(activity, parameter)
                .setCourseType(listConfig.openType)
                .setAddable(true)
                .setRecyclerView(listView)
                .setOpenParam(listConfig)
                .build();

        // 学生和机构人员不需要
        if (AppGlobals.userSession.isTeacher()) {
            // Only teachers get this check, and for them the button shows only when the settings
            // are editable. For other users it keeps the visibility the layout gives it.
            enjoyButton.setVisibility(listConfig.editable ? View.VISIBLE : View.GONE);
        }
    }

    private void bindButtons() {
        findView(R.id.course_books_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppGlobals.runtimeConfig.httpClient.send(34, null);
                AppGlobals.runtimeConfig.httpClient.send(49, null);
                // The toast and the extra message are sent only when the presenter reports changed
                // books. The screen closes either way.
                if (bookList.isDataChanged()) {
                    ToastUtils.showShortToastRes(activity, R.string.description_textbooks_have_been_changed_already);
                    AppGlobals.runtimeConfig.httpClient.send(76, null);
                }
                activity.finish();
            }
        });

        TextView title = (TextView) findView(R.id.course_books_title);
        title.setText(SkinFacade.getSkinString(R.string.title_show_lecturebooks_skjc));

        Button callButton = (Button) findView(R.id.course_books_call_btn);
        callButton.setText(SkinFacade.getSkinString(R.string.button_d_ming));
        // Non-teachers keep the layout's own visibility for this button.
        if (AppGlobals.userSession.isTeacher()) {
            callButton.setVisibility(View.VISIBLE);
        }
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listConfig != null) {
                    // Opens the current lecture with the first id from the parameter, so the
                    // lecture id list must not be empty.
                    ShowBooksParameter.openCurrentLecture(activity, parameter.getLectureIds().get(0), listConfig);
                }
            }
        });

        enjoyButton = (Button) findView(R.id.course_books_enjoy_btn);
        enjoyButton.setText(SkinFacade.getSkinString(R.string.button_enjoy_class));
        enjoyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowBooksParameter.joinClass(activity, listConfig);
            }
        });
    }

    @Override
    public void back() {
        activity.finish();
    }
}
