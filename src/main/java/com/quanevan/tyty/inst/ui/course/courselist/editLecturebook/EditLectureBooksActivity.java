/*
 * Hosts the lecture book screens. onCreate reads the eShowType extra, picks the matching presenter
 * and starts it, and it finishes at once when the extra is missing. Back presses go to the
 * presenter when one exists.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.tools.AppHelper;

public class EditLectureBooksActivity extends BaseActivity {

    private Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eShowType showType = AppHelper.getExtraObject(getIntent(), eShowType.class);
        if (showType == null) {
            finish();
            return;
        }
        switch (showType) {
            case eShowAll:
                presenter = new LectureBookListPresenter(this);
                break;

            case eShowInLecture:
                presenter = new LectureBookView(this);
                break;

            case eCreate:
                presenter = new EditLectureBooksPresenter(this);
                break;

            case eUpdate:
                presenter = new EditLectureBooksPresenter2(this);
                break;

            default:
                finish();
                break;
        }

        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.back();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each screen mode supplies start, called once from onCreate, and back, which replaces the
     * default back handling.
     */
    interface Presenter {
        void start();

        void back();
    }

    /**
     * Sent as an intent extra to choose the presenter: CreateLectureBook.start sends eCreate and
     * EditBooksParameter.edit sends eUpdate.
     */
    public enum eShowType {
        eCreate,
        eUpdate,
        eShowAll,
        eShowInLecture
    }
}
