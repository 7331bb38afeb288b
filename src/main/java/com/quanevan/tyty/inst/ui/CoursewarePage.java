/*
 * Lists the coursewares owned by ownerId in a pull-to-refresh grid, fetched 20 at a time from
 * socialFeedService.listCoursewares, optionally narrowed by a keyword. The page is both the data
 * requester and the cell factory for its PullListController, so paging calls onRequesterData and
 * every visible cell goes through bindView. Clicks are dispatched on showType: delete, toggle a
 * selection in share or move mode, or in normal mode hand the item to a share callback, open it in
 * the player or open homework review. The constructor used decides the mode, and release drops the
 * controller, which the other methods check for null.
 */
package com.quanevan.tyty.inst.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.FixHeaderAddCell;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.adapter.cell.ProductCell;
import com.quanevan.tyty.inst.ui.books.helper.BookCoursewareActions;
import com.quanevan.tyty.inst.ui.books.share.ShareLoadCallback;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.HomeworkMediaPicker;
import com.quanevan.tyty.inst.ui.select.media.iListener.ShareSelectCallback;
import com.quanevan.tyty.inst.ui.user.info.panel.CloseHandler;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

// 显示用户作品
public class CoursewarePage extends RightBaseView implements DataRequester<SCoursewares>, CellFactory<SCoursewares>
{

    /**
     * Told after every toggle whether anything is selected, together with the live selection list.
     */
    private ShareLoadCallback<SCoursewares> selectionListener;

    /**
     * Built in initViews and set to null in release; refreshList, setShowType and the async
     * callbacks test for null, so they do nothing once the page is released.
     */
    private PullListController<SCoursewares, GridView> listController;

    private String ownerId;
    /**
     * Drives both click handling and which buttons bindView shows on each cell; resetShowType
     * returns it to eNormal.
     */
    private eShowType showType = eShowType.eNormal;
    private boolean creationMode;
    /**
     * Only the homework/creation constructor sets this, giving 5 grid columns instead of 4.
     */
    private boolean wideGrid;
    private boolean homeworkMode = false;
    private ShareSelectCallback shareListener;
    /**
     * Items picked in share or move mode, matched by contentId in isSelected; resetShowType
     * empties it.
     */
    private List<SCoursewares> selectedItems = new ArrayList<>();
    /**
     * Items the multi-select share callback has confirmed; duplicates are kept out with contains,
     * which relies on equals rather than contentId.
     */
    public List<SCoursewares> sharedItems = new ArrayList<>();

    /**
     * While true, the search button acts as cancel, and each page response re-enables pull
     * refresh.
     */
    private boolean filtering;
    /**
     * Sent with every page request; clearKeywordFilter sets it back to null.
     */
    private String keyword;

    /**
     * A non-empty title is what adds the filter bar, and pageCallback is used only by that bar's
     * close button.
     */
    private String title;
    private CloseHandler pageCallback;

    /**
     * Picker-style page: it has a title bar with search and close plus a share callback, and uses
     * 4 columns in normal mode.
     */
    public CoursewarePage(BaseActivity activity, String ownerId, String title, ShareSelectCallback shareListener, CloseHandler pageCallback)
    {
        super(activity);

        this.ownerId = ownerId;
        this.shareListener = shareListener;
        this.title = title;
        this.pageCallback = pageCallback;
    }

