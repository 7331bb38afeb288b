package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eRankType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.service.user.model.eTokenType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Builds a ranking row with the rank number, an avatar with optional pendant and level, a
 * nickname, a score and a share button. `bind` always ranks by flowers with the share button
 * hidden. `bindStats` lets callers choose the rank type, the share visibility and the order.
 * `shareRankRecord` posts the user's ranking to the social service and, on success, opens a share
 * of the returned record link.
 */
public class RankCell extends ImageCell {
    public DisguiseImageView avatarView;
    public TextView rangeText;
    public TextView nicknameText;
    public TextView scoreText;
    public ImageView rangeImage;
    public Button displayButton;
    public LinearLayout rankHead;

    public RankCell() {
        super(R.drawable.user_head);
    }

    /**
     * Returns null when inflation throws, so callers of `create` or `inflate` must handle a null
     * view.
     */
    public static View create(LayoutInflater inflater, ViewGroup parent) {

        View view = null;
        try {
            view = inflater.inflate(R.layout.class_rank_listitem, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        RankCell cell = new RankCell();
        cell.rankHead = view.findViewById(R.id.rank_head);
        cell.rangeText = view.findViewById(R.id.class_rank_range);
        cell.avatarView = view.findViewById(R.id.class_rank_avatar);
        cell.nicknameText = view.findViewById(R.id.class_rank_nickname);
        cell.scoreText = view.findViewById(R.id.class_rank_score);
        cell.rangeImage = view.findViewById(R.id.class_rank_range_image);
        cell.displayButton = view.findViewById(R.id.display_btn);
        ViewUtils.applyTypeface(inflater.getContext(), cell.rangeText, cell.nicknameText, cell.scoreText);
        view.setTag(cell);
        return view;
    }

    public void shareRankRecord(BaseActivity activity, String receiverId, eCrowdScope crowdScope, eRankType rankType, eTimeScope timeScope, String crowdId, String dimesnionType, String dimensionId, String ranking) {
        // The fifth argument is always the fixed string "All"; the other scopes and ids come from
        // the caller.
        Services.socialPostService.shareUserRanking(receiverId, crowdScope, rankType, timeScope, "All", crowdId, dimesnionType, dimensionId, ranking, new ResponseCallback<ShareStudyClockRecordResponse>() {
            @Override
            public void onFinish(ShareStudyClockRecordResponse result, Exception ex) {
                showShareResult(result, ex);
            }

            private void showShareResult(ShareStudyClockRecordResponse res, Exception ex) {
                // The link is shared only when `handleResult` returns true, and then it uses
                // fields of the response's `dataInfo`.
                if (ErrorToaster.handleResult(activity, res, ex, SkinFacade.getSkinString(R.string.message_tst_display_myself))) {
                    ShareHelper.shareRecordLink(activity, res.dataInfo.id, res.dataInfo.title, res.dataInfo.description, res.dataInfo.snapshotUrl, res.id);
                }
            }
        });

    }

    public void bindStats(final SUserStats stats, int typeId, final eRankType rankType, final boolean showMessage, int order) {

        double value = 0;
        // `value` holds the number behind the shown score and later decides whether the share
        // button appears.
        switch (rankType) {
            case thumb:
                scoreText.setText(String.valueOf(stats.thumb));
                value = stats.thumb;
                break;
            case star:
                scoreText.setText(String.valueOf(stats.star));
                value = stats.star;
                break;
            case flower:
                scoreText.setText(String.valueOf(stats.flower));
                value = stats.flower;
                break;
            case task:
                if (stats.task != null) {
                    // `total` must parse as an integer, or `Integer.valueOf` throws. A zero total
                    // gives "0%"; otherwise done/total×100 is truncated, so done "3" and total "8"
                    // give 37.5, shown as "37%".
                    if (Integer.valueOf(stats.task.total) == 0) {
                        scoreText.setText("0%");
                        value = 0;
                    } else {
                        int a = (int) (Float.parseFloat(stats.task.done) / Float.parseFloat(stats.task.total) * 100);
                        scoreText.setText(a + "%");
                        value = a;
                    }

                } else {
                    scoreText.setText("");
                    value = 0;
                }

                break;
        }
        // The share button shows only for non-`username2` token types, when `showMessage` is set
        // and the score is non-zero. `INVISIBLE` keeps its space in the layout.
        displayButton.setVisibility((AppGlobals.userSession.profile.tokenType != eTokenType.username2
                && showMessage
                && (value != 0)) ? View.VISIBLE : View.INVISIBLE);
        // This mode removes the button entirely, overriding the choice above.
        if (AppGlobals.isModeCode17()) {
            displayButton.setVisibility(View.GONE);
        }
        rangeText.setText(String.valueOf(order));
        avatarView.setSourceUrl(stats.user.photourl);
        // The pendant appears only for members with dress data; every other user has the disguise
        // image hidden.
        if (stats.user.dress != null && stats.user.isMember()) {
            avatarView.setDisguise(stats.user.dress.headPendant);
            avatarView.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            avatarView.getDisguiseIv().setVisibility(View.GONE);
        }
        // The second argument is true for anyone other than the signed-in user, compared
        // case-insensitively by user id.
        avatarView.setLevelIv(stats.user.level, !AppGlobals.userSession.profile.userId.equalsIgnoreCase(stats.user.userId));
        nicknameText.setText(UserNameHelper.getDisplayName(stats.user));

    }


    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    @Override
    public void bind(int position, Object item, boolean selected) {
        if (item instanceof SUserStats) {
            SUserStats stats = (SUserStats) item;
            bindStats(stats, 0, eRankType.flower, false, stats.index);
        }
    }

}
