/*
 * Shows a book or a daily task as pages of lessons: a horizontal strip of page titles on top and a
 * vertical list with the lessons of the selected page below it. The source is chosen in
 * loadIntent: a downloaded book when a mediaId extra is given, otherwise the DailyTask held in
 * AppDataStore; initViews then builds the search index, the page strip, the list and the toolbar,
 * and selects a lesson. The list controller pulls rows through onRequesterData and binds them
 * through onBindViewHolder2, so both read the shared categoryIndex. Lesson buttons go through
 * handleLockedLesson first and then openLesson, which waits for downloadShow before starting the
 * matching player screen. The lesson last opened is reported as read on back, on the back button,
 * and when another lesson is clicked while online.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.ValueHolder;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.FileInfo;
import com.quanevan.common.tracking.TrackProvider;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.StoryInfoResponse;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.UserRecordResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.service.user.model.SInstitution;
import com.quanevan.tyty.common.activity.ExchangeCodeActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelFactory;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.AdaptiveLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.drawable.ShapeDrawables;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.audioplayer.offline.BookPlaylist;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPage;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eBookViewType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookItem;
import com.quanevan.tyty.common.model.bookview.book.BookView;
import com.quanevan.tyty.common.model.bookview.task.BookViewTask;
import com.quanevan.tyty.common.model.bookview.task.LocalTask;
import com.quanevan.tyty.common.model.bookview.task.TaskBookModel;
import com.quanevan.tyty.common.model.bookview.task.TaskGroup;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.BookRow;
import com.quanevan.tyty.common.provider.table.LessonAudioRow;
import com.quanevan.tyty.common.provider.table.eLessonAudioType;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.share.ClassShareOption;
import com.quanevan.tyty.common.tools.share.ProductShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AppDataStore;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.customView.AutoCompleteSearchDialog;
import com.quanevan.tyty.inst.customView.LSHorizontalScrollView;
import com.quanevan.tyty.inst.customView.model.LabelStrings;
import com.quanevan.tyty.inst.customView.model.RangeData;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.horizontal.HorizontalListBinder;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.books.BookOpenHelper;
import com.quanevan.tyty.inst.ui.books.PublicMetrialActivity;
import com.quanevan.tyty.inst.ui.books.dub.DubingActivity;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.books.lessonlist.LessonViewHolder;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;
import com.quanevan.tyty.inst.ui.common.tools.guide.GuidePackageManager;
import com.quanevan.tyty.inst.ui.ngbook.ChampionBookExchange;
import com.quanevan.tyty.inst.ui.ngbook.NGBookLauncher;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Acts as its own lesson list's data source (DataRequester) and cell factory
 * (RecyclerCellFactory), so the list controller calls back into onRequesterData,
 * onCreateViewHolder2 and onBindViewHolder2 on this activity.
 */
