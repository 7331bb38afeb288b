/*
 * Shows one follow-up trace record as a row with a separator line, an info block and a content
 * line. inflate builds the row with CellBuilder and keeps the views on this instance. bind fills
 * them only for SIntendTrace data, and uses the row index to decide whether to show the separator.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SIntendTraceList;
import com.quanevan.service.user.model.eTraceState;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class IntendTraceCell implements AdapterCell {

    private TextView infoView;
    private TextView contentView;
    private View lineAbove;

    private static final CellProvider<IntendTraceCell> factory = new ReflectCellFactory<>(IntendTraceCell.class);

    public static CellProvider<IntendTraceCell> getFactory() {
        return factory;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        // The same single full-width column setup as the other list cells, with margins and
        // padding removed.
        CellBuilder builder = new CellBuilder(viewGroup.getContext(), R.dimen.list_cell_h);
        builder.setMarginEnabled(false);
        View view = builder.addInflatedCell(1.0f, R.layout.cell_potential_follow);

        lineAbove = view.findViewById(R.id.line_above);
        infoView = (TextView) view.findViewById(R.id.tv_info);
        contentView = (TextView) view.findViewById(R.id.tv_content);

        // Tagged so a recycled row can reach this cell.
        builder.getView().setTag(this);
        builder.getView().setPadding(0, 0, 0, 0);
        return builder.getView();
    }

    @Override
    public void bind(int index, Object data, boolean selected) {
        if (data instanceof SIntendTraceList.SIntendTrace){
            // The first row has no line above it; every later row shows one to divide it from the
            // previous row.
            lineAbove.setVisibility(index == 0 ? View.GONE : View.VISIBLE);

            SIntendTraceList.SIntendTrace trace = (SIntendTraceList.SIntendTrace) data;

            String timeStr = trace.tmCreate;
            // The account is appended in parentheses after two spaces only when present. For
            // example, nickname A and account 123 give "A  (123)", while an empty account gives
            // just "A".
            String phoneStr = TextUtils.isEmpty(trace.traceAccount) ? "" : "  (" + trace.traceAccount + ")";
            String traceName = trace.tracerNickname + phoneStr;
            // The time and the tracer go on separate lines of the same view.
            String info = timeStr + "\n" + traceName;
            infoView.setText(info);

            // Empty content clears the view's text. APPOINTED and INVALID traces
            // wrap the content in a resource template, and other types show it as it is.
            if (!TextUtils.isEmpty(trace.content)) {
                String content = trace.content;
                // Calling equals on the enum's state string avoids a NullPointerException when
                // traceType is null.
                if (eTraceState.APPOINTED.mState.equals(trace.traceType)) {
                    contentView.setText(String.format(SkinFacade.getSkinString(R.string.description_trace_appointed), trace.content));
                } else if (eTraceState.INVALID.mState.equals(trace.traceType)) {
                    contentView.setText(String.format(SkinFacade.getSkinString(R.string.description_sxyy), trace.content));
                } else {
                    contentView.setText(content);
                }
            } else {
                contentView.setText("");
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {

    }

}
