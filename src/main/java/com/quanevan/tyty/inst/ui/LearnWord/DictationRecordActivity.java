/*
 * Shows a paged list of past dictation sessions and opens the result screen for any one of them.
 * onCreate builds the header and creates a PullListController, passing this activity for its
 * callbacks. It attaches a cell provider that fills a cell with fixed caption strings, sets the
 * list's size and the empty-state message, then asks for the first page. Pages are fetched in
 * onRequesterData and each record row is filled by bindRecord. A row's check button loads that
 * record's details and starts DictationAchievementActivity with them.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.DictationRecord;
import com.quanevan.service.media.model.DictationRecordDetailsResponse;
import com.quanevan.service.media.model.DictationRecordResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 听写记录
 */
public class DictationRecordActivity extends ViewBaseActivity implements ListCellCallback {

    /**
     * Paging and cell binding come back to this activity, since it is passed to the controller as
     * the requester and as the ListCellCallback.
     */
    private PullListController<DictationRecord, ListView> recordList;
    private PullToRefreshListView recordListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setParentBackground(R.drawable.img_dictation_bg);

        initHeader();
        recordListView = showListView();
        recordList = new PullListController<DictationRecord, ListView>(this, this, this, recordListView, -1);
        // The divider dimension is passed through AutoUtils' percent-height scaling, so the gap
        // between rows follows the screen height rather than a fixed pixel count.
        recordListView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(recordListView.getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height)));
        recordListView.setVerticalScrollBarEnabled(false);
        recordList.attachCells(new CellProvider<DictationRecordCell>() {
            @Override
            public Class<DictationRecordCell> getCellClass() {
                return DictationRecordCell.class;
            }

            @Override
            public View createView(LayoutInflater inflater, ViewGroup parent) {
                return new DictationRecordCell().inflate(getLayoutInflater(), parent);
            }

            @Override
            public void bindView(int position, Object tag, DictationRecordCell cell, boolean selected) {
                // This cell gets skin captions instead of record data: history, lesson, words and
                // a gray operation label. It is re-applied on every bind, so a skin change shows
                // up the next time the cell is bound.
                cell.containerLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_dictation_record_header));
                cell.timeText.setText(SkinFacade.getSkinString(R.string.description_dictate_history));
                cell.lessonText.setText(SkinFacade.getSkinString(R.string.description_dictate_lesson));
                cell.wordText.setText(SkinFacade.getSkinString(R.string.description_dictate_words));
                cell.checkText.setText(SkinFacade.getSkinString(R.string.description_c_zuo_cao));
                cell.checkText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));
            }
        }, null);

        // Both side margins are the same 46 units scaled along X, so the list stays centred.
        setListLayout(recordListView, AppGlobals.runtimeConfig.screenLayout.scaleX(46), AppGlobals.runtimeConfig.screenLayout.scaleX(46));

        // Empty-state content: a picture, a skin headline, an empty second line, white text and
        // the t2 font size.
        recordList.showDetailedMessage(R.drawable.img_dictation_default,
                SkinFacade.getSkinString(R.string.nodata_message_header_no_dictate_history_yet),
                "",
                SkinFacade.getSkinColorId(R.color.ls_color_white),
                R.dimen.font_text_t2);
        // Only the first page is requested here. Its rows arrive through the receiver passed to
        // onRequesterData.
        recordList.loadNextPage();
        recordList.setAdapter(this);
    }

    /**
     * Replaces the list's layout params. The MATCH_PARENT height is overwritten by a fixed
     * scaleY(510), and the width stays full apart from the given margins.
     */
    private void setListLayout(PullToRefreshListView listView, int leftPadding, int rightPadding) {
        AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AutoRelativeLayout.LayoutParams.MATCH_PARENT, AutoRelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.height = AppGlobals.runtimeConfig.screenLayout.scaleY(510);
        layoutParams.leftMargin = leftPadding;
        layoutParams.rightMargin = rightPadding;
        listView.setLayoutParams(layoutParams);
    }

    /**
     * The shared header layout also holds the material picker, the history button and the settings
     * button. They are hidden on this screen, leaving only the back button and the title.
     */
    private void initHeader() {
        inflateHeader(R.layout.header_chinese_word);

        findView(R.id.select_material_layout).setVisibility(View.GONE);
        findView(R.id.dictation_history_btn).setVisibility(View.GONE);
        findView(R.id.dictation_set_btn).setVisibility(View.GONE);

        findView(R.id.dictation_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                perform();
            }
        });

        TextView titleText = (TextView) findView(R.id.dictation_title);
        titleText.setText(SkinFacade.getSkinString(R.string.title_dictate_history));
    }

    /**
     * When handleResult accepts the response, a non-empty record list is passed on together with a
     * ServiceResult. A null or empty list is passed as (null, null), so the controller gets an
     * empty page. When handleResult rejects the response, the receiver is not called.
     */
    @Override
    public void onRequesterData(int pageNo, int pageSize, final ArrayReceiver receiver) {
        Services.mediaCacheService.loadDictationRecords(pageNo, pageSize, new ResponseCallback<DictationRecordResponse>() {
            @Override
            public void onFinish(DictationRecordResponse response, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_data))) {
                    if (response.getRecordsList() != null && response.getRecordsList().size() > 0) {
                        receiver.receiveArray(response.getRecordsList(), new ServiceResult(response, e));
                    } else {
                        receiver.receiveArray(null, null);
                    }
                }
            }
        });
    }


    /**
     * These two methods match the anonymous provider's class and inflation, and are used for the
     * record rows bound in bindRecord.
     */
    @Override
    public Class<?> getCellClass() {
        return DictationRecordCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return new DictationRecordCell().inflate(getLayoutInflater(), parent);
    }

    /**
     * Selection has no visual effect on these rows.
     */
    @Override
    public void updateSelection(View cell, boolean selected) {

    }

    @Override
    public void bindView(int position, View cell, Object tag) {
        bindRecord(position, cell, (DictationRecord) tag);
    }

    /**
     * handleItemClick returns false for every row. Details open only from the check button set up
     * in bindRecord.
     */
    @Override
    public boolean onClickItem(int index, Object tag) {
        return handleItemClick(index, (DictationRecord) tag);
    }

    public boolean handleItemClick(final int index, final DictationRecord record) {
        return false;
    }

    /**
     * Acts only when the view's tag holds a DictationRecordCell; any other view is left untouched.
     * Every field is set on each call, including the check button's text, color and listener, so
     * the gray caption-cell values never stay on a record row.
     */
    public void bindRecord(int i, View cell, final DictationRecord record) {
        if (cell.getTag() instanceof DictationRecordCell) {
            DictationRecordCell recordCell = (DictationRecordCell) cell.getTag();

            // createDate is parsed with the timestamp format and re-printed in the short date-time
            // format.
            String dateTime = DateTimeUtils.shortDateTimeFormatter.formatDate(DateTimeUtils.timestampFormatter.parseDate(record.getCreateDate()));
            recordCell.timeText.setText(dateTime);

            // Lesson names are joined with commas and no trailing comma: ["L1","L2","L3"] gives
            // "L1,L2,L3". A null list gives empty text.
            StringBuilder nameBuilder = new StringBuilder();
            if (record.getLessonNames() != null) {
                for (int j = 0; j < record.getLessonNames().size(); j++) {
                    nameBuilder.append(record.getLessonNames().get(j));
                    if (j != record.getLessonNames().size() - 1) {
                        nameBuilder.append(",");
                    }
                }
            }
            recordCell.lessonText.setText(nameBuilder.toString());
            // Shows the number of word ids, so getWordIds must not be null.
            recordCell.wordText.setText(String.valueOf(record.getWordIds().size()));
            recordCell.checkText.setText(SkinFacade.getSkinString(R.string.button_c_kan));
            recordCell.checkText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_dictation_grass_green_color));
            // The listener is replaced on every bind so that it captures the record currently
            // shown in this row.
            recordCell.checkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRecordDetails(record.getId());
                }
            });
        }
    }

    /**
     * Loads the details for one record id. If the request fails, ErrorToaster shows the data
     * message and no screen opens. On success, the words, the picture flag, the picture URL, the
     * literal true and the record id go to startAchievementWithPicture.
     */
    private void openRecordDetails(final String recordId) {
        Services.mediaCacheService.loadDictationDetails(recordId, new ResponseCallback<DictationRecordDetailsResponse>() {
            @Override
            public void onFinish(DictationRecordDetailsResponse response, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_data))) {
                    DictationAchievementActivity
                            .startAchievementWithPicture(
                                    getSelf(),
                                    response.getWords(),
                                    response.isHasPicture(),
                                    response.getPictureUrl(),
                                    true,
                                    recordId);
                }
            }
        });
    }

}