    /**
     * Embedded page: no title, so no filter bar and no close callback; it uses a 5-column grid.
     */
    public CoursewarePage(BaseActivity activity, String ownerId, boolean homeworkMode, boolean creationMode)
    {
        super(activity);

        this.ownerId = ownerId;
        this.homeworkMode = homeworkMode;
        this.creationMode = creationMode;
        this.wideGrid = true;
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        // The bar is added only with a title, which only the first constructor sets, so the close
        // button never runs with a null pageCallback.
        if (!TextUtils.isEmpty(title))
        {
            addFilterBar();
        }

        PullToRefreshGridView pullGrid = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        pullGrid.getRefreshableView().setNumColumns(((wideGrid) ? 5 : 4));

        setDefaultBackground((View) getListContainer());

        // Page size is 20; this page is passed twice because it supplies both the data and the
        // cells.
        listController = new PullListController<SCoursewares, GridView>(getActivity(), this, this, pullGrid, 20);
        if (creationMode)
        {
            // In creation mode a fixed "add" cell comes before the items. Clicking it opens
            // HomeworkMediaPicker with a teacher- or student-specific title and hint.
            listController.attachCells(FixHeaderAddCell.create(R.string.title_c_zuo), new ItemClickListener<Object>() {
                @Override
                public boolean onClickItem(int index, Object data) {
                    AppGlobals.uiManager.playClick();
                    HomeworkMediaPicker picker = new HomeworkMediaPicker();
                    String title = AppGlobals.userSession.isTeacher() ? SkinFacade.getSkinString(R.string.title_czzp) : SkinFacade.getSkinString(R.string.title_create_product);
                    String hint = SkinFacade.getSkinString(AppGlobals.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode);
                    picker.showMediaDialog(getActivity(), false, ownerId, title, false, hint, null);
                    return false;
                }
            });
        }

        // Message key 27 reloads the list while keeping the number of items already loaded; the
        // null test covers messages that arrive after release.
        addSubscription(27,new MessageListener() {
            @Override
            public void onNotifyMessage(int key, Object obj) {
                if (listController != null){
                    listController.reloadKeepingCount();
                }
            }
        });


        // The empty-state picture and text depend on the mode: teachers, standalone code-7 mode
        // and other students each get their own creation texts, and non-creation pages show the
        // teacher-share header with empty content.
        if (creationMode)
        {
            if (AppGlobals.userSession.isTeacher())
            {
                listController.showState(R.drawable.ls_default_works_icon, R.string.nodata_message_header_tea_no_creation_work_yet, R.string.nodata_message_content_tea_no_creation_work_yet, new int[]{R.string.description_create});
            }
            else if (AppGlobals.isStandaloneModeCode7()){
                listController.showMessage(R.drawable.ls_default_works_icon, EmptyStateText.getEmptyShareHeader(),EmptyStateText.getEmptyCreationContent(), new String[]{EmptyStateText.getEmptyCreationSpanContent(), EmptyStateText.getCreateDescription()});
            }
            else
            {
                listController.showState(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_creation_work_yet, R.string.nodata_message_content_stu_no_creation_work_yet, new int[]{R.string.description_create});
            }
        }
        else
        {
            listController.showMessage(R.drawable.ls_default_teaching_material_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_content_teacher_share), "", new String[]{});
        }


