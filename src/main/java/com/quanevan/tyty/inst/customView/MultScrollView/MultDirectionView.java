/*
 * Builds a table-like view inside an outer pull-to-refresh vertical scroll view: a left column of
 * student rows, and a right block of assignment columns that scrolls sideways under a matching
 * title row. The constructor inflates the layout into this view, and init looks up the parts, sets
 * the left header texts and hides the left header. Callers then set the two list adapters, which
 * cross-link the title and content horizontal scroll views. They call setAssignmentList to build
 * or refresh the right title row and to reveal the left header. A scroll listener on the inner
 * vertical view calls the LoadMoreListener when the left list's last visible row nears the bottom
 * of the screen.
 */
package com.quanevan.tyty.inst.customView.MultScrollView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.ListViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.CheckHomeworkLeftAdapter;
import com.quanevan.tyty.inst.ui.adapter.CheckHomeworkRightAdapter;
import com.quanevan.tyty.inst.ui.adapter.CheckTaskRightTitleRecycleAdapter;
import com.quanevan.tyty.inst.ui.group.homework.status.AssignmentSummary;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/*
 * 左侧名称列表与右侧可横向滚动的内容列表组合而成的视图。
 * 标题与内容的横向滚动相互联动，竖向滚动到底部时通知加载更多。
 * */
public class MultDirectionView extends LinearLayout {


    private static final String logTag = MultDirectionView.class.getSimpleName();

    //ListView中第二容器（子容器）
    private ListView rightContentList;
    //左边的ListView第一层容器
    private ListView leftNameList;
    //竖向的ScrollView
    private PullToRefreshScrollView parentScrollView;
    //上层的HorizontalScrollView
    private AsyncHorizontalScrollView titleScrollView;
    //下层的HorizontalScrollView
    private AsyncHorizontalScrollView rightContentScrollView;

    //竖向的会与横向的进行关联的inner ScrollView
    private AsyncScrollView innerScrollView;

    //左边的标题容器
    private LinearLayout leftTitleContainer;
    //所有标题栏容器
    private RelativeLayout allTitleContainer;
    //每一个title标题的宽度
    private int titleWidth = AppGlobals.runtimeConfig.screenLayout.scaleX(120 + 339);
    private int contentHeight = AppGlobals.runtimeConfig.screenLayout.scaleX(102 * 3);
    //每一层的高度
    private int rowHeight = AppGlobals.runtimeConfig.screenLayout.scaleY(100);
    //监听加载更多
    private LoadMoreListener listener;
    //子容器的Adapter
    private BaseAdapter rightContentAdapter;
    //左边的ListView的Adapter
    private BaseAdapter leftNameAdapter;
    /**
     * Once the constructor has inflated the layout, this is the view itself, because inflate with
     * a non-null root attaches the layout and returns that root.
     */
    private View rootView = null;
    //作业列表数据
    private List<AssignmentSummary> assignmentList = null;
    private Context context;
    //标题容器
    private RecyclerView rightTitleRecycler;
    private CheckTaskRightTitleRecycleAdapter rightTitleAdapter;


    public MultDirectionView(Context context) {
        // Passes null attributes, so inflation and init both happen in the two-argument
        // constructor.
        this(context, null);
    }

