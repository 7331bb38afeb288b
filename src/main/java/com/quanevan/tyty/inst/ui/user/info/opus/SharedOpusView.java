/*
 * Lists the works a user has shared. Every request carries the shared query parameter, while the
 * media type follows the three add-menu options, each of which restarts the list with recording,
 * creation or dubbing works. Rows show the work's title and the channels it was shared to, joined
 * by slashes.
 */
package com.quanevan.tyty.inst.ui.user.info.opus;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.info.UserProvider;
import com.quanevan.tyty.inst.ui.user.info.cell.RecordInfoCell;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 分享的作品
 */

public class SharedOpusView extends AbstractOpusView {

    public SharedOpusView(BaseActivity activity, eQueryMeidaType mediaType, UserProvider userProvider) {
        super(activity, mediaType, userProvider, eQueryOpusParam.shared);
    }

    @Override
    public void getTabMenu() {
        // The three options are story, product and dubbing, in the order setOptions expects.
        setOptions(new OpusOption(SkinFacade.getSkinString(R.string.button_lyzp), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMediaType(eQueryMeidaType.story);
            }
        }), new OpusOption(SkinFacade.getSkinString(R.string.button_czzp), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMediaType(eQueryMeidaType.product);
            }
        }), new OpusOption(SkinFacade.getSkinString(R.string.button_sppy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMediaType(eQueryMeidaType.dubbing);
            }
        }));
    }

    @Override
    public void getViewBinder() {
        this.addHeaderText(SkinFacade.getSkinString(R.string.description_z_pin), 12.f);
        this.addHeaderText(SkinFacade.getSkinString(R.string.description_yfxz), 7.f);
        // The achievement column is added only when the subject config enables it.
        if (AppGlobals.subjectConfig.isHasAchievement()) {
            this.addHeaderText(SkinFacade.getSkinString(R.string.description_hhjz), 5.f);
        }
        this.addHeaderText(SkinFacade.getSkinString(R.string.description_d_ping), 4.f);
    }

    @Override
    public void bindCell(RecordInfoCell cell, int index, SOpus data) {
        cell.nameView.setText(data.title);
        // A work with no share list gets empty content text, so a view bound earlier keeps no
        // stale channels.
        if (data.shareTypes != null) {
            String shareTypeString = joinShareTypes(data.shareTypes);
            cell.contentView.setText(shareTypeString);
        } else {
            cell.contentView.setText("");
        }
    }

    /**
     * Labels are joined with a slash only between items. For WeChat, QZone and an unknown Foo, the
     * result is the WeChat label, a slash, the QZone label, a slash and Foo; an empty list gives
     * an empty string.
     */
    public String joinShareTypes(List<String> shareTypes) {
        StringBuffer codesBuffer = new StringBuffer();
        for (int i = 0; i < shareTypes.size(); ++i) {
            codesBuffer.append(shareTypeLabel(shareTypes.get(i)));

            if (i < shareTypes.size() - 1) {
                codesBuffer.append("/");
            }
        }

        return new String(codesBuffer);
    }

    /**
     * Types are matched ignoring case. Unknown types are returned as they are.
     */
    private String shareTypeLabel(String type) {
        // The QQ case is matched against the localized description_qq string and returns the
        // literal QQ, while the other cases compare fixed channel names and return localized
        // labels.
        if (type.equalsIgnoreCase("WeChat")) {
            return SkinFacade.getSkinString(R.string.description_w_xin);
        } else if (type.equalsIgnoreCase(SkinFacade.getSkinString(R.string.description_qq))) {
            return "QQ";
        } else if (type.equalsIgnoreCase("QZone")) {
            return SkinFacade.getSkinString(R.string.description_qqkj);
        } else if (type.equalsIgnoreCase("WechatMoments")) {
            return SkinFacade.getSkinString(R.string.description_pyq);
        } else if (type.equalsIgnoreCase("WechatFavorite")) {
            return SkinFacade.getSkinString(R.string.description_wxsc);
        } else if (type.equalsIgnoreCase("RecordShow")) {
            return SkinFacade.getSkinString(R.string.description_zpx);
        } else {
            return type;
        }
    }
}