        listController.setAdapter(new ItemClickListener()
        {

            @Override
            public boolean onClickItem(int index, Object data)
            {
                final SCoursewares courseware = (SCoursewares) data;

                switch (showType)
                {
                    // Delete mode: the list reloads from the start only when the deletion reports
                    // success.
                    case eDelete:
                        new BookCoursewareActions().deleteCourseware(getActivity(), courseware, new BooleanFinishListener()
                        {
                            @Override
                            public void onFinish(boolean success)
                            {
                                if (success)
                                {
                                    refreshList();
                                }
                            }
                        });

                        break;
                    // Share and move share one path: flip the item's selection, then redraw so the
                    // send icon in bindView follows isSelected.
                    case eShare:
                    case eMove:
                        toggleSelection(courseware);
                        listController.refresh();

                        break;
                    case eNormal:
                        // With a share callback, a normal click never opens the content; the break
                        // inside this block skips the open and review code below.
                        if (null != shareListener)
                        {
                            // 多选逻辑处理
                            if (shareListener.isMultiSelect())
                            {
                                // Multi-select: the item is recorded in sharedItems only after the
                                // callback reports success, and the redraw shows its send mark.
                                shareListener.selectShare(courseware.toShare(), new BooleanFinishListener()
                                {
                                    @Override
                                    public void onFinish(boolean success)
                                    {
                                        if (success)
                                        {
                                            if (!sharedItems.contains(courseware))
                                            {
                                                sharedItems.add(courseware);
                                            }

                                            listController.refresh();
                                        }
                                    }
                                });
                            }
                            else
                            {
                                // Single select passes no completion listener, so nothing here
                                // changes after the pick.
                                shareListener.selectShare(courseware.toShare(), null);
                            }

                            break;
                        }

                        // Without a share callback, items open in the player without records, or
                        // in homework mode open the review screen. There the last flag is true
                        // when the content is a CustomAnswer or its record type is answer.
                        if (!homeworkMode)
                        {
                            BookOpener.openShare(getActivity(), courseware.toShare(), eLoadStoryType.noRecord, eBVShowType.Play, null, null);
                        }
                        else
                        {
                            CustomeHomeworkReviewActivity.launchForOpus(getActivity(), courseware.toOpus(), courseware.user, true, eContentType.CustomAnswer == courseware.contentType || courseware.recordType == eRecordType.answer);
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }

        });

        // The first page is requested only after cells, empty state and click handler are all
        // attached.
        listController.loadNextPage();
    }

    private void addFilterBar()
    {
        TitleHeaderBar headerBar = new TitleHeaderBar(SkinFacade.getSkinString(R.string.title_xznr));

        setHeaderLayout(headerBar);

        // The search button is passed to toggleKeywordFilter so its text and color can change
        // between search and cancel.
        final ColorFiltButton keywordButton = headerBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        keywordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleKeywordFilter(keywordButton);
            }
        });

        headerBar.addImageView(R.drawable.ls_close_chat_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pageCallback.onClose();
            }
        });
    }


    public void setSelectionListener(ShareLoadCallback<SCoursewares> listener)
    {
        selectionListener = listener;
    }

    public eShowType getShowType()
    {
        return showType;
    }

    /**
     * A press while filtering clears the filter; otherwise an input dialog asks for a name. On
     * accept it stores the input as the keyword, switches the button to cancel, reloads from the
     * start and enables pull refresh.
     */
    public void toggleKeywordFilter(final ColorFiltButton filterButton)
    {
        if (filtering)
        {
            clearKeywordFilter(filterButton);

            return;
        }

        String title = "";

        String message = SkinFacade.getSkinString(R.string.description_qsrkbmc);

        new InputDialog(getActivity(), title, message, new InputDialog.InputAcceptListener()
        {
            @Override
            public void OnAcceptClick(String input)
            {
                keyword = input;
                filtering = true;
                SkinFacade.setTextViewText(filterButton, R.string.button_q_xiao);
                refreshList();

                filterButton.refreshColorFilter();

                if (listController != null)
                {
                    listController.setRefreshEnabled(true);
                }
            }
        }).show();
    }

    /**
     * Accepts a null button, in which case only the keyword and state are reset before the reload.
     */
    public void clearKeywordFilter(ColorFiltButton filterButton)
    {
        keyword = null;
        filtering = false;

        if (filterButton != null)
        {
            SkinFacade.setTextViewText(filterButton, R.string.button_s_suo);
            filterButton.refreshColorFilter();
        }

        refreshList();
    }

    /**
     * Reloads from offset 0, which is needed after a keyword change or a deletion so paging starts
     * over.
     */
    public void refreshList()
    {
        if (listController != null)
        {
            listController.refreshFromStart();
        }
    }

    /**
     * After release it returns before storing the new type, so showType keeps its old value.
     */
    public void setShowType(eShowType showType)
    {
        // if page has been released, then exit
        if (listController == null)
        {
            return;
        }

        this.showType = showType;
        listController.refresh();
    }

    @Override
    public void resetShowType()
    {
        // Leaves selection mode by clearing picks and redrawing cells in normal mode, which hides
        // the delete and send buttons.
        showType = eShowType.eNormal;

        if (selectedItems != null)
        {
            selectedItems.clear();
        }

        setShowType(showType);
    }

    /**
     * Called by the controller with the offset and limit for the next page. If
     * ErrorToaster.handleResult accepts the response, its coursewares go to the receiver;
     * otherwise the receiver gets a null array and a ServiceResult built from the exception.
     */
    @Override
    public void onRequesterData(int offset, int limit, final ArrayReceiver<SCoursewares> receiver)
    {
        Services.socialFeedService.listCoursewares(ownerId, keyword, offset, limit, new ResponseCallback()
        {
            @Override
            public void onFinish(Object object, Exception exception)
            {
                handleResponse((CoursewareListResponse)object, exception);
            }

            public void handleResponse(CoursewareListResponse response, Exception exception)
            {
                if (ErrorToaster.handleResult(getActivity(), response, exception, "", false, true))
                {
                    receiver.receiveArray(response.coursewares, null);
                }
                else
                {
                    receiver.receiveArray(null, new ServiceResult(exception));
                }

                // Runs after both success and failure, so pull refresh stays enabled while a
                // keyword filter is active.
                if (filtering && listController != null)
                {
                    listController.setRefreshEnabled(true);
                }
            }
        });
    }

    @Override
    public View createView2(ViewGroup parent)
    {
        return ProductCell.create(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass()
    {
        return ProductCell.class;
    }

    /**
     * Only views tagged with a ProductCell are filled. The flag marks courseware groups, the
     * delete button appears only in delete mode, and the send button appears in share or move mode
     * with a filled icon when selected. In multi-select normal mode, the send button shows only
     * for items in sharedItems, overriding the line above.
     */
    @Override
    public void bindView(int index, View view, SCoursewares item)
    {
        if (view.getTag() instanceof ProductCell)
        {
            ProductCell cell = (ProductCell) view.getTag();

            AppGlobals.contentObserver.displayImage(item.snapshotUrl, cell.imageView, false);

            cell.bottomTitle.setText(item.title);
            cell.timeText.setText(DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(item.date));

            setViewVisible(cell.flagImage, item.isCoursewareGroup());
            SkinFacade.setImageViewSrc(cell.flagImage, R.drawable.ls_tag_coursewaregroup);

            cell.deleteBtn.setVisibility((showType == eShowType.eDelete) ? View.VISIBLE : View.GONE);

            cell.collectBtn.setVisibility((showType == eShowType.eShare || eShowType.eMove == showType) ? View.VISIBLE : View.GONE);
            SkinFacade.setImageViewSrc(cell.collectBtn, isSelected(item) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);

            // 多选逻辑处理
            if (showType == eShowType.eNormal && shareListener != null && shareListener.isMultiSelect())
            {
                if (sharedItems.contains(item))
                {
                    applySkinBackground(cell.collectBtn, R.drawable.ls_icon_send);
                    cell.collectBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    cell.collectBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Recreates the list if it is null, then removes the item if a selection with the same
     * contentId exists or adds it otherwise. For example, picking A then B then A again ends with
     * [B] and reports (true, [B]).
     */
    private void toggleSelection(SCoursewares item)
    {
        if (selectedItems == null)
        {
            selectedItems = new ArrayList<SCoursewares>();
        }

        if (isSelected(item))
        {
            selectedItems.remove(item);
        }
        else
        {
            selectedItems.add(item);
        }

        if (selectionListener != null)
        {
            selectionListener.onShareLoaded((selectedItems.size() > 0), selectedItems);
        }
    }

    @Override
    public void updateSelection(View view, boolean selected) {

    }

    /**
     * Linear scan that is true when any selected item has the same contentId; selected items need
     * a non-null contentId because equals is called on it.
     */
    private boolean isSelected(SCoursewares item)
    {
        if (selectedItems == null || selectedItems.size() == 0)
        {
            return false;
        }

        boolean result = false;

        for (SCoursewares sel_item : selectedItems)
        {
            if (sel_item.contentId.equals(item.contentId))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * The controller's onReady runs before the reference is dropped; after this the message
     * subscription and click handlers find null and do nothing.
     */
    @Override
    public void release()
    {
        super.release();

        if (listController != null)
        {
            listController.onReady();
            listController = null;
        }
    }
}