public class BookViewActivity extends BaseActivity implements DataRequester<BookViewItem>
        , RecyclerCellFactory {

    /**
     * Holds the pages and lessons on screen: a BookView around a downloaded book, or a
     * TaskBookModel built from a daily task.
     */
    BookViewInfo bookData;
    BookPlaylist audioPlayer;
    /**
     * Set from the "kIsHelpBook" extra; when true, the read and record buttons stay off for every
     * lesson, and the flag is passed on to the photo player.
     */
    boolean isHelpBook = false;
    /**
     * Set from the "IsPreviewMode" extra; it is passed to TaskBookModel, changes the empty-page
     * message, and gives teachers the student record label.
     */
    boolean isPreviewMode = false;
    boolean showTaskRemainDays = true;
    /**
     * Books copy their own assessment type; a task view always uses ok. The AI review badge is
     * shown only when this is ok.
     */
    eVoiceAssessType assessType = eVoiceAssessType.none;
    /**
     * Index of the page shown in the strip and the list; every lookup through bookData.getPage
     * uses it, so it has to stay within 0 and getPageCount() - 1.
     */
    int categoryIndex = 0;
    /**
     * Position of the lesson last acted on within the current page; playCurrentVideo and the
     * playing indices read it.
     */
    int lessonIndex = 0;

    /**
     * Page and lesson of the last read record or last opened lesson, used to show the continue
     * icon; -1 means none is known.
     */
    int playingCategoryIndex = -1;
    int playingLessonIndex = -1;

    /**
     * A null mediaId puts the screen in task mode; it is also the content id used for usage
     * records, exchange and download.
     */
    private String mediaId;
    /**
     * Lesson to preselect, passed as text; it is parsed as an int in initViews.
     */
    private String lessonId;
    private eBindType bindType;
    /**
     * Id of the last lesson opened from this screen; reportLessonRead sends it and does nothing
     * while it is empty.
     */
    private String currentLessonId;
    private ePaidBookType paidBookType;
    private boolean changeAsyncMaterial;

    private TextView titleView;
    private TextView copyrightView;
    private ColorFiltButton searchButton;
    private ColorFiltButton shareButton;
    private TextView categoryTypeView;
    private RecyclerView lessonsView;
    private RecyclerListController<BookViewItem, LessonViewHolder> lessonAdapter;
    private HorizontalListBinder<String> categoryAdapter;
    /**
     * Search entries for every lesson of every page; each payload keeps the page and lesson
     * indices as text.
     */
    private List<RangeData> searchItems;
    /**
     * True only while a lesson was picked through search or an id and not opened since; together
     * with selectedLessonIndex it chooses the pressed card background.
     */
    private boolean lessonSelected;
    /**
     * Lesson position to scroll to and highlight in the current page; -1 means no selection.
     */
    private int selectedLessonIndex = -1;

    private int shareMode = 0;//0:播放，1：分享作品，2：分享讲解

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before loadIntent, because initViews looks up its views.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_lessonlist);

        findView(R.id.layout_bookview_backgroud).setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_preview_bg));

        // The same loading path is reused by onNewIntent, so a new intent rebuilds the screen in
        // this activity.
        loadIntent(getIntent());
    }

    private void loadIntent(Intent intent) {
        mediaId = intent.getStringExtra("mediaId");
        lessonId = intent.getStringExtra("lessonId");
        // The task is read from the shared store, not from the intent; it is used only when no
        // mediaId is given.
        DailyTask dailyTask = (DailyTask) AppDataStore.getInstance().get("DailyTask");

        isHelpBook = intent.getBooleanExtra("kIsHelpBook", false);
        isPreviewMode = intent.getBooleanExtra("IsPreviewMode", false);
        showTaskRemainDays = intent.getBooleanExtra("kTaskRemainDays", true);
        boolean isUnAssigned = intent.getBooleanExtra("kIsUnAsigned", false);
        changeAsyncMaterial = intent.getBooleanExtra("kChangeAsynMetrial", false);
        paidBookType = (ePaidBookType) intent.getSerializableExtra("kPaidBookType");
        bindType = (eBindType) intent.getSerializableExtra("kBindType");

        // Book mode: the book must already be known to the download manager, otherwise the
        // activity closes without building any views.
        if (mediaId != null) {
            BookItem book = AppGlobals.downloadManager.getBook(mediaId);
            if (book == null) {
                finish();
                return;
            }

            bookData = new BookView(book);
            assessType = bookData.getVoiceAssessType();
        } else if (dailyTask != null) {
            assessType = eVoiceAssessType.ok;
            TaskBookModel taskBookModel = new TaskBookModel(dailyTask, isPreviewMode, isUnAssigned);

            TaskElement initTaskElement = (TaskElement) intent.getSerializableExtra("InitTaskElement");
            // Preselects the task passed as InitTaskElement. For example, with groups of types [A,
            // B] and a task of type B that is lesson 2 of that group, categoryIndex becomes 1 and
            // lessonIndex and selectedLessonIndex become 2.
            if (initTaskElement != null) {
                for (int i = 0; i < taskBookModel.getPageCount(); i++) {
                    TaskGroup group = taskBookModel.getGroup(i);
                    // Only the first group whose type matches is searched; the outer break ends
                    // the search there even if no lesson in it matches, in which case only
                    // categoryIndex changes.
                    if (group != null && group.getType() == initTaskElement.task.taskType) {
                        categoryIndex = i;
                        for (int j = 0; j < group.getLessonCount(); j++) {
                            BookViewTask lesson = (BookViewTask) group.getLesson(j);
                            if (lesson != null && lesson.isSameTask(initTaskElement)) {
                                lessonIndex = j;
                                selectedLessonIndex = j;
                                break;
                            }
                        }

                        break;
                    }
                }
            }

            bookData = taskBookModel;
        }

        // Teachers opening a book that is not a dubbing video first see the "promptBook" guide,
        // and the views are built only after the guide finishes, whatever its result.
        if (mediaId != null && bookData.getBookType() != eBookType.dubbing_video && AppGlobals.userSession.isTeacher()) {
            GuidePackageManager.showGuide(getSelf(), "promptBook", new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    initViews();
                }
            });
        } else {
            initViews();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Clearing the page and lesson selection first keeps the previous intent's choice from
        // being applied to the new content.
        resetSelection();

        loadIntent(intent);
    }

    /**
     * Resets to the first page with nothing selected; playingCategoryIndex, playingLessonIndex and
     * lessonSelected are left unchanged.
     */
    private void resetSelection() {
        categoryIndex = 0;
        lessonIndex = 0;
        selectedLessonIndex = -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (categoryAdapter != null) {
            // Releases the page strip binder; it is null when the activity finished in loadIntent
            // before initViews ran.
            categoryAdapter.release();
        }

        audioPlayer = null;
    }

    private void initViews() {
        setupBackButton();
        buildSearchItems();
        setupCategory();
        bindViews();
        setupEmpty();
        setupNoData();
        hideWorksDetail();
        setupActions();

        // Only an online book session selects a lesson. With lessonId "12", lesson 12 is selected
        // locally and the records only mark the continue position; with "abc", parsing fails and
        // the last read record selects the lesson instead.
        if (mediaId != null && AppGlobals.appState.isStarted()) {
            if (lessonId != null) {
                // 参数为true时，找到最后阅读的记录后选中对应课程
                try {
                    selectLessonById(Integer.parseInt(lessonId));
                    loadUserRecords(mediaId, false);
                } catch (NumberFormatException e) {
                    loadUserRecords(mediaId, true);
                    e.printStackTrace();
                }
            } else {
                loadUserRecords(mediaId, true);
            }
        }

        // Each time message 92 arrives, the usage records are reloaded and the last read lesson is
        // selected again.
        addCancelable(92, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object object) {
                loadUserRecords(mediaId, true);
            }
        });

    }


    /**
     * Builds one entry per lesson, page by page. For example, lesson 3 of page 1 gets its title as
     * label, its lessonId as title, "1" as subtitle and "3" as value, which the search dialog's
     * accept handler parses back into indices.
     */
    private void buildSearchItems() {
        searchItems = new ArrayList<>();
        for (int i = 0; i < bookData.getPageCount(); i++) {
            for (int j = 0; j < bookData.getPage(i).getLessonCount(); j++) {
                RangeData data = new RangeData();
                data.label = bookData.getPage(i).getLesson(j).getTitle();

                LabelStrings strings = new LabelStrings();
                strings.title = bookData.getPage(i).getLesson(j).getLessonId();
                strings.subtitle = String.valueOf(i);
                strings.value = String.valueOf(j);

                data.payload = strings;
                searchItems.add(data);
            }
        }

    }


    /**
     * Fetches the user's usage records for this book. The first record gives the lesson to mark
     * with the continue icon, and when selectRecord is true it also becomes the selected lesson.
     */
    private void loadUserRecords(String mediaId, final boolean selectRecord) {
        Services.socialPostService.getUserUsageRecord(AppGlobals.userSession.profile.userId, mediaId, eContentType.EduBook, new ResponseCallback<UserRecordResponse>() {
            @Override
            public void onFinish(UserRecordResponse object, Exception e) {
                onRecordsLoaded(object, e);
            }

            public void onRecordsLoaded(UserRecordResponse response, Exception e) {
                // Continues only when ErrorToaster.handleResult returns true for this response and
                // error; an empty record list changes nothing.
                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.description_hqkwxh), false, false)) {
                    if (response != null && response.records != null && response.records.size() > 0) {
                        // The record's lesson id is turned into an int and back into a string
                        // before the comparison, so a record id of "007" matches a lesson whose id
                        // is "7".
                        int lessonId = Integer.valueOf(response.records.get(0).lessonId);
                        for (int i = 0; i < bookData.getPageCount(); i++) {
                            for (int j = 0; j < bookData.getPage(i).getLessonCount(); j++) {
                                if (!String.valueOf(lessonId).equals(bookData.getPage(i).getLesson(j).getLessonId()))
                                    continue;
                                playingCategoryIndex = i;
                                playingLessonIndex = j;
                                if (selectRecord) {
                                    categoryIndex = playingCategoryIndex;
                                    lessonIndex = playingLessonIndex;
                                    selectedLessonIndex = playingLessonIndex;
                                }
                                // The break leaves only the inner loop, so if the same lesson id
                                // is found on several pages, the last of those pages wins.
                                break;
                            }
                        }
                        // This also holds when an earlier selection is still set and selectRecord
                        // is false; in that case the list and strip are refreshed and scrolled to
                        // that earlier selection.
                        if (selectedLessonIndex > -1) {
                            categoryAdapter.refresh();
                            categoryAdapter.scrollToPosition(categoryIndex);
                            refreshLessonList(true);
                        }
                    }
                }
            }
        });
    }


    /**
     * Finds the lesson with this id on any page, selects it and marks it for highlighting; if no
     * lesson matches, nothing changes.
     */
    private void selectLessonById(int lessonId) {


        for (int i = 0; i < bookData.getPageCount(); i++) {
            for (int j = 0; j < bookData.getPage(i).getLessonCount(); j++) {
                if (!String.valueOf(lessonId).equals(bookData.getPage(i).getLesson(j).getLessonId()))
                    continue;

                categoryIndex = i;
                lessonIndex = j;
                selectedLessonIndex = j;
                // Only the inner loop stops here, so a later page with the same id overrides this
                // match.
                break;
            }
        }


        if (selectedLessonIndex > -1) {
            // Setting lessonSelected makes bindLessonViewHolder draw the pressed background on the
            // selected card.
            lessonSelected = true;
            refreshLessonList(true);
            categoryAdapter.refresh();
            categoryAdapter.scrollToPosition(categoryIndex);
        }

    }


    private void setupCategory() {
        // The strip lists page titles in page order, so a strip position is also a page index.
        LSHorizontalScrollView categoryListView = (LSHorizontalScrollView) findViewById(R.id.lessonlist_category_container);
        categoryTypeView = (TextView) findView(R.id.lessonlist_category_type_view);
        categoryTypeView.setVisibility(View.GONE);

        if (bookData.getViewType() == eBookViewType.task) {
            categoryTypeView.setText(SkinFacade.getSkinString(R.string.description_zylx));
        } else {
            categoryTypeView.setText(SkinFacade.getSkinString(R.string.description_d_yuan));
        }

        // createView2 stores each new cell's title and container in this factory's fields and tags
        // the cell with the factory; bindView then colours those fields by comparing the cell
        // position with categoryIndex.
        categoryAdapter = new HorizontalListBinder<>(categoryListView, new CellFactory<String>() {

            private final int normalTextColor = SkinFacade.getSkinColorId(R.color.black_text_color_2);
            private final int selectedTextColor = SkinFacade.getSkinColorId(R.color.ls_color_white);
            private View typeContainer;
            private TextView categoryChild;

            @Override
            public Class<?> getCellClass() {
                return this.getClass();
            }

            @Override
            public View createView2(ViewGroup parent) {
                View cellView = getLayoutInflater().inflate(R.layout.cell_category, parent, false);
                typeContainer = cellView.findViewById(R.id.type_container);
                categoryChild = (TextView) cellView.findViewById(R.id.category_child);
                cellView.setTag(this);

                return cellView;
            }

            @Override
            public void bindView(final int position, View cellView, String item) {
                if (item != null) {
                    categoryChild.setTextColor(position == categoryIndex ? selectedTextColor : normalTextColor);
                    if (position == categoryIndex) {
                        SkinFacade.setTextViewColor(categoryChild, R.color.ls_book_docker_btn_select_title_color);
                        // The selected page gets a white rounded background, and the other pages
                        // get the normal button colour with the same shape values.
                        typeContainer.setBackgroundDrawable(ShapeDrawables.createSkinShapeWithCorners(R.color.ls_color_white, 215, 75, 43, 43, 43, 43));
                    } else {
                        SkinFacade.setTextViewColor(categoryChild, R.color.ls_book_docker_btn_normal_title_color);
                        typeContainer.setBackgroundDrawable(ShapeDrawables.createSkinShapeWithCorners(R.color.ls_book_docker_btn_normal_bgcolor, 215, 75, 43, 43, 43, 43));
                    }

                    categoryChild.setText(item);
                    // Tapping a page title clears the lesson selection, moves to lesson 0 of that
                    // page, and runs setupActions again, which reloads the lesson list for the new
                    // page.
                    categoryChild.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedLessonIndex = -1;
                            lessonIndex = 0;
                            categoryIndex = position;
                            lessonSelected = false;
                            setupActions();
                            categoryAdapter.refresh();
                        }
                    });
                }
            }

            @Override
            public void updateSelection(View cellView, boolean selected) {

            }

        });

        // Clicking elsewhere on a strip item only switches the page and reloads the list; the
        // selected lesson index and lessonIndex stay as they were.
        categoryAdapter.setItemClickListener(new HorizontalListBinder.ItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String item) {
                categoryIndex = position;
                categoryAdapter.refresh();
                lessonSelected = false;
                if (lessonAdapter != null) {
                    lessonAdapter.reloadData();
                }
            }
        });

        List<String> list = new ArrayList<>();
        for (int i = 0; i < bookData.getPageCount(); i++) {
            list.add(bookData.getPage(i).getPageTitle());
        }
        categoryAdapter.setData(list);
    }

    /**
     * Fills the header and toolbar, wires search and sharing, then shows the current page's
     * lessons. A book with no pages hides the title and list and stops before any button is set
     * up.
     */
    private void setupActions() {
        if (bookData.getPageCount() == 0) {
            titleView.setVisibility(View.INVISIBLE);
            lessonsView.setVisibility(View.INVISIBLE);
            return;
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(bookData.getTitle());
        if (bookData.isFree()) {
            copyrightView.setVisibility(View.VISIBLE);
        }

        searchButton = (ColorFiltButton) findViewById(R.id.lessonlist_search);
        shareButton = (ColorFiltButton) findViewById(R.id.lessonlist_share);

        // In standalone mode code 7 the search button keeps its space but is hidden.
        searchButton.setVisibility(AppGlobals.isStandaloneModeCode7() ? View.INVISIBLE : View.VISIBLE);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoCompleteSearchDialog.show(BookViewActivity.this.getSelf(), searchItems, SkinFacade.getSkinString(R.string.description_qsrkwmcjxs), new AutoCompleteSearchDialog.SearchAcceptListener() {
                    @Override
                    public void OnAcceptClick(RangeData selectedItem, String text, AutoCompleteSearchDialog.DismissCallback dismissCallback) {
                        // A null selection means the typed text matched no lesson: an empty text
                        // asks for input, any other text is reported as not found.
                        if (selectedItem == null) {
                            if (TextUtils.isEmpty(text)) {
                                ToastUtils.makeToast(BookViewActivity.this.getSelf(), SkinFacade.getSkinString(R.string.message_tst_input_bookName), Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtils.makeToast(BookViewActivity.this.getSelf(), String.format(SkinFacade.getSkinString(R.string.message_tst_book_nonexistence_text_enq_s), text), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The entry's payload gives back the page and lesson indices stored by
                            // buildSearchItems, so the list jumps to that page and highlights the
                            // lesson.
                            lessonSelected = true;
                            LabelStrings strings = (LabelStrings) selectedItem.payload;
                            categoryIndex = Integer.valueOf(strings.subtitle);
                            lessonIndex = Integer.valueOf(strings.value);
                            selectedLessonIndex = lessonIndex;
                            refreshLessonList(true);
                            categoryAdapter.refresh();
                            categoryAdapter.scrollToPosition(categoryIndex);
                            // The dialog closes only after a valid pick; on the two warnings it
                            // stays open for another try.
                            dismissCallback.onDismissRequested();
                        }
                    }
                });
            }
        });

        // Sharing is only wired for teachers, and the share button's visibility is only computed
        // while the app is started.
        if (AppGlobals.userSession.isTeacher()) {
            int visibility;

            if (AppGlobals.appState.isStarted()) {
                if (isChampionBook()) {
                    visibility = View.GONE;
                } else if (isHulalaBook()){
                    visibility = View.GONE;
                } else{
                    visibility = SubjectModelFactory.isShareBooksEnabled() ? View.VISIBLE : View.GONE;
                }

                shareButton.setVisibility(visibility);
            }
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button toggles share mode; notifyDataChanged rebinds every card so
                    // bindLessonButtons swaps the top right video button for the share button, or
                    // back.
                    if (shareMode == 1) {
                        ImageUtils.setNormalButtonBackground(shareButton);
                        SkinFacade.setTextViewText(shareButton, R.string.button_f_xiang);
                        shareMode = 0;
                        lessonAdapter.notifyDataChanged();
                    } else {
                        shareMode = 1;
                        ImageUtils.setNormalButtonBackground(shareButton);
                        SkinFacade.setTextViewText(shareButton, R.string.button_q_xiao);
                        lessonAdapter.notifyDataChanged();
                    }
                }
            });
        }

        BookViewPage lessonList = bookData.getPage(categoryIndex);
        // The first call creates the lesson list controller; later calls reload it from the
        // current page.
        refreshLessonList(false);
    }


    /**
     * Creates the lesson list on first use and reloads it afterwards, installs the click handler,
     * and scrolls to selectedLessonIndex if one is set; anime picks smooth scrolling over an
     * immediate jump.
     */
    private void refreshLessonList(boolean anime) {
        if (lessonAdapter == null) {
            lessonAdapter = new RecyclerListController<>(this, lessonsView
                    , new LSDividerItemDecoration(0, 0, 0)
                    , 1, 1);
            // This activity is passed as both data source and cell factory; loadNextPage then
            // makes the controller call onRequesterData for the current page.
            lessonAdapter.bindAdapter(this, this, -1);
            lessonAdapter.loadNextPage();
        } else {
            lessonAdapter.reloadData();
        }

        // The listener is replaced on every refresh, so the latest handler always reads the
        // current fields.
        lessonAdapter.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, final int position, Object item) {
                handleLessonClick((LessonViewHolder) holder, position, (BookViewItem) item);
            }

            public void handleLessonClick(final LessonViewHolder holder, final int position, final BookViewItem lesson) {
                // Checks run in this order: the open limit, then the lock, then the read report;
                // only a lesson that passes both checks gets recorded as currentLessonId.
                if (isOverOpenLimit(position)) {
                    showLongToast(SkinFacade.getSkinString(R.string.description_online_readrecord_view_limit));
                    return;
                }

                if (handleLockedLesson(lesson)) return;
                if (AppGlobals.appState.isStarted()) {
                    // The read is reported for the previously opened lesson after the limit and
                    // lock checks, so a blocked lesson is not reported.
                    reportLessonRead();
                }
                lessonIndex = position;
                currentLessonId = lesson.getLessonId();
                // Listen lessons go to pauseLesson; dubbing videos open in play mode; any other
                // lesson opens in its own default show type, since a null type makes openLesson
                // use defaultShowType().
                if (lesson.defaultShowType() == eBVShowType.Listen) {
                    pauseLesson(position);
                } else if (bookData.getBookType() == eBookType.dubbing_video) {
                    openLesson(lesson, eBVShowType.Play);
                } else {
                    openLesson(lesson, null);
                }
                lessonSelected = false;
                // The normal background replaces the search highlight once the lesson is opened.
                SkinFacade.setViewBackground(holder.bgView, R.drawable.creatework_card_bg_phone);
            }

        });

        if (selectedLessonIndex >= 0) {
            if (!anime) {
                // The immediate jump is used for the first show of a page, the smooth scroll for a
                // selection made later.
                lessonAdapter.scrollToPosition(selectedLessonIndex, true);
            } else {
                lessonAdapter.smoothScrollTo(selectedLessonIndex);
            }
        }
    }

    /**
     * Only standalone mode code 7 limits how many lessons can be opened. With maxBookOpenCount 3,
     * positions 0, 1 and 2 open and position 3 and beyond are blocked.
     */
    private boolean isOverOpenLimit(int position) {
        return AppGlobals.isStandaloneModeCode7() && position > AppGlobals.kidsSetting.maxBookOpenCount - 1;
    }

    private boolean isLockedLesson(BookViewItem lesson) {
        return lesson.isLocked();
    }

    /**
     * Returns true when the lesson is locked, so callers must stop; the exchange runs
     * asynchronously and, on success, downloads the book again. Unlocked lessons return false with
     * no side effects.
     */
    private boolean handleLockedLesson(final BookViewItem lesson) {
        if (isLockedLesson(lesson)) {
            // 锁套书，有简单兑换码兑换功能
            if (lesson.getOpenType() == eOpenType.open_2) {
                if (bookData.getPaidBookType() == ePaidBookType.NationalGeographic) {
                    NGBookLauncher.openBookViewOrExchange(getSelf(), lesson, true, eActiveOrigin.other, true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                downloadBook(); // 点击后再下载
                            }
                        }
                    });
                } else if (bookData.getPaidBookType() == ePaidBookType.Hmketang_Book) {
                    BookOpenHelper.openBookViewItemWithExchange(getSelf(), lesson, true, eActiveOrigin.other, true, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                downloadBook(); // 点击后再下载
                            }
                        }
                    });
                } else {
                    ChampionBookExchange.openBookViewLocked(getSelf(), lesson, true, eActiveOrigin.other, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                downloadBook(); // 点击后再下载
                            }
                        }
                    });
                }
            } else { // 其他锁需要兑换码
                showExchangeDialog(lesson);
            }
            // True is returned as soon as a flow starts, whatever that flow's result turns out to
            // be.
            return true;
        }
        return false;
    }

    private void bindViews() {
        titleView = (TextView) findView(R.id.lessonlist_title_tv);
        titleView.setTypeface(ViewUtils.getTypeface(this));
        copyrightView = (TextView) findView(R.id.lessonlist_copyright_tv);
        lessonsView = (RecyclerView) findView(R.id.lessonlist_lessons_view);

        if (bookData.getPageCount() == 0) {
            lessonsView.setVisibility(View.INVISIBLE);
            return;
        }


        // 作业答案发生变化时更新界面
        addCancelable(ActionTypes.TASK_ANSWER_CHANGED, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object object) {
                // Only lessons on the current page are updated; a task answered on another page is
                // not updated here.
                BookViewPage viewPage = bookData.getPage(categoryIndex);
                if (viewPage == null) return;
                for (int i = 0; i < viewPage.getLessonCount(); i++) {
                    if (!(viewPage.getLesson(i) instanceof BookViewTask)) {
                        continue;
                    }
                    if (object instanceof TaskElement) {
                        TaskElement task = (TaskElement) object;
                        BookViewTask lesson = (BookViewTask) viewPage.getLesson(i);
                        if (lesson != null && task != null && lesson.isSameTask(task)) {
                            lesson.updateAnswer(task);
                            if (lessonAdapter != null) {
                                lessonAdapter.notifyDataChanged();
                            }
                            // Scanning stops once the matching lesson is the current one; matches
                            // at other positions are updated and the scan goes on.
                            if (i == lessonIndex) {
                                return;
                            }
                        }
                    }

                }

            }
        });

        addCancelable(32, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object object) {
                lessonAdapter.notifyDataChanged();
            }
        });

        addCancelable(77, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object object) {
                // Message 77 carries an array of media ids; lessons with those ids are unlocked on
                // every page, and the list is rebound after each id.
                if (object instanceof String[]) {
                    String[] files = (String[]) object;
                    // Nothing is done once the activity is gone or no array came with the message.
                    if (getSelf() == null || !getSelf().isActivityAlive() || files == null) {
                        return;
                    }
                    for (String anAsyncFile : files) {
                        int pageCount = bookData.getPageCount();
                        for (int i = 0; i < pageCount; i++) {
                            unlockLessons(i, anAsyncFile);
                        }
                        lessonAdapter.notifyDataChanged();
                    }
                }
            }
        });
    }

    /**
     * Unlocks every lesson on one page whose media id equals the given id; a page index with no
     * page is skipped.
     */
    private void unlockLessons(int index, String book) {
        BookViewPage page = bookData.getPage(index);
        if (page == null) return;

        for (int j = 0; j < page.getLessonCount(); j++) {
            BookViewItem lesson = page.getLesson(j);
            if (book.equals(lesson.getMediaId())) {
                lesson.unlock();
            }
        }

    }

    /**
     * Shows the exchange prompt; its button opens the code entry screen for this book, using the
     * lesson's open type, and downloads the book again once a code is accepted.
     */
    private void showExchangeDialog(final BookViewItem lesson) {
        ChampionBookExchange.showExchangeDialog(getSelf(), true, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                Paper paper = new Paper();
                paper.contentId = mediaId;
                paper.contentType = eContentType.EduBook;
                paper.openType = lesson.getOpenType();
                ExchangeCodeActivity.launch(self, paper, eActiveOrigin.other, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean result) {
                        if (result) {
                            downloadBook();
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads the whole book again without the cache after an unlock; only failure is shown to
     * the user.
     */
    private void downloadBook() {
        Paper paper = new Paper();
        paper.contentId = mediaId;
        paper.mediaId = mediaId;
        paper.contentType = eContentType.EduBook;
        paper.useCache = false;
        downloadPaper(paper, new DownloadCallback2<BookItem>() {
            @Override
            public void onFinish(boolean success, BookItem book) {
                onPaperDownloaded(success, book);
            }

            public void onPaperDownloaded(boolean success, BookItem book) {
                if (!success) {
                    ToastUtils.makeToast(self, SkinFacade.getSkinString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A null paper closes the activity. If the book is not yet known locally, a new row with the
     * current user's id and the media id is created so prepareBook has something to fill.
     */
    private void downloadPaper(Paper paper, final DownloadCallback2<BookItem> callback) {
        if (paper == null) {
            finish();
            return;
        }

        BookItem book = AppGlobals.downloadManager.getBook(paper.mediaId);
        if (book == null) {
            BookRow row = new BookRow();
            row.userId = AppGlobals.userSession.profile.userId;
            row.mediaId = paper.mediaId;
            book = new BookItem(row, paper.mediaId);
        }

        // The result from prepareBook is passed straight to the caller's callback.
        AppGlobals.downloadManager.prepareBook(book, paper.useCache, this, new DownloadCallback2<BookItem>() {
            @Override
            public void onFinish(boolean success, BookItem book) {
                onBookLoaded(success, book);
            }

            public void onBookLoaded(boolean success, BookItem book) {
                callback.onFinish(success, book);
            }
        });
    }


    @Override
    public void onRequesterData(final int startPosition, final int pageSize, ArrayReceiver<BookViewItem> receiver) {
        List<BookViewItem> result = new ArrayList<>();

        BookViewPage lessonList = currentLessonList();
        if (lessonList != null) {
            for (int i = 0; i < lessonList.getLessonCount(); i++) {
                BookViewItem lesson = lessonList.getLesson(i);
                if (lesson != null) {
                    if (!AppGlobals.appState.isStarted() && !lesson.hasVideo()) {
                        result.add(lesson);
                    } else if (AppGlobals.appState.isStarted()) {
                        result.add(lesson);
                    }
                }
            }
        }

        receiver.receiveArray(result, null);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createLessonViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object data) {
        bindLessonViewHolder((LessonViewHolder) holder, position, (BookViewItem) data);
    }


    /**
     * Each row is a LessonViewHolder created from the parent and view type.
     */
    public LessonViewHolder createLessonViewHolder(ViewGroup parent, int viewType) {
        return new LessonViewHolder(parent, viewType);
    }

    /**
     * Binds one lesson card: lock marks, index and title, which action buttons show, their click
     * handlers, the selection background and the continue icon. The controller's item at this
     * position and the passed item are both used below.
     */
    public void bindLessonViewHolder(final LessonViewHolder holder, final int position, final BookViewItem item) {
        BookViewItem item2 = lessonAdapter.getItem(position);

        boolean showTime = bookData.getViewType() != eBookViewType.task;
        holder.bind(position, item2, showTime);

        // The small lock flag marks lessons past the open limit; tapping it only repeats the limit
        // message.
        holder.lockFlagView.setVisibility(isOverOpenLimit(position) ? View.VISIBLE : View.GONE);
        holder.lockFlagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLongToast(SkinFacade.getSkinString(R.string.description_online_readrecord_view_limit));
            }
        });

        // The larger lock overlay follows the lesson's own lock, and tapping it starts the
        // exchange flow.
        holder.lockViewContainer.setVisibility(item.isLocked() ? View.VISIBLE : View.INVISIBLE);
        holder.lockViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLockedLesson(item);
            }
        });


        // 序号/本单元课程数
        holder.indexView.setText(String.format("%d/%d", position + 1, bookData.getPage(categoryIndex).getLessonCount()));
        holder.titleView.setText(item2.getTitle());

        // Practice needs a subject with practice, an institution user, and a book that is not a
        // dubbing video.
        boolean isScienceTeacherEnable = AppGlobals.subjectConfig.hasPractice && AppGlobals.userSession.isInstitutionUser() && bookData.getBookType() != eBookType.dubbing_video;
        boolean bookType = bookData.getBookType() == eBookType.book || bookData.getBookType() == eBookType.slide;
        boolean isReadButtomEnabled, canRecord;
        // With practice in the subject, & and | evaluate every operand, and & binds tighter than
        // |, so a dubbing video can always record and read whatever the other terms say.
        if (AppGlobals.subjectConfig.hasPractice) {
            isReadButtomEnabled = (item.hasAudio() || item.hasPictures() || item.hasVideo()) &
                    bookData.getBookType() != eBookType.exam & !isHelpBook;
            canRecord = bookType & item.canUserRecord() & (AppGlobals.userSession.isTeacher() || AppGlobals.subjectConfig.isSpeechClass()) & !isHelpBook |
                    bookData.getBookType() == eBookType.dubbing_video;
            isReadButtomEnabled |= bookData.getBookType() == eBookType.dubbing_video;
        } else {
            // 仅有视频时，需要绑定的套书已开通才可阅读
            boolean read = bookType && (item.hasAudio() || item.hasPictures()
                    || item.hasVideo() && bindType != null
                    && (bindType == eBindType.Champion_Book && AppGlobals.subjectConfig.hasChampionBook()
                    || bindType == eBindType.Hulala_Book && AppGlobals.subjectConfig.isHasHulala()))
                    && !isHelpBook;
            // Without practice, reading needs a book or slide type that has audio or pictures, or
            // video bound to an enabled book type, and no help book; dubbing videos can always
            // read and record.
            isReadButtomEnabled = read || (bookData.getBookType() == eBookType.dubbing_video);
            canRecord = bookType && item.canUserRecord() && !isHelpBook|| bookData.getBookType() == eBookType.dubbing_video;
        }

        // Exercises need a story book with an exam and are not shown in standalone mode code 7.
        boolean canExam = item instanceof BVStoryBook && item.hasExamine() && !AppGlobals.isStandaloneModeCode7();

        bindLessonButtons(holder, item2, isReadButtomEnabled, canRecord, isScienceTeacherEnable, canExam);


        // 阅
        holder.readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (handleLockedLesson(item2)) return;
                // Lessons of a bound book type whose subject has that feature enabled play their
                // video directly; other lessons follow their show type as in a list click.
                if (bindType != null && (bindType == eBindType.Champion_Book || bindType == eBindType.Hulala_Book ) && (AppGlobals.subjectConfig.hasChampionBook() || AppGlobals.subjectConfig.isHasHulala())){
                    item2.playVideo(BookViewActivity.this,null);
                }else if (item2.defaultShowType() == eBVShowType.Listen) {
                    pauseLesson(position);
                } else {
                    openLesson(item2, eBVShowType.Play);
                }
                lessonIndex = position;
                currentLessonId = item2.getLessonId();
                lessonSelected = false;
                SkinFacade.setViewBackground(holder.bgView, R.drawable.creatework_card_bg_phone);

            }
        });


        // 评
        boolean canShowAIReview = assessType == eVoiceAssessType.ok && AppGlobals.userSession.isVoiceAssessEnabled()
                && AppGlobals.userSession.institution.assessType != SInstitution.EVALUATE_UNSUPPORT && eVoiceAssessType.ok == item2.getVoiceAssess();
        holder.readCanReviewView.setVisibility(canShowAIReview ? View.VISIBLE : View.GONE);

        // 录
        holder.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lock check is left to openLesson, which runs handleLockedLesson before
                // anything else.
                lessonIndex = position;
                currentLessonId = item2.getLessonId();
                if (bookData.getBookType() == eBookType.dubbing_video) {
                    openLesson(item2, eBVShowType.VideoDubbing);
                } else {
                    openLesson(item2, eBVShowType.Record);
                }
                lessonSelected = false;
                SkinFacade.setViewBackground(holder.bgView, R.drawable.creatework_card_bg_phone);

            }
        });

        // 练
        holder.practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleLockedLesson(item2)) return;

                // The practice result only triggers a rebind, so the practised flag can change.
                BookActionHelper.openStoryLesson(getSelf(), (BVStoryBook) item2, item2.getMediaId(), item2.getLessonId(), ((BVStoryBook) item2).canJudgeSmtDone(), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int requestCode, Intent resultIntent) {
                        if (lessonAdapter != null) {
                            lessonAdapter.notifyDataChanged();
                        }
                    }
                });
            }
        });

        // 科学教师【增练】
        if(AppGlobals.subjectConfig.isScienceClassify() && AppGlobals.userSession.isInstitutionUser()){
            holder.exerciseButton.setText(SkinFacade.getSkinString(R.string.cell_button_make_dowork));
        }
        holder.practiceButton.setText(SkinFacade.getSkinString(R.string.button_practice));

        holder.exerciseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleLockedLesson(item2)) return;
                // Teachers get the exam's preview URL, other users a zero-task URL; the result
                // code check only marks the lesson exercised when requestCode is 10.
                if (item2 instanceof BVStoryBook && item2.hasExamine()) {
                    eContentType contentType = eContentType.Exam;

                    String url = item2.getExamUrl();
                    String newUrl = AppGlobals.userSession.isTeacher() ? ExamUrlUtils.buildPreviewUrl(url, true) : ExamUrlUtils.buildZeroTaskUrl(url);
                    ExerciseActivity.launch(getResultDispatcher(), new ExerciseActivity.Parameter(newUrl, contentType), new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int requestCode, Intent resultIntent) {
                            if (10 == requestCode) {
                                // The exercised mark is stored and the list reloaded so the
                                // exercised flag appears.
                                AppGlobals.accountManager.setExercised(item2.getLessonId(), true);
                                if (lessonAdapter != null) {
                                    lessonAdapter.reloadData();
                                }
                            }
                        }
                    });
                }
            }
        });

        holder.rightTopShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleLockedLesson(item2)) return;
                // Share mode 2 needs a recording or an explanation, and mode 1 can always share.
                // Every share offers at least the class option for this lesson.
                boolean canSharedTitle = shareMode == 2 && (item2.isRecorded() || item2.hasExplaination());
                boolean canSharePaper = shareMode == 1;
                final List<ClassShareOption> shareOptions = new ArrayList<>();
                shareOptions.add(new ClassShareOption(SkinFacade.getSkinString(R.string.description_b_ji_ban), eContentType.EduLesson, item2.getLessonId(), item2.getTitle()));
                if (canSharedTitle || canSharePaper) {
                    if (item2 instanceof BookViewStory) {
                        if (shareMode == 1) {
                            // 分享作品
                            if (item2.hasVideo() && !item2.hasPictures() && !item2.hasAudio()) {
                                AppGlobals.loaderManager.getDownloadStatus(item2.getVideoUrl(), new DownloadCallback2<FileInfo>() {
                                    @Override
                                    public void onFinish(boolean success, FileInfo fileInfo) {
                                        onVideoReady(success, fileInfo);
                                    }

                                    public void onVideoReady(boolean success, FileInfo fileInfo) {
                                        // 视频不超过150MB才可分享
                                        ShareHelper.shareLesson(getSelf(), mediaId, item2.getLessonId(), item2.getTitle(), item2.getCoverUrl(), shareOptions, item2.canShareOutside(), fileInfo.size < 157286400L, String.format(SkinFacade.getSkinString(R.string.message_tst_video_too_large_to_share_enq), 150));
                                    }
                                });
                            } else{
                                // Other lessons may be shared outside only when they have audio or
                                // pictures.
                                ShareHelper.shareLesson(getSelf(), mediaId, item2.getLessonId(), item2.getTitle(), item2.getCoverUrl(), shareOptions
                                        , item2.canShareOutside() && (item2.hasAudio() || item2.hasPictures()));
                            }
                        } else if (shareMode == 2) {
                            // 分享讲解
                            if (AppGlobals.userSession.isTeacher()) {
                                // Teachers share their explanation show; other users share their
                                // recorded story.
                                openShowDetail(item2);
                            } else {
                                openStoryDetail(item2);
                            }
                        }
                    }
                } else {
                    // When nothing can be shared, the button plays the lesson's video instead.
                    item2.playVideo(BookViewActivity.this, null);
                    lessonIndex = position;
                    currentLessonId = item2.getLessonId();
                }
            }
        });

        holder.rightTopVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleLockedLesson(item2)) return;
                item2.playVideo(BookViewActivity.this, null);
                lessonIndex = position;
                currentLessonId = item2.getLessonId();
                lessonSelected = false;
                SkinFacade.setViewBackground(holder.bgView, R.drawable.creatework_card_bg_phone);
            }
        });

        // The pressed background shows only for the selected position while lessonSelected holds;
        // every other card is reset to the normal background.
        if (selectedLessonIndex == position && lessonSelected) {
            SkinFacade.setViewBackground(holder.bgView, R.drawable.creatework_card_bg_phone_p);
        } else {
            SkinFacade.setViewBackground(holder.bgView, R.drawable.creatework_card_bg_phone);
        }

        // Online, the continue icon marks the playing lesson only on its own page; offline, the
        // exercise area is hidden after bindLessonButtons has set it.
        if (AppGlobals.appState.isStarted()) {
            if (playingCategoryIndex == categoryIndex && playingLessonIndex == position) {
                holder.continueIcon.setVisibility(View.VISIBLE);
            } else {
                holder.continueIcon.setVisibility(View.GONE);
            }
        } else {
            holder.exerciseContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the user's show for this lesson behind a spinner and shares it as an EduShow using
     * the show's id; a failed response shows a message, while a successful one without details
     * does nothing.
     */
    private void openShowDetail(final BookViewItem lesson) {
        final SpinnerLoadingDialog loading = new SpinnerLoadingDialog(this);
        loading.show();

        Services.mediaPlayerCore.getMyShow(lesson.getLessonId(), lesson.getLessonContentType(), new ResponseCallback<GetShowDetailResponse>() {
            @Override
            public void onFinish(GetShowDetailResponse object, Exception e) {
                onShowDetailLoaded(object, e);
            }

            public void onShowDetailLoaded(GetShowDetailResponse response, Exception e) {
                loading.dismiss();

                if (response != null && response.isSucess()) {
                    if (response.showDetails != null) {
                        String outId = response.showDetails.id;
                        ShareHelper.shareStory(getSelf(), outId, lesson.getLessonId(), lesson.getLessonContentType(), lesson.getTitle(), lesson.getCoverUrl()
                                , AppGlobals.userSession.profile.nickname, eContentType.EduShow, null, AppGlobals.subjectConfig.isHasAchievement());
                    }
                } else {
                    showLongToast(SkinFacade.getSkinString(R.string.message_tst_no_explanation_yet));
                }
            }
        });
    }

    /**
     * Fetches the user's story for this lesson and shares it as an EduStory with the story's media
     * id; a failed response shows the no-recording message.
     */
    private void openStoryDetail(final BookViewItem lesson) {
        final SpinnerLoadingDialog loading = new SpinnerLoadingDialog(this);
        loading.show();

        Services.mediaPlayerCore.getStory(lesson.getLessonId(), (TrackProvider) null, new ResponseCallback<StoryInfoResponse>() {
            @Override
            public void onFinish(StoryInfoResponse object, Exception e) {
                onStoryInfoLoaded(object, e);
            }

            public void onStoryInfoLoaded(StoryInfoResponse response, Exception e) {
                loading.dismiss();

                if (response != null && response.isSucess()) {
                    if (response.story != null) {
                        String outId = response.story.mediaId;
                        ShareHelper.shareStory(getSelf(), outId, lesson.getLessonId(), lesson.getLessonContentType(), lesson.getTitle(), lesson.getCoverUrl()
                                , AppGlobals.userSession.profile.nickname, eContentType.EduStory, SkinFacade.getSkinString(ProductShare.TITLE_YIN), AppGlobals.subjectConfig.isHasAchievement());
                    }
                } else {
                    showLongToast(SkinFacade.getSkinString(R.string.message_tst_no_recording_yet));
                }
            }
        });
    }

    /**
     * Online, any video counts as available; offline, only a downloaded video does.
     */
    private boolean isVideoAvailable(BookViewItem item) {
        if (item.hasVideo()) {
            if (AppGlobals.appState.isStarted()) {
                return true;
            } else {
                // 离线需要查看是否下载
                return item.isVideoDownloaded();
            }
        }
        return false;
    }

    /**
     * Sets the visibility and labels of each action area of a card from the flags computed in
     * bindLessonViewHolder and the current share mode. The first two lines hide both top right
     * buttons so a reused holder starts clean.
     */
    private void bindLessonButtons(final LessonViewHolder holder, BookViewItem item, boolean readable, boolean speakable, boolean practiceEnable, boolean exerciseEnable) {
        holder.rightTopShareButton.setVisibility(View.GONE);
        holder.rightTopVideoButton.setVisibility(View.GONE);
        if (shareMode == 0) {
            // Outside share mode, non-dubbing books with an available video get the video button;
            // INVISIBLE keeps the button's space in the layout.
            if (bookData.getBookType() != eBookType.dubbing_video && isVideoAvailable(item)) {
                applyBackgroundSkin(holder.rightTopVideoButton, R.drawable.ls_book_frame_video);
                holder.rightTopVideoButton.setVisibility(View.VISIBLE);
            } else {
                holder.rightTopVideoButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // Taken together, the two flags equal item.isRecorded(), for teachers and students
            // alike.
            boolean isSharableTitle = !AppGlobals.userSession.isTeacher() && item.isRecorded();
            boolean isShareableTitleTeacher = AppGlobals.userSession.isTeacher() && item.isRecorded();
            boolean canSharedTitle = shareMode == 2 && (isSharableTitle || isShareableTitleTeacher);
            boolean canSharePaper = shareMode == 1;
            // In share mode the share button takes the corner; when the lesson cannot be shared,
            // the video button is shown there if a video is available.
            if (canSharedTitle || canSharePaper) {
                holder.rightTopShareButton.setVisibility(View.VISIBLE);
                applyBackgroundSkin(holder.rightTopShareButton, R.drawable.ls_share_btn);
            } else {
                if (isVideoAvailable(item)) {
                    applyBackgroundSkin(holder.rightTopVideoButton, R.drawable.ls_book_frame_video);
                    holder.rightTopVideoButton.setVisibility(View.VISIBLE);
                } else {
                    holder.rightTopVideoButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        holder.readContainer.setVisibility(readable ? View.VISIBLE : View.GONE);
        holder.readedFlag.setVisibility(item.isReaded() ? View.VISIBLE : View.INVISIBLE);

        holder.recordContainer.setVisibility(speakable ? View.VISIBLE : View.GONE);
        // Synced-material institution users never see the record area, whatever speakable says;
        // the practice area below follows the same rule.
        if (AppGlobals.subjectConfig.isSyncMaterial && AppGlobals.userSession.isInstitutionUser()) {
            holder.recordContainer.setVisibility(View.GONE);
        }
        if (speakable) {
            if (bookData.getBookType() == eBookType.dubbing_video) {
                SkinFacade.setTextViewText(holder.recordButton, R.string.button_dub);
                holder.recordedFlag.setVisibility(item.isDubbinged() ? View.VISIBLE : View.INVISIBLE);
            } else {
                // The record label depends only on the teacher and preview checks; being recorded
                // only switches the recorded flag.
                if (item.isRecorded()) {
                    if (AppGlobals.userSession.isTeacher() && !isPreviewMode) {
                        SkinFacade.setTextViewText(holder.recordButton, R.string.button_jiang_jie);
                    } else {
                        SkinFacade.setTextViewText(holder.recordButton, R.string.button_ly);
                    }
                    holder.recordedFlag.setVisibility(View.VISIBLE);
                } else {
                    if (AppGlobals.userSession.isTeacher() && !isPreviewMode) {
                        SkinFacade.setTextViewText(holder.recordButton, R.string.button_jiang_jie);
                    } else {
                        SkinFacade.setTextViewText(holder.recordButton, R.string.button_ly);
                    }
                    holder.recordedFlag.setVisibility(View.INVISIBLE);
                }
            }
        }

        holder.exerciseContainer.setVisibility(exerciseEnable ? View.VISIBLE : View.GONE);
        holder.exercisedFlag.setVisibility(exerciseEnable && item.isExercised() ? View.VISIBLE : View.GONE);

        holder.practiceContainer.setVisibility(practiceEnable ? View.VISIBLE : View.GONE);
        if (AppGlobals.subjectConfig.isSyncMaterial && AppGlobals.userSession.isInstitutionUser()) {
            holder.practiceContainer.setVisibility(View.GONE);
        }
        holder.practiceFlag.setVisibility(item.isPractised() ? View.VISIBLE : View.GONE);

        // The read button is labelled play for dubbing videos, study for science institutions, and
        // look otherwise.
        if (bookData.getBookType() == eBookType.dubbing_video) {
            SkinFacade.setTextViewText(holder.readButton, R.string.button_play);
        } else if (AppGlobals.subjectConfig.isScienceClassify() && AppGlobals.userSession.isInstitutionUser()) {
            SkinFacade.setTextViewText(holder.readButton, R.string.cell_button_study);
        } else {
            SkinFacade.setTextViewText(holder.readButton, R.string.button_look);
        }

        // When none of record, exercise or practice is enabled, the read area is hidden as well
        // but keeps its space; this uses the flags, not the visibility after the synced-material
        // overrides.
        if (!speakable && !exerciseEnable && !practiceEnable) {
            holder.readContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void pauseLesson(int lessonIndex) {
    }


    /**
     * Assumes categoryIndex and lessonIndex point into the book; callers set lessonIndex before
     * opening.
     */
    private BookViewItem currentLesson() {
        return bookData.getPage(categoryIndex).getLesson(lessonIndex);
    }

    private BookViewPage currentLessonList() {
        return bookData.getPage(categoryIndex);
    }

    private void playCurrentVideo() {
        // Plays the lesson at lessonIndex, not the lesson passed to openLesson, so lessonIndex
        // must be set first.
        currentLesson().playVideo(this, null);
    }


    private void setupEmpty() {
    }

    /**
     * The no-data text shows only when the book has no pages; preview mode replaces the skin text
     * with a prompt to add works.
     */
    private void setupNoData() {
        TextView noDataTextView = (TextView) findViewById(R.id.bookview_nodata);
        applyTextSkin(noDataTextView, R.string.description_ndqmyzy);
        noDataTextView.setVisibility(bookData.getPageCount() > 0 ? View.INVISIBLE : View.VISIBLE);
        if (isPreviewMode) {
            noDataTextView.setText(SkinFacade.getSkinString(R.string.message_alt_no_works_please_add));
        }
        ViewUtils.applyTypeface(this, new View[]{noDataTextView});
    }

    private void hideWorksDetail() {
        ColorFilterTextView detailTitlesView = (ColorFilterTextView) findViewById(R.id.lessonlist_workds_detail);
        detailTitlesView.setVisibility(View.GONE);
    }

    /**
     * The back button reports the read lesson while online and then closes the activity.
     */
    private void setupBackButton() {
        ColorFiltImageView backButton = (ColorFiltImageView) findViewById(R.id.lessonlist_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppGlobals.appState.isStarted()) {
                    reportLessonRead();
                }
                finish();
            }
        });

        // The change-book button appears only when the intent asked for it and the user is a
        // synced-material institution user or either paid-book check holds; it opens the material
        // picker with the same paid and bind types.
        if (changeAsyncMaterial && ((AppGlobals.userSession.isInstitutionUser() && AppGlobals.subjectConfig.isSyncMaterial) || isChampionBook() || isHulalaBook())) {
            ColorFilterTextView changeView = (ColorFilterTextView) findView(R.id.change_book_tv);
            ImageUtils.setNormalButtonBackground(changeView);
            changeView.setVisibility(View.VISIBLE);
            changeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicMetrialActivity.start(getSelf(), true, paidBookType, bindType);
                }
            });
        }
    }

    /**
     * Needs the subject feature, an institution extension config with the feature on, and the
     * matching paid book type; a null extension config gives false.
     */
    private boolean isChampionBook() {
        return AppGlobals.subjectConfig.hasChampionBook && AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.hasChampion && paidBookType == ePaidBookType.Champion_Book;
    }
    private boolean isHulalaBook(){
        return AppGlobals.subjectConfig.hasHulala && AppGlobals.userSession.institution.instExtendConfig != null && AppGlobals.userSession.institution.instExtendConfig.hasHulala && paidBookType == ePaidBookType.Hulala_Book;
    }

    @Override
    public void onBackPressed() {
        // The report is sent after the default back handling; it is asynchronous and does not
        // block closing.
        super.onBackPressed();

        if (AppGlobals.appState.isStarted()) {
            reportLessonRead();
        }
    }


    /**
     * Reports currentLessonId as read; nothing is sent when no lesson has been opened. A
     * successful report sends message 25 through the HTTP client.
     */
    private void reportLessonRead() {
        if (!TextUtils.isEmpty(currentLessonId)) {
            Services.socialPostService.getUsageRecord(currentLessonId, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse object, Exception e) {
                    onReported(object, e);
                }

                public void onReported(BaseResponse response, Exception e) {
                    if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.description_scydjl), false, false)) {
                        AppGlobals.runtimeConfig.httpClient.send(25, null);
                    }
                }
            });
        }
    }


    /**
     * Gathers what a lesson needs before it opens: the show for play mode and the lesson's story,
     * joined through a CompositeCallback and delivered on the main handler with the show, which
     * may be null.
     */
    private void downloadShow(final BookViewItem lesson, final eBVShowType showType, final KeyedProgressListener listener, final DownloadCallback2<SShow> callback) {
        final CompositeCallback composite = new CompositeCallback("downloadStory");
        final ValueHolder<SShow> holder = new ValueHolder<>();

        if (lesson instanceof BookViewStory) {
            if (showType == eBVShowType.Play) {
                // Online, the show is loaded by id and content type; offline, a stored explanation
                // audio is turned into a show, or the holder stays empty.
                if (AppGlobals.appState.isStarted()) {
                    final BooleanFinishListener waitShow = composite.newWaiter("waitShow");
                    AppGlobals.imageManager.loadShow(lesson.getLessonId(), ((BookViewStory) lesson).getContentType(), listener, new DownloadCallback2<SShow>() {
                        @Override
                        public void onFinish(boolean success, SShow show) {
                            onShowLoaded(success, show);
                        }

                        public void onShowLoaded(boolean success, SShow show) {
                            holder.setValue(show);
                            // The show waiter always finishes with true, so a failed show load
                            // does not by itself report failure.
                            waitShow.onFinish(true);
                        }
                    });
                } else {
                    LessonAudioRow lessonAudio = AppGlobals.imageManager.getAudio(eLessonAudioType.EduShow, ((BookViewStory) lesson).getExplainationId());
                    if (lessonAudio != null) {
                        holder.setValue(lessonAudio.toShow());
                    }
                }
            }
        }

        final BooleanFinishListener waitStory = composite.newWaiter("waitStory");
        // The story is always downloaded, in dubbing mode for dubbing-video books, and its success
        // is what the story waiter reports.
        lesson.downloadStroy(bookData.getBookType() == eBookType.dubbing_video, eLoadStoryType.lessonRecord, listener, new DownloadCallback2<BookViewItem>() {
            @Override
            public void onFinish(boolean success, BookViewItem book) {
                onStoryLoaded(success, book);
            }

            public void onStoryLoaded(boolean success, BookViewItem book) {
                waitStory.onFinish(success);
            }
        });

        composite.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(final boolean success) {
                // The final callback is posted to the main handler because openLesson touches
                // views and starts activities from it.
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(success, holder.value);
                    }
                });
            }
        });
    }

    /**
     * Opens a lesson after its content is ready, picking the player from the book type and lesson
     * content. A locked lesson, or one the data store will not acquire, is not opened.
     */
    private void openLesson(final BookViewItem lesson, final eBVShowType showType) {
        if (handleLockedLesson(lesson)) return;

        if (!AppGlobals.appState.dataStore.acquire(lesson)) {
            return;
        }

        // A null showType means the lesson's own default type; the dubbing branch below still
        // reads the original showType.
        final eBVShowType type = showType == null ? lesson.defaultShowType() : showType;
        final AdaptiveLoadingDialog loading = new AdaptiveLoadingDialog(self);

        loading.showDelayed();
        downloadShow(lesson, type, loading.getDownloader(), new DownloadCallback2<SShow>() {
            @Override
            public void onFinish(boolean success, SShow show) {
                onShowReady(success, show);
            }

            public void onShowReady(boolean success, SShow show) {
                //保存此课时的ID,已阅
                AppGlobals.appState.dataStore.release(lesson);
                loading.hide();

                if (!isActivityAlive()) return;
                if (success) {
                    if (lesson instanceof BookViewStory) {
                        BookViewStory story = (BookViewStory) lesson;

                        // Default books try a link, then pictures, then video, in that order;
                        // dubbing videos open only for Play or VideoDubbing, so a null showType
                        // opens nothing; audio books open the audio player.
                        switch (bookData.getBookType()) {
                            default:
                                if (lesson.hasLinkUrl()) {
                                    WebPlayerActivity.launch(self, story);
                                } else if (lesson.hasPictures()) {
                                    BookOpener.openPhotoShow(self, story, type, show, false, isHelpBook, false, assessType, true);
                                } else if (lesson.hasVideo()) {
                                    playCurrentVideo();
                                }
                                break;
                            case dubbing_video:
                                if (showType == eBVShowType.Play) {
                                    DubingActivity.start(self, story.asParameter());
                                } else if (showType == eBVShowType.VideoDubbing) {
                                    VideoDubbingActivity.start(self, story.asParameter());
                                }
                                break;
                            case audio:
                                AudioPlayingActivity.launch(self, story, true);
                                break;
                        }
                    } else if (lesson instanceof LocalTask) {
                        LocalTask task = (LocalTask) lesson;
                        setSkinCallback(task);
                    }

                    // Online, the opened lesson becomes the playing one, and the rebind moves the
                    // continue icon to it.
                    if (AppGlobals.appState.isStarted()) {
                        playingCategoryIndex = categoryIndex;
                        playingLessonIndex = lessonIndex;
                    }

                    if (lessonAdapter != null) {
                        lessonAdapter.notifyDataChanged();
                    }
                } else {
                    ToastUtils.makeToast(BookViewActivity.this, SkinFacade.getSkinString(R.string.message_tst_book_open_fail_try_later), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Rebinds the list whenever message 79 arrives; a new listener is registered on every
        // openLesson call.
        addCancelable(79, new MessageListener() {
            @Override
            public void onNotifyMessage(int messageId, Object object) {
                if (lessonAdapter != null) {
                    lessonAdapter.notifyDataChanged();
                }
            }
        });
    }

    private void setSkinCallback(LocalTask task) {

    }

}
