/*
 * A full-screen panel inflated from background_layout with a title image, a close button, a
 * pull-to-refresh grid that loads pages, and a user search list. Data comes in through
 * ReloadDataListener: setReloadDataListener clears adapterItems and asks for 0 to 19, pulling down
 * asks for that first range again, and stopping the scroll at the last loaded item asks for the
 * range starting at the current count. The caller adds the loaded items to adapterItems, which is
 * the same list the adapter from setAdapter is built on. In share state, the adapter's delete
 * callback is used to confirm sharing the media in shareTargetId with the user in the tapped row,
 * followed by a toast for the result.
 */
package com.quanevan.tyty.inst.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.CreateMediaResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.adapter.BaseItemAdapter;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.ArrayList;
import java.util.List;

public class BackgroundView extends RelativeLayout {
    /**
     * Cast from the context in the attrs constructor, so the view must be inflated inside a
     * BaseActivity; the one-argument constructor sets none of the fields.
     */
    public BaseActivity activity;
    public PullToRefreshGridView pullRefreshGrid;
    public GridView gridView;
    public ColorFiltImageView closeView;
    public ImageView titleImage;

    private View footerView;

    /**
     * Shared with the adapter built in setAdapter; its size is the start of the next page request.
     */
    public ArrayList adapterItems = new ArrayList();

    public ReloadDataListener reloadListener;

    private BaseItemAdapter adapter;
    private LinearLayout searchPanel;
    private ListView searchList;
    private CheckBox searchCheckBox;
    /**
     * Row positions in the search list are used as indexes into this list, so it must be in the
     * same order as the list's rows.
     */
    private List<SUser> searchUsers = new ArrayList<SUser>();

    //分享相关
    public String shareTargetId;

    private SpinnerLoadingDialog loadingDialog;

    public BackgroundView(Context context) {
        super(context);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (BaseActivity) context;
        initView(context, attrs);
        initCloseButton();
        initGridView();
        initHook();
        initSearchList();
        // Created last, after activity has been assigned from the context.
        loadingDialog = new SpinnerLoadingDialog(activity);
    }

