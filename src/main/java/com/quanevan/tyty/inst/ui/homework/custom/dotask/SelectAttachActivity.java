/*
 * Shows a grid of attachments for the user to pick from and returns the picks to the caller.
 * launchForResult packs a SelectArgs holding the mode and the candidate list into the intent.
 * onCreate unpacks it and copies the non-PageVideo entries into displayList, which
 * PullListController loads through onRequesterData. Clicks edit selectedList under single- or
 * multi-select rules and redraw the grid, and bindView marks each cell from selectedList. The
 * header button sends a new SelectArgs holding selectedList back as the result.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectAttachActivity extends ViewBaseActivity implements DataRequester<SAgcAttach>, CellFactory<SAgcAttach> {
    /**
     * Starts empty on every launch; the list passed to launchForResult fills displayList, not this
     * one.
     */
    private List<SAgcAttach> selectedList = new ArrayList<>();
    private PullListController<SAgcAttach, GridView> gridHelper;

    /**
     * Filled once in onCreate and not changed afterwards; every data request returns it whole.
     */
    private List<SAgcAttach> displayList;

    /**
     * Carries a mode and a list in both directions: the candidates in the launch intent, and the
     * chosen items in the result intent.
     */
    private static class SelectArgs {
        public boolean multiSelect;
        public List<SAgcAttach> attaches;

        public SelectArgs(boolean multiSelect, List<SAgcAttach> attaches) {
            this.multiSelect = multiSelect;
            this.attaches = attaches;
        }
    }

    public static void launchForResult(ActivityResultDispatcher dispatcher, boolean multiSelect, List<SAgcAttach> selected, FinishListener<List<SAgcAttach>> callback) {
        Intent intent = new Intent(dispatcher.getActivity(), SelectAttachActivity.class);
        AppHelper.putExtraObject(intent, new SelectArgs(multiSelect, selected));
        dispatcher.launch(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // callback fires only for RESULT_OK with non-null data; any other result code or a
                // null intent leaves it uncalled.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        SelectArgs sel = AppHelper.getExtraObject(data, SelectArgs.class);
                        callback.onFinish(sel.attaches);
                    }
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry a SelectArgs put there by launchForResult; args is also read later
        // by the click handler and the header button.
        final SelectArgs args = AppHelper.getExtraObject(getIntent(), SelectArgs.class);

        displayList = new ArrayList<>();
        if (args.attaches != null) {
            for (SAgcAttach one : args.attaches) {
                // video attachments are not listed
                if (one.fileType != eFileType.PageVideo) {
                    displayList.add(one);
                }
            }
        }

        TitleHeader titleHeader = new TitleHeader(SkinFacade.getSkinString(R.string.title_zysc));
        setHeader(titleHeader);

        titleHeader.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_w_cheng), R.dimen.spinner_2_length_w).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The result reuses args.multiSelect; launchForResult passes only attaches on to
                // its callback.
                AppHelper.putExtraObject(intent, new SelectArgs(args.multiSelect, selectedList));
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        PullToRefreshGridView gridView = showGridView();
        gridHelper = new PullListController<>(this, this, this, gridView, -1);

        // The data comes from onRequesterData, which hands back the whole displayList in one call.
        gridHelper.loadNextPage();

        gridHelper.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object object) {
                SAgcAttach attach = (SAgcAttach) object;
                if (args.multiSelect) {
                    // 若已经选择了附件
                    if (selectedList.size() != 0) {
                        // With anything already selected, a clicked PageVideo can only be
                        // deselected; otherwise a toast refuses it and the selection stays as it
                        // was.
                        if (attach.fileType == eFileType.PageVideo) {
                            if (selectedList.contains(attach)) {
                                selectedList.remove(attach);
                                gridHelper.refresh();
                            } else {
                                showLongToast(SkinFacade.getSkinString(R.string.message_tst_only_one_media_file_no_video));
                            }
                            return false;
                        }

                        // If the selection already holds a PageVideo, the clicked item is removed
                        // if present and otherwise refused with a toast, so a selected video is
                        // not joined by other items here.
                        for (SAgcAttach item : selectedList) {
                            if (item.fileType == eFileType.PageVideo) {
                                if (selectedList.contains(attach)) {
                                    selectedList.remove(attach);
                                    gridHelper.refresh();
                                } else {
                                    showLongToast(SkinFacade.getSkinString(R.string.message_tst_only_one_media_file_no_pic));
                                }
                                return false;
                            }
                        }
                    }
                } else {
                    // In single-select mode a video can only be removed. Another item replaces the
                    // current selection, and the selected item toggles off below.
                    if (attach.fileType == eFileType.PageVideo) {
                        if (selectedList.contains(attach)) {
                            selectedList.remove(attach);
                            gridHelper.refresh();
                        } else {
                            showLongToast(SkinFacade.getSkinString(R.string.message_tst_only_one_media_file_no_video));
                        }
                        return false;
                    }
                    // Example: with B selected, clicking A clears the list and the toggle below
                    // adds A. Clicking A again skips the clear, and the toggle removes it, leaving
                    // nothing selected.
                    if (!selectedList.contains(attach)) {
                        selectedList.clear();
                    }
                }

                // Shared toggle for both modes. For example, in multi-select with P1 and P2
                // selected, clicking P3 adds it and clicking P2 removes it.
                if (selectedList.contains(attach)) {
                    selectedList.remove(attach);
                } else {
                    selectedList.add(attach);
                }
                gridHelper.refresh();
                // Returns false on every path of this handler.
                return false;
            }
        });
    }


    @Override
    public PullToRefreshGridView showGridView() {
        // Inflates the grid layout into the base container stub; the gridview_fbr lookup can
        // succeed only after inflate.
        containerStub = (ViewStub) findView(R.id.base_view_conteiner_stub);
        containerStub.setLayoutResource(R.layout.brf_pulltorefresh_gridview_with_padding);
        containerStub.inflate();
        PullToRefreshGridView gridView = (PullToRefreshGridView) findView(R.id.gridview_fbr);
        GridView refreshableView = gridView.getRefreshableView();
        // Row spacing is 20 passed through screenLayout.scaleX.
        refreshableView.setVerticalSpacing(AppGlobals.runtimeConfig.screenLayout.scaleX(20));

        findViewById(R.id.right_list_container).setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_white));


        return gridView;
    }

    @Override
    public void onRequesterData(int page, int pageSize, ArrayReceiver<SAgcAttach> receiver) {
        // page and pageSize are ignored and the second argument is null, so each request yields
        // the full displayList.
        receiver.receiveArray(displayList, null);
    }

    @Override
    public View createView2(ViewGroup parent) {
        return AttachCellHolder.createView(getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return AttachCellHolder.class;
    }

    @Override
    public void bindView(int position, View convertView, SAgcAttach attach) {
        // Cells whose tag is not an AttachCellHolder are left unbound.
        if (convertView.getTag() instanceof AttachCellHolder) {
            AttachCellHolder cellHolder = (AttachCellHolder) convertView.getTag();

            // Membership uses List.contains, so the selection mark follows SAgcAttach equality.
            if (selectedList.contains(attach)) {
                SkinFacade.setViewBackgroundDrawable(cellHolder.flagView, R.drawable.ls_icon_send);
            } else {
                cellHolder.flagView.setBackgroundColor(Color.TRANSPARENT);
            }


            // Videos show their thumbnailUrl with the video flag visible; other types show
            // contentUrl with the flag gone.
            if (attach.fileType == eFileType.PageVideo) {
                cellHolder.videoFlagView.setVisibility(View.VISIBLE);
                AppGlobals.contentObserver.showOriginalPlain(attach.thumbnailUrl, cellHolder.attachImage);
            } else {
                cellHolder.videoFlagView.setVisibility(View.GONE);
                AppGlobals.contentObserver.showOriginalPlain(attach.contentUrl, cellHolder.attachImage);
            }

        }

    }

    @Override
    public void updateSelection(View convertView, boolean isSelected) {

    }
}
