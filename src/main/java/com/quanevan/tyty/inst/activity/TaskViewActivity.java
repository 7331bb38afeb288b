/*
 * Runs the homework task screen. It shows a horizontal strip of task groups, a list of the tasks
 * in the selected group, an audio playlist player for the first group, and, for students, a status
 * filter. The static starters put flags in the intent and store the DailyTask in AppDataStore
 * under "DailyTask". onCreate then takes one of three paths: a plan workcell, a serial workcell,
 * or plain intent handling, which either wraps the stored task in a TaskBookModel or fetches
 * today's assignment. reloadLessons drives a RecyclerListController that pulls rows from
 * onRequesterData and draws them in onBindViewHolder2, using the shared fields taskData, taskList,
 * isFiltered, currentCategory, currentLesson and pendingPosition. Message listeners registered in
 * initLessonList patch single tasks when they are reported as changed.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.common.ValueHolder;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.tracking.TimeTracker;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.EShowViewType;
import com.quanevan.service.media.model.RelatedLesson;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eTaskStatus;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.AssignmentResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.ExchangeCodeActivity;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LoadingDialog.AdaptiveLoadingDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.customView.drawable.ShapeDrawables;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.audioplayer.offline.BookPlaylist;
import com.quanevan.tyty.common.model.badge.ReviewBadges;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewPage;
import com.quanevan.tyty.common.model.bookview.BookViewStory;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eBookViewType;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewLessonTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskFactory;
import com.quanevan.tyty.common.model.bookview.task.DubbingTask;
import com.quanevan.tyty.common.model.bookview.task.ExamTask;
import com.quanevan.tyty.common.model.bookview.task.ExaminationPaperTask;
import com.quanevan.tyty.common.model.bookview.task.LocalTask;
import com.quanevan.tyty.common.model.bookview.task.StoryRecordTask;
import com.quanevan.tyty.common.model.bookview.task.StoryTask;
import com.quanevan.tyty.common.model.bookview.task.TaskBookModel;
import com.quanevan.tyty.common.model.bookview.task.TaskGroup;
import com.quanevan.tyty.common.model.holder.ActionTypes;
import com.quanevan.tyty.common.model.task.DailyTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.provider.table.TaskStoryRow;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AppDataStore;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.helper.LoginChecker;
import com.quanevan.tyty.inst.customView.LSHorizontalScrollView;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerSubview;
import com.quanevan.tyty.inst.customView.MusicPlayer.PlaybackStatusHelper;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.horizontal.HorizontalListBinder;
import com.quanevan.tyty.inst.ui.books.BookOpenHelper;
import com.quanevan.tyty.inst.ui.books.ProductionShareHelper;
import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingActivity;
import com.quanevan.tyty.inst.ui.books.lessonlist.LessonDaysAdapter;
import com.quanevan.tyty.inst.ui.books.lessonlist.TaskViewHolder;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;
import com.quanevan.tyty.inst.ui.homework.AllTasksActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.HomeworkWorkcellMenu;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomHomeworkPresenter;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoCustomTaskActivity;
import com.quanevan.tyty.inst.ui.homework.workcell.RenameWorkcellDialog;
import com.quanevan.tyty.inst.ui.ngbook.ChampionBookExchange;
import com.quanevan.tyty.inst.ui.ngbook.NGBookLauncher;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskViewActivity extends BaseActivity implements DataRequester<BookViewItem>, RecyclerCellFactory<BookViewItem, TaskViewHolder> {
    /**
     * Title used when there are no pages to show (reloadLessons) and when the assignment is
     * fetched from the server (onAssignmentLoaded).
     */
    public static final int titleRes = R.string.title_jrzy;
    /**
     * 作业过滤 title
     */
    private static final String[] statusLabels = {
            SkinFacade.getSkinString(R.string.description_q_bu),
            SkinFacade.getSkinString(R.string.description_wwc),
            SkinFacade.getSkinString(R.string.description_dcz),
            SkinFacade.getSkinString(R.string.description_ydp),
            SkinFacade.getSkinString(R.string.description_ywc),
    };
    private TextView titleText;

    /**
     * Binds the task groups into the horizontal strip. A new binder is created on every
     * initCategoryList call, and onDestroy releases it.
     */
    private HorizontalListBinder<TaskGroup> categoryAdapter;
    private LSHorizontalScrollView categoryContainer;
    private TextView categoryTypeView;

    private RecyclerView lessonsView;
    /**
     * Created lazily by the first reloadLessons that finds pages. Later reloads only ask it to
     * reload, and it gets its rows from onRequesterData.
     */
    private RecyclerListController<BookViewItem, TaskViewHolder> lessonAdapter;

    private TextView noDataText;
    private AutoRelativeLayout noDataView;

    private CustomHomeworkPresenter customHomeworkHelper;
    private UmengEventLogger umengLogger;
    /**
     * Set only by setupSerialHeader, so both header fields stay null outside serial mode.
     * updatePlayer checks them for null before use.
     */
    private TextView serialDaysView;
    private RelativeLayout serialDaysContainer;


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // launch
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void startTaskView(ActivityResultDispatcher resultDispatcher, String previeTitle, boolean isPreviewMode, boolean remainDays,
                                      TaskElement initTaskElement, DailyTask dailyTask, ActivityResultDispatcher.ResultCallback callback, boolean isAssigned, boolean showPractice) {
        Intent intent = new Intent(resultDispatcher.getActivity(), TaskViewActivity.class);
        // REORDER_TO_FRONT brings an existing instance forward instead of creating a new one. That
        // instance then receives onNewIntent, which re-runs handleIntent with these extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("PrevieTitle", previeTitle);
        intent.putExtra("IsPreviewMode", isPreviewMode);
        intent.putExtra("kTaskRemainDays", remainDays);
        intent.putExtra("InitTaskElement", initTaskElement);


        // Every starter overwrites this shared "DailyTask" entry. The most recent launch therefore
        // decides which task list handleIntent and initSerialMode read.
        AppDataStore.getInstance().put("DailyTask",dailyTask);

        intent.putExtra("kIsAsigned", isAssigned);
        intent.putExtra("showPractice", showPractice);
        resultDispatcher.launch(intent, callback);
    }

    /**
     * Read from the "workCellType" extra in onCreate. Only startPreviewWithType sets it, and the
     * plan value selects both openWorkcell and the plan assign button.
     */
    private eWorkcellType workcellType=null;
    /**
     * The workcell type goes in a separate Bundle merged with putExtras, and onCreate reads it
     * back with getSerializable. The workcell menu travels through AppHelper.putExtraObject.
     * Without it the assign button stays invisible.
     */
    public static void startPreviewWithType(Activity activity, HomeworkWorkcellMenu workcellMenu, DailyTask task,
                                            String workcellId, String previeTitle,eWorkcellType workcellType,boolean hasBeenChanged) {
        Intent intent = new Intent(activity, TaskViewActivity.class);
        AppDataStore.getInstance().put("DailyTask",task);
        Bundle bundle = new Bundle();
        intent.putExtra("IsPreviewMode", true);
        bundle.putSerializable("workCellType", workcellType);
        intent.putExtra(".WorkcellId", workcellId);
        intent.putExtra("PrevieTitle", previeTitle);
        intent.putExtra("kIsAsigned", false);
        intent.putExtra("hasBeenChanged", hasBeenChanged);
        intent.putExtras(bundle);
        AppHelper.putExtraObject(intent, workcellMenu);
        activity.startActivity(intent);
    }

    /**
     * Like startSerialPreview, but also passes a title and the hasBeenChanged flag. With no
     * workcell type, onCreate takes the serial path for it.
     */
    public static void startSerialPreviewWithTitle(Activity activity, HomeworkWorkcellMenu workcellMenu, DailyTask task,
                                          String workcellId, int serialDays, String previeTitle,boolean hasBeenChanged) {
        Intent intent = new Intent(activity, TaskViewActivity.class);

        AppDataStore.getInstance().put("DailyTask",task);

        intent.putExtra("IsPreviewMode", true);
        intent.putExtra(".WorkcellId", workcellId);
        intent.putExtra(".SerialDays", serialDays);
        intent.putExtra("kIsAsigned", false);
        intent.putExtra("PrevieTitle", previeTitle);
        intent.putExtra("hasBeenChanged", hasBeenChanged);
        AppHelper.putExtraObject(intent, workcellMenu);
        activity.startActivity(intent);
    }

    /**
     * Passes no title and no hasBeenChanged flag. readIntentExtras then leaves previewTitle null
     * and hasBeenChanged false.
     */
    public static void startSerialPreview(Activity activity, HomeworkWorkcellMenu workcellMenu, DailyTask task, String workcellId, int serialDays) {
        Intent intent = new Intent(activity, TaskViewActivity.class);

        AppDataStore.getInstance().put("DailyTask",task);

        intent.putExtra("IsPreviewMode", true);
        intent.putExtra(".WorkcellId", workcellId);
        intent.putExtra(".SerialDays", serialDays);
        intent.putExtra("kIsAsigned", false);
        AppHelper.putExtraObject(intent, workcellMenu);
        activity.startActivity(intent);
    }

    /**
     * Marks the launch as assigned and in-group and passes a media id. setupSerialHeader then
     * loads days through the typed loader, and initSerialMode skips loadWorkcell. No workcell menu
     * is attached, so the assign button stays invisible.
     */
    public static void startPreviewInGroup(Activity activity, DailyTask task, String workcellId, String mediaId, int serialDays) {
        Intent intent = new Intent(activity, TaskViewActivity.class);

        AppDataStore.getInstance().put("DailyTask",task);

        intent.putExtra("IsPreviewMode", true);
        intent.putExtra("IsPreviewInGroup", true);
        intent.putExtra(".WorkcellId", workcellId);
        intent.putExtra(".MediaId", mediaId);
        intent.putExtra(".SerialDays", serialDays);
        intent.putExtra("kIsAsigned", true);
        activity.startActivity(intent);
    }

    /**
     * Filled asynchronously by loadWorkcell. showWorkcellMenu and showWorkcellDialog return early
     * while it is still null.
     */
    private SWorkcell workcell;
    private HomeworkWorkcellMenu workcellMenu;
    private DailyTask dailyTask;
    private BookViewInfo taskData;
    private List<TaskGroup> taskList;
    private BookPlaylist audioPlayer;
    private MusicPlayerSubview musicPlayer;
    private ViewGroup playerContainer;
    private ImageView playerView;
    boolean isHelpBook = false, isPreviewMode = false, isPreviewInGroup = false, remainDaysVisible = true;
    /**
     * Indices of the selected group and task. The group index counts in taskList once a filter is
     * applied and in taskData otherwise. clampPosition pulls both back into range after the data
     * changes.
     */
    int currentCategory = 0, currentLesson = 0;


    /**
     * When hasBeenChanged is true, the assign button opens the rename dialog first, and the menu
     * only appears after a save.
     */
    private boolean isAssigned,  hasBeenChanged;
    private boolean isRefreshing = false;
    private String previewTitle, mediaId;
    private boolean isSerialMode, showPractice = true;
    private Handler uiHandler;


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // initiate
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    RenameWorkcellDialog workcellDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login check runs before any view is inflated. Finishing and returning here means
        // none of the setup below runs for a signed-out user.
        if (!LoginChecker.checkLoggedIn(this)) {
            finish();
            return;
        }

        // Stops the app-wide audio player before this screen builds its own playlist player.
        AppGlobals.audioPlayer.stop();

        setContentView(R.layout.activity_task_view);

        View backgroudView = findView(R.id.layout_bookview_backgroud);
        backgroudView.setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_preview_bg));


        // Null for launches that attach no menu, such as startTaskView and startPreviewInGroup.
        // initAssignButton hides the assign button in that case.
        workcellMenu = AppHelper.getExtraObject(getIntent(), HomeworkWorkcellMenu.class);
        String workcellId = getIntent().getStringExtra(".WorkcellId");
        Bundle bundle =  getIntent().getExtras();
        if(bundle!=null){
            workcellType  =(eWorkcellType)bundle.getSerializable("workCellType");
        }

        // A workcell id comes only from the workcell starters. The plan type goes through
        // openWorkcell; any other type, including a null type from the serial starters, runs
        // serial mode. Without an id, the launch came from startTaskView or another plain intent.
        if (workcellId != null) {
            if(workcellType==eWorkcellType.plan){
                openWorkcell(getIntent(),workcellId);
            }else{
                // The extras must be read before initSerialMode, because setupSerialHeader checks
                // isPreviewInGroup and mediaId.
                readIntentExtras(getIntent());
                // Set before initSerialMode because initPlayerView picks the serial player view
                // from this flag, and the row binder and updatePlayer test it too.
                this.isSerialMode = true;
                initSerialMode(workcellId);
            }


        } else {
            handleIntent(getIntent());
        }
        // Runs after every path, even those that already called it, and binds the button listeners
        // again with the state that is now set.
        initAssignButton();
    }


    @Override
    protected void onResume() {
        super.onResume();

        if(sheetMenuView!=null&&sheetMenuView.getVisibility()==View.VISIBLE){
            View container_layout = findViewById(R.id.detail_container);
            View backView = findViewById(R.id.lessonlist_workds_detail);
            if(container_layout.getVisibility()==View.VISIBLE&&backView.getVisibility()==View.VISIBLE){

            }else{
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)sheetMenuView.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                sheetMenuView.setLayoutParams(lp);

            }

        }

    }

    /**
     * handleIntent builds the task list first. The workcell is then fetched for the menu and
     * dialog, and the detail button is removed for plan workcells.
     */
    private void openWorkcell(Intent intent,String workcellId){
        handleIntent(intent);
        loadWorkcell(workcellId);
        initAssignButton();
        TextView detailBack = (ColorFilterTextView) findViewById(R.id.lessonlist_workds_detail);
        detailBack.setVisibility(View.GONE);
    }

    private SheetMenuControllerView sheetMenuView;
    /**
     * Plan workcells use their own assign button; the others use the general one. Both are
     * invisible (keeping their space) for students or when no menu was passed. A click opens the
     * rename dialog if the content was changed, and the menu anchored on the left otherwise.
     */
    private void initAssignButton() {
        ColorFiltButton btn_back;
        if (this.workcellType == eWorkcellType.plan) {
            btn_back = (ColorFiltButton) findView(R.id.iv_assign_work_plan);
            btn_back.setVisibility(AppGlobals.userSession.isStudent()|| this.workcellMenu == null ? View.INVISIBLE : View.VISIBLE);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(hasBeenChanged){
                        showWorkcellDialog();
                    }else {
                        showWorkcellMenu(v, workcell,EShowViewType.left);
                    }

                }
            });
        }else{
            btn_back = (ColorFiltButton) findView(R.id.iv_assign_work_btn);
            btn_back.setVisibility(AppGlobals.userSession.isStudent()|| this.workcellMenu == null ? View.INVISIBLE : View.VISIBLE);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(hasBeenChanged){
                        showWorkcellDialog();
                    }else {
                        showWorkcellMenu(v, workcell,EShowViewType.left);
                    }

                }
            });
        }
        btn_back.setVisibility(AppGlobals.userSession.isStudent()|| this.workcellMenu == null ? View.INVISIBLE : View.VISIBLE);



        // Only students see the status filter. showSortMenu returns at once for everyone else.
        sheetMenuView = (SheetMenuControllerView) findViewById(R.id.spinner_task_search);
        sheetMenuView.setVisibility(AppGlobals.userSession.isStudent() ? View.VISIBLE : View.GONE);

        showSortMenu(sheetMenuView);
    }


    private void showSortMenu(SheetMenuControllerView sheetMenuView) {
        if (!AppGlobals.userSession.isStudent()) return;

        // Each checked item calls the matching filter method with the anchor view. The title
        // starts at label 0 and is kept, so the anchor shows the current filter's text.
        new SheetMenuPresenter.SheetMenuBuilder()
                .addItemWithCheck(statusLabels[0], false,allView->filterAll(sheetMenuView,allView))
                .addItemWithCheck(statusLabels[1], false,notStartView->filterNoStart(sheetMenuView,notStartView))
                .addItemWithCheck(statusLabels[2], false,rearrangeView->filterRedo(sheetMenuView,rearrangeView))
                .addItemWithCheck(statusLabels[3], false,reviewView->filterReview(sheetMenuView,reviewView))
                .addItemWithCheck(statusLabels[4], false,completedView->filterDone(sheetMenuView,completedView))
                .setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(5))
                .setTitle(statusLabels[0])
                .setKeepTitle(true)
                .setAnchor(getSelf(), sheetMenuView)
                .showAsOption();
    }

    /**
     * Each of the five filter methods sets the anchor text to its own label and passes a status
     * key to filterTasks. A null key means every group is shown unfiltered.
     */
    private void filterAll(SheetMenuControllerView sheetMenuView,View view) {
        sheetMenuView.setText(statusLabels[0]);
        filterTasks(null);
    }

    private void filterNoStart(SheetMenuControllerView sheetMenuView,View view) {
        sheetMenuView.setText(statusLabels[1]);
        filterTasks("no_start");
    }

    private void filterRedo(SheetMenuControllerView sheetMenuView,View view) {
        sheetMenuView.setText(statusLabels[2]);
        filterTasks("redo");
    }

    private void filterReview(SheetMenuControllerView sheetMenuView,View view) {
        sheetMenuView.setText(statusLabels[3]);
        filterTasks("review");
    }

    private void filterDone(SheetMenuControllerView sheetMenuView,View view) {
        sheetMenuView.setText(statusLabels[4]);
        filterTasks("done");
    }


    /**
     * Set to true by the first filter choice and never cleared afterwards. From then on
     * getCurrentPage and onRequesterData read from taskList instead of taskData.
     */
    private boolean isFiltered;
    /**
     * Builds a fresh TaskBookModel from dailyTask on every call, so filters do not stack. Choosing
     * "done" and then "redo" filters the full list by "redo", not the done subset. The list is
     * then redrawn and the first valid group is handed to the player.
     */
    private void filterTasks(String status) {
        TaskGroup selectedTaskGroup = null;

        isFiltered = true;


        // Uses the stored dailyTask with the current preview and assigned flags. The result
        // matches what handleIntent built, before any filtering.
        List<TaskGroup> homeworks=  new TaskBookModel(dailyTask,isPreviewMode,isAssigned).getGroups();
        if (status == null) {
            taskList = homeworks;
        } else {
            taskList = BookViewTaskFactory.filterTasks(status, homeworks);
        }

        categoryAdapter.setData(taskList);
        if (lessonAdapter != null) {
            lessonAdapter.reloadData();
        }
        categoryAdapter.refresh();



        // Finds the first group whose page is valid. If none is valid, selectedTaskGroup stays
        // null.
        for (TaskGroup item : taskList) {
            if (item.isPageValid()){

                selectedTaskGroup = item;
                break;
            }
        }

        // An existing player is stopped and pointed at the chosen group, which may be null.
        // Without a player, one is created hidden, but only when a valid group exists.
        if(musicPlayer!=null&&audioPlayer!=null) {
            musicPlayer.stop();
            audioPlayer.setLessonList(selectedTaskGroup);
        }else if(selectedTaskGroup !=null) {
            showPlayer(selectedTaskGroup,false);
        }


    }

    /**
     * Returns null when filtered and the index is past the end of taskList. With two filtered
     * groups and currentCategory 3, the result is null, and callers treat that as an empty page.
     */
    private BookViewPage getCurrentPage() {


        BookViewPage category = null;
        if (isFiltered) {
            if (taskList != null&&taskList.size()>this.currentCategory) {
               category = taskList.get(this.currentCategory);



            }
        } else {

            category = this.taskData.getPage(this.currentCategory);
        }
        return category;
    }

    /**
     * Swaps the general header for the serial one. It then builds taskData from the stored task in
     * preview, unassigned form, wires the day header and runs the same view setup as refreshAll.
     */
    private void initSerialMode(String workcellId) {

        findView(R.id.lesson_general_header).setVisibility(View.GONE);
        findView(R.id.lesson_serial_header).setVisibility(View.VISIBLE);

        // Defaults to 0 when the starter passed no day count.
        int serialDays = getIntent().getIntExtra(".SerialDays", 0);

        DailyTask dailyTask = (DailyTask) AppDataStore.getInstance().get("DailyTask");
        // A missing stored task shows a toast and closes the screen, because no view setup can run
        // without taskData.
        if (dailyTask == null) {
            showLongToast(SkinFacade.getSkinString(R.string.message_tst_no_task));
            finish();
            return;
        }
        taskData = new TaskBookModel(dailyTask, true, false);

        setupSerialHeader(workcellId, serialDays);

        // Group previews get their days from the typed loader and do not fetch the workcell. Other
        // serial previews fetch it for the menu and the rename dialog.
        if (!isPreviewInGroup) {
            loadWorkcell(workcellId);
        }

        setupTitleAndPractice();
    }

    /**
     * The order matters. initLessonList sets titleText and lessonsView, and initNoDataView sets
     * the empty-state views, all of which reloadLessons uses at the end.
     */
    private void setupTitleAndPractice() {
        initBackButton();
        initCategoryList();
        initLessonList();
        initPlayerView();
        initNoDataView();
        initDetailButton();
        reloadLessons();
    }

    /**
     * Builds the day-count banner. With serialDays 7, the formatted sentence contains "7", which
     * is passed to the span helper as the part to resize and recolour. It then creates the day
     * pager, whose loader swaps in the tasks for each day.
     */
    private void setupSerialHeader(String workcellId, int serialDays) {


        RecyclerView serialDaysView = (RecyclerView) findView(R.id.serial_lesson_title);
        View preDayView = findView(R.id.serial_pre_days);
        View nextDayView = findView(R.id.serial_next_days);
        this.serialDaysView = (TextView) findView(R.id.serial_days_tv);
        this.serialDaysContainer = (RelativeLayout) findView(R.id.serial_days_container);
        SpanHelper spanHelper = new SpanHelper();
        SpannableString sp = spanHelper.sizeAndColorFirst(String.format(SkinFacade.getSkinString(R.string.description_bxlzygxt_enq_s), serialDays), String.valueOf(serialDays), SkinFacade.getSkinColorId(R.color.text_stress_color), ViewUtils.getResourceSizePx(this.self, R.dimen.text_content_normal_font));
        this.serialDaysView.setText(sp);

        this.serialDaysContainer.setVisibility(View.VISIBLE);


        // The adapter drives the previous and next day controls and the day strip. Each loaded day
        // comes back through one of the two PairResultListeners below.
        LessonDaysAdapter lessonDaysAdapter = new LessonDaysAdapter(this.getSelf(), preDayView, nextDayView, serialDaysView, serialDays, null);
        if (this.isPreviewInGroup) {
            // In-group variant: for a non-null task it records the day, rebuilds taskData, clamps
            // the indices, reloads the rows and group strip, and pauses playback. A null task
            // leaves the previous day on screen.
            lessonDaysAdapter.setTypedHomeworkLoader(workcellId, this.mediaId, new PairResultListener<Integer, DailyTask>() {
                @Override
                public void onResult(Integer day, DailyTask task) {
                    if (task != null) {
                        TaskViewActivity.this.serialDay = day.intValue();
                        TaskViewActivity.this.taskData = new TaskBookModel(task, true, false);
                        TaskViewActivity.this.clampPosition();
                        TaskViewActivity.this.reloadLessons();
                        TaskBookModel book = (TaskBookModel)TaskViewActivity.this.taskData;
                        TaskViewActivity.this.categoryAdapter.updateData(book.getGroups());
                        if (TaskViewActivity.this.musicPlayer != null) {
                            TaskViewActivity.this.musicPlayer.pausePlayer();
                        }

                    }
                }
            });
        } else {
            // Same steps as the in-group variant. The difference is that a day with no groups
            // hides the group strip (INVISIBLE, keeping its space) instead of updating it.
            lessonDaysAdapter.setHomeworkLoader(workcellId, new PairResultListener<Integer, DailyTask>() {
                @Override
                public void onResult(Integer day, DailyTask task) {
                    if (task != null) {
                        // serialDay is part of every progress key. Updating it first makes the
                        // progress counts shown for this day separate from other days.
                        TaskViewActivity.this.serialDay = day.intValue();
                        TaskViewActivity.this.taskData = new TaskBookModel(task, true, false);
                        TaskViewActivity.this.clampPosition();
                        TaskViewActivity.this.reloadLessons();
                        TaskBookModel book = (TaskBookModel)TaskViewActivity.this.taskData;
                        if(book.getGroups().size()==0){
                            TaskViewActivity.this.categoryContainer.setVisibility(View.INVISIBLE);
                        }else{
                            TaskViewActivity.this.categoryContainer.setVisibility(View.VISIBLE);
                            TaskViewActivity.this.categoryAdapter.updateData(book.getGroups());
                        }
                        if (TaskViewActivity.this.musicPlayer != null) {
                            TaskViewActivity.this.musicPlayer.pausePlayer();
                        }

                    }
                }
            });
        }

        this.initAssignButton();

    }

    /**
     * On success the fetched workcell is stored. On failure ErrorToaster reports the error and the
     * field keeps its old value, which may be null.
     */
    private void loadWorkcell(String workcellId) {
        Services.socialNoticeService.getWorkcell(workcellId, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse resp, Exception ex) {
                if (ErrorToaster.handleResult(TaskViewActivity.this.getSelf(), resp, ex, SkinFacade.getSkinString(R.string.description_hqzynr))) {
                    TaskViewActivity.this.workcell = resp.workcell;
                }
            }
        });
    }

    /**
     * Prefills the rename dialog from the workcell. A changed plan workcell shows previewTitle
     * instead of its stored title. Serial workcells also show the tip and an editable rule.
     */
    private void showWorkcellDialog(){
        if (workcell == null) {
            return;
        }

        workcellDialog = new RenameWorkcellDialog(getSelf(), true);
        String title =  workcell.title;
        if(workcell.workcellType == eWorkcellType.plan&&hasBeenChanged){
            title = previewTitle;
        }
        workcellDialog.setName(title);
        workcellDialog.setShowTip(false);
        workcellDialog.setDescription(workcell.remark);
        if (workcell.workcellType == eWorkcellType.serial) {
            workcellDialog.setShowTip(true);

            workcellDialog.setRuleEnabled(true);
            workcellDialog.setCardTitleMode(true);
            workcellDialog.setRule(workcell.desc);
        }
        workcellDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        // The starting title is kept so each save can tell whether it was edited. For example,
        // "Week 1" saved as "Week 1" sends hasModifyTitle false.
        final String finalTitle = title;
        workcellDialog.setCell(new RenameWorkcellDialog.CellEditListener() {
            @Override
            public void onDecorateSave(String newTitle) {
                String desc = "";
                if(workcell.workcellType == eWorkcellType.serial){
                    desc = workcellDialog.getRule();
                }
                saveWorkcell(!finalTitle.equals(newTitle),newTitle,workcellDialog.getDescription(), desc, new FinishListener<WorkcellResponse>() {
                    @Override
                    public void onFinish(WorkcellResponse workcellResponse) {
                        if(workcellResponse!=null){
                            showWorkcellMenu(workcellDialog.getRightButton(),workcell,EShowViewType.right);
                        }
                    }
                });

            }

            @Override
            public void onOnlySave(String newTitle) {

                String desc = "";
                if(workcell.workcellType == eWorkcellType.serial){
                    desc = workcellDialog.getRule();
                }
                saveWorkcell(!finalTitle.equals(newTitle), newTitle, workcellDialog.getDescription(), desc, new FinishListener<WorkcellResponse>() {
                    @Override
                    public void onFinish(WorkcellResponse workcellResponse) {
                        if(workcellResponse!=null){
                            workcellDialog.dismiss();

                            AppGlobals.runtimeConfig.httpClient.send(89,null);
                            finish();

                        }
                    }
                });
            }
        });
        workcellDialog.show();
    }

    /**
     * Writes the new fields into the shared workcell before sending it. A failed save still leaves
     * them changed locally and passes null to callBack. A successful save copies days and
     * validDays from the reply and broadcasts messages 34 and 49.
     */
    private void saveWorkcell(boolean hasModifyTitle,String title,String remark, String desc, FinishListener<WorkcellResponse> callBack) {
        TaskViewActivity.this.workcell.title = title;
        TaskViewActivity.this.workcell.remark = remark;
        if (TaskViewActivity.this.workcell.workcellType == eWorkcellType.serial) {
            TaskViewActivity.this.workcell.desc = desc;
        }
        TaskViewActivity.this.workcell.hasModifyTitle = hasModifyTitle;

        // The loading indicator is shown before the request and dismissed first in its callback,
        // so it hides on success and on failure alike.
        showLoadingImmediately();

        Services.socialNoticeService.saveWorkcell(TaskViewActivity.this.workcell, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onFinish(WorkcellResponse resp, Exception ex) {
                TaskViewActivity.this.dismissLoading();
                if (ErrorToaster.handleResult(getSelf(), resp, ex, SkinFacade.getSkinString(R.string.message_tst_modify), false)) {
                    TaskViewActivity.this.workcell.days = resp.workcell.days;
                    TaskViewActivity.this.workcell.validDays = resp.workcell.validDays;
                    callBack.onFinish(resp);

                    AppGlobals.runtimeConfig.httpClient.send(34,null);
                    AppGlobals.runtimeConfig.httpClient.send(49,null);

                }else{
                    callBack.onFinish(null);
                }


            }
        });
    }

    /**
     * Reads every launch flag with its default. Teachers are always in preview mode. isAssigned,
     * remainDaysVisible and showPractice default to true, and the other flags default to false.
     */
    private void readIntentExtras(Intent intent) {
        this.isHelpBook = intent.getBooleanExtra("kIsHelpBook", false);
        this.previewTitle = intent.getStringExtra("PrevieTitle");
        this.isPreviewMode = AppGlobals.userSession.isTeacher() || intent.getBooleanExtra("IsPreviewMode", false);
        this.isPreviewInGroup = intent.getBooleanExtra("IsPreviewInGroup", false);
        this.remainDaysVisible = intent.getBooleanExtra("kTaskRemainDays", true);
        this.isAssigned = intent.getBooleanExtra("kIsAsigned", true);
        this.mediaId = intent.getStringExtra(".MediaId");
        this.showPractice = intent.getBooleanExtra("showPractice", true);
        this.hasBeenChanged = intent.getBooleanExtra("hasBeenChanged",false);

    }

    /**
     * Uses the task stored by the starter when there is one. Otherwise it fetches today's
     * assignment, which builds the screen when the reply arrives.
     */
    private void handleIntent(Intent intent) {
        this.readIntentExtras(intent);

        DailyTask task = (DailyTask) AppDataStore.getInstance().get("DailyTask");
        this.dailyTask = task;

        if (task == null) {
            this.loadAssignment();
        } else {
            this.startActivityForCallback(intent, new TaskBookModel(task, this.isPreviewMode, this.isAssigned));
        }
    }

    /**
     * Positions the screen on the InitTaskElement, if one was passed: the first group whose type
     * matches the element's task type, then the first task in it that isSameTask. A match at group
     * 2, task 3 sets currentCategory 2 and pendingPosition 3, and reloadLessons scrolls to row 3.
     */
    private void startActivityForCallback(Intent intent, TaskBookModel book) {
        TaskElement e = null;
        if (intent != null) {
            e = (TaskElement)intent.getSerializableExtra("InitTaskElement");
        }

        if (e != null) {

            for(int wi = 0; wi < book.getPageCount(); ++wi) {
                TaskGroup cate = book.getGroup(wi);
                if (cate != null && cate.getType() == e.task.taskType) {
                    this.currentCategory = wi;

                    for(int li = 0; li < cate.getLessonCount(); ++li) {
                        BookViewTask task = (BookViewTask)cate.getLesson(li);
                        if (task.isSameTask(e)) {
                            this.currentLesson = li;
                            this.pendingPosition = li;
                            break;
                        }
                    }
                    // The outer loop stops at the first group of the right type, even when no task
                    // in it matched. In that case currentLesson and pendingPosition keep their
                    // previous values.
                    break;
                }
            }
        }

        // taskData must be assigned before refreshAll, since every init step and reloadLessons
        // read from it.
        this.taskData = book;
        this.refreshAll();
    }

    /**
     * The lock keeps a second fetch from starting while one is in flight. A call made during that
     * time simply returns.
     */
    private void loadAssignment() {
        if (!this.tryAcquireLock()) {
            return;
        }

        Services.socialNoticeService.getTodayTask((resp, ex) -> {
            this.onAssignmentLoaded(resp, ex);
        });
    }

    private void onAssignmentLoaded(AssignmentResponse resp, Exception ex) {
        // The lock is released before the result is checked, so both the success and the failure
        // branch give it up.
        this.releaseLock();
        DailyTask data = new DailyTask();
        if (ErrorToaster.handleResult(self, resp, ex, SkinFacade.getSkinString(R.string.description_jzzy))) {
            // An assignment-less reply still builds an empty DailyTask. The model then has no
            // pages, and the no-data view and fallback title are shown.
            if (resp.assignment != null) {
                data.addElements(resp.assignment);
            }
            this.dailyTask = data;
            this.previewTitle = SkinFacade.getSkinString(titleRes);
            this.startActivityForCallback(null, new TaskBookModel(data, this.isPreviewMode, this.isAssigned));
        } else {
            this.finish();
        }

    }



    /**
     * Reached when REORDER_TO_FRONT reuses this instance. The new intent is handled directly,
     * because getIntent() keeps returning the original one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }



    /**
     * Releases the group binder and the music player, drops the other references, and dismisses
     * the rename dialog if it is still open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.lessonAdapter != null) {
            this.lessonAdapter = null;
        }

        if (this.categoryAdapter != null) {
            this.categoryAdapter.release();
            this.categoryAdapter = null;
        }

        if (this.musicPlayer != null) {
            this.musicPlayer.pausePlayer();
            this.musicPlayer.release();
            this.musicPlayer = null;
        }

        this.audioPlayer = null;
        if (this.customHomeworkHelper != null) {
            this.customHomeworkHelper = null;
        }

        this.uiHandler = null;
        if(workcellDialog!=null){
            workcellDialog.dismiss();
            workcellDialog = null;
        }
    }

    /**
     * The full rebuild used after the task data is set. Views are bound first so reloadLessons can
     * use them.
     */
    private void refreshAll() {
        this.initBackButton();
        this.initCategoryList();
        this.initLessonList();
        this.initPlayerView();
        this.initNoDataView();
        this.initDetailButton();
        this.reloadLessons();
    }

    /**
     * Creates a fresh binder around the group strip. The selected group is drawn with white text
     * on a rounded shape, and the others with black text on a transparent background.
     */
    private void initCategoryList() {
        this.categoryContainer = (LSHorizontalScrollView)this.findViewById(R.id.lessonlist_category_container);
        this.categoryTypeView = (TextView)this.findView(R.id.lessonlist_category_type_view);
        this.categoryTypeView.setVisibility(View.GONE);
        this.categoryAdapter = new HorizontalListBinder<>(this.categoryContainer, new CellFactory<TaskGroup>() {
            TextView childText;
            TextView redDot;
            View typeContainer;
            private final int blackColor = SkinFacade.getSkinColorId(R.color.ls_color_black);
            private final int whiteColor = SkinFacade.getSkinColorId(R.color.ls_color_white);

            @Override
            public Class<?> getCellClass() {
                // Returns the anonymous factory's own class as the cell class.
                return this.getClass();
            }

            @Override
            public View createView2(ViewGroup parent) {
                View v = TaskViewActivity.this.getLayoutInflater().inflate(R.layout.cell_type, parent, false);
                this.typeContainer = v.findViewById(R.id.type_container);
                this.childText = (TextView) v.findViewById(R.id.type_child);
                this.redDot = (TextView) v.findViewById(R.id.type_reddot);
                // The view keeps a reference to the factory that inflated it.
                v.setTag(this);
                return v;
            }

            @Override
            public void bindView(final int position, View view, TaskGroup data) {
                if (data != null) {
                    this.childText.setTextColor(position == TaskViewActivity.this.currentCategory ? this.whiteColor : this.blackColor);
                    if (position == TaskViewActivity.this.currentCategory) {
                        this.typeContainer.setBackgroundDrawable(ShapeDrawables.createSkinShapeWithCorners(R.color.ls_new_style_left_button_color, 215, 75, 43, 43, 43, 43));
                    } else {
                        this.typeContainer.setBackgroundColor(Color.TRANSPARENT);
                    }

                    this.childText.setText(data.getPageTitle());
                    // A click resets pendingPosition to 0 so the new group's list scrolls to its
                    // first row. It then switches the group, reloads the rows and refreshes the
                    // strip so the highlight moves.
                    this.typeContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppGlobals.uiManager.playClick();
                            TaskViewActivity.this.pendingPosition = 0;
                            TaskViewActivity.this.currentCategory = position;
                            TaskViewActivity.this.reloadLessons();
                            TaskViewActivity.this.categoryAdapter.refresh();
                        }
                    });
                } else {
                    this.childText.setText("");
                }

            }

            @Override
            public void updateSelection(View view, boolean selected) {
            }
        });
        this.categoryAdapter.setFillViewportEnabled(true);
        // Groups are only supplied when taskData is a TaskBookModel.
        if (this.taskData instanceof TaskBookModel) {
            TaskBookModel book = (TaskBookModel)this.taskData;
            this.categoryAdapter.setData(book.getGroups());
        }

    }

    /**
     * With no pages, it shows the fallback title and hides the list. Otherwise it shows the
     * preview title, marks the page empty or not, creates or reloads the row controller, applies
     * any pending scroll and updates the player.
     */
    private void reloadLessons() {
        View bottomView = this.findView(R.id.lessonlist_bottom_container);
        TaskBookModel book = (TaskBookModel)this.taskData;
        // In simple-homework mode with at most one group, the bottom bar is hidden. Nothing here
        // makes it visible again.
        if (AppGlobals.subjectConfig.isSimpleHomework() && book.getGroups().size() <= 1) {
            bottomView.setVisibility(View.GONE);
        }

        if (this.taskData.getPageCount() == 0) {
            this.titleText.setVisibility(View.VISIBLE);
            this.lessonsView.setVisibility(View.INVISIBLE);
            this.titleText.setText(SkinFacade.getSkinString(titleRes));
        } else {
            this.titleText.setText(this.previewTitle);
            BookViewPage category = getCurrentPage();
            this.setNoDataVisible(category == null || category.getLessonCount() == 0);
            if (this.lessonAdapter == null) {
                // The controller is given this activity both as data source and as cell factory.
                // loadNextPage on the new controller makes it call onRequesterData for the first
                // rows.
                this.lessonAdapter = new RecyclerListController<>(this, this.lessonsView, null, 1, 1);
                this.lessonAdapter.bindAdapter(this, this, -1);

                this.lessonAdapter.loadNextPage();
            } else {
                this.lessonAdapter.reloadData();
            }

            this.lessonsView.setVisibility(View.VISIBLE);
            // Lessons open from the item click listener, which is bound again on every reload.
            this.lessonAdapter.setItemClickListener((viewHolder, index, object)->this.onLessonClick(viewHolder, index, object));

            // A pending scroll position is used once, then reset to -1, so later reloads do not
            // jump back to it.
            if (this.pendingPosition >= 0) {

                this.lessonAdapter.scrollToPosition(this.pendingPosition, true);
                this.pendingPosition = -1;
            }


            this.updatePlayer(category);


        }
    }

    /**
     * Checks run in order: rapid repeat clicks and locked tasks are dropped; exam papers and
     * practise tasks with a saved answer open their own screens. Otherwise the player may be
     * toggled and the task is played or opened.
     */
    private void onLessonClick(TaskViewHolder viewHolder, int index, BookViewItem item) {
        if (AppHelper.isRapidClick()) {
            return;
        }
        if (this.handleLockedLesson(item)) {
            return;
        }
        if(item instanceof ExaminationPaperTask){
            openExercise(item);
            return;
        }

        if(item instanceof BVStoryPractiseTask){
            BVStoryPractiseTask task = (BVStoryPractiseTask) item;
            TaskElement taskElement = (TaskElement)task.getElement();

            // A practise task with a valid answer and a non-empty answer content id opens its
            // review and stops here. Without such an answer it falls through to the general open
            // path.
            if(task.isAnswerValid()&&!TextUtils.isEmpty(taskElement.answer.contentId)) {
                task.getElement().isPractiseHomework = true;
                CustomeHomeworkReviewActivity.launchForElementWork(this.self, AppGlobals.userSession.profile.toSUser(), task.getElement(), taskElement.assignmentId,
                        true, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                            }

                        }, true,null, null);
                return;
            }
        }

        BookViewPage category = this.getCurrentPage();
        // The player toggles only on the first group, and only when that page is valid. This is
        // the same condition updatePlayer uses.
        if (category != null && category.isPageValid() && this.currentCategory == 0) {
            if (this.playerContainer.getVisibility() != View.VISIBLE) {
                this.showPlayer(category, true);
            } else {
                this.hidePlayer();
            }
        }

        this.updatePlayer(category);
        // currentLesson is updated before playback, so playAudioAt and openNextLesson use the
        // clicked row.
        currentLesson = index;

        // Listen-type tasks play audio when they have it and open as video when they have only
        // video. When they have neither, a toast is shown instead.
        if (item.defaultShowType() == eBVShowType.Listen) {
            if (item.hasAudio()) {

                this.playAudioAt(this.currentLesson);
            } else if (item.hasVideo()) {
                this.openLesson(item, null);
            } else {
                this.showLongToast(SkinFacade.getSkinString(R.string.message_tst_the_type_does_not_support_grinding_ears));
            }
        } else {
            this.openLesson(item, null);
        }

    }

    /**
     * Returns true for any locked task, which consumes the click. An open_2 task that is a
     * BookViewTask is routed by its paid book type; other paid types and non-task items open
     * nothing but are still consumed. Any other open type goes to the exchange-code dialog.
     */
    private boolean handleLockedLesson(BookViewItem item) {
        if(!item.isLocked()){
            return false;
        }else{
            if (item.getOpenType() == eOpenType.open_2) {
                if(item instanceof BookViewTask) {
                    BookViewTask task = (BookViewTask) item;
                    if(task.getElement().paidBookType== ePaidBookType.Champion_Book) {
                        ChampionBookExchange.openBookViewLocked(this.getSelf(), item, true, eActiveOrigin.workcell,null);
                    }else if(task.getElement().paidBookType== ePaidBookType.NationalGeographic){
                        NGBookLauncher.openBookViewOrExchange(this.getSelf(), item, true, eActiveOrigin.workcell, false,null);
                    }else if(task.getElement().paidBookType== ePaidBookType.Hmketang_Book) {
                        BookOpenHelper.openBookViewItemWithExchange(this.getSelf(), item, true, eActiveOrigin.workcell,false,null);
                    }
                }
            } else {
                openExchangeCode(item);
            }
            return true;
        }
    }

    /**
     * Confirming the dialog builds a Paper for the task's media id as an EduBook with the task's
     * open type. After a successful exchange the rows are redrawn so the lock overlay updates.
     */
    private void openExchangeCode(BookViewItem item) {
        ChampionBookExchange.showExchangeDialog(this.getSelf(), true, new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                Paper paper = new Paper();
                paper.contentId = item.getMediaId();
                paper.contentType = eContentType.EduBook;
                paper.openType = item.getOpenType();
                ExchangeCodeActivity.launch(self, paper, eActiveOrigin.workcell, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isSuccess) {
                        if (isSuccess) {
                            lessonAdapter.notifyDataChanged();
                        }

                    }
                });
            }
        });
    }

    /**
     * Teachers open a preview of the exam paper. A student opens the results if the paper is done,
     * otherwise the workcell exercise.
     */
    private void openExercise(BookViewItem item) {
        final ExaminationPaperTask task = (ExaminationPaperTask) item;
        if(AppGlobals.userSession.isTeacher()) {


            ExerciseActivity.launch(getResultDispatcher(),new ExerciseActivity.Parameter(
                    ExamUrlUtils.buildPreviewUrl(task.getExamUrl(),true),
                    eContentType.ExaminationPaper),
                    null);
        }else {

            if (item.isDone()) {
                ExamTaskActivity.startWithTaskId(this.getSelf(), ExamUrlUtils.buildTaskUrl(task.getExamUrl(),task.getElement().task.taskId), task.getElement(),
                        AppGlobals.userSession.profile.toSUser(), null, true);
            } else {
                ExerciseActivity.launch(getResultDispatcher(),new ExerciseActivity.Parameter(
                        ExamUrlUtils.buildWorkcellUrl(item.getExamUrl(),item.getID(),false,
                                task.getElement().workcellType.toString()),
                        eContentType.ExaminationPaper),
                        new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                                // Result code 10 with data marks the task done locally and stores
                                // the returned answer id as an ExaminationPaper answer. It then
                                // redraws the rows and sends taskStatusChanged with a copy of the
                                // element.
                                if (10 == resultCode && data != null) {
                                    task.getElement().taskStatus = eTaskStatus.done;
                                    if (task.getElement().answer == null) {
                                        task.getElement().answer = new SElmAnswer();
                                    }
                                    task.getElement().answer.contentId = data.getStringExtra("kAnswerContentId");

                                    task.getElement().answer.contentType = eContentType.ExaminationPaper;
                                    task.getElement().answer.taskStatus = eTaskStatus.done;

                                    if (lessonAdapter != null) {
                                        lessonAdapter.notifyDataChanged();
                                    }

                                    TaskElement taskElement = new TaskElement(task.getElement(), "");
                                    AppGlobals.appState.messageDispatcher.send(ActionTypes.taskStatusChanged, taskElement);
                                }
                            }
                        });
            }
        }

    }

    /**
     * Shows the player button only for a valid, non-empty first group, and points the playlist at
     * it. Any other group hides the button and pauses playback. The serial day banner text is
     * hidden while the player button shows and shown otherwise.
     */
    private void updatePlayer(BookViewPage category) {
        if (category != null && category.isPageValid() && this.currentCategory == 0 && category.getLessonCount() > 0) {
            playerView.setVisibility(View.VISIBLE);
            playerView.setAlpha(1.0F);

            if (this.audioPlayer != null) {
                this.audioPlayer.setLessonList(category);
            }


            if(serialDaysContainer!=null) {
                if (isSerialMode) {
                    this.serialDaysContainer.setVisibility(View.VISIBLE);
                    this.serialDaysView.setVisibility(View.GONE);
                } else {
                    this.serialDaysContainer.setVisibility(View.GONE);
                }
            }
        } else {

            playerView.setVisibility(View.GONE);
            playerView.setAlpha(0.0F);
            if (this.musicPlayer != null) {
                this.musicPlayer.pausePlayer();
            }

            if(serialDaysContainer!=null) {
                this.serialDaysContainer.setVisibility(View.VISIBLE);
            }
            if(serialDaysView!=null){
                this.serialDaysView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The rows are redrawn right after launching, not when the record screen returns, because the
     * result callback is empty.
     */
    private void openUserRecord(BookViewTask task) {
        UserRecordActivity.startWithTask(this.self, AppGlobals.userSession.profile.toSUser(), (TaskElement)task.getElement(), true, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
            }
        },true);
        this.lessonAdapter.notifyDataChanged();
    }

    /**
     * Binds the title and the practice button, which shows only for non-teachers when showPractice
     * is set. Message listeners are registered only when there are pages, so an empty list
     * receives no updates.
     */
    private void initLessonList() {


        this.titleText = (TextView)this.findView(R.id.lessonlist_title_tv);
        this.titleText.setTypeface(ViewUtils.getTypeface(this));
        ColorFilterTextView practise = (ColorFilterTextView)this.findView(R.id.my_practice);
        if (this.showPractice && !AppGlobals.userSession.isTeacher()) {
            practise.setVisibility(View.VISIBLE);
        } else {
            practise.setVisibility(View.GONE);
        }

        SkinFacade.setTextViewColor(practise, R.color.ls_color_white);
        ImageUtils.setNormalButtonBackground(practise);
        practise.setTypeface(ViewUtils.getTypeface(this));
        practise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPracticeDetaillActivity.start(TaskViewActivity.this);
            }
        });
        this.findViewById(R.id.lessonlist_search_btn).setVisibility(View.INVISIBLE);
        this.lessonsView = (RecyclerView)this.findView(R.id.lessonlist_lessons_view);
        if (this.taskData.getPageCount() == 0) {
            this.lessonsView.setVisibility(View.INVISIBLE);
        } else {
            // taskStatusChanged and REVIEW_CHANGED both feed updateTaskReview, which copies the
            // new status into the matching task of the current group.
            this.addCancelable(ActionTypes.taskStatusChanged, new MessageListener() {
                @Override
                public void onNotifyMessage(int messageId, Object object) {
                    TaskViewActivity.this.updateTaskReview(object);
                }
            });


            this.addCancelable(ActionTypes.REVIEW_CHANGED, new MessageListener() {
                @Override
                public void onNotifyMessage(int messageId, Object object) {
                    updateTaskReview(object);
                }
            });

            this.addCancelable(ActionTypes.refreshLessons, new MessageListener() {
                @Override
                public void onNotifyMessage(int messageId, Object object) {
                    if(lessonAdapter!=null){
                        lessonAdapter.notifyDataChanged();
                    }
                }
            });

            // The payload must be an Activity. That activity is passed on to openNextLesson.
            this.addCancelable(ActionTypes.playNextLesson, new MessageListener() {
                @Override
                public void onNotifyMessage(int messageId, Object object) {
                    if (object != null && object instanceof Activity) {
                        Activity activity = (Activity)object;
                        TaskViewActivity.this.openNextLesson(activity);
                    }

                }
            });
            // Message 53 with a live BaseActivity payload completes the current task. A StoryTask
            // without pictures resets its star and is marked read; a StoryTask with pictures, or
            // any other BookViewLessonTask, goes through finishStoryTask.
            this.addCancelable(53, new MessageListener() {
                @Override
                public void onNotifyMessage(int messageId, Object object) {
                    if (object != null && object instanceof BaseActivity) {
                        BaseActivity activity = (BaseActivity)object;
                        if (activity.isActivityAlive()) {
                            if (TaskViewActivity.this.currentTask() instanceof StoryTask) {
                                StoryTask storyTask = (StoryTask)TaskViewActivity.this.currentTask();
                                if (!storyTask.hasPictures()) {
                                    storyTask.resetGiveStar();

                                    storyTask.markReaded(activity, true);
                                } else {
                                    TaskViewActivity.this.finishStoryTask(activity);
                                }
                            } else if (TaskViewActivity.this.currentTask() instanceof BookViewLessonTask) {

                                TaskViewActivity.this.finishStoryTask(activity);
                            }
                        }
                    }

                }
            });

            // Message 77 carries content ids to unlock. Each id is checked against every page, so
            // 3 ids over 4 pages make 12 unlockMedia calls, and the rows are redrawn afterwards.
            this.addCancelable(77, new MessageListener() {
                @Override
                public void onNotifyMessage(int messageId, Object object) {
                    if (object instanceof String[]) {
                        String[] contentIds = (String[])object;
                        if (TaskViewActivity.this.getSelf() != null&&TaskViewActivity.this.getSelf().isActivityAlive() && contentIds!=null) {
                            for (String contentId : contentIds) {
                                int pageCount = taskData.getPageCount();
                                for(int index=0;index<pageCount;index++){
                                    unlockMedia(index,contentId);
                                }
                            }
                        }
                        lessonAdapter.notifyDataChanged();
                    }
                }
            });

            // Messages 89 and 33 both dismiss the rename dialog and close this screen, and only
            // while the activity is alive.
            this.addCancelable(89, new MessageListener() {
                @Override
                public void onNotifyMessage(int messageId, Object object) {
                    if (getSelf() != null&&getSelf().isActivityAlive()) {
                        if(workcellDialog!=null){
                            workcellDialog.dismiss();
                        }
                        finish();
                    }
                }
            });

            this.addCancelable(33, new MessageListener() {
                @Override
                public void onNotifyMessage(int messageId, Object object) {
                    if (getSelf() != null&&getSelf().isActivityAlive()) {
                        if(workcellDialog!=null){
                            workcellDialog.dismiss();
                        }

                        finish();

                    }

                }
            });

            // Message 90 only dismisses the rename dialog and leaves the screen open.
            this.addCancelable(90, new MessageListener() {
                @Override
                public void onNotifyMessage(int messageId, Object object) {
                    if (getSelf() != null&&getSelf().isActivityAlive()&&workcellDialog!=null) {
                        workcellDialog.dismiss();
                    }
                }
            });
        }

    }

    /**
     * Unlocks every task on the page whose media id equals contentId. It also unlocks the
     * controller's row at the same index, but only when the controller holds at least index + 1
     * rows; for index 2 that means at least 3 rows.
     */
    private void unlockMedia(int index,String contentId) {
        BookViewPage viewPage= taskData.getPage(index);
        if(viewPage == null){
            return;
        }

        for(int i=0;i<viewPage.getLessonCount();i++){
            BookViewItem viewItem = viewPage.getLesson(i);
            if(contentId.equals(viewItem.getMediaId())){
                viewItem.unlock();

                if(lessonAdapter.getCount()>=i+1){
                    BookViewItem innerViewItem = lessonAdapter.getItem(i);
                    innerViewItem.unlock();
                }
            }

        }
    }

    /**
     * finishStoryTask reports completion of the current task. isSerial starts from the element and
     * is cleared for listen and record tasks, and for read tasks that have pictures; && binds
     * tighter than ||, so the picture check applies to read only. With no valid answer, "0" and
     * eContentType.None are sent as the answer.
     */
    private void finishStoryTask(BaseActivity activity) {
        BookViewLessonTask lessonTask = (BookViewLessonTask)this.currentTask();
        boolean isSerial = lessonTask.getElement().isSerial();
        if (lessonTask.getElement().task != null && isSerial) {
            eTaskType taskType = lessonTask.getElement().task.taskType;
            if (taskType == eTaskType.listen || taskType == eTaskType.record || taskType == eTaskType.read && ((StoryTask)this.currentTask()).hasPictures()) {
                isSerial = false;
            }
        }

        lessonTask.onFinish(activity, null, null, null, null, null, eSCoreType.PlayVideo, false, true, eEvalutionType.notSuport, 0, null, null, false, !lessonTask.getElement().isAnswerContentIdValid() ? "0" : lessonTask.getElement().answer.contentId, lessonTask.getElement().isAnswerContentIdValid(), isSerial,lessonTask.getElement().task.taskId, !lessonTask.getElement().isAnswerContentIdValid() ? eContentType.None : lessonTask.getElement().answer.contentType,lessonTask.getElement().task.snapShotUrl);
    }

    /**
     * Only the current group of taskData is searched. Each match gets the new review, redo, task
     * and check status plus its answer, and the rows and strip are redrawn. The search stops at a
     * match on currentLesson and otherwise keeps scanning, so a match at row 1 with currentLesson
     * 3 keeps looking.
     */
    private void updateTaskReview(Object data) {
        BookViewPage category = this.taskData.getPage(this.currentCategory);
        if (category != null) {
            for(int i = 0; i < category.getLessonCount(); ++i) {
                if (category.getLesson(i) instanceof BookViewTask && data instanceof TaskElement) {
                    TaskElement element = (TaskElement)data;
                    BookViewTask task = (BookViewTask)category.getLesson(i);
                    if (task.isSameTask(element)) {
                        task.getElement().review = element.review;
                        task.getElement().audioReviewId = element.audioReviewId;
                        task.getElement().textReviewId = element.textReviewId;
                        task.getElement().reviewCount = element.reviewCount;
                        task.getElement().redoStatus = element.redoStatus;
                        task.getElement().taskStatus = element.taskStatus;
                        task.getElement().checkStatus = element.checkStatus;
                        task.updateAnswer(element);
                        if (TaskViewActivity.this.lessonAdapter != null) {
                            TaskViewActivity.this.lessonAdapter.notifyDataChanged();
                        }

                        if (TaskViewActivity.this.categoryAdapter != null) {
                            TaskViewActivity.this.categoryAdapter.refresh();
                        }
                        if (i == this.currentLesson) {
                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * The view type from the controller is passed straight to the holder.
     */
    @Override
    public TaskViewHolder onCreateViewHolder2(ViewGroup viewGroup, int arg1) {
        return new TaskViewHolder(viewGroup, arg1);
    }

    /**
     * Plays the first related lesson's video. An empty or missing list does nothing, and a failed
     * request is reported by ErrorToaster.
     */
    private void playRelatedVideo(String lessonId, final eContentType type) {
        Services.mediaPlayerCore.getRelatedLessons(lessonId, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onFinish(RelatedLessonResponse resp, Exception ex) {
                if (ErrorToaster.handleResult(TaskViewActivity.this.getSelf(), resp, ex, SkinFacade.getSkinString(R.string.message_tst_hqkwxx))) {
                    if (resp.lessons == null || resp.lessons.size() == 0) {
                        return;
                    }

                    RelatedLesson lesson = resp.lessons.get(0);
                    AliyunVideoPlayerActivity.startWithVid(TaskViewActivity.this.self, null, lesson.videoUrl, null, null, new PlayerCallback() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                    }, type);
                }
            }
        });
    }

    /**
     * Drawing, title and status come from the controller's row at this position, while lock and
     * type checks use the passed item. The index label counts from 1, so position 0 of 5 tasks
     * reads "1/5".
     */
    @Override
    public void onBindViewHolder2(final TaskViewHolder viewHolder, final int position, final BookViewItem item) {
        final BookViewItem oleItem = lessonAdapter.getItem(position);
        viewHolder.bind(position, oleItem, this.taskData.getViewType() != eBookViewType.task);
        viewHolder.lockViewContainer.setVisibility(item.isLocked() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.indexView.setText(String.format("%d/%d", (position + 1),(getCurrentPage().getLessonCount())));
        viewHolder.titleView.setText(oleItem.getTitle());

        viewHolder.lockViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskViewActivity.this.handleLockedLesson(item);
            }
        });
        if (item instanceof BookViewTask) {
            BookViewTask task = (BookViewTask)item;
            if (task.getRedoStatus() == eRedoStatus.redo) {
                viewHolder.needRedoView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.needRedoView.setVisibility(View.INVISIBLE);
            }

            // Share, punch card and instruction controls appear only for serial tasks or in serial
            // mode. The punch card is hidden only for a teacher in preview mode.
            if (!task.getElement().isSerial() && !this.isSerialMode) {
                viewHolder.practiseButton.setVisibility(View.GONE);
                viewHolder.punchCardContainer.setVisibility(View.GONE);
                viewHolder.instructionButton.setVisibility(View.GONE);
                viewHolder.shareButton.setVisibility(View.GONE);
                viewHolder.punchCardFlagView.setVisibility(View.GONE);
            } else {
                viewHolder.punchCardContainer.setVisibility(!AppGlobals.userSession.isTeacher() || !this.isPreviewMode ? View.VISIBLE : View.GONE);
                viewHolder.instructionButton.setVisibility(View.VISIBLE );
                viewHolder.punchCardFlagView.setVisibility(View.GONE);
                if (task.getElement().isDone()) {
                    viewHolder.shareButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.shareButton.setVisibility(View.INVISIBLE);
                }

                viewHolder.instructionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductionShareHelper.showPunchCardRule(TaskViewActivity.this.getSelf(), task.getElement().getShareId(), false);
                    }
                });
                viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a saved answer, a two-item menu offers the punch card or the
                        // production, and is wider for non-Chinese text. Without one, the punch
                        // card opens with "0" and eContentType.None.
                        if (task.getElement().isAnswerContentIdValid()) {

                            SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
                            menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_share_punch_card), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ProductionShareHelper.showPunchCardShare(TaskViewActivity.this, task.getElement().answer.contentId, task.getElement().answer.contentType, task.getElement().task.taskId);
                                }
                            });
                            menuBuilder.addItem(SkinFacade.getSkinString(R.string.button_share_production), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ProductionShareHelper.shareProduction(TaskViewActivity.this, task.getElement().task.snapShotUrl, task.getElement().answer.contentId, task.getElement().answer.contentType, task.getElement().task.taskId);
                                }
                            });
                            menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
                            menuBuilder.setWidthById(AppGlobals.kidsSetting.language == eLan.ch ? 180 : 220);
                            menuBuilder.setAnchor(TaskViewActivity.this.getSelf(), viewHolder.shareButton);
                            menuBuilder.showAnchored();
                        } else {
                            ProductionShareHelper.showPunchCardShare(TaskViewActivity.this, "0", eContentType.None, task.getElement().task.taskId);
                        }

                    }
                });
            }
        }

        // The controller bar shows only for non-local, non-serial practise tasks outside serial
        // mode. The check button opens the task in Play mode.
        if (item instanceof BVStoryPractiseTask) {
            BVStoryPractiseTask practiseTask = (BVStoryPractiseTask)item;
            viewHolder.controllerContainer.setVisibility(item instanceof LocalTask ? View.GONE : (!practiseTask.getElement().isSerial() && !isSerialMode ? View.VISIBLE : View.GONE));
            viewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLesson(item,eBVShowType.Play);
                }
            });


            BVStoryPractiseTask task = (BVStoryPractiseTask)item;
            if (task.getElement().isDone()) {
                viewHolder.practiseButton.setVisibility(View.GONE);
            } else {
                viewHolder.practiseButton.setVisibility(View.VISIBLE);
                SkinFacade.setTextViewText(viewHolder.practiseButton, R.string.enum_etasktype_practice);
            }
            // The practise button and the do-task button run the same choice: the review for a
            // saved answer with a content id, otherwise the creation screen.
            viewHolder.practiseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskElement taskElement = (TaskElement) task.getElement();
                    if(task.isAnswerValid()&&!TextUtils.isEmpty(taskElement.answer.contentId)) {
                        task.getElement().isPractiseHomework = true;
                        openPractiseReview(task,taskElement);
                    }else{
                        openCreateAgc(task);
                    }


                }
            });


            viewHolder.doneFinishFlag.setVisibility(task.isAnswerValid() ? View.VISIBLE : View.GONE);

            SkinFacade.setTextViewText(viewHolder.doTaskButton, R.string.enum_etasktype_practice);
            viewHolder.doTaskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskElement taskElement = (TaskElement) task.getElement();
                    if(task.isAnswerValid()&&!TextUtils.isEmpty(taskElement.answer.contentId)) {
                        task.getElement().isPractiseHomework = true;
                        openPractiseReview(task,taskElement);
                    }else{
                        openCreateAgc(task);
                    }
                }
            });
        } else {
            viewHolder.practiseButton.setVisibility(View.GONE);
            viewHolder.controllerContainer.setVisibility(View.GONE);
        }

        // Fills the done icon, review label, cycle counts and days-left text for this row.
        this.updateTaskStatus(position, oleItem, viewHolder.doneFinishIcon, viewHolder.reviewView, viewHolder.cyclerContainer, viewHolder.doneTimesView, viewHolder.leftTimesView, viewHolder.durationView, viewHolder.finishRedDot, viewHolder.redoRedDot);
        viewHolder.videoIcon.setVisibility(oleItem.defaultShowType() != eBVShowType.Exam && oleItem.hasVideo() ? View.VISIBLE : View.GONE);
        viewHolder.videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideoAt(position);
            }
        });
        // Every row is cast to BookViewTask here, so this binder expects the list to hold only
        // BookViewTask items.
        BookViewTask task = (BookViewTask)item;

        // Rows with a related course show the course entry. While it is locked, a tap opens the
        // exchange code; otherwise it plays the related video.
        if (task.hasRelated()) {
            viewHolder.essentialCourseView.setVisibility(View.VISIBLE);
            viewHolder.setEssentialLocked(task.isRelatedLock());
            viewHolder.essentialCourseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task.isRelatedLock()) {
                        TaskViewActivity.this.openExchangeCode(oleItem);
                    } else {
                        TaskViewActivity.this.playRelatedVideo(task.getLessonId(), task.getLessonContentType());
                    }

                }
            });
        } else {
            viewHolder.essentialCourseView.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches the lesson's background audio first. A null share id opens the review with no title
     * for it.
     */
    private void openPractiseReview(BVStoryPractiseTask task,TaskElement element) {
        SShare share = new SShare();
        share.contentType = task.getContentType();
        share.mediaId = task.getContentId();
        this.downloadLessonAudio(this.getSelf(), new BookOpener.OpenParams(share), new FinishListener<String>() {
            @Override
            public void onFinish(String shareId) {
                CustomeHomeworkReviewActivity.launchForElementWork(self, AppGlobals.userSession.profile.toSUser(), task.getElement(), element.assignmentId,
                        true, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                            }

                        }, true, shareId, shareId == null ? null : task.getTitle());

            }
        });
    }

    /**
     * Only task-type views get status details; others just hide the days-left text. A done task
     * shows redo before review before checked, and its done icon is hidden while redo is pending.
     */
    private void updateTaskStatus(int position, BookViewItem item, ImageView doneIcon, TextView reviewView, View cyclerContainer, TextView doneTimesView, TextView leftTimesView, TextView durationView, TextView finishRedDot, TextView needRedoView) {
        if (this.taskData.getViewType() == eBookViewType.task) {
            BookViewTask task = (BookViewTask)item;
            if (task.getTaskDaysLeft() < 0) {
                durationView.setVisibility(View.INVISIBLE);
                finishRedDot.setVisibility(View.GONE);
            } else {
                finishRedDot.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(String.format(SkinFacade.getSkinString(R.string.description_tnwc_enq_s), task.getTaskDaysLeft()));
            }

            if (item.isDone()) {
                boolean redo = task.getElement().redoStatus == null ? false : task.getElement().redoStatus == eRedoStatus.redo;
                if (!task.getElement().hasReview() && !task.getElement().isCheck() && !redo) {
                    reviewView.setVisibility(View.GONE);
                    needRedoView.setVisibility(View.GONE);
                } else {
                    reviewView.setVisibility(View.VISIBLE);
                    if (redo) {
                        needRedoView.setVisibility(View.VISIBLE);
                        SkinFacade.setTextViewText(reviewView, R.string.description_dcz);
                    } else if (task.getElement().hasReview()) {
                        SkinFacade.setTextViewText(reviewView, R.string.description_ydp);
                        ReviewBadges.applyElementBadges(needRedoView, task.getElement());
                    } else if (task.getElement().isCheck()) {
                        SkinFacade.setTextViewText(reviewView, R.string.description_yjc);
                        needRedoView.setVisibility(View.GONE);
                    } else {
                        needRedoView.setVisibility(View.GONE);
                    }
                }

                doneIcon.setVisibility(redo ? View.GONE : View.VISIBLE);
            } else {
                doneIcon.setVisibility(View.GONE);
                reviewView.setVisibility(View.GONE);
                needRedoView.setVisibility(View.GONE);
            }

            // Undone listen and read tasks show a cycle counter. Teachers count local progress
            // capped at the cycle: with cycle 3 and 5 plays the count is 3, and the done icon
            // shows outside preview. Students use the stored count, or 0 when no row exists.
            if ((task.getTaskType() == eTaskType.listen || task.getTaskType() == eTaskType.read) && !item.isDone()) {
                cyclerContainer.setVisibility(View.VISIBLE);
                int cycleCount = task.getElement().task.cycle;
                int doneCount;
                if (AppGlobals.userSession.isTeacher() && (task.getTaskType() == eTaskType.listen || task.getTaskType() == eTaskType.read)) {
                    doneCount = Math.min(this.getProgressCount(position, task.getTaskType()), task.getElement().task.cycle);
                    if (doneCount == task.getElement().task.cycle) {
                        doneIcon.setVisibility(this.isPreviewMode ? View.GONE : View.VISIBLE);
                    }
                } else if (TaskStoryRow.exist(task.getID())) {
                    doneCount = TaskStoryRow.getDoneTiems(task.getID());
                } else {
                    doneCount = 0;
                }

                this.setDoneCount(doneTimesView, doneCount);
                this.setLeftTimes(leftTimesView, cycleCount, doneCount);
            } else {
                cyclerContainer.setVisibility(View.GONE);
            }

            // These two lines override the visibility chosen from the days left above. Done tasks
            // and screens launched with remain days off hide the days-left text and dot.
            durationView.setVisibility(!item.isDone() && this.remainDaysVisible ? View.VISIBLE : View.INVISIBLE);
            finishRedDot.setVisibility(!item.isDone() && this.remainDaysVisible ? View.VISIBLE : View.INVISIBLE);
            // Serial tasks never show the cycle counter, even when it was turned on above.
            if (task.getElement().isSerial()) {
                cyclerContainer.setVisibility(View.GONE);
            }



        } else {
            durationView.setVisibility(View.GONE);
        }

    }

    /**
     * Formats the done count, adding a unit string for Chinese. With 2 the coloured part is "2"
     * followed by that unit.
     */
    private void setDoneCount(TextView doneTimesView, int doneTimes) {
        String doneTimeText = AppGlobals.kidsSetting.isCh() ? SkinFacade.getSkinString(R.string.description_ci) : "";
        String timesText = String.format("%d%s", doneTimes, doneTimeText);
        doneTimesView.setText(SpanHelper.colorFirst(String.format("%s:%s", SkinFacade.getSkinString(R.string.description_ywc), timesText), timesText, SkinFacade.getSkinColorId(R.color.ls_color_theme)));
    }

    /**
     * The shown value is cycleCount minus doneTimes, so a cycle of 3 with 1 done shows 2, coloured
     * like the done count.
     */
    private void setLeftTimes(TextView leftTimesView, int cycleCount, int doneTimes) {
        String leftTimeText = AppGlobals.kidsSetting.isCh() ? SkinFacade.getSkinString(R.string.description_ci) : "";
        String timesText = String.format("%d%s", cycleCount - doneTimes, leftTimeText);
        leftTimesView.setText(SpanHelper.colorFirst(String.format("%s:%s", SkinFacade.getSkinString(R.string.description_left_times), timesText), timesText, SkinFacade.getSkinColorId(R.color.ls_color_theme)));
    }

    /**
     * The empty view shows only when there are no pages. Its text differs between preview mode and
     * normal mode.
     */
    private void initNoDataView() {
        this.noDataText = (TextView)this.findViewById(R.id.bookview_nodata);
        this.noDataView = (AutoRelativeLayout)this.findViewById(R.id.no_data_view);
        this.noDataView.setVisibility(this.taskData.getPageCount() > 0 ? View.GONE : View.VISIBLE);
        if (this.isPreviewMode) {
            this.noDataText.setText(SkinFacade.getSkinString(R.string.description_myzynr));
        } else {
            this.applyTextSkin(this.noDataText, R.string.description_ndqmyzy);
        }

        ViewUtils.applyTypeface(this, new View[]{this.noDataText});
    }

    /**
     * The all-tasks button shows only with showPractice, task-type data and no preview mode. A tap
     * pauses playback before opening the list.
     */
    private void initDetailButton() {
        ColorFilterTextView btnDetail = (ColorFilterTextView) this.findViewById(R.id.lessonlist_workds_detail);
        btnDetail.setVisibility(this.showPractice && this.taskData.getViewType() == eBookViewType.task && !this.isPreviewMode ? View.VISIBLE : View.INVISIBLE);
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskViewActivity.this.musicPlayer != null) {
                    TaskViewActivity.this.musicPlayer.pausePlayer();
                }
                AllTasksActivity.startForResult(TaskViewActivity.this.resultDispatcher, AppGlobals.userSession.profile.toSUser(), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {

                    }
                });
            }
        });
    }

    /**
     * Closes the screen directly. Unlike onBackPressed, this path sets no RESULT_OK.
     */
    private void initBackButton() {
        ColorFiltImageView backBtn = (ColorFiltImageView)this.findViewById(R.id.lessonlist_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskViewActivity.this.finish();
            }
        });
    }


    /**
     * -1 means no scroll is pending. Any other value is consumed by the next reloadLessons.
     */
    private int pendingPosition = -1;
    /**
     * Set by the first playAudioAt. Until then the player button starts playback at row 0 instead
     * of toggling the player.
     */
    private boolean isPlayerStarted;

    /**
     * Creates the player hidden if it does not exist yet, then seeks only when the index is not
     * the current item.
     */
    private void playAudioAt(int index) {
        this.isPlayerStarted = true;
        if (this.musicPlayer == null) {
            this.showPlayer(this.getCurrentPage(), false);
        }
        if (this.musicPlayer.isNotCurrentItem(index)) {
            this.musicPlayer.seek(index);
        }

    }

    /**
     * Downloads the exam task first; a failed download does nothing. An exam with an empty URL
     * shows a toast. Otherwise teachers preview, students see results when done and take the exam
     * when not, and a result of 10 with data marks it done as an Exam answer.
     */
    private void openExamLesson(final BookViewItem item) {
        final AdaptiveLoadingDialog waitingDialog = new AdaptiveLoadingDialog(this.getSelf());
        item.downloadStroy(false, eLoadStoryType.noRecord, waitingDialog.getDownloader(), new DownloadCallback2<BookViewItem>() {
            @Override
            public void onFinish(boolean isSuccess, BookViewItem rows) {
                if (isSuccess) {
                    final ExamTask task = (ExamTask)item;
                    if (TextUtils.isEmpty(task.getExamUrl())) {
                        ToastUtils.showLongToastRes(getSelf(), R.string.message_tst_exam_deleted_warning);
                    } else {
                        if(AppGlobals.userSession.isTeacher()){

                            ExerciseActivity.launch(getResultDispatcher(),new ExerciseActivity.Parameter(
                                    ExamUrlUtils.buildPreviewUrl(task.getExamUrl(),true),
                                    eContentType.Exam,task.getElement().task.taskId,task.getElement().workcellType),
                                    null);
                        }
                        else if (task.isDone()) {
                            ExamTaskActivity.startWithTaskId(TaskViewActivity.this.getSelf(), ExamUrlUtils.buildTaskUrl(task.getExamUrl(),task.getElement().task.taskId), task.getElement(),
                                    AppGlobals.userSession.profile.toSUser(), null, true);
                        } else {
                            ExerciseActivity.launch(getResultDispatcher(),new ExerciseActivity.Parameter(
                                  ExamUrlUtils.buildWorkcellUrl(task.getExamUrl(),task.getElement().task.taskId,false,
                                    task.getElement().workcellType.toString()),
                                            eContentType.Exam,task.getElement().task.taskId,task.getElement().workcellType),
                                  new ActivityResultDispatcher.ResultCallback() {
                                        @Override
                                        public void onActivityForResult(int resultCode, Intent data) {
                                            if (10 == resultCode && data != null) {
                                                task.getElement().taskStatus = eTaskStatus.done;
                                                if (task.getElement().answer == null) {
                                                    task.getElement().answer = new SElmAnswer();
                                                }
                                                task.getElement().answer.contentId = data.getStringExtra("kAnswerContentId");
                                                task.getElement().answer.contentType = eContentType.Exam;
                                                task.getElement().answer.taskStatus = eTaskStatus.done;

                                                if (lessonAdapter != null) {
                                                    lessonAdapter.notifyDataChanged();
                                                }
                                                TaskElement taskElement = new TaskElement(task.getElement(), "");
                                                AppGlobals.appState.messageDispatcher.send(ActionTypes.taskStatusChanged, taskElement);
                                            }
                                        }

                                    }
                            );
                        }
                    }
                }
            }
        });
    }

    private void downloadAndShow(final BookViewItem item, final eBVShowType showType, final DownloadCallback2<SShow> downloadCallback2) {
        // The open lock is keyed on the item. If it is already held, downloadCallback2 reports a
        // failure at once.
        if (!AppGlobals.appState.dataStore.acquire(item)) {
            downloadCallback2.onFinish(false, null);
            return;
        }

        // A CompositeCallback gathers the show load and the story download and reports once both
        // have finished. The show waiter always reports true, so only the story download decides
        // success.
        String traceId = "downloadStory";
        final CompositeCallback compositeCallback = new CompositeCallback(traceId);
        final ValueHolder<SShow> showHolder = new ValueHolder<>();

        final AdaptiveLoadingDialog waitingDialog = new AdaptiveLoadingDialog(this.getSelf());
        waitingDialog.showDelayed();

        if (item instanceof BookViewStory) {
            BookViewStory story = (BookViewStory)item;
            // The show record is loaded for every story except Agc ones. For Agc stories only the
            // story download is waited for.
            if (story.getContentType() != eContentType.Agc) {
                final BooleanFinishListener waitShow = compositeCallback.newWaiter("waitShow");
                AppGlobals.imageManager.loadShow(item.getLessonId(), story.getContentType(), waitingDialog.getDownloader(), new DownloadCallback2<SShow>() {
                    @Override
                    public void onFinish(boolean isSuccess, SShow sShow) {
                        waitShow.onFinish(true);
                        showHolder.setValue(sShow);
                    }
                });
            }
        }

        final BooleanFinishListener waitStory = compositeCallback.newWaiter("waitStory");
        // The first argument is true only for a dubbing task opened in VideoDubbing mode.
        item.downloadStroy(item instanceof DubbingTask && showType == eBVShowType.VideoDubbing, eLoadStoryType.noRecord,  waitingDialog.getDownloader(), new DownloadCallback2<BookViewItem>() {
            @Override
            public void onFinish(boolean isSuccess, BookViewItem rows) {
                waitStory.onFinish(isSuccess);
            }
        });

        // The loading dialog is hidden and the item lock released before the result is posted to
        // the main handler.
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                waitingDialog.hide();
                AppGlobals.appState.dataStore.release(item);
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadCallback2.onFinish(isSuccess, showHolder.value);
                    }
                });
            }
        });
    }

    /**
     * Locked tasks are consumed and exam tasks take their own path. Every other task needs the
     * activity-wide lock, so a second open during a download does nothing. The lock is released
     * first in the result callback.
     */
    private void openLesson(final BookViewItem item, eBVShowType firstShowType) {
        if (this.handleLockedLesson(item)) {
        } else if (item.defaultShowType() == eBVShowType.Exam) {
            this.openExamLesson(item);
        } else if (AppGlobals.appState.dataStore.acquire(this)) {

            // A null show type means the task's default show type.
            if (firstShowType == null) {
                firstShowType = item.defaultShowType();
            }

            final eBVShowType finalFirstShowType = firstShowType;
            this.downloadAndShow(item, firstShowType, new DownloadCallback2<SShow>() {
                @Override
                public void onFinish(boolean isSuccess, SShow rows) {

                    AppGlobals.appState.dataStore.release(TaskViewActivity.this);
                    if (TaskViewActivity.this.isActivityAlive()) {
                        if (isSuccess) {
                            if (item instanceof BookViewStory) {
                                final BookViewStory story = (BookViewStory)item;
                                // A record task opens the saved recording when it has an answer
                                // with a record, and the photo show when it has pictures.
                                // Otherwise a toast says recording is not supported.
                                if (item instanceof StoryRecordTask) {
                                    StoryRecordTask task = (StoryRecordTask)item;
                                    if (task.isAnswerValid() && task.hasRecord()) {
                                        openUserRecord(task);
                                    } else if (item.hasPictures()) {
                                        BookOpener.openPhotoShow(self, story, finalFirstShowType, rows, false, isHelpBook,isPreviewMode, eVoiceAssessType.ok,true);
                                    } else {
                                        TaskViewActivity.this.showLongToast(SkinFacade.getSkinString(R.string.message_tst_this_type_does_not_support_recording));
                                    }
                                } else if (item instanceof DubbingTask) {
                                    //视频趣配音
                                    DubbingTask task = (DubbingTask)item;
                                    // A dubbing task with an answer opens the submitted dubbing;
                                    // without one it opens the dubbing screen.
                                    if(task.isAnswerValid()) {
                                        TaskElement taskElement = (TaskElement)task.getElement();

                                        ExamTaskActivity.startDubbing(getSelf(), taskElement.assignmentId, task.getElement(), AppGlobals.userSession.profile.toSUser(), new ActivityResultDispatcher.ResultCallback() {
                                            @Override
                                            public void onActivityForResult(int resultCode, Intent data) {

                                            }
                                        }, true);
                                    }else{

                                        VideoDubbingActivity.start(getSelf(),task.asParameter());
                                    }
                                }
                                else if (story.hasLinkUrl()) {
                                    WebPlayerActivity.launch(TaskViewActivity.this.self, story);
                                } else if (item.hasPictures()) {
                                    BookOpener.openPhotoShow(self, story, finalFirstShowType, rows,
                                            false, isHelpBook,isPreviewMode, eVoiceAssessType.ok,true);
                                } else if (item.hasAudio()) {
                                    AudioPlayingActivity.launch(TaskViewActivity.this.self, (BookViewStory) item, true);
                                } else if (item.hasVideo()) {
                                     TaskViewActivity.this.playLessonVideo(item);
                                }
                            }else if (item instanceof LocalTask) {
                                LocalTask localTask = (LocalTask)item;
                                if (localTask.isAnswerValid()) {
                                    TaskElement taskElement = (TaskElement)localTask.getElement();
                                    CustomeHomeworkReviewActivity.launchForElementWork(TaskViewActivity.this.self, AppGlobals.userSession.profile.toSUser(), localTask.getElement(), taskElement.assignmentId, true, new ActivityResultDispatcher.ResultCallback() {
                                        @Override
                                        public void onActivityForResult(int resultCode, Intent data) {
                                        }
                                    }, true,null,null);
                                } else {
                                    openCustomTask(localTask);
                                }
                            }

                            // After a successful open the rows are redrawn. A failed download
                            // shows a toast instead.
                            if (lessonAdapter != null) {
                                lessonAdapter.notifyDataChanged();
                            }

                        } else {
                            ToastUtils.makeToast(TaskViewActivity.this, SkinFacade.getSkinString(R.string.message_tst_book_open_fail_try_later), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
        }
    }

    private void openCustomTask(LocalTask task) {
        DoCustomTaskActivity.start(self, task, isPreviewMode, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {

            }
        });
    }

    /**
     * Five content types count as custom: CustomTask, Solvent, Agc, AgcShow and CustomAnswer. Only
     * these get background audio in downloadLessonAudio.
     */
    public boolean isCustomContentType(eContentType contentType) {
        return contentType == eContentType.CustomTask ||
                contentType == eContentType.Solvent ||
                contentType == eContentType.Agc ||
                contentType == eContentType.AgcShow ||
                contentType == eContentType.CustomAnswer;
    }

    /**
     * Non-custom types report null at once. Custom ones download the lesson, switch to the main
     * thread, then fetch the content record. Only music_score content with audio items reports the
     * first item's URL; every other outcome reports null. The callback may be null.
     */
    public void downloadLessonAudio(final BaseActivity activity, final BookOpener.OpenParams params, final FinishListener<String> callback) {
        if (!this.isCustomContentType(params.contentType)) {
            if (callback != null) {
                callback.onFinish((String)null);
            }

        } else {
            String traceId = "downloadStroy";
            final TimeTracker aSCheckTime = new TimeTracker(activity, traceId, 30000);
            final AdaptiveLoadingDialog waitingDialog = new AdaptiveLoadingDialog(activity);
            waitingDialog.showDelayed();
            AppGlobals.accountManager.downloadLesson(params.mediaId, params.contentType, aSCheckTime, waitingDialog.getDownloader(), new DownloadCallback2<Lesson>() {
                @Override
                public void onFinish(boolean isSuccess, final Lesson lesson) {

                    AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            waitingDialog.hide();
                            if (!isSuccess || lesson == null) {
                                if (callback != null) {
                                    callback.onFinish((String) null);
                                }
                                return;
                            }
                            Services.socialReplyService.getContentByType(lesson.getContentType(), lesson.getLessonId(), new ResponseCallback<AgcResponse>() {
                                @Override
                                public void onFinish(AgcResponse agcResponse, Exception e) {
                                    if (lesson.hasAudio()) {
                                        if (lesson.getAgcAudioItems().size() > 0 && callback != null) {
                                            if (agcResponse != null && agcResponse.content.agcType == eAgcType.music_score) {
                                                callback.onFinish(lesson.getAgcAudioItems().get(0).audioUrl);

                                            }else{
                                                callback.onFinish(null);
                                            }
                                            return;
                                        } else if (callback != null) {
                                            callback.onFinish((String) null);
                                        }
                                    } else if (callback != null) {
                                        callback.onFinish((String) null);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * With background music enabled, it fetches the audio and asks for the camera permission, then
     * opens the creation screen with the track; a refused permission does nothing. Otherwise it
     * opens the creation screen without audio.
     */
    private void openCreateAgc(BookViewItem item) {
        if(AppGlobals.subjectConfig.hasWorkBGM) {
            SShare share = new SShare();
            BVStoryPractiseTask task = (BVStoryPractiseTask) item;
            share.contentType = task.getContentType();
            share.mediaId = task.getContentId();

            this.downloadLessonAudio(this.getSelf(), new BookOpener.OpenParams(share), new FinishListener<String>() {
                @Override
                public void onFinish(final String shareId) {
                    PermissionHelper.instance.requestPermissions(getSelf(), new String[]{"android.permission.CAMERA"}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean isSucess) {
                            if (isSucess) {
                                BaseActivity activity = TaskViewActivity.this.getSelf();
                                BVStoryPractiseTask practiseTask = (BVStoryPractiseTask) item;
                                CreateAgcActivity.startFromPractiseTaskWithBgm(activity, practiseTask, null, shareId, shareId == null ? null : item.getTitle(), true,null);
                            }

                        }
                    });

                }
            });
        }else {
            CreateAgcActivity.startFromPractiseTask(this.getSelf(), (BVStoryPractiseTask) item, null, true,null);
        }
    }

    /**
     * An empty model resets both indices to 0 and shows the empty view. Otherwise indices past the
     * end are pulled back: with 3 pages, group 5 becomes 2, and on a page of 4 tasks, lesson 6
     * becomes 3. A page with no tasks turns any lesson index of 0 or more into -1.
     */
    private void clampPosition() {
        if (this.taskData.getPageCount() == 0) {
            this.currentCategory = 0;
            this.currentLesson = 0;
            this.noDataView.setVisibility(View.VISIBLE);
            return;
        }
        if (this.currentCategory > this.taskData.getPageCount() - 1) {
            this.currentCategory = this.taskData.getPageCount() - 1;
        }

        if (this.currentLesson > this.taskData.getPage(this.currentCategory).getLessonCount() - 1) {
            this.currentLesson = this.taskData.getPage(this.currentCategory).getLessonCount() - 1;
        }
    }

    /**
     * Clamps first, then reads from taskData, not the filtered list.
     */
    private BookViewItem currentTask() {
        this.clampPosition();
        BookViewPage category = this.taskData.getPage(this.currentCategory);
        return category.getLesson(this.currentLesson);
    }

    /**
     * Teachers get local progress after a successful play. With count 2 at this row, a new record
     * of 3 is stored under the key for this day, row and type, and the rows are redrawn.
     */
    private void playVideoAt(final int videoIndex) {
        this.currentLesson = videoIndex;
        final BookViewTask task = (BookViewTask)this.currentTask();
        task.playVideo(this, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (isSuccess && AppGlobals.userSession.isTeacher()) {
                    int count = TaskViewActivity.this.getProgressCount(videoIndex, task.getTaskType());
                    BookViewPage category = TaskViewActivity.this.taskData.getPage(TaskViewActivity.this.currentCategory);
                    TaskViewActivity.TaskProgress progress = new TaskViewActivity.TaskProgress(category.getLesson(videoIndex).getLessonId(), TaskViewActivity.this.serialDay, count+1);
                    TaskViewActivity.this.progressMap.put(TaskViewActivity.this.progressKey(videoIndex, task.getElement().task.taskType), progress);
                    if (isSuccess && TaskViewActivity.this.lessonAdapter != null) {
                        TaskViewActivity.this.lessonAdapter.notifyDataChanged();
                    }
                }

            }
        });
    }

    private void playLessonVideo(BookViewItem item) {
        item.playVideo(this, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (TaskViewActivity.this.lessonAdapter != null) {
                    TaskViewActivity.this.lessonAdapter.notifyDataChanged();
                }

            }
        });
    }



    /**
     * Moves to the next task and wraps at both levels. With 2 groups and 3 tasks in group 0, task
     * 2 moves to group 1, task 0, and the last task of the last group wraps to 0, 0.
     */
    private void openNextLesson(Activity activity) {

        int nextLesson = this.currentLesson + 1;
        int nextCategory = this.currentCategory;
        if (nextLesson >= this.taskData.getPage(nextCategory).getLessonCount()) {
            nextLesson = 0;
            nextCategory = this.currentCategory + 1;
        }

        if (nextCategory >= this.taskData.getPageCount()) {
            nextCategory = 0;
        }

        this.currentLesson = nextLesson;
        if (nextCategory != this.currentCategory) {
            this.setCurrentCategory(nextCategory);
        }


        final BookViewItem item = this.currentTask();
        // The lock is keyed on the task. If that task is already being loaded, the call returns
        // and nothing opens.
        if (!AppGlobals.appState.dataStore.acquire(item)) {
            return;
        }


        final AdaptiveLoadingDialog loadingDialog = new AdaptiveLoadingDialog(this.getSelf());
        loadingDialog.showDelayed();
        item.downloadStroy(false, eLoadStoryType.noRecord, loadingDialog.getDownloader(), new DownloadCallback2<BookViewItem>() {
            @Override
            public void onFinish(boolean isSuccess, BookViewItem rows) {

                loadingDialog.hide();
                AppGlobals.appState.dataStore.release(item);
                if (TaskViewActivity.this.isActivityAlive()) {
                    if (isSuccess) {
                        // A task with pictures is sent to the waiting screen as nextLessonReady. A
                        // video task sends an empty ready message and plays here. A task with
                        // neither does nothing.
                        if (rows.hasPictures()) {
                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.nextLessonReady, TaskViewActivity.this.currentTask());
                        } else if (rows.hasVideo()) {
                            AppGlobals.runtimeConfig.httpClient.send(ActionTypes.nextLessonReady, null);
                            TaskViewActivity.this.playLessonVideo(item);
                        }
                    } else {
                        ToastUtils.makeToast(TaskViewActivity.this, SkinFacade.getSkinString(R.string.message_tst_open_production_fail_again), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Refreshes the strip so the highlight follows the new group.
     */
    private void setCurrentCategory(int category) {
        this.currentCategory = category;
        if (this.categoryAdapter != null) {
            this.categoryAdapter.refresh();
        }
    }

    /**
     * Starts at 1 and is replaced by each day the serial loader returns. It is part of every
     * progress key.
     */
    private int serialDay = 1;
    /**
     * Teacher-only play counts kept in memory for this screen, keyed by progressKey.
     */
    private HashMap<String, TaskViewActivity.TaskProgress> progressMap = new HashMap<>(20);
    /**
     * Serial mode uses its own player button. Before the first play, a tap starts row 0; after
     * that it toggles the player for a valid current group.
     */
    private void initPlayerView() {

        if (this.isSerialMode) {
            playerView = (ImageView) findView(R.id.serial_player_view);
        } else {
            playerView = (ImageView) findView(R.id.lesson_list_player);
        }

        playerContainer = (ViewGroup)this.findView(R.id.lesson_list_player_container);
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (TaskViewActivity.this.isPlayerStarted) {
                        BookViewPage category = TaskViewActivity.this.taskData.getPage(TaskViewActivity.this.currentCategory);
                        if (category.isPageValid()) {
                            if (TaskViewActivity.this.playerContainer.getVisibility() != View.VISIBLE) {
                                TaskViewActivity.this.showPlayer(category, true);
                            } else {
                                TaskViewActivity.this.hidePlayer();
                            }
                        }
                    } else {
                        TaskViewActivity.this.playAudioAt(0);
                    }

            }
        });
    }

    /**
     * Builds the player and its playlist on first use. The playlist's page callback moves the
     * list, and the finish callback updates progress. The lesson list is set only at creation;
     * later calls just show the container when showWithAnim is true, or hide it.
     */
    private void showPlayer(BookViewPage category, boolean showWithAnim) {
        if (this.musicPlayer == null) {
            this.musicPlayer = new MusicPlayerSubview(this.getSelf(), playerView, true, () -> {
               hidePlayer();
            });

            this.musicPlayer.inflateInto(this.playerContainer);
            this.musicPlayer.setAutoPlay(false);
            if (this.audioPlayer == null) {
                this.audioPlayer = new BookPlaylist(this.self,pageIndex -> seekLesson(pageIndex));
            }

            this.musicPlayer.setPlayFinishListener(index -> onPlayerItemChange(getCurrentPage(), index));

            this.musicPlayer.setPlaybackStatusHelper(new PlaybackStatusHelper());
            this.musicPlayer.setPlaylist(this.audioPlayer);
            this.musicPlayer.setActivity(this.self);
            this.audioPlayer.setLessonList(category);
        }
        this.playerContainer.setVisibility(showWithAnim ? View.VISIBLE : View.GONE);
    }

    /**
     * Follows the playlist. It moves the current row to the playing index, redraws and scrolls to
     * it.
     */
    private void seekLesson(int currentIndex) {
        TaskViewActivity.this.currentLesson = currentIndex;
        if (TaskViewActivity.this.lessonAdapter != null) {
            TaskViewActivity.this.lessonAdapter.notifyDataChanged();
            TaskViewActivity.this.lessonAdapter.scrollToPosition(currentIndex, true);
        }

    }

    /**
     * For teachers, adds one play to the finished row's count for this day. The task type comes
     * from the current task, and the rows are then redrawn.
     */
    private void onPlayerItemChange(BookViewPage category, int index) {
        BookViewTask task = (BookViewTask)this.currentTask();
        int count = this.getProgressCount(index, task.getTaskType());
        if (AppGlobals.userSession.isTeacher()) {
            TaskViewActivity.TaskProgress progress = new TaskViewActivity.TaskProgress(category.getLesson(index).getLessonId(), this.serialDay, ++count);
            this.progressMap.put(this.progressKey(index, task.getTaskType()), progress);
        }
        lessonAdapter.notifyDataChanged();
    }

    private void hidePlayer() {
        this.playerContainer.setVisibility(View.GONE);
    }

    /**
     * Alpha changes together with visibility, matching updatePlayer.
     */
    private void setPlayerVisible(boolean visible) {
        playerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        playerView.setAlpha(visible ? 1.0F : 0.0F);
    }


    /**
     * Delivers all rows in one call; the page arguments are not used. Filtered mode takes the
     * group's tasks from taskList and sets the player and empty view. Otherwise it copies the
     * non-null tasks of the current taskData page.
     */
    @Override
    public void onRequesterData(int currentPageNo, int arg1, ArrayReceiver<BookViewItem> arg2) {
        List<BookViewItem> selectedRows = new ArrayList<>();
        if (isFiltered) {
            if (this.taskList != null && this.taskList.size() > this.currentCategory) {
                TaskGroup taskGroup =
                        this.taskList.get(this.currentCategory);
                selectedRows.addAll(taskGroup.getTasks());
                setPlayerVisible(taskGroup.isPageValid()&&taskGroup.getTasks().size()>0);
                boolean discardChange = taskGroup.getTasks().size() == 0;
                setNoDataVisible(discardChange);
            } else {
                setPlayerVisible(false);
                setNoDataVisible(true);
            }
        } else {
            for (int i = 0; i < taskData.getPage(this.currentCategory).getLessonCount(); i++) {
                BookViewItem item = this.taskData.getPage(this.currentCategory).getLesson(i);
                if (item != null) {
                    selectedRows.add(item);
                }
            }
        }
        arg2.receiveArray(selectedRows, null);
    }

	/**
	 * Looks the empty views up again if they are not bound yet, so it can run before
	 * initNoDataView. Showing the view also re-applies its text and typeface.
	 */
	private void setNoDataVisible(boolean noDataVisible) {
		if(noDataView==null||noDataText==null){
			noDataText = (TextView)this.findViewById(R.id.bookview_nodata);
			noDataView = (AutoRelativeLayout)this.findViewById(R.id.no_data_view);
		}
		if (noDataVisible) {
			this.applyTextSkin(noDataText, R.string.description_ndqmyzy);
			ViewUtils.applyTypeface(this, new View[]{noDataText});
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK to the launcher's result callback on back navigation.
        this.setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Returns 0 when no play was recorded for that key.
     */
    private int getProgressCount(int index, eTaskType taskType) {
        TaskViewActivity.TaskProgress progress = this.progressMap.get(this.progressKey(index, taskType));
        return progress == null ? 0 : progress.doneCount;
    }

    // key: serial day, lesson index and task type
    private String progressKey(int index, eTaskType taskType) {
        // Serial day 2 and row 5 give a key starting "2|5", followed by the task type's string
        // form.
        return this.serialDay + "|" + index + taskType;
    }

    /**
     * Does nothing without a menu or a loaded workcell. Otherwise it shows the menu and logs an
     * assign event labelled by workcell type.
     */
    private void showWorkcellMenu(View btn, SWorkcell workcell,EShowViewType type) {


        if (this.workcellMenu == null || workcell == null) {
            return;
        }
        this.workcellMenu.showMenuAt(btn, getSelf(), workcell, type);

        if (umengLogger == null) {
            umengLogger = UmengEventLogger.create(getSelf(), getSelf().getClass().getSimpleName());
        }
        umengLogger.logEventWithParam(workcell.workcellType == eWorkcellType.plan ? UiStrings.inClassHomework : UiStrings.seriesHomework, UiStrings.assign);
    }


    /**
     * One teacher play record, stored in progressMap. Only doneCount is read back, in
     * getProgressCount.
     */
    private static final class TaskProgress {
        String lessonId;
        int serialDay;
        int doneCount;

        private TaskProgress(String lessonId, int serialDay, int doneCount) {
            this.lessonId = lessonId;
            this.serialDay = serialDay;
            this.doneCount = doneCount;
        }
    }

}