    private void initView(Context context, AttributeSet attrs) {
        //加载主界面
        LayoutInflater.from(context).inflate(R.layout.background_layout, this);

        titleImage = (ImageView) findViewById(R.id.titleView);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BackgroundView);
        // When the attribute is absent this drawable is null and the title image is cleared; the
        // TypedArray is recycled once read.
        Drawable drawable = ta.getDrawable(R.styleable.BackgroundView_titleView);
        titleImage.setImageDrawable(drawable);
        ta.recycle();
    }

    public void setTitleView(int imageResouse) {
        titleImage.setImageResource(imageResouse);
    }

    private void initCloseButton() {
        closeView = (ColorFiltImageView) findViewById(R.id.close_view);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void initSearchList() {
        searchPanel = (LinearLayout) findViewById(R.id.search_layout);
        searchCheckBox = (CheckBox) findViewById(R.id.search_btn);
        searchList = (ListView) findViewById(R.id.search_lv);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SUser user = searchUsers.get(position);

                ShowUserInfoAction.of(activity, user).open();
            }
        });

    }

    private void initHook() {
    }

    private void initGridView() {
        pullRefreshGrid = (PullToRefreshGridView) findViewById(R.id.grid_view);
        gridView = pullRefreshGrid.getRefreshableView();

        pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Asks for the same first range as setReloadDataListener, then drops the items
                // already held.
                reloadListener.onReloadData(0, 19);
                adapterItems.clear();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });

        pullRefreshGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 20 items loaded and position 19 the last one visible when scrolling stops,
                // the request is for 20 to 39.
                if (scrollState == SCROLL_STATE_IDLE && (gridView.getLastVisiblePosition() == (adapterItems.size() - 1))) {
                    if(reloadListener != null){
                        int start = adapterItems.size();
                        // The end is start plus 19, the same span as the first 0 to 19 request.
                        int end = start + 19;
                        reloadListener.onReloadData(start, end);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        LayoutInflater inflater = LayoutInflater.from(getContext());
        footerView = inflater.inflate(R.layout.discover_list_botton, null);
    }

    public void close() {
        // The dialog is dismissed before the activity finishes, since a dialog still showing when
        // its activity's window goes away leaks that window.
        loadingDialog.dismiss();
        activity.finish();
    }

    public void setReloadDataListener(
            ReloadDataListener listener) {
        // The loading dialog shown here is dismissed in close.
        loadingDialog.show();
        this.reloadListener = listener;
        adapterItems.clear();
        pullRefreshGrid.destroyDrawingCache();
        // The listener is called at once for the first range, so it must not be null.
        reloadListener.onReloadData(0, 19);

    }

    public void setClickItemListener(AdapterView.OnItemClickListener clickListener) {
        pullRefreshGrid.setOnItemClickListener(clickListener);
    }

    /**
     * @param adapterType  适配器类型，即数据的类型
     * @param isShareState 是否是分享状态
     */
    public void setAdapter(String adapterType, boolean isShareState) {
        try {
            // create picks the adapter type from adapterType; if it throws, the exception is
            // printed and adapter keeps its previous value, possibly null, which setmAdapterMode
            // checks.
            adapter = BaseItemAdapter.create(adapterType, activity, adapterItems);
            adapter.showType = isShareState ? BaseItemAdapter.SHOW_TYPE.isShare : BaseItemAdapter.SHOW_TYPE.normal;
            pullRefreshGrid.setAdapter(adapter);
            // The delete callback becomes a share action; on confirm the item at position is cast
            // to SUser, so in share state adapterItems must hold SUser objects.
            adapter.deleteListener = new BaseItemAdapter.OnItemDeleteListener() {
                @Override
                public void onItemDelete(final int position) {
                    CommonDialog2 dialog = new CommonDialog2(activity);
                    dialog.setTitleText(SkinFacade.getSkinString(R.string.title_f_xiang));
                    dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_share_to_friend));
                    dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
                    dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            SUser user = (SUser) adapterItems.get(position);
                            shareToFriend(shareTargetId, user.userId);
                        }
                    });
                    dialog.show();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setmAdapterMode(boolean showMsgCountEnable) {
        // Does nothing until setAdapter has succeeded.
        if (adapter != null) {
            adapter.setShowMsgCount(showMsgCountEnable);
        }
    }

    /**
     * 设置查找模式的UI
     *
     * @param searchMode
     */
    public void setSearchMode(boolean searchMode) {
        searchPanel.setVisibility(searchMode ? VISIBLE : GONE);
        // In search mode the list's visibility follows the checkbox; outside it the list is always
        // hidden.
        if (searchMode) {
            // 记忆选择状态
            if (searchCheckBox.isChecked()) {
                searchList.setVisibility(VISIBLE);
            } else {
                searchList.setVisibility(GONE);
            }
        } else {
            searchList.setVisibility(GONE);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 数据动态刷新
     */
    public interface ReloadDataListener {
        void onReloadData(int start, int end);
    }

    public void setCloseListener(OnClickListener listener) {
        // Replaces the handler set in initCloseButton, so close() no longer runs on a tap unless
        // the new listener calls it.
        closeView.setOnClickListener(listener);
    }

    /**
     * 分享给某一个人
     *
     * @param targetId 分享的资源ID
     * @param toUserId 分享到某个人的ID
     */
    private void shareToFriend(String targetId, String toUserId) {
        // A null response or an exception leads to the failure toast, anything else to the success
        // toast; the response is cast to CreateMediaResponse first.
        Services.mediaPlayerCore.transferMedia(targetId, toUserId, new ResponseCallback() {
            @Override
            public void onFinish(Object resp, Exception e) {
                CreateMediaResponse result = (CreateMediaResponse) resp;
                onShareResult(result, e);
            }

            public void onShareResult(CreateMediaResponse result, Exception ex) {
                if (result == null || ex != null) {
                    ToastUtils.makeToast(getContext(),
                            (CharSequence) SkinFacade.getSkinString(R.string.message_tst_share_fail_again),
                            Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.makeToast(getContext(),
                            (CharSequence) SkinFacade.getSkinString(R.string.message_tst_share_success),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
