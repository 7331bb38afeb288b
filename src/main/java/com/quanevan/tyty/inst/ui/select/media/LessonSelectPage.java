/*
 * Shows a book's lessons in a pull-to-refresh grid that is fetched page by page from the media
 * playlist service, and lets the user pick lessons while a LessonSelectListener makes the
 * selection decisions. initViews builds the header buttons and a PullListController. The
 * controller asks onRequesterData for pages and has bindView draw each cell. Clicks go through
 * onLessonClicked to the listener's async selection calls, and the local selectedLessons map only
 * decides which cells show an action button. The result is returned by having
 * listener.handleIntent fill an Intent and then finishing the activity, either directly or after
 * SelectLessonPagesActivity returns checked pages.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.CheckedPagesMapExpress;
import com.quanevan.service.media.model.SLessonMapExpress;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.playback.BookLauncher;
import com.quanevan.tyty.inst.ui.adapter.cell.MediaGridCell;
import com.quanevan.tyty.inst.ui.common.SearchGridContent;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.FunctionMenuPanel;
import com.quanevan.tyty.inst.ui.select.media.iListener.LessonSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程选择页：分页加载课程列表，支持搜索、全选、逐页模式切换，选择结果通过 LessonSelectListener 回传。
 */
public class LessonSelectPage extends SearchGridContent implements DataRequester<SSimpleLesson>, CellFactory<SSimpleLesson> {

    /**
     * Drives paging and rendering by calling back into this page, which acts as both its
     * DataRequester and its CellFactory; initViews creates it with a page size of 20.
     */
    public PullListController<SSimpleLesson, GridView> lessonList;

    private String searchKeyword;
    /**
     * Lessons marked in this grid, keyed by getID(), with insertion order kept by the
     * LinkedHashMap; bindView reads it to decide which cells show the action button.
     */
    private Map<String, SSimpleLesson> selectedLessons = new LinkedHashMap<>();
    /**
     * Becomes eShare once a lesson is clicked in share mode and is never reset here; bindView then
     * also applies the share icon rule.
     */
    private eShowType showType = eShowType.eNormal;
    private InputDialog searchDialog;
    /**
     * True while a keyword filter is applied; the search button then works as a cancel button that
     * clears the keyword and reloads from the first page.
     */
    private boolean searchActive = false;
    private String bookId;
    private SwitchButtonHeader header;
    private ColorFiltButton confirmButton;
    private ColorFiltButton finishButton;


    /**
     * Supplied through setPageCallback and consulted before a paging-mode switch and when
     * finishing, so it must be set before the user can press the switch or the finish button.
     */
    private PagingGuard pagingGuard;
    /**
     * While true, every page that arrives in onRequesterData is also merged into selectedLessons,
     * so pages loaded after select-all are covered too.
     */
    private boolean selectAllActive;
    private LessonSelectListener listener;
    /**
     * Added to a grid position to form the index passed to the listener; for example, offset 40
     * and position 3 give 43.
     */
    private int offset;
    private eShowSelectType selectShowType;
    private eVoiceAssessType voiceAssessType;
    private boolean isCreatingHomework = false;
    private ShareSelectCallback shareListener;
    private eActiveOrigin activeOrigin;
    /**
     * Set only when the listener is a SelectBookCreateHomework; the confirm button and the failure
     * branch of selectLessonWithType read its selected lessons.
     */
    private SelectBookCreateHomework.Parameter createParam;
    private eBookType bookType;
    private eTaskType taskType;
    private ColorFiltButton searchButton3;
    /**
     * True only when the paging switch was added to the header; it gates the paging checks on
     * click and the switch sync in onVisibilityChanged.
     */
    private boolean pagingShown = false;

    /**
     * Only stores its arguments; the views are built in initViews, which is also where the
     * listener's type and flags are inspected.
     */
    public LessonSelectPage(BaseActivity context, eBookType type, String bookId, int offset, eVoiceAssessType voiceAssessType, eShowSelectType selectShowType, eActiveOrigin activeOrigin, LessonSelectListener listener, ShareSelectCallback shareListener, eTaskType taskType) {
        super(context);
        this.bookId = bookId;
        this.listener = listener;
        this.offset = offset;
        this.selectShowType = selectShowType;
        this.voiceAssessType = voiceAssessType;
        this.shareListener = shareListener;
        this.activeOrigin = activeOrigin;

        this.bookType = type;
        this.taskType = taskType;
    }


