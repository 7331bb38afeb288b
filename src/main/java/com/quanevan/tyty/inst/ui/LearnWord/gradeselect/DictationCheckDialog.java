/*
 * Shows a dialog that lists every word from the grouped map in a six-column grid so the user can
 * check which words to dictate. On creation all groups are flattened into one list that backs the
 * adapter, and the count label and its background are set from that list's size. Each time the
 * adapter reports a finished selection, the label and the listen button are updated, and the
 * selected words are regrouped by parent id and sent through the global HTTP client. The listen
 * button opens the tip dialog with the map passed to the constructor and then closes this dialog.
 */
package com.quanevan.tyty.inst.ui.LearnWord.gradeselect;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.LearnWord.ChineseWordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.apply.SkinFacade;

public class DictationCheckDialog extends ActivityDialog {

    /**
     * Grouped words from the caller; they are flattened into selectedWords on creation and handed
     * on as they are to the tip dialog by the listen button.
     */
    private Map<String, List<ChineseWord>> wordGroups;
    /**
     * Flat list that backs the adapter; it starts empty and is filled once in initViews, so it
     * holds every word from all groups.
     */
    private List<ChineseWord> selectedWords = new ArrayList<>();
    private ChineseWordAdapter adapter;

    // Views
    private ImageView clearIcon;
    private TextView clearText;
    private ColorFiltImageView closeButton;
    private TextView selectCountText;
    private TextView listenButton;
    private RecyclerView wordList;

    public DictationCheckDialog(BaseActivity context, Map<String, List<ChineseWord>> grouped) {
        super(context);
        this.wordGroups = grouped;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_word);
        ViewUtils.setDialogMatchParent(this);
        initViews();
        // Runs after initViews because the listeners use the view fields and the adapter, which
        // initViews assigns.
        bindListeners();
    }

    private void initViews() {
        clearIcon = (ImageView) findView(R.id.clearIv);
        clearText = (TextView) findView(R.id.clearTv);
        closeButton = (ColorFiltImageView) findView(R.id.close);
        selectCountText = (TextView) findView(R.id.choose_text_num);
        listenButton = (TextView) findView(R.id.to_listen_text);
        wordList = (RecyclerView) findView(R.id.recycle_word_list_layout);

        wordList.setLayoutManager(new GridLayoutManager(wordList.getContext(), 6));

        for (Map.Entry<String, List<ChineseWord>> entry : wordGroups.entrySet()) {
            selectedWords.addAll(entry.getValue());
        }
        // With an empty map the size is zero, so the label gets the no-selection background and
        // shows a count of 0.
        SkinFacade.setViewBackground((View) selectCountText, selectedWords.size() > 0 ? R.drawable.bg_dictation_word_selected : R.drawable.bg_dictation_no_word_selected);
        selectCountText.setText(String.format(SkinFacade.getSkinString(R.string.button_select_word_count_s), selectedWords.size()));
        adapter = new ChineseWordAdapter(selectedWords, true, new ChineseWordAdapter.OnSelectWordFinishListener() {
            @Override
            public void onSelectFinished(List<ChineseWord> selected) {
                // An empty selection disables the listen button and switches the label to the
                // no-selection background; any non-empty selection enables the button again.
                if (selected.size() == 0) {
                    listenButton.setEnabled(false);
                    SkinFacade.setViewBackground((View) selectCountText, R.drawable.bg_dictation_no_word_selected);
                } else {
                    listenButton.setEnabled(true);
                    SkinFacade.setViewBackground((View) selectCountText, R.drawable.bg_dictation_word_selected);
                }
                selectCountText.setText(String.format(SkinFacade.getSkinString(R.string.button_select_word_count_s), selected.size()));

                // Regroups the selection by parent id, keeping selection order inside each list.
                // For example, words with parent ids A, B, A give {A: [first, third], B:
                // [second]}.
                Map<String, List<ChineseWord>> grouped = new HashMap<>();
                for (ChineseWord w : selected) {
                    String parentId = w.getParentId();
                    if (grouped.containsKey(parentId)) {
                        grouped.get(parentId).add(w);
                    } else {
                        List<ChineseWord> temp = new ArrayList<>();
                        temp.add(w);
                        grouped.put(parentId, temp);
                    }
                }

                // Sends the regrouped map through the global HTTP client with the code 87 on every
                // finished selection.
                AppGlobals.runtimeConfig.httpClient.send(87, grouped);
            }
        });
        wordList.setAdapter(adapter);
    }

    private void bindListeners() {
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tip dialog with wordGroups, the map given to the constructor, before
                // dismissing this dialog.
                new DictationTipDialog(getBaseActivity(), wordGroups).show();
                dismiss();
            }
        });
    }

    /**
     * Shared by the clear icon and the clear text; the adapter does the clearing itself.
     */
    private void clearSelection() {
        adapter.clearWords();
    }
}
