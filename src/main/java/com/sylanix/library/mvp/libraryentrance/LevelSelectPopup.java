/*
 * Shows a popup list of reading levels built from rows of strings, highlights the row whose name
 * matches the selected level and passes taps on to a caller-supplied listener. The chained setters
 * store the rows, the selection and the listener. initContentView reads all three, so they must be
 * set before it runs. Each row becomes a BookLevelData whose name is shown as "Level <name>", and
 * a tap goes to the listener and then closes the popup.
 */
package com.sylanix.library.mvp.libraryentrance;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanix.lib.widget.popup.BasePopup;
import com.sylanix.lib_common.base.baseadapter.CommonAdapter;
import com.sylanix.lib_common.base.baseadapter.MultiItemTypeAdapter;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.libraryentrance.data.BookLevelData;

import java.util.ArrayList;
import java.util.List;

public class LevelSelectPopup extends BasePopup {

    /**
     * Compared against level names, not ids, when picking the highlighted row.
     */
    private String selectedLevel = null;

    /**
     * Each inner list holds the level id at index 0 and its name at index 1; buildLevelList needs
     * at least two entries per row.
     */
    private List<List<String>> levelRows = null;

    private MultiItemTypeAdapter.OnItemChildClickListener listener;

    public LevelSelectPopup(Context context) {
        super(context);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initContentView(View contentView) {
        List<BookLevelData> levelData = buildLevelList();
        RecyclerView rvLevel = (RecyclerView) contentView.findViewById(R.id.rv_level_select);
        rvLevel.setLayoutManager(new LinearLayoutManager(getContext()));
        // Computed once here and captured by the adapter, so a later setSelectedLevel does not
        // change the highlight in this list.
        final int selectedIdx = findSelectedIndex(selectedLevel, levelData);
        CommonAdapter<BookLevelData> adapter = new CommonAdapter<BookLevelData>(getContext(), R.layout.abc_reading_item_level_layout, levelData) {
            @Override
            protected void convert(ViewHolder holder, BookLevelData item, int position) {
                holder.setText(R.id.tv_level_name, String.format("Level %s", item.cat_name));
                holder.setVisible(R.id.tv_grade_name, false);
                holder.setVisible(R.id.iv_divider, position != 0);
                FontUtils.applyTypefaceToAll("fzruisyjw_da", (TextView) holder.getView(R.id.tv_level_name),
                        (TextView) holder.getView(R.id.tv_grade_name));
                // The matching row uses clr_fffaf5 and every other row uses clr_d7a944; with no
                // match (-1), all rows use the latter.
                if (selectedIdx == position) {
                    holder.setTextColor(R.id.tv_grade_name, ContextCompat.getColor(context, R.color.clr_fffaf5));
                    holder.setTextColor(R.id.tv_level_name, ContextCompat.getColor(context, R.color.clr_fffaf5));
                } else {
                    holder.setTextColor(R.id.tv_grade_name, ContextCompat.getColor(context, R.color.clr_d7a944));
                    holder.setTextColor(R.id.tv_level_name, ContextCompat.getColor(context, R.color.clr_d7a944));
                }
            }
        };
        adapter.setOnItemChildClickListener(new MultiItemTypeAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position) {
                if (listener != null) {
                    listener.onItemChildClick(adapter, holder, position);
                }
                // Dismisses after any child click, whether or not a listener is set.
                dismiss();
            }
        });
        rvLevel.setAdapter(adapter);
        // Skips scrolling when no row matches the selection.
        if (selectedIdx != -1) {
            rvLevel.smoothScrollToPosition(selectedIdx);
        }
    }

    public LevelSelectPopup setSelectedLevel(String level) {
        selectedLevel = level;
        return this;
    }

    private List<BookLevelData> buildLevelList() {
        List<BookLevelData> levelData = new ArrayList<>();
        if (levelRows == null) {
            // Returns null, not an empty list, when no rows were set.
            return null;
        }
        for (List<String> row : levelRows) {
            BookLevelData data = new BookLevelData();
            data.cat_name = row.get(1);
            data.id = row.get(0);
            levelData.add(data);
        }
        return levelData;
    }

    private int findSelectedIndex(String level, List<BookLevelData> levelData) {
        int i = 0;
        while (levelData != null && i < levelData.size()) {
            // TextUtils.equals treats two nulls as equal, so a null selection matches the first
            // row that has a null name.
            if (TextUtils.equals(level, levelData.get(i).cat_name)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public LevelSelectPopup setLevelRows(List<List<String>> levelRows) {
        this.levelRows = levelRows;
        return this;
    }

    public LevelSelectPopup setListener(MultiItemTypeAdapter.OnItemChildClickListener listener) {
        this.listener = listener;
        return this;
    }
}
