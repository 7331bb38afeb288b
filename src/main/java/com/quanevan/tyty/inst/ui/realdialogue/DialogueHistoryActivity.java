/*
 * Lists the user's past dialogue productions in a pull-to-refresh list and opens the detail page
 * for a tapped row. The activity is both the data source and the cell factory for
 * PullListController. The controller asks onRequesterData for pages, which load from the AI
 * service, and each row is inflated and bound as a four-column holder. A header button loads
 * levels and, when that succeeds, opens a level selection dialog.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.DialogueHistoryResponse;
import com.quanevan.service.ai.model.DialogueProduction;
import com.quanevan.service.ai.model.LevelResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LevelSelectDialog;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import solid.ren.skinlibrary.apply.SkinFacade;

public class DialogueHistoryActivity extends BaseActivity implements DataRequester<DialogueProduction>, CellFactory<DialogueProduction> {

    /**
     * Plain launch with no extras.
     */
    public static void start(BaseActivity from) {
        Intent intent = new Intent(from, DialogueHistoryActivity.class);
        from.startActivity(intent);
    }

    private ColorFiltImageView levelSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_history);

        TextView title = (TextView) this.findView(R.id.title);
        title.setText(SkinFacade.getSkinString(R.string.title_dialogue_history));
        findView(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PullToRefreshListView pullListView = (PullToRefreshListView) this.findView(R.id.listview);
        // A transparent selector removes the list's default press highlight.
        pullListView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));

        // this is passed twice, once as the data requester and once as the cell factory, so pages
        // come from onRequesterData and rows come from createView2 and bindView.
        PullListController pullController = new PullListController<DialogueProduction, ListView>(getSelf(), this, this, pullListView, 20);

        pullController.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int i, Object o) {
                return openProduction(i, (DialogueProduction) o);
            }

            // Only the record id of the tapped production is passed to the detail activity.
            public boolean openProduction(int i, final DialogueProduction production) {
                DialogueDetialActivity.start(getSelf(), production.recordId);
                return false;
            }
        });

        levelSelector = (ColorFiltImageView) this.findView(R.id.select_level);
        levelSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Levels are fetched on each tap. The dialog opens only when handleResult accepts
                // the response, and it receives only this activity, not the loaded levels.
                Services.aiService.loadLevel(new ResponseCallback<LevelResponse>() {
                    @Override
                    public void onFinish(LevelResponse levelResponse, Exception e) {
                        handleLevel(levelResponse, e);
                    }

                     public void handleLevel(LevelResponse levels, Exception e) {
                        // An empty message string is passed here, while the history request passes
                        // a failure message.
                        if (ErrorToaster.handleResult(self, levels, e, "", false, true)) {
                            new LevelSelectDialog(DialogueHistoryActivity.this).show();
                        }
                    }

                });
            }
        });

        // Sets the empty-list picture, with an empty header and no content text, before the first
        // page is requested.
        pullController.showMessage(R.drawable.ls_talk_history_default, "", null);
        pullController.loadNextPage();
    }

    /**
     * Called by the controller for each page; the index and size are passed unchanged to
     * loadDialogueHistory.
     */
    @Override
    public void onRequesterData(int pageIndex, int pageSize, final ArrayReceiver<DialogueProduction> receiver) {
        Services.aiService.loadDialogueHistory(pageIndex, pageSize, new ResponseCallback<DialogueHistoryResponse>() {
            @Override
            public void onFinish(DialogueHistoryResponse response, Exception e) {
                handleResponse(response, e);
            }

             public void handleResponse(DialogueHistoryResponse response, Exception e) {
                // When the response is rejected, the receiver is not called at all.
                if (ErrorToaster.handleResult(self, response, e, SkinFacade.getSkinString(R.string.message_dialogue_get_history), false, true)) {
                    // The second argument to receiveArray is null.
                    receiver.receiveArray(response.productions, null);
                }
            }
        });
    }

    /**
     * The holder class reported to the controller for the rows this factory builds.
     */
    @Override
    public Class<?> getCellClass() {
        return FourColumnCellHolder.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        FourColumnCellHolder holder = new FourColumnCellHolder();
        return holder.inflate(LayoutInflater.from(getSelf()), parent);
    }

    @Override
    public void bindView(int position, View view, final DialogueProduction info) {
        // The holder is read back from the view's tag, so the view must come from createView2.
        FourColumnCellHolder textCell = (FourColumnCellHolder) view.getTag();
        // Columns are filled in order: the short date and time of creation, the scenario title,
        // the average value as text from String.valueOf, and the fixed button_c_kan label.
        textCell.firstText.setText(DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(info.datecreated));
        textCell.secondText.setText(info.scenarioTitle);
        textCell.thirdText.setText(String.valueOf(info.average));
        textCell.fourthText.setText(SkinFacade.getSkinString(R.string.button_c_kan));
    }

    @Override
    public void updateSelection(View view, boolean selected) {

    }
}
