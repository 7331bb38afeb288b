/*
 * Shows one SIntendLog entry as a two-line row. The info line holds the time and operator, and the
 * content line holds a bracketed operation-type label followed by the operation text. inflate
 * builds the row with CellBuilder and keeps the views on this instance, and bind fills them only
 * for SIntendLog data.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SIntendLog;
import com.quanevan.service.social.model.eLogIntentionType;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class IntendLogCell implements AdapterCell {

    private TextView infoView;
    private TextView contentView;

    private static final CellProvider<IntendLogCell> factory = new ReflectCellFactory<>(IntendLogCell.class);

    public static CellProvider<IntendLogCell> getFactory() {
        return factory;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        // A single full-width column of list-cell height, with margins and padding removed.
        CellBuilder builder = new CellBuilder(viewGroup.getContext(), R.dimen.list_cell_h);
        builder.setMarginEnabled(false);
        View view = builder.addInflatedCell(1.0f, R.layout.cell_potential_log);

        infoView = (TextView) view.findViewById(R.id.tv_log_info);
        contentView = (TextView) view.findViewById(R.id.tv_log_content);

        // Tagged so a recycled row can find this cell.
        builder.getView().setTag(this);
        builder.getView().setPadding(0, 0, 0, 0);
        return builder.getView();
    }

    @Override
    public void bind(int index, Object data, boolean selected) {
        if (data instanceof SIntendLog) {
            SIntendLog log = (SIntendLog) data;
            // The time and operator name are joined by five spaces; a null field appears as the
            // text "null" through string concatenation.
            String info = log.operationTime + "     " + log.operatorName;
            infoView.setText(info);

            StringBuilder contentStr = new StringBuilder();
            // The null check comes first because switching on a null enum throws
            // NullPointerException.
            if (log.operationType != null && !TextUtils.isEmpty(describeType(log.operationType))) {
                contentStr.append(describeType(log.operationType));
            }
            // An addUser entry swaps its content for the description_cjzhcg string, while other
            // types append the raw content. For example, buyCourse with content X gives
            // "【buyCourse label】X", and empty content leaves just the label.
            if (!TextUtils.isEmpty(log.operationContent)) {
                if (eLogIntentionType.addUser.equals(log.operationType)) {
                    contentStr.append(SkinFacade.getSkinString(R.string.description_cjzhcg));
                } else {
                    contentStr.append(log.operationContent);
                }
            }
            contentView.setText(contentStr.toString());
        }
    }

    @Override
    public void setSelected(boolean selected) {

    }

    /**
     * Wraps the label for the six listed types in 【】; any other type yields an empty string, which
     * bind then skips.
     */
    private String describeType(eLogIntentionType type) {
        String typeStr = "";
        switch (type) {
            case addUser: {
                typeStr = "【" +  SkinFacade.getSkinString(R.string.description_cjzh_ch) +"】";
            }
                break;
            case updatePeriod: {
                typeStr =  "【" + SkinFacade.getSkinString(R.string.description_operation_type_updatePeriod_text) + "】";
            }
                break;
            case buyCourse: {
                typeStr = "【" + SkinFacade.getSkinString(R.string.description_operation_type_buyCourse_text) + "】";
            }
                break;
            case dropCourse: {
                typeStr = "【" + SkinFacade.getSkinString(R.string.description_operation_type_dropCourse_text) + "】";
            }
                break;
            case addClass: {
                typeStr = "【" + SkinFacade.getSkinString(R.string.description_operation_type_addClass_text) + "】";
            }
                break;
            case removeClass: {
                typeStr = "【" + SkinFacade.getSkinString(R.string.description_operation_type_removeClass_text) + "】";
            }
                break;
            default:
                break;
        }

        return typeStr;
    }


}
