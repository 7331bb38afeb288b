/*
 * Shows the pages of one lesson in a pull-to-refresh grid where pages can be checked one by one,
 * all checked, all cleared or previewed, and hands the choice back to a host. initViews builds the
 * header buttons and the PullListController, then calls loadNextPage, which leads to
 * onRequesterData loading pages into lessonAssets. Every button, cell and preview callback reads
 * and changes that one list. Checked state lives on each LessonAssets object, so toggling flips a
 * flag and then refreshes the controller to redraw. The done button checks the host's
 * checked-pages map, not this list, and finishSelection either returns that map as the activity
 * result or, on a preselected page, passes this page's checked indexes to the host.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.CheckedPagesMapExpress;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.PagesResponse;
import com.quanevan.service.media.model.SLessonAssets;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.LessonPageCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.header.SwitchButtonHeader;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择绘本的某些页面
 */
public class LessonPagesSelectPage extends RightBaseView implements DataRequester<LessonAssets>, CellFactory<LessonAssets> {
    /**
     * When true, markChecked applies preselectedIndexes after each successful load. When the host
     * has no selected titles, finishing passes the indexes to the host instead of finishing the
     * activity.
     */
    private boolean preselected;
    /**
     * Positions in the loaded list, not content indexes. This array is only read when preselected
     * is true.
     */
    private Integer[] preselectedIndexes;

    /**
     * Stays null until the first successful load, and each response replaces the whole list.
     */
    private List<LessonAssets> lessonAssets = null;
    /**
     * When this is null, onRequesterData reports no data without calling the service.
     */
    public String lessonId;

    /**
     * Returned by getFallbackTitle while no page is checked.
     */
    private String title;

    private PagesSelectionHost pagesSource;

    /**
     * Created in initViews; the buttons and the cell toggle call refresh on it, so initViews must
     * have run before they are used.
     */
    public PullListController<LessonAssets, GridView> listController;

    public interface PagesSelectionHost {
        List<String> getSelectedTitles();

        /**
         * The done button counts the selection as non-empty if any value array here has at least
         * one element.
         */
        Map<String, Integer[]> getCheckedPagesMap();

        /**
         * Receives the result of getCheckedIndexArray, which is null when no page is checked.
         */
        void applyCheckedIndexes(Integer[] checkedIndexes);
    }

    /**
     * Leaves preselected false, so no indexes are marked after loading and finishing always goes
     * through the activity result.
     */
    public LessonPagesSelectPage(BaseActivity activity, SSimpleLesson lesson, PagesSelectionHost pagesSource) {
        super(activity);
        this.lessonId = lesson.lessonId;
        this.title = lesson.title;
        this.pagesSource = pagesSource;
    }

    public LessonPagesSelectPage(BaseActivity activity, String lessonId, String title, Integer[] preselectedIndexes, boolean preselected, PagesSelectionHost pagesSource) {
        super(activity);
        this.lessonId = lessonId;
        this.title = title;
        this.pagesSource = pagesSource;
        this.preselected = preselected;
        this.preselectedIndexes = preselectedIndexes;
    }


