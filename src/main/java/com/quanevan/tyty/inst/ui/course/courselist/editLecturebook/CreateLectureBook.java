/*
 * Drives the create-mode lecture book editor: it keeps an in-memory LectureBookList for all
 * lectures and shows the books of one lecture at a time in a recycler list, acting as that list's
 * data source. start() packs the lecture count and initial lectures into an intent, opens
 * EditLectureBooksActivity in eCreate mode, and later hands the returned lectures to the caller's
 * listener, which finishWithResult() supplies. Adds, replaces, deletes and visibility toggles
 * arrive as LectureBookActions callbacks. Each one updates both the LectureBookList and the
 * adapter's items at the same position for currentLectureIndex, then marks the data changed. When
 * a lecture gains its first real book or loses its last one, the view callback is told and the
 * count of lectures with content moves by one.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.RelatedLesson;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.lessonlist.CreateCardViewHolder;
import com.quanevan.tyty.inst.ui.ngbook.NGBookLauncher;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CreateLectureBook implements DataRequester<SLectureBook>, LectureBookContract.LectureBookActions {

    /**
     * Owns the displayed items. Its positions must stay in step with the current lecture's list in
     * lectureBookLists, because onDelete and onReplace use one position for both.
     */
    private RecyclerListController<SLectureBook, CreateCardViewHolder> cardAdapter;
    /**
     * Created lazily on the first item click or detail request and reused after that.
     */
    private PaperBookOpener previewHelper;

    private String preMediaId;

    /**
     * True until the first data request after construction or setCurrentLecture, so the list
     * scrolls to the end only once for each lecture shown.
     */
    private boolean needsInitialLoad = true;
    /**
     * Set by every add, delete, replace and visibility toggle, and never cleared in this class;
     * isDataChanged reports it.
     */
    private boolean dataChanged;
    /**
     * Index of the lecture being shown, starting at 0; every edit and every data request works on
     * this lecture.
     */
    private int currentLectureIndex;

    private Parameter parameter;
    private BaseActivity activity;
    private LectureBookContract.LectureBookViewListener editCallback;
    /**
     * Seeded from the initial lectures that hold a book, then moved by one whenever a lecture
     * crosses between holding only its placeholder and holding real books.
     */
    private int hasContentCount;
    private LectureBookList lectureBookLists;

    /**
     * The builder's parameter must be this class's Parameter, or the cast throws. The list is
     * built before setupAdapter because the first page load that setupAdapter starts reads from
     * it.
     */
    private CreateLectureBook(Builder builder) {
        activity = builder.activity;
        parameter = (Parameter) builder.parameter;

        lectureBookLists = new LectureBookList(parameter.lectureCount, parameter.initLectures);
        editCallback = builder.callback;
        hasContentCount = parameter.getHasContentIndexs().size();

        setupAdapter(builder.recyclerView, new LectureBookCardAdapter(activity, true, eCourseOpenType.def, this));
    }

    /**
     * Only an OK result that carries a LectureBookList extra reaches the listener; a cancel or a
     * missing extra leaves the listener uncalled. The eCreate show type makes the activity use
     * EditLectureBooksPresenter.
     */
    public static void start(BaseActivity activity, int lectureCount, List<SLecture> initLectures, LectureSelectListener listener) {
        Parameter p = new Parameter();
        p.lectureCount = lectureCount;
        p.initLectures = initLectures;

        Intent intent = new Intent(activity, EditLectureBooksActivity.class);
        AppHelper.putExtraObject(intent, EditLectureBooksActivity.eShowType.eCreate);
        p.sendInIntent(intent);

        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) return;

                LectureBookList lectureBookListResult = AppHelper.getExtraObject(data, LectureBookList.class);
                if (lectureBookListResult != null) {
                    listener.onLecturesSelected(lectureBookListResult.getLectures());
                }
            }
        });
    }

    /**
     * Binds this object as the data source together with the given card factory, then requests the
     * first page, which onRequesterData serves.
     */
    private void setupAdapter(RecyclerView recyclerView, RecyclerCellFactory<SLectureBook, CreateCardViewHolder> cardFactory) {
        cardAdapter = new RecyclerListController<>(activity, recyclerView, null, 1, 1);

        cardAdapter.bindAdapter(this, cardFactory, -1);

        cardAdapter.loadNextPage();
    }

    /**** action handlers ****/
    @Override
    public void onAdd() {
        chooseContent();
    }

    /**
     * Uses the material library selector when the subject config has one, otherwise the book
     * selector. The library result merges papers and coursewares, converted with toPaper, into one
     * list. The book result is first cut to one paper per content id. In both cases addPapers then
     * drops anything already in the current lecture.
     */
    private void chooseContent() {
        if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
            SelectMusicCourseActivity.start(activity.getResultDispatcher(), SelectAgcMusicCourse.createForSource(false, true, "eFromLetureBooks"), new SelectMusicCourseActivity.Parameter(true, "eFromLetureBooks", true, false), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    if (resultCode != Activity.RESULT_OK || data == null) {
                        return;
                    }
                    SelectAgcMusicCourse.Parameter parameter = AppHelper.getExtraObject(data, SelectAgcMusicCourse.Parameter.class);
                    if (parameter == null) {
                        return;
                    }
                    List<Paper> papers = new ArrayList<>();
                    if (parameter.paperList.size() > 0) {
                        papers.addAll(parameter.paperList);
                    }
                    if (parameter.coursewaresList.size() > 0) {
                        for (SCoursewares scoursewares : parameter.coursewaresList) {
                            papers.add(scoursewares.toPaper());
                        }
                    }
                    addPapers(papers);
                }
            });
        } else {
            SelectBookActivity.show(activity, new SelectContent.Parameter(false), BookSelectParamFactory.buildSelectBookParameter(), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    List<Paper> papers = parseSelectedPapers(resultCode, data);
                    if (papers != null) {
                        List<Paper> uniquePapers = dedupePapers(papers);
                        addPapers(uniquePapers);
                    }
                }
            });
        }
    }

    /**
     * The TreeSet's comparator treats papers with equal content ids as the same, so only the first
     * one met is kept. The result comes out sorted by content id, not in selection order; for
     * example, ids [b, a, b] become [a, b].
     */
    private List<Paper> dedupePapers(List<Paper> papers) {
        Set<Paper> uniquePapers = new TreeSet<>(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Paper a = (Paper) o1;
                Paper b = (Paper) o2;

                return compareByContentId(a, b);
            }

            public int compareByContentId(Paper a, Paper b) {
                return a.getContentId().compareTo(b.getContentId());
            }
        });
        uniquePapers.addAll(papers);
        return new ArrayList<>(uniquePapers);
    }

    /**
     * Returns null for a non-OK result, missing data, a missing parameter extra or an empty
     * mPapers. Otherwise it records preMediaId and returns mPaperlist.
     */
    private List<Paper> parseSelectedPapers(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }

        SelectContent.Parameter parameter = AppHelper.getExtraObject(data, SelectContent.Parameter.class);
        if (parameter == null) return null;

        if (parameter.mPapers.size() > 0) {
            preMediaId = parameter.preMediaId;
            return parameter.mPaperlist;
        } else {
            return null;
        }
    }

    /**
     * Papers whose content id and type both match a book already in the current lecture are
     * removed from paperList itself, so the caller's list changes. The remaining papers are
     * wrapped as student-visible books and added to both the model and the adapter.
     */
    private void addPapers(List<Paper> paperList) {
        final List<SLectureBook> newBooks = new ArrayList<>();
        Iterator<Paper> iterator = paperList.iterator();
        while (iterator.hasNext()) {
            Paper paper = iterator.next();

            boolean isSameObj = false;
            for (int i = 0; i < lectureBookLists.getLectureBooks(currentLectureIndex).size(); i++) {
                SLectureBook lectureBook = lectureBookLists.getLectureBooks(currentLectureIndex).get(i);
                if (lectureBook != null) {
                    if (lectureBook.papers.contentId.equals(paper.contentId) && lectureBook.papers.contentType.equals(paper.contentType)) {
                        isSameObj = true;
                    }
                }
            }

            // already in this lecture: drop it from the papers handed to the list
            if (isSameObj) {
                iterator.remove();
                continue;
            }

            SLectureBook book = new SLectureBook();
            book.ableStuView = true;
            book.papers = paper;
            newBooks.add(book);
        }

        // The size before adding is what detects a lecture's first real content, because a lecture
        // holding only its placeholder has size 1.
        int oldCount = lectureBookLists.getLectureBooks(currentLectureIndex).size();
        lectureBookLists.addPapers(currentLectureIndex, paperList);

        // Inserts before the adapter's final item so that item stays last. Example: items [A, B,
        // last] plus [C] become [A, B, C, last].
        int lastIndex = cardAdapter.getItems().size() - 1;
        cardAdapter.getItems().addAll(lastIndex, newBooks);
        markDataChanged();

        cardAdapter.notifyDataChanged();

        scrollToLast();
        // Example: a lecture holding only its placeholder (size 1) receives two papers and grows
        // to 3. The page is then flagged as having content and the count rises by one, say from 4
        // to 5 of lectureCount.
        if (oldCount == 1 && lectureBookLists.getLectureBooks(currentLectureIndex).size() > 1) {
            editCallback.onPageChanged(currentLectureIndex, true);
            int count = ++hasContentCount;
            editCallback.showCount(count, parameter.lectureCount);
        }
    }

    @Override
    public void onDelete(int position) {
        // Removes the book at the same position from the model and from the adapter. Reaching size
        // 1 means the lecture lost its last real book, so the page is flagged empty and the count
        // drops by one.
        lectureBookLists.removeBook(currentLectureIndex, position);
        cardAdapter.getItems().remove(position);
        markDataChanged();
        cardAdapter.notifyDataChanged();
        if (lectureBookLists.getLectureBooks(currentLectureIndex).size() == 1) {//只剩占位符
            editCallback.onPageChanged(currentLectureIndex, false);
            int count = --hasContentCount;
            editCallback.showCount(count, parameter.lectureCount);
        }
    }

    @Override
    public void onPaperClick(Paper paper) {
        // Locked papers go through the open-or-exchange flow, and the list reloads when that flow
        // finishes, whatever its outcome. Other papers play their lesson's video directly.
        if (paper.isRelatedLock) {
            NGBookLauncher.openPaperOrExchange(activity, paper, eActiveOrigin.course, true, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean yesNo) {
                    if (cardAdapter != null) {
                        cardAdapter.reloadData();
                    }
                }
            });
        } else {
            playLessonVideo(paper.lessonId, paper.contentType);
        }
    }

    /**
     * Fetches the lessons related to lessonId and plays only the first one's video URL, passing
     * contentType on to the player. Nothing plays after an error, which ErrorToaster reports, or
     * when the lesson list is empty.
     */
    private void playLessonVideo(String lessonId, final eContentType contentType) {
        Services.mediaPlayerCore.getRelatedLessons(lessonId, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onFinish(RelatedLessonResponse resp, Exception e) {
                if (ErrorToaster.handleResult(activity, resp, e, SkinFacade.getSkinString(R.string.message_tst_hqkwxx))) {
                    if (resp.lessons == null || resp.lessons.size() == 0) return;

                    RelatedLesson lesson = resp.lessons.get(0);

                    AliyunVideoPlayerActivity.startWithVid(activity, null, lesson.videoUrl, null, null, new PlayerCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                    }, contentType);
                }
            }
        });
    }

    /**
     * Replaces the book at position with one chosen item, picking the selector the same way
     * chooseContent does. The replacement is dropped if its content id and type match any book in
     * the current lecture, including the book being replaced.
     */
    @Override
    public void onReplace(final int position) {

        if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
            SelectMusicCourseActivity.start(activity.getResultDispatcher(), SelectAgcMusicCourse.createForSource(false, false, "eFromLetureBooks"), new SelectMusicCourseActivity.Parameter(true, null, true, false), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    if (resultCode != Activity.RESULT_OK || data == null) {
                        return;
                    }
                    SelectAgcMusicCourse.Parameter parameter = AppHelper.getExtraObject(data, SelectAgcMusicCourse.Parameter.class);
                    Paper paper = null;
                    if (parameter.paperList.size() > 0) {
                        paper = parameter.paperList.get(0);
                    }

                    // Checked after the papers, so a courseware choice wins when both lists have
                    // entries.
                    if (parameter.coursewaresList.size() > 0) {
                        paper = parameter.coursewaresList.get(0).toPaper();
                    }

                    if (paper != null) {
                        boolean isSameObj = false;
                        for (int i = 0; i < lectureBookLists.getLectureBooks(currentLectureIndex).size(); i++) {
                            SLectureBook lectureBook = lectureBookLists.getLectureBooks(currentLectureIndex).get(i);
                            if (lectureBook != null) {
                                if (lectureBook.papers.contentId.equals(paper.contentId) && lectureBook.papers.contentType.equals(paper.contentType)) {
                                    isSameObj = true;
                                    break;
                                }
                            }
                        }

                        if (!isSameObj) {
                            SLectureBook book = buildBook(paper);

                            // The adapter and the model are changed at the same position, so both
                            // must hold the book being replaced there.
                            cardAdapter.getItems().remove(position);
                            cardAdapter.getItems().add(position, book);
                            lectureBookLists.replaceBook(currentLectureIndex, position, book);
                            markDataChanged();

                            cardAdapter.notifyDataChanged();
                        }
                    }
                }
            });
        } else {
            SelectBookActivity.show(activity, new SelectContent.Parameter(true), BookSelectParamFactory.buildSelectBookParameter(), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int resultCode, Intent data) {
                    List<Paper> papers = parseSelectedPapers(resultCode, data);
                    if (papers != null && papers.size() > 0) {
                        Paper paper = papers.get(0);

                        boolean isSameObj = false;
                        for (int i = 0; i < lectureBookLists.getLectureBooks(currentLectureIndex).size(); i++) {
                            SLectureBook lectureBook = lectureBookLists.getLectureBooks(currentLectureIndex).get(i);
                            if (lectureBook != null) {
                                if (lectureBook.papers.contentId.equals(paper.contentId) && lectureBook.papers.contentType.equals(paper.contentType)) {
                                    isSameObj = true;
                                    break;
                                }
                            }
                        }

                        if (!isSameObj) {
                            SLectureBook book = buildBook(paper);

                            cardAdapter.getItems().remove(position);
                            cardAdapter.getItems().add(position, book);
                            lectureBookLists.replaceBook(currentLectureIndex, position, book);
                            markDataChanged();

                            cardAdapter.notifyDataChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * New books start out visible to students.
     */
    SLectureBook buildBook(Paper paper) {
        SLectureBook book = new SLectureBook();
        book.papers = paper;
        book.ableStuView = true;

        return book;
    }


    @Override
    public int getCount() {
        return cardAdapter.getCount();
    }

    @Override
    public void onItemClick(int position) {
        // Lazily creates the opener that onItemClick and onShowDetail share.
        if (previewHelper == null) {
            previewHelper = new PaperBookOpener();
        }
        previewHelper.openPaper(activity, cardAdapter.getItem(position).papers);
    }

    @Override
    public void onShowDetail(final int position) {
        if (previewHelper == null) {
            previewHelper = new PaperBookOpener();
        }
        previewHelper.openPaperWithCallback(activity, cardAdapter.getItem(position).papers, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean yesNo) {

                // Looks the item up again when the callback runs, so it plays whatever sits at
                // that position at that time.
                previewHelper.playPaperVideo(activity, (cardAdapter.getItem(position)).papers);
            }
        });
    }

    @Override
    public void onToggleVisibility(int position) {
        // Flips the flag on the model's book and toasts the new state. It then reloads, so the
        // list is rebuilt from onRequesterData.
        lectureBookLists.getLectureBooks(currentLectureIndex).get(position).ableStuView = !(lectureBookLists.getLectureBooks(currentLectureIndex).get(position).ableStuView);

        ToastUtils.showLongToast(activity, SkinFacade.getSkinString(lectureBookLists.getLectureBooks(currentLectureIndex).get(position).ableStuView ? R.string.message_set_stu_look_already : R.string.message_set_stu_unlook_already));
        markDataChanged();

        cardAdapter.reloadData();
    }

    @Override
    public boolean canEdit() {
        return false;
    }

    /*** helpers ****/
    void finishWithResult(Activity activity) {
        // The whole LectureBookList is sent back as the result. start()'s callback reads it as the
        // same class and hands its lectures to the listener.
        Intent intent = new Intent();
        AppHelper.putExtraObject(intent, lectureBookLists);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Resets needsInitialLoad so that the reload scrolls to the end of the newly shown lecture.
     */
    public void setCurrentLecture(int position) {
        currentLectureIndex = position;

        needsInitialLoad = true;
        cardAdapter.reloadData();
    }

    /**
     * Scrolls to the final item, the one that addPapers keeps last.
     */
    private void scrollToLast() {
        cardAdapter.scrollToPosition(cardAdapter.getCount() - 1, false);
    }

    private void markDataChanged() {
        dataChanged = true;
    }

    boolean isDataChanged() {
        return dataChanged;
    }

    /**
     * Ignores offset and pageSize and always delivers the current lecture's full list in one call,
     * so there is only ever one page.
     */
    @Override
    public void onRequesterData(int offset, int pageSize, ArrayReceiver<SLectureBook> receiver) {
        receiver.receiveArray(lectureBookLists.getLectureBooks(currentLectureIndex), null);
        if (needsInitialLoad) {
            needsInitialLoad = false;

            scrollToLast();
        }
    }

    /***** inner classes ****/
    static final class Builder {
        /**
         * recyclerView must be set through setRecyclerView before build, because the constructor
         * passes it to setupAdapter.
         */
        private BaseActivity activity;
        private iParameter parameter;
        private RecyclerView recyclerView;
        private LectureBookContract.LectureBookViewListener callback;

        Builder(BaseActivity activity, iParameter parameter, LectureBookContract.LectureBookViewListener callback) {
            this.activity = activity;
            this.parameter = parameter;
            this.callback = callback;
        }

        Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public CreateLectureBook build() {
            return new CreateLectureBook(this);
        }

    }

    /**
     * Create-mode parameter sent as an intent extra. Lecture ids and content indexes are worked
     * out from initLectures each time they are requested.
     */
    static final class Parameter implements iParameter {
        List<SLecture> initLectures;
        int lectureCount;
        List<Integer> validLectureIndexs;
        List<String> lectureIds;

        @Override
        public int getDefPosition() {
            return 0;
        }

        @Override
        public int getItemCount() {
            return lectureCount;
        }

        @Override
        public List<String> getLectureIds() {
            // Rebuilt on each call with one id string per initial lecture; it is empty when
            // initLectures is null.
            lectureIds = new ArrayList<>();
            if (initLectures != null) {
                for (SLecture lecture : initLectures) {
                    lectureIds.add(String.valueOf(lecture.id));
                }
            }
            return lectureIds;
        }

        @Override
        public List<Integer> getHasContentIndexs() {
            // Collects the lessonIndex of each initial lecture whose book array is non-empty and
            // whose first entry is not null. Example: lectures with lessonIndex 0, 1 and 2, where
            // only 1 has a book, yield [1].
            validLectureIndexs = new ArrayList<>();
            if (initLectures != null) {
                for (SLecture lecture : initLectures) {
                    if (lecture.lectureBookArr.size() > 0) {
                        if (lecture.lectureBookArr.get(0) != null) {
                            validLectureIndexs.add(Integer.valueOf(lecture.lessonIndex));
                        }
                    }
                }
            }
            return validLectureIndexs;
        }

        @Override
        public int getValidHasContentLectureCount() {
            return 0;
        }

        void sendInIntent(Intent intent) {
            AppHelper.putExtraObject(intent, this);
        }

        /**
         * Returns null instead of throwing when the extra can't be read.
         */
        static iParameter getFromIntent(Activity activity) {
            Intent intent = activity.getIntent();
            try {
                return AppHelper.getExtraObject(intent, Parameter.class);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public interface LectureSelectListener {
        void onLecturesSelected(List<SLecture> lectures);
    }
}