    public MultDirectionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_mult_scrollview, this);
        // Must follow inflation, because init looks up every child by id under rootView.
        init();
    }

    private void init() {
        //初始化的一系列初始化内容变量
        //所有标题栏容器
        allTitleContainer = (RelativeLayout) rootView.findViewById(R.id.all_title_container);
        //左边标题的名次
        StrokeTextView nameSortTextView = (StrokeTextView) rootView.findViewById(R.id.left_title_rank_tv);
        nameSortTextView.setText(SkinFacade.getSkinString(R.string.description_x_hao));
        // 非中文时缩小字号
        if (AppGlobals.kidsSetting.language != eLan.ch) {
            ((StrokeTextView) rootView.findViewById(R.id.left_title_rank_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(context.getResources().getDimensionPixelOffset(R.dimen.text_content_small_font)));
        }
        //标题的学生名称
        StrokeTextView stuNameTextView = (StrokeTextView) rootView.findViewById(R.id.left_title_stuName_tv);
        stuNameTextView.setText(SkinFacade.getSkinString(R.string.description_x_yuan));
        //标题的完成作业的情况
        StrokeTextView finishTextView = (StrokeTextView) rootView.findViewById(R.id.left_title_complete_tv);
        finishTextView.setText(SkinFacade.getSkinString(R.string.description_wcd));
        if (AppGlobals.kidsSetting.language != eLan.ch) {
            // 非中文时缩小字号
            ((StrokeTextView) rootView.findViewById(R.id.left_title_complete_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.runtimeConfig.screenLayout.scaleY(context.getResources().getDimensionPixelOffset(R.dimen.text_content_small_font)));
        }
        //左边标题容器
        leftTitleContainer = (LinearLayout) rootView.findViewById(R.id.left_title_container);
        // Stays hidden until setAssignmentList supplies data for the header row.
        leftTitleContainer.setVisibility(GONE);

        rightContentList = (ListView) rootView.findViewById(R.id.lv_rightcontent);
        // The lists and the content horizontal view give up focus, and the outer scroll view takes
        // focus at the end of init.
        rightContentList.setFocusable(false);
        rightContentScrollView = (AsyncHorizontalScrollView) rootView.findViewById(R.id.shs_rightcontent);
        rightContentScrollView.setFocusable(false);

        leftNameList = (ListView) rootView.findViewById(R.id.lv_left_name);
        leftNameList.setFocusable(false);

// title上层
        titleScrollView = (AsyncHorizontalScrollView) rootView.findViewById(R.id.shs_titel);
        parentScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.scrollView_parent);
        innerScrollView = (AsyncScrollView) rootView.findViewById(R.id.innerScrollView_content);
        // Gives the inner vertical view references to both the outer pull-to-refresh view and the
        // content horizontal view.
        innerScrollView.setParentScrollView(parentScrollView);
        innerScrollView.setContentHorScrollView(rightContentScrollView);

        innerScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // 左侧列表最后一项接近屏幕底部时加载更多
                View lastVisibleChild = leftNameList.getChildAt(leftNameList.getChildCount() - 1);
                // An empty left list has no children, so nothing is checked until rows exist.
                if (lastVisibleChild == null) {
                    return;
                }
                Rect rect = new Rect();
                lastVisibleChild.getGlobalVisibleRect(rect);
                // Compares the row's on-screen bottom with the full display height. With
                // heightPixels 1920, a bottom of 1905 gives 15 and triggers loading, and so does
                // 1935; a bottom of 1800 gives 120 and does not. The check runs on every scroll
                // change, so loadMore can fire several times while the row stays in that band.
                // setListener must have been called before the user scrolls.
                if (Math.abs(getResources().getDisplayMetrics().heightPixels - rect.bottom) <=20) {
                    listener.loadMore();
                }
            }
        });

        parentScrollView.setFocusable(true);
        parentScrollView.setFocusableInTouchMode(true);
        parentScrollView.requestFocus();

    }

    /*
    * 初始化右边的标题
    * */
    private void initRightTitle() {
//        右边的标题栏使用recycleview
        if (rightTitleAdapter == null) {
            // On the first call only, this sets up a horizontal layout manager and creates the
            // title adapter from the first assignment's elements; later calls reuse that adapter.
            // assignmentList must be non-null and non-empty, because get(0) is read on both paths.
            rightTitleRecycler = (RecyclerView) rootView.findViewById(R.id.recy_rightitle);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rightTitleRecycler.setLayoutManager(linearLayoutManager);
            // The adapter reports the total title width through onFinish as an Integer. That width
            // is applied to both the title row and the content list, so the content columns span
            // the same width as their headers.
            this.rightTitleAdapter = new CheckTaskRightTitleRecycleAdapter(assignmentList.get(0).assignment.elements, new FinishListener() {
                @Override
                public void onFinish(Object object) {
//调整右边的宽度
                    applyTitleWidth((Integer) object);
                }

                public void applyTitleWidth(Integer totalWidth) {
                    // The cast assumes the recycler sits in a LinearLayout. A missing params
                    // object is replaced by one with the given width and full height. For example,
                    // onFinish(900) makes both the title recycler and the content list 900 px
                    // wide.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightTitleRecycler.getLayoutParams();
                    if (lp == null) {
                        lp = new LinearLayout.LayoutParams(totalWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    lp.width = totalWidth;
                    rightTitleRecycler.setLayoutParams(lp);
                    ViewGroup.LayoutParams contentLp = rightContentList.getLayoutParams();
                    if (contentLp == null) {
                        contentLp = new ViewGroup.LayoutParams(totalWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    contentLp.width = totalWidth;
                    rightContentList.setLayoutParams(contentLp);
                }
            });
            rightTitleRecycler.setAdapter(rightTitleAdapter);
        } else {
            // Swaps in the new first assignment's elements and redraws the existing title row.
            rightTitleAdapter.setElements(assignmentList.get(0).assignment.elements);
            rightTitleAdapter.notifyDataSetChanged();
        }
    }


    /**
     * A null adapter leaves the list's current adapter in place, but the title view is still
     * linked to the content view and the height helper still runs.
     */
    public void setLeftNameAdapter(BaseAdapter adapter) {
        //保留adapter
        this.leftNameAdapter = adapter;
        //当adapter存在时设置到列表
        if (adapter != null) {
            leftNameList.setAdapter(adapter);
        }
        //标题与内容的横向滚动联动
        titleScrollView.setmView(rightContentScrollView);
        ListViewUtils.setListViewHeightToContent(leftNameList);
    }

    /**
     * The left list's adapter must be a CheckHomeworkLeftAdapter set earlier through
     * setLeftNameAdapter. Otherwise the cast throws ClassCastException, or NullPointerException if
     * no adapter is set.
     */
    public void setLeftNameData(List<AssignmentSummary> leftList) {
        ((CheckHomeworkLeftAdapter) leftNameList.getAdapter()).setItems(leftList);
        ((CheckHomeworkLeftAdapter) leftNameList.getAdapter()).notifyDataSetChanged();
        // Runs after notifyDataSetChanged so the helper works on the updated items.
        ListViewUtils.setListViewHeightToContent(leftNameList);
    }

    /**
     * Follows the same contract as setLeftNameData, but for the right list, whose adapter must be
     * a CheckHomeworkRightAdapter.
     */
    public void setRightContentData(List<AssignmentSummary> rightList) {
        ((CheckHomeworkRightAdapter) rightContentList.getAdapter()).setItems(rightList);
        ((CheckHomeworkRightAdapter) rightContentList.getAdapter()).notifyDataSetChanged();
        ListViewUtils.setListViewHeightToContent(rightContentList);
    }

    public void setRightContentAdapter(BaseAdapter adapter) {
        this.rightContentAdapter = adapter;
        //将右侧的listView中放入adapter
        if (adapter != null)
            rightContentList.setAdapter(adapter);
        // Mirrors the link made in setLeftNameAdapter by pointing the content view back at the
        // title view; both setters must run for the link to work both ways.
        rightContentScrollView.setmView(titleScrollView);
        ListViewUtils.setListViewHeightToContent(rightContentList);

    }

    public PullToRefreshScrollView getScrollView_parent() {
        return parentScrollView;
    }

    public List<AssignmentSummary> getAssignmentList() {
        return assignmentList;
    }

    /**
     * The list is stored before initRightTitle, which reads its first element. Only after that is
     * the left header, hidden in init, shown.
     */
    public void setAssignmentList(List<AssignmentSummary> assignmentList) {
        this.assignmentList = assignmentList;
        initRightTitle();
        leftTitleContainer.setVisibility(VISIBLE);
    }

    /**
     * Implemented by the owner to fetch further rows; it is called from the inner scroll listener
     * set up in init.
     */
    public interface LoadMoreListener {
        void loadMore();
    }

    public LoadMoreListener getListener() {
        return listener;
    }

    public void setListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    public RelativeLayout getAllTitleContainer() {
        return allTitleContainer;
    }

}