    @Override
    protected void initViews() {
        super.initViews();
        // Homework creation is detected from the listener's runtime type, which also supplies
        // createParam.
        if(listener instanceof SelectBookCreateHomework){
            createParam = ((SelectBookCreateHomework) listener).getParameter();
            isCreatingHomework = true;
        }

        header = new SwitchButtonHeader(getActivity(), SkinFacade.getSkinString(R.string.title_xzkw));

        // The paging switch is added only when creating homework for record or read tasks and the
        // listener is not in quick-select mode; the stored mode is read from kidsSetting and
        // applied at once.
        if (isCreatingHomework&&(taskType == eTaskType.record||taskType == eTaskType.read)) {
            if(!listener.isQuickSelect()) {
                boolean isPaging = AppGlobals.kidsSetting.getBooleanValueByKey("isPaging");
                applyPagingMode(isPaging);
                header.addSwitch(SkinFacade.getSkinString(R.string.page_lesson_title), isPaging, new SwitchButtonHeader.SwitchListener() {
                    @Override
                    public void onSwitch(boolean isPaging) {
                        applyPagingMode(isPaging);
                    }

                    @Override
                    public void onSwitchRequest(boolean toPaging, final BooleanFinishListener finishListener) {
                        // Switching mode while lessons are selected asks the user first. The
                        // dialog's click handler lets the switch proceed through onFinish(true)
                        // and then clears the guard's selections. With nothing selected, the
                        // switch proceeds without a dialog.
                        if (pagingGuard.hasSelectedLessons()) {
                            CommonDialog2.showDialogWithAddition(getActivity(), SkinFacade.getSkinString(R.string.title_t_shi),
                                    SkinFacade.getSkinString(R.string.page_lesson_message),
                                    SkinFacade.getSkinString(R.string.button_q_xiao), SkinFacade.getSkinString(R.string.button_q_ding),
                                    new CommonDialog2.ButtonClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finishListener.onFinish(true);
                                            pagingGuard.clearSelectedLessons();
                                        }
                                    });
                        }else {
                            finishListener.onFinish(true);
                        }

                    }
                });
                pagingShown = true;
            }
        }
        // The header is attached after the optional switch is added, and more buttons are appended
        // to it below.
        setHeaderLayout(header);

        searchButton3 = header.addWrapButton(R.string.button_s_suo);

        if(listener.isSelectAll()) {
            final ColorFiltButton allSelectedButton = header.addWrapButton(R.string.button_all_selected);
            allSelectedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The local map is cleared in both branches. selectAll then refills it from
                    // the loaded items, while cancel leaves it empty. The button's selected state
                    // tracks which mode is active, and its label flips between all-selected and
                    // cancel.
                    selectedLessons.clear();
                    if (allSelectedButton.isSelected()) {
                        cancelSelectAll();
                        allSelectedButton.setSelected(false);

                        allSelectedButton.setText(SkinFacade.getSkinString(R.string.button_all_selected));
                    } else {
                        selectAll();
                        allSelectedButton.setSelected(true);
                        allSelectedButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                    }

                    lessonList.refresh();
                }
            });
        }
        // Confirm and finish exist only for listeners that allow selection outside quick-select
        // mode; applyPagingMode and onVisibilityChanged set their visibility.
        if(listener.canSelect()&&!listener.isQuickSelect()) {
            confirmButton = header.addButton(R.string.button_q_ding, R.dimen.spinner_2_length_w);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm takes the selection from the homework parameter rather than from
                    // selectedLessons and opens per-page selection for it.
                    LinkedHashMap<String, SSimpleLesson> selectLessons = createParam.getSelectLessons();
                    if (selectLessons.isEmpty()) {
                        ToastUtils.showLongToastRes(getActivity(), R.string.message_tst_not_selecte_lesson);
                    } else {
                        openPagesSelection(selectLessons);
                    }
                }
            });
            finishButton = header.addButton(R.string.button_w_cheng, R.dimen.spinner_2_length_w);
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finish checks the PagingGuard, not the local map, to decide whether anything
                    // has been selected.
                    if(!pagingGuard.hasSelectedLessons()){
                        ToastUtils.showLongToastRes(getActivity(), R.string.message_tst_not_selecte_lesson);
                    }else {
                        finishWithResult();
                    }
                }
            });
        }

        PullToRefreshGridView gridView = (PullToRefreshGridView) this.setupGrid(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        setDefaultBackground(getListContainer());
        (lessonList = new PullListController<>(getActivity(), this, this, gridView, 20)).setAdapter(new ItemClickListener<SSimpleLesson>() {
            @Override
            public boolean onClickItem(int pos, SSimpleLesson lesson) {
                return onLessonClicked(pos,lesson);
            }
        });
        // Starts the first request; its data comes back through onRequesterData.
        lessonList.loadNextPage();

        searchButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling a search sets the keyword to an empty string and restarts paging from
                // the beginning, so the unfiltered list is reloaded.
                if (searchActive) {
                    SkinFacade.setTextViewText(searchButton3,R.string.button_s_suo);
                    searchKeyword = "";
                    searchActive = false;
                    lessonList.refreshFromStart();
                } else {
                    showSearchDialog();
                }
            }
        });

        // A message of type 71 finishes the page with the listener's current result, like the
        // finish button but without its empty check.
        addSubscription(71, new MessageListener() {
            @Override
            public void onNotifyMessage(int msgType, Object messageObj) {
                finishWithResult();
            }
        });

    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The stored mode is re-read each time visibility changes, so the buttons and the switch
        // match the saved setting. Outside homework paging, confirm is hidden and only finish is
        // shown.
        boolean isPaging = AppGlobals.kidsSetting.getBooleanValueByKey("isPaging");
        if(confirmButton!=null&&finishButton!=null) {
            if(isCreatingHomework&&pagingShown) {
                confirmButton.setVisibility(isPaging?View.VISIBLE:View.GONE);
                finishButton.setVisibility(isPaging?View.GONE:View.VISIBLE);
            }else {
                confirmButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
            }
        }

        if(pagingShown){
            header.selectSwitch(isPaging);
        }
    }

    /**
     * Shows confirm in paging mode and finish otherwise, tells the listener the mode, and saves it
     * under "isPaging" so onVisibilityChanged and later visits see the same value.
     */
    private void applyPagingMode(boolean isPaging) {
        if(confirmButton!=null&&finishButton!=null) {
            confirmButton.setVisibility(isPaging?View.VISIBLE:View.GONE);
            finishButton.setVisibility(isPaging?View.GONE:View.VISIBLE);
        }
        listener.setPaging(isPaging);
        AppGlobals.kidsSetting.saveByKey("isPaging",isPaging);
    }

    /**
     * Launches the lesson through BookLauncher; on success the grid is redrawn so any changed
     * lesson state appears.
     */
    private void openLesson(SSimpleLesson lesson) {
        BookLauncher.openSimpleLesson(activity, lesson, activeOrigin, true, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    lessonList.refresh();
                }
            }
        });
    }

    /**---------------------------------点击课程逻辑----------------------------------*/


    private boolean onLessonClicked(final int position, final SSimpleLesson lesson) {

        // A locked lesson is opened instead of selected, and no selection state changes.
        if (lesson.isLock) {
            openLesson(lesson);
            return false;
        } else {
            // The book type is stamped onto the lesson before the listener receives it.
            lesson.bookType = bookType;

            if(pagingShown) {
                boolean isPaging = AppGlobals.kidsSetting.getBooleanValueByKey("isPaging");
                // In paging mode a lesson with audio or video but no photos, or any lesson with a
                // link, is rejected with a toast. For example, hasPhoto false with hasVideo true
                // is rejected, while hasPhoto true with hasVideo true passes unless hasLink is
                // set.
                if (isPaging && ((!lesson.hasPhoto && (lesson.hasVideo || lesson.hasAudio)) || lesson.hasLink)) {
                    ToastUtils.showLongToastRes(getActivity(), R.string.page_lesson_unsupported_message);
                    return false;
                }
            }

            // Share mode chains two listener steps: selectLessonAsync and then selectLessonByType
            // with SelectType.Def. Only when both succeed is the lesson added to the local map,
            // never twice, and the grid redrawn.
            if (shareListener != null && shareListener.isShareMode()) {
                showType = eShowType.eShare;

                listener.selectLessonAsync(lesson, offset + position, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            listener.selectLessonByType(lesson, SelectType.Def, position + offset, 1, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        if (!selectedLessons.containsKey(lesson.getID())) {
                                            selectedLessons.put(lesson.getID(), lesson);
                                        }

                                        lessonList.refresh();
                                    }
                                }
                            });
                        }
                    }
                });

                return false;
            }


            // After the async check succeeds, listeners that allow selection toggle the lesson,
            // and other listeners select it directly, which can finish the page.
            listener.selectLessonAsync(lesson, offset + position, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if(success) {
                        if(listener.canSelect()) {
                            toggleLessonSelection(lesson, offset + position);
                        }else {
                            selectLesson(lesson, offset + position);
                        }
                    }
                }
            });

        }
        return false;
    }

    /**
     * The listener is notified through deselectLesson on every toggle in both directions. Then
     * local membership flips and the grid is redrawn so the action button follows.
     */
    private void toggleLessonSelection(SSimpleLesson lesson,int position) {
        listener.deselectLesson(lesson,position);

        if (selectedLessons.containsKey(lesson.getID())) {
            selectedLessons.remove(lesson.getID());
        } else {
            selectedLessons.put(lesson.getID(), lesson);
        }

        lessonList.refresh();
    }

    /**
     * Ignores null input. Locked lessons are skipped, and so are lessons whose audio a playlist
     * listener reports as missing. Each lesson that is added is also reported to the listener with
     * position 0.
     */
    private void addLessonsToSelection(List<SSimpleLesson> lessonList) {
        if (lessonList == null) {
            return;
        }

        SSimpleLesson lesson;
        for (int i = 0; i < lessonList.size(); i++) {
            lesson = lessonList.get(i);
            if (isSelectable(lesson) && !selectedLessons.containsKey(lesson.lessonId)) {
                selectedLessons.put(lesson.getID(), lesson);
                listener.deselectLesson(lesson,0);
            }
        }
    }

    /**---------------------------------选择课程----------------------------------*/

    /** 选择课程 */
    public void selectLesson(final SSimpleLesson lesson, final int position) {
        // Selects with the default select type at the given absolute position.
        selectLessonWithType(lesson, SelectType.Def, position);
    }

    /**
     * On success the page finishes with the listener's result. On failure the page selection opens
     * with the homework parameter's lessons, so a failed direct pick falls through to choosing
     * pages.
     */
    private void selectLessonWithType(final SSimpleLesson clickedLesson, final SelectType selectType, final int position) {
        listener.selectLessonByType(clickedLesson, selectType, position, 1, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if(success) {
                    finishWithResult();
                }else {
                    final LinkedHashMap<String, SSimpleLesson> selectLessons = createParam.getSelectLessons();
                    openPagesSelection(selectLessons);
                }
            }
        });
    }

    /**---------------------------------加载课程列表----------------------------------*/
    @Override
    public void onRequesterData(int pageOffset, int pageSize, final ArrayReceiver<SSimpleLesson> receiver) {
        // Without a book id nothing can be fetched: a toast is shown, and the receiver gets a null
        // array with no error, which ends this load.
        if (bookId == null) {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_whqdc), Toast.LENGTH_SHORT).show();
            receiver.receiveArray(null, null);
        } else {
            // The query is filtered by searchKeyword, which is null before any search and empty
            // after a cancel; pageOffset and pageSize come from the controller.
            Services.mediaPlaylistService.searchSimpleLessons(bookId, searchKeyword, pageOffset, pageSize, new ResponseCallback<SimpleLessonResponse>() {
                @Override
                public void onFinish(SimpleLessonResponse o, Exception error) {
                    // handleResult decides success and shows the error toast otherwise; on failure
                    // the receiver gets a ServiceResult wrapping the response and the exception.
                    if (ErrorToaster.handleResult(getActivity(), o, error, SkinFacade.getSkinString(R.string.message_tst_get_content))) {
                        receiver.receiveArray(o.simpleLessons, null);
                        // While select-all is on, each newly arrived page is merged into the
                        // selection and the cells are redrawn.
                        if (selectAllActive && o.simpleLessons != null) {
                            addLessonsToSelection(o.simpleLessons);

                            lessonList.refresh();
                        }
                    } else {
                        receiver.receiveArray(null, new ServiceResult(o, error));
                    }
                }
            });
        }
    }

    /**---------------------------------Item 视图绑定----------------------------------*/
    @Override
    public View createView2(ViewGroup viewGroup) {
        // If inflation throws, the stack trace is printed and null is returned to the controller.
        try {
            return MediaGridCell.createCompactView(getActivity().getLayoutInflater(), viewGroup);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Class<?> getCellClass() {
        return MediaGridCell.class;
    }

    @Override
    public void bindView(final int position, final View view, final SSimpleLesson lesson) {
        // Cells keep their MediaGridCell in the view tag; a view without one is left as it is.
        if (view.getTag() instanceof MediaGridCell) {
            final MediaGridCell cell = (MediaGridCell) view.getTag();

            // The related lock applies only to lessons that have related content; tapping the
            // video lock opens the lesson only while it is still locked.
            if(lesson.hasRelated){
                cell.setLocked(lesson.isRelatedLock);
                cell.videoLockContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(lesson.isRelatedLock) {
                            openLesson(lesson);
                        }
                    }
                });
            }

            // INVISIBLE rather than GONE keeps the overlay's space in the layout; its click takes
            // the same path as an item click.
            cell.lockContainer.setVisibility(lesson.isLock?View.VISIBLE:View.INVISIBLE);
            cell.lockContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLessonClicked(position, lesson);
                }
            });

            cell.setLessonAssessVisible(lesson, voiceAssessType);
            // Exam visibility is applied only when hideForExam returns true for the current select
            // type and badge.
            if (SelectBookActivity.hideForExam(selectShowType, cell.assessBadge)) {
                cell.setLessonExamVisible(lesson);
            }

            cell.loadImage(lesson.snapshotUrl);
            cell.topTitle.setText(lesson.title);

            // Three rules set the action button in order, and a later rule overrides an earlier
            // one: a selected lesson shows the plus icon, share mode repeats that rule, and serial
            // auto homework replaces it with the send icon.
            if (selectedLessons.containsKey(lesson.getID())) {
                cell.actionButton.setVisibility(View.VISIBLE);
                SkinFacade.setImageViewSrc(cell.actionButton,R.drawable.ls_plus_btn);

            } else {
                cell.actionButton.setVisibility(View.INVISIBLE);
            }

            if (showType == eShowType.eShare) {
                if (selectedLessons.containsKey(lesson.getID())) {
                    SkinFacade.setImageViewSrc(cell.actionButton,R.drawable.ls_plus_btn);
                    cell.actionButton.setVisibility(View.VISIBLE);
                } else {
                    cell.actionButton.setVisibility(View.INVISIBLE);
                }
            }

            if (createParam != null&&createParam.workCellType == eWorkcellType.serial&&createParam.IsAuto) {
                if (selectedLessons.containsKey(lesson.getID())) {
                    cell.actionButton.setVisibility(View.VISIBLE);
                    SkinFacade.setImageViewSrc(cell.actionButton,R.drawable.ls_icon_send);
                } else {
                    cell.actionButton.setVisibility(View.INVISIBLE);
                }
            }

            final boolean hasPhoto = lesson.hasPhoto;
            // Video always counts as audio-visual, but audio counts only when there are no photos.
            // For example, photo plus audio gives one type and no menu, while photo plus video
            // gives two types, so the menu appears if the listener allows choosing.
            final boolean hasAv = (!lesson.hasPhoto && lesson.hasAudio)||lesson.hasVideo;
            final boolean hasExam = lesson.hasExam;

            if(hasMultipleTypes(hasPhoto,hasAv,hasExam)&&listener.canChooseType()) {
                cell.moreIcon.setVisibility(View.VISIBLE);
                cell.moreIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // The menu is anchored at the cell's window location and sized through
                        // screenLayout scaling. Each entry selects with a fixed type and position
                        // 1 rather than the cell's offset position.
                        FunctionMenuPanel menuPanel = new FunctionMenuPanel(hasPhoto, false, hasExam, hasAv,
                                false);
                        int[] loc = new int[2];
                        view.getLocationInWindow(loc);
                        menuPanel.createDialog(getActivity(), R.layout.dialog_select_function, loc[0], loc[1], AppGlobals.runtimeConfig.screenLayout.scaleX(227),
                                AppGlobals.runtimeConfig.screenLayout.scaleY(367));
                        menuPanel.setReadListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        selectLessonWithType(lesson, SelectType.Photo, 1);
                                    }
                                })
                                .setVideoListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        selectLessonWithType(lesson, SelectType.Media, 1);
                                    }
                                })
                                .setExamListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        selectLessonWithType(lesson,SelectType.Exam, 1);
                                    }
                                })
                                .showDialog();

                    }
                });
            }else {
                cell.moreIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showSearchDialog() {
        // The dialog starts with empty text; the accepted text goes to searchLessons for
        // validation.
        searchDialog = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.title_dig_srkwmc), new InputDialog.InputAcceptListener() {
            @Override
            public void OnAcceptClick(String text) {
                searchLessons(text);
            }
        });

        searchDialog.show();
    }

    private void searchLessons(String keyword) {
        // Empty input only shows a toast and changes nothing. Otherwise the keyword is stored, the
        // button becomes a cancel button, and the list restarts from the first page.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.makeToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_input_bookName), Toast.LENGTH_SHORT).show();
        } else {
            searchKeyword = keyword;
            searchActive = true;
            SkinFacade.setTextViewText(searchButton3,R.string.button_q_xiao);
            lessonList.refreshFromStart();
        }
    }

    /**
     * 更新view 的选择状态
     *
     * @param view 视图
     * @param selected 是否选择
     */
    @Override
    public void updateSelection(View view, boolean selected) {
        // Only views whose tag is an AdapterCell get the selection state; others are ignored.
        if (view.getTag() instanceof AdapterCell) {
            ((AdapterCell) view.getTag()).setSelected(selected);
        }
    }

    /** 全选/取消全选 */

    private void cancelSelectAll() {
        // Stops new pages from being merged; for playlist listeners it also removes the currently
        // loaded items from the listener's selection.
        selectAllActive = false;

        if (listener instanceof SelectLessonsAddToPlayerlist) {
            if (lessonList.getItems() != null) {
                ((SelectLessonsAddToPlayerlist) listener).removeLessons(lessonList.getItems());
            }
        }
    }

    private void selectAll() {
        // Playlist listeners first have their selection cleared. The loaded items are then merged
        // and redrawn, and the controller's data is cleared; pages that arrive later are merged in
        // onRequesterData for as long as selectAllActive stays true.
        selectAllActive = true;

        if (listener instanceof SelectLessonsAddToPlayerlist && lessonList.getItems() != null) {
            ((SelectLessonsAddToPlayerlist) listener).clearSelection2();
        }

        if (lessonList.getItems() != null) {
            addLessonsToSelection(lessonList.getItems());
            lessonList.refresh();
        }

        lessonList.clearData();

    }

    /**---------------------------------辅助逻辑----------------------------------*/

    private boolean isSelectable(SSimpleLesson lesson) {
        // Locked lessons are never selectable; playlist listeners also exclude lessons they report
        // as missing audio, and any other listener accepts every unlocked lesson.
        if (lesson.isLock) {
            return false;
        }
        if (listener instanceof SelectLessonsAddToPlayerlist) {
            return !((SelectLessonsAddToPlayerlist) listener).isAudioMissing(lesson);
        }

        return true;
    }

    //结束选择，回传结果
    private void finishWithResult() {
        // The listener fills the result Intent, and the activity is finished with RESULT_OK only
        // while it is still attached.
        Intent intent = new Intent();
        listener.handleIntent(intent);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void openPagesSelection(LinkedHashMap<String, SSimpleLesson> selectLessons) {
        // The map is wrapped in SLessonMapExpress for the page-picker activity. An OK result with
        // a checkedPages extra gives the listener the page map and finishes this page the same way
        // as finishWithResult. A cancel or a missing extra leaves this page open.
        SLessonMapExpress selectSLessonsMapExpress = new SLessonMapExpress(selectLessons);

        SelectLessonPagesActivity.start(getActivity(), selectSLessonsMapExpress, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    CheckedPagesMapExpress checkedPagesMapExpress = (CheckedPagesMapExpress) data.getSerializableExtra("checkedPages");
                    if (checkedPagesMapExpress == null) {
                        return;
                    }

                    listener.setLessonSelection(checkedPagesMapExpress.getMap());

                    Intent intent = new Intent();
                    listener.handleIntent(intent);
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**--------------------供外部调用 ---------------------------------*/

    public boolean isSelectionEmpty() {
        // Reflects only the local map, not any selections held by the listener or the PagingGuard.
        if(selectedLessons.isEmpty()){
            return true;
        }
        return false;
    }

    public void clearSelection() {
        // Clears both the local map and the listener's selection, then redraws so every action
        // button is hidden.
        selectedLessons.clear();
        listener.clearSelection();
        lessonList.refresh();
    }

    public void setPageCallback(PagingGuard pageCallback){
        // Must be called before the user can press the paging switch or the finish button, because
        // both use the guard without a null check.
        this.pagingGuard = pageCallback;
    }

    private boolean hasMultipleTypes(boolean hasPhoto, boolean hasAv, boolean hasExam) {
        // Counts the true flags and reports more than one; for example, photo and exam give 2, so
        // true, while a single flag gives false.
        int sum = 0;
        if (hasPhoto) sum++;
        if (hasAv) sum++;
        if (hasExam) sum++;
        return sum > 1;
    }


    /**
     * Exposes the selection state kept outside this page, so that a mode switch can warn before
     * discarding it and finish can refuse an empty result.
     */
    public interface PagingGuard{
        boolean hasSelectedLessons();

        void clearSelectedLessons();
    }
}
