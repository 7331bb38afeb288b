/*
 * Shows one dialogue, fetched by its id, as a list that plays its items one after another, with a
 * top bar for going back and sharing. initViews skins the top bar, attaches a
 * DialogueDetialAdapter in continuous play mode, starts the asynchronous load and installs a touch
 * listener on the list. Each scene switch reported by the adapter posts a task that, one second
 * later, plays and scrolls to the next position. Three shared flags control that task:
 * advanceEnabled and scrollEnabled are cleared for a second when playback finishes, and
 * userTouching stays set from finger down until two seconds after finger up. Going back and
 * release both release the adapter.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.SmoothScrollLayoutManager;
import com.quanevan.service.ai.model.DialogueDetialResponse;
import com.quanevan.service.ai.model.DialogueItemInfo;
import com.quanevan.service.ai.model.DialogueShareInfoResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.share.AiDialogueShare;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.realdialogue.view.MyRecycleView;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DialogueDetailView extends LayoutSubview implements View.OnClickListener {
    private AutoRelativeLayout topBar;
    private MyRecycleView recyclerView;
    private DialogueDetialAdapter adapter;
    private List<DialogueItemInfo> items = new ArrayList<>();
    /**
     * Read by the delayed scene-switch task when it runs. It is false only during the one-second
     * pause after playback finishes.
     */
    private boolean advanceEnabled = true;
    /**
     * Controls auto scrolling in the same way as advanceEnabled. The scroll is also skipped while
     * userTouching is true.
     */
    private boolean scrollEnabled = true;
    private TextView titleText;
    private String dialogueId;

    public DialogueDetailView(BaseActivity activity, String dialogueId) {
        super(activity, R.layout.subview_detial_dialogue);

        this.dialogueId = dialogueId;
    }

    @Override
    protected void initViews() {
        // The top bar id comes from the com.easemob.chatui R class, not from this module's R.
        topBar = (AutoRelativeLayout) findView(com.easemob.chatui.R.id.top_bar);
        // With attachToRoot set to true, inflate returns topBar itself, so the lookups below
        // search inside the whole top bar.
        View topView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), topBar, true);
        topBar.setVisibility(View.VISIBLE);
        ImageView back = (ImageView) topView.findViewById(R.id.iv_back);
        ImageView shareButton = (ImageView) topView.findViewById(R.id.iv_share_btn);
        shareButton.setVisibility(View.VISIBLE);
        titleText = (TextView) topView.findViewById(R.id.tv_title);
        back.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        SkinFacade.setTextViewColor(titleText, R.color.ls_color_ligth_bule);
        SkinFacade.setViewBackground(topBar, R.drawable.img_top_shelter);
        SkinFacade.setImageViewSrc(back, R.drawable.btn_talk_back);
        SkinFacade.setImageViewSrc(shareButton, R.drawable.btn_talk_share);

        // The share button is hidden after it has been skinned, so GONE overrides the VISIBLE set
        // above.
        if (AppGlobals.isModeCode17()) {
            shareButton.setVisibility(View.GONE);
        }

        AutoRelativeLayout layoutContainer = (AutoRelativeLayout) findView(R.id.list_parent);
        SkinFacade.setViewBackground(layoutContainer, R.color.ls_color_ai_bule);

        recyclerView = (MyRecycleView) findView(R.id.recy_chat_list);
        SmoothScrollLayoutManager layoutManager = new SmoothScrollLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new CommonItemDivider(0, AutoUtils.getPercentHeightSize(14)));

        // The adapter keeps this same list, and loadDialogue refills it in place. Replacing the
        // field with a new list would cut the adapter off from later loads.
        adapter = new DialogueDetialAdapter(getActivity(), items);
        adapter.setPlayType(DialogueDetialAdapter.ePlayType.continuous);

        adapter.setListener(new DialogueDetialAdapter.ScenarioListener() {
            @Override
            public void onSceneSwitch(final int currentPosition) {
                // Scene switches only drive automatic advancing in continuous mode.
                if (adapter == null || adapter.getPlayType() != DialogueDetialAdapter.ePlayType.continuous) return;

                // The flags are checked when the task runs, not when it is posted. For example, a
                // switch reported at position 3 plays item 4 and scrolls to it one second later,
                // unless playback finished in between.
                AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (advanceEnabled && adapter != null)
                            adapter.onItemClick(currentPosition + 1);

                        // Playback still advances while the user is touching the list; only the
                        // scroll is held back.
                        if (scrollEnabled && !userTouching)
                            recyclerView.smoothScrollToPosition(currentPosition + 1);

                    }
                }, 1000);
            }

            @Override
            public void onPlayFinished(boolean finished) {
                // Clearing both flags for 1000 ms stops a delayed advance that was already posted
                // near the end from starting playback again.
                if (finished) {
                    // 禁止滚动
                    scrollEnabled = false;
                    advanceEnabled = false;
                    AppGlobals.runtimeConfig.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollEnabled = true;
                            advanceEnabled = true;
                        }
                    }, 1000);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        // The load is asynchronous. Items arrive in the callback, which refills the list the
        // adapter already holds.
        loadDialogue(dialogueId);

        recyclerView.setTouchListener(new MyRecycleView.TouchListener() {
            @Override
            public void handleTouch(MotionEvent event) {
                // ACTION_DOWN cancels any pending reset. A new touch within two seconds of the
                // last one therefore keeps userTouching true.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userTouching = true;

                    if (resumeRunnable != null) {
                        AppGlobals.runtimeConfig.mainHandler.removeCallbacks(resumeRunnable);
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Each ACTION_UP posts a fresh reset, 2000 ms after the finger lifts.
                    resumeRunnable = new Runnable() {
                        @Override
                        public void run() {
                            userTouching = false;
                        }
                    };
                    AppGlobals.runtimeConfig.mainHandler.postDelayed(resumeRunnable, 2000);
                }
            }
        });
    }

    /**
     * These fields are declared after initViews but are read and written by the anonymous touch
     * and scene-switch listeners created there.
     */
    private boolean userTouching = false;
    private Runnable resumeRunnable;

    private int getLayoutId() {
        return R.layout.bar_top_immortalchat;
    }

    @Override
    public void onClick(View v) {
        // Playback is stopped before the activity is finished.
        if (v.getId() == R.id.iv_back) {
            stopPlayback();
            getActivity().finish();
        } else if (v.getId() == R.id.iv_share_btn) {
            // Share details are requested for the same dialogueId. The share item is built only
            // when ErrorToaster.handleResult accepts the response.
            Services.shareService.getProductionShare(dialogueId, new ResponseCallback<DialogueShareInfoResponse>() {
                @Override
                public void onFinish(DialogueShareInfoResponse result, Exception ex) {
                    handleShareResponse(result, ex);
                }

                public void handleShareResponse(DialogueShareInfoResponse response, Exception ex) {
                    if (ErrorToaster.handleResult(getActivity(), response, ex, "", false, true)) {
                        AiDialogueShare aiDialogueShare = new AiDialogueShare(dialogueId, response.title,
                                response.photourl, eContentType.ChatProduction, response.desc);
                        ShareHelper.share(getActivity(), aiDialogueShare);
                    }
                }
            });

        }
    }

    private void loadDialogue(String id) {
        // The loading indicator is dismissed first thing in the callback, so it closes on both
        // success and failure.
        getActivity().showLoadingImmediately();
        Services.aiService.loadDialogueDetail(id, new ResponseCallback<DialogueDetialResponse>() {
            @Override
            public void onFinish(DialogueDetialResponse result, Exception ex) {
                handleDialogueResponse(result, ex);
            }

            public void handleDialogueResponse(DialogueDetialResponse response, Exception ex) {
                getActivity().dismissLoading();
                if (ErrorToaster.handleResult(getActivity(), response, ex, "", false, true)) {
                    if (items != null) {
                        // The list is cleared before refilling, so a repeated load replaces the
                        // items instead of appending duplicates.
                        items.clear();

                        titleText.setText(String.format(SkinFacade.getSkinString(R.string.description_dialogue_title_prefix_s), response.title));

                        // response.infos is sorted in place, using DialogueItemInfo's natural
                        // ordering.
                        Collections.sort(response.infos);

                        // A non-empty description becomes a synthetic first item flagged as a
                        // scene switch, so the list reads [description, sorted infos...].
                        if (!TextUtils.isEmpty(response.desc)) {
                            DialogueItemInfo info = new DialogueItemInfo();
                            info.desc = response.desc;
                            info.sceneSwitching = true;
                            items.add(info);
                        }

                        items.addAll(response.infos);

                        // Playback starts at the first item that is not a scene switch. For
                        // example, a description followed by infos whose first entry is a switch
                        // starts at index 2.
                        adapter.setPlayingPosition(findFirstDialogueIndex(items));
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * Returns 0 when the list is empty or when every item is a scene switch.
     */
    private int findFirstDialogueIndex(List<DialogueItemInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).sceneSwitching) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Releasing the adapter is how playback is stopped. release() below does the same after the
     * base release.
     */
    public void stopPlayback() {
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void release() {
        super.release();
        if (adapter != null) {
            adapter.release();
        }
    }
}
