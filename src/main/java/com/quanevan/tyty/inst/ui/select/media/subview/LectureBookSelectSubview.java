/*
 * Shows the books arranged for one lecture in a pull-to-refresh grid and passes a tapped item to a
 * ShareSelectCallback. The view is both the data source and the cell factory for its
 * PullListController. initViews builds the controller and asks for the first page, onRequesterData
 * fetches the lecture's books and hands them back through the ArrayReceiver, and bindView fills
 * each BookItemCell and wires its tap. Tapping a locked item that is not a book opens it through
 * BookLauncher instead of selecting it; any other item is turned into a share and given to the
 * callback, and in multi-select a per-item key is toggled.
 */
package com.quanevan.tyty.inst.ui.select.media.subview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookLauncher;
import com.quanevan.tyty.inst.ui.adapter.cell.BookItemCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;

import java.util.ArrayList;
import java.util.List;

public class LectureBookSelectSubview extends RightBaseView implements DataRequester<Paper>, CellFactory<Paper> {

    /**
     * May be null; when it is, bindView skips both the exam-lock check and the selection hand-off.
     */
    protected ShareSelectCallback listener;

    private PullListController<Paper, GridView> paperList;
    /**
     * Holds contentKey keys for items the callback accepted in multi-select mode; a second
     * accepted tap on the same item removes its key again.
     */
    private List<String> selectedNames = new ArrayList<String>();
    /**
     * The lecture whose arranged books are requested on every load.
     */
    private String lectureId;

    public LectureBookSelectSubview(BaseActivity activity, String _lectureId, ShareSelectCallback _listener) {
        super(activity);

        lectureId = _lectureId;
        listener = _listener;
    }

    @Override
    protected void initViews() {
        super.initViews();

        TitleHeaderBar titleHeaderBar = new TitleHeaderBar(R.string.title_show_lecturebooks_skjc);

        setHeaderLayout(titleHeaderBar);
        PullToRefreshGridView stylePullToRefreshGridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        setDefaultBackground(getListContainer());
        // This view is passed as both requester and cell factory, so the controller calls back
        // into onRequesterData, createView2 and bindView.
        paperList = new PullListController(getActivity(), this, this, stylePullToRefreshGridView, -1);
        // Triggers the first onRequesterData call; nothing loads until this runs.
        paperList.loadNextPage();
    }

    @Override
    public Class<?> getCellClass() {
        return BookItemCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return BookItemCell.createView(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void bindView(int position, View view, final Paper paper) {
        // BookItemCell.createView stores the cell holder as the view tag, and createView2 uses it
        // for every cell.
        BookItemCell bookItemCell = (BookItemCell) view.getTag();
        bookItemCell.bind(position, paper, false);
        bookItemCell.setPaperAssessVisible(paper);

        if (listener != null) {
            // The exam lock icon is changed only when hideForExam agrees for the callback's show
            // type; it then shows for items with an exam and is invisible, keeping its space, for
            // the rest.
            if (SelectBookActivity.hideForExam(listener.getShowSelectType(), bookItemCell.canTestText)) {
                bookItemCell.exerciseLock.setVisibility(paper.hasExam == false ? View.INVISIBLE : View.VISIBLE);
            }
        }

        // Delete, index and collect controls are hidden on every bind because this grid is only
        // for picking.
        bookItemCell.deleteButton.setVisibility(View.GONE);

        bookItemCell.indexView.setVisibility(View.GONE);
        bookItemCell.collectButton.setVisibility(View.GONE);

        bookItemCell.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobals.uiManager.playClick();
                // A locked item that is not a book is opened rather than selected. If opening
                // reports success, the list reloads with its current item count so the new state
                // shows, and the tap ends there.
                if (!eContentType.isBook(paper) && paper.isLock) {
                    BookLauncher.openPaper(activity, paper, eActiveOrigin.other, true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                paperList.reloadKeepingCount();
                            }
                        }
                    });

                    return;
                }

                if (listener != null) {
                    // In multi-select the key is toggled only after the callback reports success,
                    // then the grid is redrawn; in single-select no completion listener is passed.
                    if (listener.isMultiSelect()) {
                        listener.selectShare(paper.toShare(), new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    String key = contentKey(paper.contentId, paper.contentType);

                                    if (selectedNames.contains(key)) {
                                        selectedNames.remove(key);
                                    } else {
                                        selectedNames.add(key);
                                    }

                                    paperList.refresh();
                                }
                            }
                        });
                    } else {
                        listener.selectShare(paper.toShare(), null);
                    }
                }
            }
        });
    }

    /**
     * Builds an identity key from id and type: id "42" gives "42_" followed by the enum constant's
     * string form, so one id under two types yields two keys.
     */
    private String contentKey(String contentId, eContentType contentType) {
        return String.format("%s_%s", contentId, String.valueOf(contentType));
    }

    @Override
    public void onRequesterData(int from, int count, final ArrayReceiver<Paper> paperArrayReceiver) {
        Services.socialActivityService.getArrangeLectureBooks(lectureId, new ResponseCallback<LectureBooksResponse>() {
            @Override
            public void onFinish(LectureBooksResponse r, Exception e) {
                handleLectureBooks(r, e);
            }

            public void handleLectureBooks(LectureBooksResponse r, Exception e) {
                // On a failed result the receiver gets a null list with a ServiceResult wrapping
                // the exception; on success with no book array it gets null with no error.
                if (ErrorToaster.handleResultWithPrompt(getActivity(), r, e)) {

                    if (r.lectureBookArr != null) {
                        List<Paper> papers = new ArrayList<>();
                        // Each SLectureBook adds its single papers field, so the result has one
                        // entry per lecture book, in server order.
                        for (SLectureBook lecturebook : r.lectureBookArr) {
                            papers.add(lecturebook.papers);
                        }
                        paperArrayReceiver.receiveArray(papers, null);
                    } else {
                        paperArrayReceiver.receiveArray(null, null);
                    }
                } else {
                    paperArrayReceiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public void updateSelection(View view, boolean bSelected) {
    }
}
