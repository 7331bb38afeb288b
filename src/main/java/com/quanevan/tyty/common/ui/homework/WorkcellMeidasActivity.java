/*
 * Shows the user's media in a paged grid, with this activity serving as the PagedDataSource for a
 * PagedListLoader. Through it the activity loads pages of 20 via the media player service, creates
 * cell views and binds each SMedia to a view holder. A deleteMode flag, flipped by
 * toggleDeleteMode before a loader refresh, decides whether cells show a delete button. On
 * creation it also derives a default task setting (count and period) from the intent's task type
 * and workcell type.
 */
package com.quanevan.tyty.common.ui.homework;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.SMedia;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.AppBaseActivity;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.DataCallback;
import com.quanevan.tyty.common.ui.base.PagedDataSource;
import com.quanevan.tyty.common.ui.base.PagedListLoader;

public class WorkcellMeidasActivity extends AppBaseActivity implements PagedDataSource<SMedia> {
    // 关键页面变量
    PagedListLoader<SMedia, GridView> listLoader;
    private STaskSetting taskSetting;
    private eWorkcellType workcellType;
    private boolean deleteMode = false;

    /**
     * 初始化设置的任务信息
     */
    private void initTaskSetting() {
        // A missing workcellType extra falls back to serial. An unknown name makes Enum.valueOf
        // throw IllegalArgumentException.
        String typeString = getIntent().getStringExtra("workcellType");
        if (typeString == null) {
            typeString = eWorkcellType.serial.toString();
        }
        workcellType = Enum.valueOf(eWorkcellType.class, typeString);

        taskSetting = new STaskSetting();
        // The type extra is required: valueOf throws NullPointerException when it is absent and
        // IllegalArgumentException for an unknown name.
        taskSetting.taskType = eTaskType.valueOf(getIntent().getStringExtra("type"));
        // When app mode is "0" or the workcell is serial, the defaults are: listen gets 3 tasks
        // over 7, read and record get 2 over 1, and spell gets 1 over 1. Any other type leaves
        // both unset. Otherwise, for example a plan workcell in another mode, every type gets 1
        // over 365.
        if (AppGlobals.getAppMode().equals("0") || workcellType == eWorkcellType.serial) {
            if (taskSetting.taskType.equals(eTaskType.listen)) {
                taskSetting.taskCount = "3";
                taskSetting.period = "7";
            } else if (taskSetting.taskType.equals(eTaskType.read) || taskSetting.taskType.equals(eTaskType.record)) {
                taskSetting.taskCount = "2";
                taskSetting.period = "1";
            } else if (taskSetting.taskType.equals(eTaskType.spell)) {
                taskSetting.taskCount = "1";
                taskSetting.period = "1";
            }
        } else {
            taskSetting.period = "365";
            taskSetting.taskCount = "1";
        }
    }

    private void initRefresh() {
        refreshView.setOnRefreshListener(new MediaRefreshListener(this));
    }

    @Override
    public View createView(ViewGroup grid) {
        MediaViewHolder holder = new MediaViewHolder(this);
        View view = getLayoutInflater().inflate(R.layout.base_item_layout, null);
        holder.titleView = (TextView) view.findViewById(R.id.base_title_top);
        holder.authorView = (TextView) view.findViewById(R.id.base_items_auther);
        holder.imageView = (ImageView) view.findViewById(R.id.base_item);
        holder.countView = (TextView) view.findViewById(R.id.msg_count);
        holder.deleteView = (ColorFiltImageView) view.findViewById(R.id.base_item_del);

        holder.deleteView.setVisibility(View.INVISIBLE);
        holder.imageView.setVisibility(View.VISIBLE);
        view.setTag(holder);
        return view;
    }

    @Override
    public void toggleDeleteMode() {
        deleteMode = !deleteMode;
        listLoader.refresh();
    }

    @Override
    public void loadPage(int from, int size, DataCallback<SMedia> callback) {
        Services.mediaPlayerCore.queryMedia(eMyMediaQueryType.all, from, size, new MediaQueryCallback(this, callback));
    }

    @Override
    public void bindView(int index, View convertView, SMedia data) {
        MediaViewHolder holder = (MediaViewHolder) convertView.getTag();

        // The snapshot URL is stored as the image view's tag. A recycled cell therefore reloads
        // its picture only when the URL differs from the one it already shows.
        if (holder.imageView.getTag() == null || (!holder.imageView.getTag().equals(data.snapshotUrl))) {
            AppGlobals.contentObserver.showOriginalPlain(data.snapshotUrl, holder.imageView);
            holder.imageView.setTag(data.snapshotUrl);
        }
        holder.deleteView.setVisibility(deleteMode ? View.VISIBLE : View.INVISIBLE);
        if (holder.deleteView.getVisibility() == View.VISIBLE) {
            // 目前所有任务都显示可操作的删除按钮
            holder.deleteView.setImageResource(R.drawable.ls_cancel_btn);
            // A new delete listener is attached on every bind while delete mode is on. It receives
            // only the activity, not the index or the item.
            holder.deleteView.setOnClickListener(new MediaDeleteListener(this));
        }
    }

    @Override
    public boolean isItemChecked(int index, SMedia data) {
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleImage(R.drawable.ls_public_book);

        initRefresh();
        initTaskSetting();
        // The loader gets this activity as both context and data source, the pull-to-refresh view
        // and a page size of 20. load() starts the first page request.
        listLoader = new PagedListLoader<>(this, this, refreshView, 20);
        listLoader.load();
    }

    boolean checked = false;
    public boolean selected = false;
}