    @Override
    protected void initViews() {
        super.initViews();
        // The buttons are added in this order: preview, select all, clear, done.
        SwitchButtonHeader header = new SwitchButtonHeader(getActivity(), SkinFacade.getSkinString(R.string.select_lesson_pages));
        ColorFiltButton yulanButton = header.addButton(R.string.button_y_lan, R.dimen.spinner_2_length_w);
        ColorFiltButton quanxuanButton = header.addButton(R.string.button_all_selected, R.dimen.spinner_2_length_w);
        ColorFiltButton qingkongButton = header.addButton(R.string.button_q_kong, R.dimen.spinner_2_length_w);
        ColorFiltButton wanchengButton = header.addButton(R.string.button_w_cheng, R.dimen.spinner_2_length_w);
        setHeaderLayout(header);


        yulanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any load, lessonAssets is null; that gives an empty list here and so the
                // "nothing selected" toast.
                List<LessonAssets> checkedList = lessonAssets != null ? filterChecked(lessonAssets) : new ArrayList<LessonAssets>();
                if (checkedList.size() == 0) {
                    ToastUtils.showLongToastRes(getActivity(), R.string.message_tst_not_selecte_lesson);
                    return;
                }
                // Preview starts at position 0 of the filtered list, so it shows only the checked
                // pages.
                openPreview(checkedList, 0);
            }
        });

        quanxuanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when nothing is loaded or the list is empty.
                if (lessonAssets == null || lessonAssets.size() == 0) {
                    return;
                }
                // setAllChecked changes the flags on the same objects and returns a new list
                // holding them, so the refresh redraws the grid with the new flags.
                lessonAssets = setAllChecked(lessonAssets, true);
                listController.refresh();
            }
        });
        qingkongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lessonAssets == null || lessonAssets.size() == 0) {
                    return;
                }
                lessonAssets = setAllChecked(lessonAssets, false);
                listController.refresh();
            }
        });
        wanchengButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看是否有选择
                boolean anySelected = false;
                // For example, a map {"a": [], "b": [2]} sets anySelected true when the loop
                // reaches "b". A map that is empty or holds only null or empty arrays shows the
                // toast instead.
                for (Map.Entry<String, Integer[]> entry : pagesSource.getCheckedPagesMap().entrySet()) {
                    Integer[] indexArray = entry.getValue();
                    if (indexArray != null && indexArray.length > 0) {
                        anySelected = true;
                        break;
                    }
                }
                if (!anySelected) {
                    ToastUtils.showLongToastRes(getActivity(), R.string.message_tst_not_selecte_lesson);
                    return;
                }
                finishSelection();
            }
        });


        PullToRefreshGridView _contentView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        this.setDefaultBackground(this.getListContainer());

        listController = new PullListController<LessonAssets, GridView>(getActivity(), this, this, _contentView, -1);

        // Tapping a cell body previews the whole list, checked or not, at that position. Only the
        // icon background toggles the check, as bindView wires it.
        listController.setAdapter(new ItemClickListener<LessonAssets>() {
            @Override
            public boolean onClickItem(int position, LessonAssets assets) {
                return onItemPreview(position, assets);
            }
        });

        listController.loadNextPage();
    }

    public void markChecked(Integer[] indexes) {
        if (indexes == null || indexes.length == 0)
            return;

        for (int i = 0; i < indexes.length; i++) {
            int index = indexes[i];
            LessonAssets assets = lessonAssets.get(index);
            assets.setChecked(true);
            lessonAssets.set(index, assets);
        }
    }

    @Override
    public void onRequesterData(int index, int count, final ArrayReceiver<LessonAssets> receiver) {
        // Replies with neither data nor an error.
        if (lessonId == null) {
            receiver.receiveArray(null, null);
            return;
        }
        // The controller supplies index and count for the page of results it wants.
        Services.mediaPlaylistService.loadPages(lessonId, index, count, new ResponseCallback<PagesResponse>() {
            @Override
            public void onFinish(PagesResponse response, Exception e) {
                handleResponse(response, e);
            }

            public void handleResponse(PagesResponse response, Exception e) {
                // A true result is taken as success. Otherwise the response and exception go back
                // to the receiver wrapped in a ServiceResult.
                if (ErrorToaster.handleResultSilently(getActivity(), response, e)) {
                    List<SLessonAssets> resultList = response.getLessonAssets();
                    // An empty or missing page list gives the receiver neither data nor an error.
                    if (resultList == null || resultList.size() == 0) {
                        receiver.receiveArray(null, null);
                        return;
                    }
                    // New objects are built from the response, so check flags set on the old
                    // objects do not carry over to this list.
                    lessonAssets = toLessonAssets(resultList);
                    // 先反选中之前选择的页面
                    if (preselected) {
                        // The preselected positions must lie within the new list, or get throws
                        // IndexOutOfBoundsException.
                        markChecked(preselectedIndexes);
                    }

                    receiver.receiveArray(lessonAssets, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(response, e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return LessonPageCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        try {
            // A failure to create the cell view is printed and gives null.
            return LessonPageCell.createView(getInflater(), parent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void bindView(final int position, View contentView, final LessonAssets assets) {
        // The view's tag is cast to LessonPageCell here.
        LessonPageCell cell = (LessonPageCell) contentView.getTag();
        cell.updateIcon(assets.isChecked());
        // A new listener is set on each bind, so it holds this bind's position and object.
        cell.getIconBg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemToggle(position, assets);
            }
        });
        cell.loadImage(assets.getContentUtil().getPhotoUrl());

        // contentIndex is zero-based and shown one-based: "4" shows as "5". A value that is not a
        // number throws NumberFormatException.
        int pageNum = Integer.parseInt(assets.getContentIndex()) + 1;
        cell.getTitleBottom().setText("" + pageNum);
    }

    @Override
    public void updateSelection(View view, boolean selected) {
        // Views whose tag is not an AdapterCell are left unchanged.
        if (view.getTag() instanceof AdapterCell) {
            ((AdapterCell) view.getTag()).setSelected(selected);
        }
    }


    private void finishSelection() {

        String message = SkinFacade.getSkinString(R.string.on_page_done_message);
        List<String> existTitles = pagesSource.getSelectedTitles();
        // 如果有做过选择, 做提示
        if (existTitles != null && existTitles.size() > 0) {
            StringBuilder itemBuider = new StringBuilder();
            for (String title : existTitles) {
                itemBuider.append("“")
                        .append(title)
                        .append(SkinFacade.getSkinString(R.string.description_k_wen))
                        .append("” ");
            }
            // Each title is wrapped in quotation marks with a suffix and a trailing space. For
            // titles ["A","B"], the text "“A…” “B…” " is put into the message format.
            message = String.format(message, itemBuider.toString());

            // The listener given here writes the host's map into the result and finishes the
            // activity.
            CommonDialog2.showDialogWithAddition(getActivity(),
                    SkinFacade.getSkinString(R.string.title_t_shi), message, SkinFacade.getSkinString(R.string.button_q_xiao),
                    SkinFacade.getSkinString(R.string.button_c_jian), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent data = new Intent();
                            Map<String, Integer[]> checkedPages = pagesSource.getCheckedPagesMap();
                            CheckedPagesMapExpress checkedPagesMapExpress = new CheckedPagesMapExpress(checkedPages);
                            data.putExtra("checkedPages", checkedPagesMapExpress);
                            // The activity may already be gone by the time the dialog is clicked,
                            // so this guard avoids calling setResult on null.
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK, data);
                                getActivity().finish();
                            }
                        }
                    });
        } else { // 有传递选中数组 (preselected) 时, 将本页选中的页面交给上一层
            if (preselected) {
                // This branch leaves the activity open; the host decides what to do with the
                // indexes, which may be null.
                pagesSource.applyCheckedIndexes(getCheckedIndexArray());
            } else {
                // 否则还是直接返回 数据
                Intent data = new Intent();
                Map<String, Integer[]> checkedPages = pagesSource.getCheckedPagesMap();
                CheckedPagesMapExpress checkedPagesMapExpress = new CheckedPagesMapExpress(checkedPages);
                data.putExtra("checkedPages", checkedPagesMapExpress);
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Copies four fields from each service model into a new LessonAssets, keeping the response
     * order.
     */
    private List<LessonAssets> toLessonAssets(List<SLessonAssets> resultList) {
        List<LessonAssets> assetsList = new ArrayList<>();
        for (SLessonAssets _sAssets : resultList) {
            LessonAssets assets = new LessonAssets(_sAssets.getLessonassetId(), _sAssets.getLessonId(),
                    _sAssets.getContentUtil(), _sAssets.getContentIndex());
            assetsList.add(assets);
        }
        return assetsList;
    }

    /**
     * Returns a new list that holds the same, changed objects, not copies.
     */
    private List<LessonAssets> setAllChecked(List<LessonAssets> assetsList, boolean flag) {
        List<LessonAssets> result = new ArrayList<>();
        for (LessonAssets assets : assetsList) {
            assets.setChecked(flag);
            result.add(assets);
        }
        return result;
    }

    /**
     * Opens the full list, not only the checked pages. Returns false.
     */
    private boolean onItemPreview(int pos, LessonAssets assets) {
        openPreview(lessonAssets, pos);
        return false;
    }


    /**
     * Flips the flag on the bound object, then refreshes so the icon redraws from isChecked.
     */
    private boolean onItemToggle(int pos, LessonAssets assets) {
        assets.setChecked(!assets.isChecked());
        listController.refresh();
        return false;
    }


    /**
     * Collects the contentIndex values of checked pages, not their list positions, in list order.
     * For pages "0", "1", "2" with the first and last checked, the result is [0, 2]. Null input
     * gives null.
     */
    private ArrayList getCheckedIndexes(List<LessonAssets> assetsList) {
        if (assetsList == null)
            return null;

        List<Integer> indexList = new ArrayList<>();
        for (LessonAssets assets : assetsList) {
            if (assets.isChecked()) {
                int pageNum = Integer.parseInt(assets.getContentIndex());
                indexList.add(pageNum);
            }
        }
        return (ArrayList) indexList;
    }

    /**
     * Keeps list order and returns the same objects, so changing them affects lessonAssets.
     */
    private List<LessonAssets> filterChecked(List<LessonAssets> assetsList) {
        List<LessonAssets> checkedList = new ArrayList<>();
        for (LessonAssets assets : assetsList) {
            if (assets.isChecked()) {
                checkedList.add(assets);
            }
        }
        return checkedList;
    }

    /**
     * On RESULT_OK, each asset in the "lessonAssetsList" extra copies its checked flag to the
     * element at position contentIndex in lessonAssets. For example, a returned asset "3" that is
     * unchecked unchecks lessonAssets.get(3).
     */
    private void openPreview(List<LessonAssets> lessonAssets, int pageNumber) {
        PagesPreviewActivity.start(getActivity(), lessonAssets, pageNumber, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        List<LessonAssets> checkedAssets = (List<LessonAssets>) bundle.getSerializable("lessonAssetsList");
                        if (checkedAssets != null && checkedAssets.size() > 0) {
                            for (LessonAssets assets : checkedAssets) {
                                boolean isChecked = assets.isChecked();
                                int index = Integer.parseInt(assets.getContentIndex());
                                LessonPagesSelectPage.this.lessonAssets.get(index).setChecked(isChecked);
                            }
                            listController.refresh();
                        }
                    }
                }
            }
        });
    }

    /**
     * Scans the loaded list and is false before any load.
     */
    public boolean hasCheckedItems() {
        if (lessonAssets == null || lessonAssets.size() == 0)
            return false;

        for (LessonAssets assets : lessonAssets) {
            if (assets.isChecked())
                return true;
        }
        return false;
    }

    /**
     * Returns the lesson title while nothing is loaded or nothing is checked, and null once at
     * least one page is checked.
     */
    public String getFallbackTitle() {
        if (lessonAssets == null)
            return title;

        List<LessonAssets> checkedList = filterChecked(lessonAssets);
        if (checkedList.size() == 0)
            return title;

        return null;
    }

    /**
     * Gives null, not an empty array, when nothing is loaded or no page is checked.
     */
    public Integer[] getCheckedIndexArray() {
        List<Integer> checkedIndexes = getCheckedIndexes(lessonAssets);
        if (checkedIndexes == null || checkedIndexes.size() == 0)
            return null;
        else
            return checkedIndexes.toArray(new Integer[checkedIndexes.size()]);
    }
}
