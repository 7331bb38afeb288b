/*
 * Manages the tasks of one workcell in a grid. onCreate reads the workcell id and title from the
 * intent, builds the header, and wires a WorkcellTaskAdapter and a TaskGridController that load
 * tasks through loadTasks. A tap either goes to the adapter's TaskEditController to create or edit
 * a task, or, in delete mode, opens a confirmation dialog that leads to deleteTask. After a
 * delete, an update or the queued uploads, the grid is refreshed once a workcell comes back. Each
 * request shows the loading indicator and hides it in its callback.
 */
package com.quanevan.tyty.inst.ui.homework.workcell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.model.DataCallback;
import com.quanevan.tyty.common.model.DataLoader;
import com.quanevan.tyty.common.model.LoadError;
import com.quanevan.tyty.common.ui.base.callback.ItemClickListener;
import com.quanevan.tyty.common.ui.grid.ExtraCell;
import com.quanevan.tyty.common.ui.grid.TaskDataSource;
import com.quanevan.tyty.common.ui.grid.TaskGridController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.InstCommonActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.homework.HomeworkLauncher;

import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class CustomWorkcellActivity extends InstCommonActivity implements DataLoader<STaskSetting>, WorkcellTaskListener {

    /**
     * The extras are written under workcellId and workcellTitle, the same keys that onCreate reads
     * back.
     */
    public static void start(Activity context, String workcellId, String workcellTitle) {
        Intent intent = new Intent(context, CustomWorkcellActivity.class);
        intent.putExtra("workcellId", workcellId);
        intent.putExtra("workcellTitle", workcellTitle);
        context.startActivity(intent);
    }

    /**
     * Comes from the adapter in onCreate. It holds the delete-mode flag that the remove button and
     * the item click listener share.
     */
    private TaskEditController controller;

    protected TaskGridController<STaskSetting, GridView> taskGrid;
    private TaskDataSource<STaskSetting> taskDataSource;

    /**
     * Read once in onCreate and used in every service call, so each load, delete, update and
     * upload targets this workcell.
     */
    private String workcellId;

    @Override
    public void loadTasks(int start, int count, final DataCallback<STaskSetting> dataFinishCallback) {
        // The request takes only workcellId, so each call fetches the whole task list whatever
        // start and count are.
        showLoading();

        Services.socialNoticeService.getWorkcell(workcellId, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onResponse(WorkcellResponse response, Exception exception) {
                hideLoading();

                // handleResult's boolean picks the branch. On true, the workcell's task settings
                // go to the grid; a response without a workcell reports no data and no error.
                if (ErrorToaster.handleResult(getActivity(), response, exception, SkinResourcesUtils.getString(R.string.description_hqzynr))) {
                    if (response.workcell != null) {
                        dataFinishCallback.onDataFinished(response.workcell.taskSettings, null);
                    } else {
                        dataFinishCallback.onDataFinished(null, null);
                    }
                } else {
                    // On failure the grid gets no data and a LoadError built from the exception.
                    dataFinishCallback.onDataFinished(null, new LoadError(exception));
                }
            }
        });
    }


    @Override
    public void deleteTask(STaskSetting item) {
        showLoading();
        Services.workcellService.deleteTask(workcellId, item.id, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onResponse(WorkcellResponse response, Exception exception) {
                hideLoading();
                // On success the grid is reloaded rather than edited in place.
                if (ErrorToaster.handleResult(getActivity(), response, exception, SkinResourcesUtils.getString(R.string.description_sczydy))) {
                    onWorkcellLoaded(response.workcell);
                }
            }
        });

    }

    /**
     * The workcell is only checked for null. Its contents are not used, and the grid is reloaded
     * instead.
     */
    public void onWorkcellLoaded(SWorkcell workcell) {
        if (workcell != null) {
            refreshGrid();
        }
    }

    @Override
    public void updateTask(String taskId, STaskSetting item) {
        showLoading();

        // Sends the edited setting for taskId. The result is handled the same way as in
        // deleteTask.
        Services.socialNoticeService.updateTaskSetting(workcellId, taskId, item, new ResponseCallback<WorkcellResponse>() {
            @Override
            public void onResponse(WorkcellResponse response, Exception exception) {
                hideLoading();

                if (ErrorToaster.handleResult(getActivity(), response, exception, SkinResourcesUtils.getString(R.string.description_gxzy))) {
                    onWorkcellLoaded(response.workcell);
                }
            }
        });
    }

    // Uploads the queued tasks one after another, keeping the last successful response.
    @Override
    public void uploadPendingTasks(final List<STaskSetting> tasks, final WorkcellResponse lastResponse) {
        // The recursion ends on an empty list. The grid refreshes only if lastResponse is non-null
        // and holds a workcell. For example, with three tasks where the second fails, lastResponse
        // goes r1, stays r1, then becomes r3, and r3's workcell triggers the refresh.
        if (tasks.size() == 0) {
            if (lastResponse != null) {
                onWorkcellLoaded(lastResponse.workcell);
            }
        } else {
            showLoading();
            final STaskSetting topTask = tasks.get(0);

            Services.workcellService.addTask(workcellId, topTask, new ResponseCallback<WorkcellResponse>() {
                @Override
                public void onResponse(WorkcellResponse response, Exception exception) {
                    boolean succeeded = ErrorToaster.handleResult(getActivity(), response, exception, "");

                    // This changes the caller's list. The head is removed whether or not its
                    // upload succeeded, so a failed task is dropped, not retried.
                    tasks.remove(0);
                    if (succeeded) {
                        uploadPendingTasks(tasks, response);
                    } else {
                        uploadPendingTasks(tasks, lastResponse);
                    }

                    // This runs after the next upload has started and called showLoading, so each
                    // showLoading is paired with exactly one hideLoading.
                    hideLoading();
                }
            });
        }
    }

    protected void refreshGrid() {
        taskGrid.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        workcellId = getIntent().getStringExtra("workcellId");
        final String workcellTitle = getIntent().getStringExtra("workcellTitle");

        TitleHeader header;
        // The title is formatted into a resource string. A null workcellTitle is written as "null"
        // by String.format.
        header = new TitleHeader(String.format(SkinResourcesUtils.getString(R.string.title_szzyx_enq_s), workcellTitle));
        setHeader(header);

        View previewButton = header.addRightButton(R.drawable.ls_preview_btn);
        View removeButton = header.addRightButton(R.drawable.ls_remove_btn);

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeworkLauncher.previewSerialHomework(hostActivity, workcellId, workcellTitle);
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the mode changes what an item tap does. notifyDataChanged makes the
                // grid redraw after the flip.
                controller.toggleDeleteMode();

                taskGrid.notifyDataChanged();
            }
        });

        // The adapter receives this activity and supplies both the edit controller and the grid's
        // data source.
        WorkcellTaskAdapter adapter = new WorkcellTaskAdapter(hostActivity, this);
        controller = adapter.getController();
        taskDataSource = adapter;

        PullToRefreshGridView gridview = getGridView();
        // Passing this as the DataLoader routes every grid load and refresh through loadTasks.
        taskGrid = new TaskGridController<STaskSetting, GridView>(getActivity(), this, taskDataSource, gridview, -1);
        // The extra add cell starts task creation through the controller instead of selecting a
        // task.
        taskGrid.addExtraCell(ExtraCell.fromDrawable(R.drawable.ls_add_item_btn), new ItemClickListener<Object>() {
            @Override
            public boolean onItemClick(int position, Object item) {

                controller.createTask();

                return false;
            }
        });

        taskGrid.setOnItemClickListener(new ItemClickListener<STaskSetting>() {
            @Override
            public boolean onItemClick(int position, final STaskSetting item) {

                // In delete mode a tap asks for confirmation and deletes only on the positive
                // button; otherwise the tap opens the task in the editor.
                if (controller.isDeleteMode()) {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity());
                    dialog.setTitleText(SkinResourcesUtils.getString(R.string.title_t_shi));
                    dialog.setMessageText(String.format(SkinResourcesUtils.getString(R.string.message_dia_delete_task_enq_s), item.taskTitle));
                    dialog.setNegativeButton(SkinResourcesUtils.getString(R.string.button_q_xiao), null);
                    dialog.setPositiveButton(SkinResourcesUtils.getString(R.string.button_q_ding), new ConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteTask(item);
                        }
                    });
                    dialog.show();

                } else {
                    controller.editTask(item);
                }

                return false;
            }
        });

        // The first load starts only after every listener is set.
        taskGrid.load();
    }

    @Override
    public void onSelectionCleared() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Reloads through loadTasks, the same way refreshGrid does.
        taskGrid.refresh();
    }

}
