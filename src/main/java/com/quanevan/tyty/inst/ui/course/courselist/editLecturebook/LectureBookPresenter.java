/*
 * Drives one lecture's book list: it feeds a RecyclerListController as its DataRequester, caches
 * the lecture's books and answers card actions by opening pickers, calling LectureBookService and
 * reloading. Data flows from loadBooks or the cache through onRequesterData into the controller.
 * Add, delete and replace responses are stored by onBooksLoaded, whose reloadData call comes back
 * through onRequesterData to deliver them. When the list may grow, a null element is appended as
 * the create-card slot, so adapter counts include it. A lecture switch arrives through
 * setDefPosition, which drops the cache, and the day picker and view listener are told when a
 * lecture gains or loses content.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.RelatedLesson;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.eUseType;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.GridListDefaultView;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookLauncher;
import com.quanevan.tyty.inst.ui.books.lessonlist.CreateCardViewHolder;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.select.StuSelectContentActivity;
import com.quanevan.tyty.inst.ui.ngbook.NGBookLauncher;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity;
import com.quanevan.tyty.inst.ui.select.media.subview.PaperListRequester;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class LectureBookPresenter implements DataRequester<SLectureBook>
        , LectureBookContract.LectureBookActions {
    /**
     * Owns paging and the cards; it pulls data from this presenter through onRequesterData, and
     * its counts include the trailing null create-card slot when that slot is delivered.
     */
    private RecyclerListController<SLectureBook, CreateCardViewHolder> adapter;
    private iParameter param;
    private LectureEditParams openParam;
    /**
     * The same object as param, cast in the constructor, so param must also implement
     * LectureBookService or construction fails with ClassCastException.
     */
    private LectureBookService service;
    /**
     * Cached books of the current lecture; null or empty makes onRequesterData fetch from the
     * server instead of reusing it.
     */
    private List<SLectureBook> books;
    private BaseActivity activity;
    /**
     * Index of the card being replaced, or -1 when none; refreshSelection scrolls to it once and
     * then resets it.
     */
    private int pendingReplaceIndex = -1;

    /**
     * Created lazily by onItemClick or onShowDetail and reused afterwards.
     */
    private PaperBookOpener paperHelper;
    private GridListDefaultView emptyView;

    /**
     * Set by add, delete and visibility changes that succeed and by every replace response; read
     * through isDataChanged.
     */
    private boolean dataChanged;
    /**
     * Index of the lecture currently shown; sent with every service call and changed only by
     * setDefPosition.
     */
    private int position;
    private LectureBookContract.LectureBookViewListener callback;

    /**
     * Number of lectures with content, seeded from param and adjusted locally when a lecture goes
     * from no books to some, or back.
     */
    private int validContentCount;
    /**
     * Day picker told through setDayChecked whether the current lecture has books; may stay null.
     */
    private DayPickerAdapter listener;
    /**
     * True until the first delivery after construction or a lecture switch, so refreshSelection
     * scrolls only once per load.
     */
    private boolean firstLoad = true;

    /**
     * Collects constructor inputs; recyclerView must be set before build because the constructor
     * reads its parent, while openParam and callback may stay null.
     */
    static final class LectureBookPresenterBuilder {
        private RecyclerView recyclerView;
        private BaseActivity activity;
        private iParameter param;
        private LectureEditParams openParam;
        private LectureBookContract.LectureBookViewListener callback;
        private boolean addable;
        private eCourseOpenType courseType;

        LectureBookPresenterBuilder(BaseActivity activity, iParameter param) {
            this.activity = activity;
            this.param = param;
        }

        LectureBookPresenterBuilder setOpenParam(LectureEditParams openParam) {
            this.openParam = openParam;
            return this;
        }

        LectureBookPresenterBuilder setCallback(LectureBookContract.LectureBookViewListener callback) {
            this.callback = callback;
            return this;
        }

        LectureBookPresenterBuilder setAddable(boolean addable) {
            this.addable = addable;
            return this;
        }

        LectureBookPresenterBuilder setCourseType(eCourseOpenType courseType) {
            this.courseType = courseType;
            return this;
        }

        LectureBookPresenterBuilder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public LectureBookPresenter build() {
            return new LectureBookPresenter(this);
        }
    }

    /**
     * Copies the builder, puts an empty-state view into the RecyclerView's parent, which must be a
     * ViewGroup, and creates the card adapter with this presenter as its action target.
     */
    private LectureBookPresenter(LectureBookPresenterBuilder builder) {
        activity = builder.activity;
        param = builder.param;
        service = (LectureBookService) param;
        this.callback = builder.callback;
        position = param.getDefPosition();
        validContentCount = param.getValidHasContentLectureCount();
        openParam = builder.openParam;

        emptyView = new GridListDefaultView(activity, false);
        View rootContainer = (View) builder.recyclerView.getParent();
        emptyView.inflateInto((ViewGroup) rootContainer);
        emptyView.setImage(R.drawable.ls_default_teaching_material_icon);
        emptyView.setContentText(SkinFacade.getSkinString(R.string.nodata_message_header_no_course_book_yet), new String[0]);

        RecyclerCellFactory<SLectureBook, CreateCardViewHolder> cellFactory;
        // The raw cast lets the card adapter serve as the typed cell factory; addable and
        // courseType are used only by that adapter.
        cellFactory = (RecyclerCellFactory) new LectureBookCardAdapter(activity, builder.addable, builder.courseType, this);

        setupAdapter(builder.recyclerView, cellFactory);
    }

    private void setupAdapter(RecyclerView recyclerView, RecyclerCellFactory<SLectureBook, CreateCardViewHolder> cellFactory) {
        adapter = new RecyclerListController<>(activity, recyclerView, null, 1, 1);
        // Binding registers this presenter as the data source; loadNextPage then triggers the
        // first onRequesterData, which fetches because books is still null.
        adapter.bindAdapter(this, cellFactory, -1);
        adapter.loadNextPage();
    }

    boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    public void onAdd() {

        if (!AppGlobals.userSession.isStudent()) {
            pickFromMusicLibrary();
        } else {
            pickStudentContent();
        }
    }

    private void pickStudentContent() {
        SelectContent.Parameter p = new SelectContent.Parameter(false);

        StuSelectContentActivity.start(activity, p, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // A null result (picker not confirmed or no extra) adds nothing, while an empty
                // list still reaches addBooks.
                List<Paper> papers = parseSelectedPapers(resultCode, data);
                if (papers != null) {
                    addBooks(papers);
                }
            }
        });
    }

    private void pickFromMusicLibrary() {

        // With a material library, every selected paper and every courseware, converted by
        // toPaper, is added; the result is read here directly instead of through
        // parseSelectedPapers, which keeps only the first courseware.
        if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
            SelectMusicCourseActivity.start(activity.getResultDispatcher(),
                    SelectAgcMusicCourse.createForSource(false, true, "eFromLetureBooks"), new SelectMusicCourseActivity.Parameter(true, "eFromLetureBooks", true, false), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK && data != null) {
                                SelectAgcMusicCourse.Parameter params = AppHelper.getExtraObject(data, SelectAgcMusicCourse.Parameter.class);
                                if (params == null) {
                                    return;
                                }
                                // Papers and converted coursewares are merged so a single addBooks
                                // call sends them together.
                                List<Paper> papers = new ArrayList<Paper>();
                                if (params.paperList != null && params.paperList.size() > 0) {
                                    papers.addAll(params.paperList);
                                }
                                if (params.coursewaresList != null && params.coursewaresList.size() > 0) {
                                    for (SCoursewares courseware: params.coursewaresList) {
                                        papers.add(courseware.toPaper());
                                    }
                                }
                                addBooks(papers);
                            }

                        }
                    });
        } else {
            SelectBookActivity.show(activity, new SelectContent.Parameter(false), BookSelectParamFactory.buildSelectBookParameter(), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    List<Paper> papers = parseSelectedPapers(resultCode, data);
                    // Recent-use reports for Agc papers start here and run on their own callbacks;
                    // addBooks below does not wait for them.
                    processPaperAt(papers, 0);
                    if (papers != null) {
                        addBooks(papers);
                    }
                }
            });
        }
    }

    /**
     * Walks papers from index one at a time. An Agc paper is reported as recently used for a
     * course and the next index is visited only from that report's callback, whatever its result,
     * so reports go out one after another; null or other-type papers are skipped at once. Example:
     * for [Agc, other, Agc] the first report is sent, and on its finish index 1 is skipped and the
     * third is reported.
     */
    private void processPaperAt(final List<Paper> papers, final int index) {
        if (papers != null && papers.size() > 0) {
            final Paper paper = papers.get(index);
            if ( paper != null && paper.contentType == eContentType.Agc) {
                PaperListRequester.submitRecentUseWithCallback(
                    PaperListRequester.buildRecentUseWithType(paper.contentId, paper.contentType, eUseType.course), new DownloadCallback2() {
                    @Override
                    public void onFinish(boolean ret, Object object) {

                        if (index + 1 < papers.size()) {
                            processPaperAt(papers, index + 1);
                        }
                    }
                });
            } else if (index + 1 < papers.size()) {
                processPaperAt(papers, index + 1);
            }
        }

    }

    /**
     * Returns null when the picker was not confirmed or carried no parameter extra, otherwise a
     * list that may be empty. The extra's type follows the same library-and-role test that chose
     * the picker: library parameters give all papers plus only the first courseware, the others
     * give the selection's paper list.
     */
    private List<Paper> parseSelectedPapers(int resultCode, Intent data) {
        List<Paper> papers = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (AppGlobals.subjectConfig.myMaterialLibrary != null && !AppGlobals.userSession.isStudent()) {
                SelectAgcMusicCourse.Parameter params = AppHelper.getExtraObject(data, SelectAgcMusicCourse.Parameter.class);
                if (params == null) {
                    return null;
                }
                papers = new ArrayList<Paper>();

                if (params.paperList !=null && params.paperList.size() > 0) {
                    if (params.paperList.size() > 0) {
                        papers.addAll(params.paperList);
                    }
                }
                if (params.coursewaresList !=null && params.coursewaresList.size() > 0) {
                    papers.add(params.coursewaresList.get(0).toPaper());
                }
            } else {
                SelectContent.Parameter p = AppHelper.getExtraObject(data, SelectContent.Parameter.class);
                if (p == null) {
                    return null;
                }
                papers = new ArrayList<Paper>();
                if (p.mPaperlist.size() > 0) {
                    papers.addAll(p.mPaperlist);
                }
            }
        }
        return papers;
    }

    /**
     * Builds new SLectureBook entries that carry only each paper's contentId and contentType,
     * visible to students by default, and sends them for the current lecture in one request.
     */
    private void addBooks(List<Paper> papers) {
        List<SLectureBook> lectureBooks = new ArrayList<SLectureBook>();
        for (Paper paper : papers) {
            SLectureBook lectureBook = new SLectureBook();
            lectureBook.papers = new Paper();
            lectureBook.papers.contentId = paper.contentId;
            lectureBook.papers.contentType = paper.contentType;
            lectureBook.ableStuView = true;
            lectureBooks.add(lectureBook);
        }
        // Counted before the request; with the trailing create-card slot, a count of 1 gives start
        // 0, meaning the lecture had no books yet.
        final int start = adapter.getCount() - 1;
        service.addBook(position, lectureBooks, new ResponseCallback<LectureBooksResponse>() {
            @Override
            public void onFinish(LectureBooksResponse response, Exception e) {
              handleResponse(response, e);
            }

            public void handleResponse(LectureBooksResponse response, Exception e) {
                if (ErrorToaster.handleResultWithPrompt(activity, response, e)) {
                    onBooksLoaded(response, e);
                    markDataChanged();
                    refreshSelection();
                    if (null != callback) {
                        int validCount = response.lectureBookArr == null ? 0 : response.lectureBookArr.size();
                        // Example: start 0 and a response holding 2 books means the lecture just
                        // gained content, so validContentCount rises by one and the view redraws
                        // its count; adding to a lecture that already had books leaves the count
                        // alone.
                        if (0 == start && 0 < validCount ) {
                            validContentCount++;
                            callback.onPageChanged(position, true);
                            callback.showCount(validContentCount, param.getItemCount());
                        }
                    }
                }
            }
        });
    }

    private void markDataChanged() {
        dataChanged = true;
    }

    @Override
    public void onDelete(final int index) {
        SLectureBook book = adapter.getItem(index);
        // Counted before deleting, so a non-zero start means the lecture had at least one book
        // next to the slot.
        final int start = adapter.getCount() - 1;
        service.delBook(book.lectureBookId, new ResponseCallback<LectureBooksResponse>() {
            @Override
            public void onFinish(LectureBooksResponse response, Exception e) {
             handleResponse(response, e);
            }

            public void handleResponse(LectureBooksResponse response, Exception e) {
                if (ErrorToaster.handleResultWithPrompt(activity, response, e)) {
                    onBooksLoaded(response, e);
                    markDataChanged();
                    if (null != callback) {
                        int validCount = response.lectureBookArr == null ? 0 : response.lectureBookArr.size();
                        // Example: start 1 (one book plus the slot) and an empty response means
                        // the last book went away, so the count drops by one; deletes that leave
                        // books behind keep it.
                        if (0 != start && 0 == validCount ) {
                            validContentCount--;
                            callback.onPageChanged(position, false);
                            callback.showCount(validContentCount, param.getItemCount());
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean canEdit() {
        // True only for a student opened from the lecture detail screen; with being a teacher, it
        // gates the scroll in refreshSelection.
        return openParam != null && AppGlobals.userSession.isStudent() && openParam.fromLectureDetail;
    }

    @Override
    public void onPaperClick(final Paper paper) {
        // Locked related papers go through the open-or-exchange flow, after which the cache is
        // cleared and the list reloaded so it is fetched again; others play a related lesson's
        // video.
        if (paper.isRelatedLock){
            NGBookLauncher.openPaperOrExchange(activity, paper, eActiveOrigin.course,true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean ret) {
                    if(books != null)
                        books.clear();
                    if(adapter != null)
                        adapter.reloadData();
                }
            });
        }else{
            playRelatedVideo(paper.lessonId, paper.contentType);
        }
    }

    /**
     * Fetches lessons related to lessonId and plays the first one's video URL with the given
     * content type; an error shows the skin prompt message and an empty lesson list does nothing.
     */
    private void playRelatedVideo(String lessonId, final eContentType contentType) {
        Services.mediaPlayerCore.getRelatedLessons(lessonId, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onFinish(RelatedLessonResponse response, Exception e) {
            handleResponse(response, e);
            }

            public void handleResponse(RelatedLessonResponse response, Exception e) {
                if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_hqkwxx))) {
                    if (response.lessons == null || response.lessons.size() == 0)
                        return;
                    RelatedLesson lesson = response.lessons.get(0);
                    AliyunVideoPlayerActivity.startWithVid(activity, null, lesson.videoUrl, null, null, new PlayerCallback() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                    },contentType);
                }
            }
        });
    }

    @Override
    public void onReplace(final int index) {
        // The selection callback is built first and handed to whichever picker fits the role; only
        // the first selected paper replaces the book at index, and the new book is sent as
        // readable by students.
        ActivityResultDispatcher.ResultCallback callback = new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                List<Paper> papers = parseSelectedPapers(resultCode, data);
                if (papers != null && papers.size() > 0) {
                    Paper paper = papers.get(0);
                    SLectureBook book = adapter.getItem(index);
                    // Remembered so refreshSelection scrolls back to the replaced card instead of
                    // the end.
                    pendingReplaceIndex = index;
                    service.replaceBook(position, book.lectureBookId, paper.contentId, paper.contentType, true, new ResponseCallback<LectureBooksResponse>() {
                        @Override
                        public void onFinish(LectureBooksResponse response, Exception e) {
                          handleResponse(response, e);
                        }

                        public void handleResponse(LectureBooksResponse response, Exception e) {
                            // No error check of its own: onBooksLoaded shows the prompt and
                            // empties the cache on failure, and the data is marked changed either
                            // way.
                            onBooksLoaded(response, e);
                            markDataChanged();
                            refreshSelection();
                        }
                    });
                }
            }
        };
        if (!AppGlobals.userSession.isStudent()) {
            pickContentForTeacher(callback);
        } else {
            pickContentForStudent(callback);
        }
    }

    private void pickContentForStudent(ActivityResultDispatcher.ResultCallback callback) {
        StuSelectContentActivity.start(activity, new SelectContent.Parameter(true), callback);
    }

    /**
     * Chooses between library and book selector like pickFromMusicLibrary, but passes false where
     * the add path passes true to createForSource and no source to the music course parameter.
     */
    private void pickContentForTeacher(ActivityResultDispatcher.ResultCallback callback) {

        if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
            SelectMusicCourseActivity.start(activity.getResultDispatcher(), SelectAgcMusicCourse.createForSource(false, false, "eFromLetureBooks"), new SelectMusicCourseActivity.Parameter(true, null, true, false), callback);
        } else {
            SelectBookActivity.show(activity, new SelectContent.Parameter(true), BookSelectParamFactory.buildSelectBookParameter(), callback);
        }
    }

    /**
     * On success the response list becomes the cache, on failure the cache is emptied. Either way
     * reloadData comes back through onRequesterData: a filled cache is delivered as is, a null or
     * empty one triggers a new fetch.
     */
    private void onBooksLoaded(LectureBooksResponse response, Exception exception) {
        if (ErrorToaster.handleResultWithPrompt(activity, response, exception)) {
            books = response.lectureBookArr;
        } else if (books != null) {
            books.clear();
        }
        adapter.reloadData();
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    public int getDefPosition() {
        return param.getDefPosition();
    }

    @Override
    public void onItemClick(final int index) {
        // canOpen returns true for every index, so each click goes on to open the paper.
        if(!canOpen(index))
            return ;
        if (paperHelper == null)
            paperHelper = new PaperBookOpener();
        Paper paper = adapter.getItem(index).papers;
        // Locked papers open through BookLauncher and, once that finishes, the cache is cleared
        // and the list reloaded so it is fetched again; unlocked papers open through the shared
        // paperHelper.
        if(paper.isLock) {
            BookLauncher.openPaper(activity, paper, eActiveOrigin.course, true,
                    new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean ret) {
                            if (books != null)
                                books.clear();
                            adapter.reloadData();
                        }
                    });
        }else{
            paperHelper.openPaper(activity, adapter.getItem(index).papers);
        }
    }

    private boolean canOpen(int index) {
        return true;
    }

    @Override
    public void onShowDetail(final int index) {
        if (paperHelper == null)
            paperHelper = new PaperBookOpener();

        // Opens the paper and, when that flow finishes, plays its video; the item is looked up by
        // index again inside the callback, so the list must still hold it then.
        paperHelper.openPaperWithCallback(activity, adapter.getItem(index).papers, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean ret) {
                paperHelper.playPaperVideo(activity, adapter.getItem(index).papers);
            }
        });
    }

    @Override
    public void onToggleVisibility(int index) {
        SLectureBook book = adapter.getItem(index);
        // Sends the inverse of the current flag; only after the server accepts is the captured
        // book flipped in place, so the list is redrawn with notifyDataChanged rather than fetched
        // again, and the toast follows the new value.
        service.editBookStuReadableState(position, book.lectureBookId, !book.ableStuView, new ResponseCallback<LectureBooksResponse>() {
            @Override
            public void onFinish(LectureBooksResponse response, Exception e) {
                handleResponse(response, e);
            }

            public void handleResponse(LectureBooksResponse response, Exception e) {
                if (ErrorToaster.handleResultWithPrompt(activity, response, e)) {
                    book.ableStuView = !book.ableStuView;
                    ToastUtils.showLongToast(activity, SkinFacade.getSkinString(book.ableStuView ? R.string.message_set_stu_look_already : R.string.message_set_stu_unlook_already));
                    adapter.notifyDataChanged();
                    markDataChanged();
                }
            }
        });
    }

    /**
     * Switching lecture drops the cache and resets firstLoad, so the reload fetches the new
     * lecture's books and scrolls once after they arrive.
     */
    public void setDefPosition(int position) {
        this.position = position;
        books = null;
        firstLoad = true;
        adapter.reloadData();
    }

    public void setListener(DayPickerAdapter pager) {
        this.listener = pager;
    }

    /**
     * Only teachers and editing students are scrolled. A pending replace index wins once;
     * otherwise the last position is shown, which is the create card when the slot is present.
     */
    private void refreshSelection() {

        if (AppGlobals.userSession.isTeacher() || canEdit()) {
            if(pendingReplaceIndex != -1 ){
                adapter.scrollToPosition(pendingReplaceIndex, false);
                pendingReplaceIndex = -1;
            }else {
                adapter.scrollToPosition(adapter.getCount() - 1, false);
            }
        }
    }

    @Override
    public void onRequesterData(int page, int pageSize, ArrayReceiver<SLectureBook> receiver) {
        if(books == null || books.size() == 0 ){
            loadBooks(receiver);
        }else {
            // Cached books exist, so the day is marked as having content without asking the
            // server.
            if(listener != null)
                listener.setDayChecked(position, true);
            // Appends the create-card slot to a copy of the cached list, as showBooks does.
            List<SLectureBook> delivered = new ArrayList<>(books);
            // Same condition as the slot branch of showBooks, so cached and freshly fetched
            // deliveries have the same shape.
            if (openParam == null || openParam.fromLectureDetail) {
                delivered.add(null);
            }
            receiver.receiveArray(delivered, null);
            if(firstLoad){
                firstLoad = false;
                refreshSelection();
            }
        }
    }

    /**
     * Series courses read the papers of openParam.lectureId and wrap each in a book hidden from
     * students; all other cases ask the service for the books at the current position.
     */
    private void loadBooks(final ArrayReceiver<SLectureBook> receiver) {
        if(openParam != null && openParam.openType == eCourseOpenType.seriesCourses){
            Services.socialActivityService.getLecturePapers(openParam.lectureId, new ResponseCallback<PapersResponse>() {
                @Override
                public void onFinish(PapersResponse response, Exception e) {
                    handleResponse(response, e);
                }

                public void handleResponse(PapersResponse response, Exception e) {
                    List<SLectureBook> lectureBookArr = new ArrayList<>();
                    if(ErrorToaster.handleResultWithPrompt(activity,response,e)){
                       for(Paper paper : response.papers){
                           SLectureBook lectureBook = new SLectureBook();
                           lectureBook.ableStuView = false;
                           lectureBook.papers = paper;
                           lectureBookArr.add(lectureBook);
                       }
                    }else {
                        // A failed series fetch still goes on to showBooks with an empty list, so
                        // the slot or empty state is shown, while the service branch below reports
                        // its error to the receiver instead.
                        activity.dismissLoading();
                    }
                    showBooks(lectureBookArr, receiver);
                }
            });
        }else {
            service.getBooks(position, new ResponseCallback<LectureBooksResponse>() {
                @Override
                public void onFinish(LectureBooksResponse response, Exception e) {
                    handleResponse(response, e);
                }

                public void handleResponse(LectureBooksResponse response, Exception e) {
                    if (ErrorToaster.handleResultWithPrompt(activity, response, e)) {
                        List<SLectureBook> lectureBookArr = response.lectureBookArr;
                        showBooks(lectureBookArr, receiver);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                        emptyView.setLoading(false);
                    }
                }
            });
        }
    }

    /**
     * Outside the lecture-detail route the list is delivered without a slot and the empty view's
     * loading flag follows whether any book exists; otherwise a copy gets the trailing null slot,
     * which is the only element when booksArr is null.
     */
    private void showBooks(List<SLectureBook> booksArr, ArrayReceiver<SLectureBook> receiver){
        if(openParam != null && !openParam.fromLectureDetail) {
            receiver.receiveArray(booksArr, null);
            if (booksArr != null && booksArr.size() > 0) {
                emptyView.setLoading(true);
            } else {
                emptyView.setLoading(false);
            }
        }else {
            List<SLectureBook> hasLector = new ArrayList<>();
            if(booksArr != null) {
                hasLector.addAll(booksArr);
            }
            // trailing null is the slot for the create card
            hasLector.add(null);
            receiver.receiveArray(hasLector, null);
        }
        // The day picker checks this lecture only when it has at least one book.
        if( booksArr != null && booksArr.size() > 0 ){
            if(listener != null)
                listener.setDayChecked(position, true);
        }else {
            if(listener != null)
                listener.setDayChecked(position, false);
        }

        // Scrolls only after the first delivery following construction or setDefPosition, not on
        // later reloads.
        if(firstLoad){
            firstLoad = false;
            refreshSelection();
        }
    }
}
