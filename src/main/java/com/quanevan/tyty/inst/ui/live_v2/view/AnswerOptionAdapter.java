/*
 * Keeps the option labels and current selection for a question being set up, and shows them as
 * checkable cells in a RecyclerView. The class is its own data requester and cell factory for a
 * RecyclerListController. Every reloadData ends in onRequesterData, which rebuilds the divider and
 * hands over the options list. setQuestionType fills options with letters or the two judgement
 * values, addOption and removeLastOption change the lettered list, and clicks on bound cells edit
 * selectedOptions.
 */
package com.quanevan.tyty.inst.ui.live_v2.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.answercard.eQuestionType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.ui.live_v2.answercard.AnswerCardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnswerOptionAdapter implements DataRequester<String>, RecyclerCellFactory<String, AnswerCardViewholder> {

    private RecyclerListController<String, AnswerCardViewholder> adapter;
    private RecyclerView recyclerView;

    /**
     * These are stored as plain values and turned into display text by
     * AnswerCardUtils.toMarkSymbol when bound.
     */
    private String[] judgementOptions = new String[]{"right", "wrong"};

    private char firstOptionLetter = 'A';
    /**
     * Besides counting lettered options, this picks the next letter in addOption.
     */
    private int optionCount = 4;

    private List<String> options = new ArrayList<>();
    private List<String> selectedOptions = new ArrayList<>();

    private eQuestionType questionType = eQuestionType.singleChoice;

    private LSDividerItemDecoration dividerDecoration;

    /**
     * compact is read when holders are created and dividerSize when the divider is rebuilt. A
     * change applies from the next holder creation or reload.
     */
    private boolean compact;
    private int dividerSize;

    public AnswerOptionAdapter(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        adapter = new RecyclerListController<>(context, recyclerView, null, 1, 1);
        adapter.bindAdapter(this, this, -1);
    }

    public void enableCompact(){
        this.compact = true;
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    public eQuestionType getQuestionType() {
        return questionType;
    }

    /**
     * Both getters return the internal lists themselves, so callers see later edits.
     */
    public List<String> getOptions() {
        return options;
    }

    public List<String> getSelectedOptions() {
        return selectedOptions;
    }

    /**
     * The count is used only for choice questions. Judgement always gets its two fixed options,
     * and either path clears the previous selection.
     */
    public void setQuestionType(eQuestionType questionType, int options) {
        this.questionType = questionType;
        switch (this.questionType) {
            case singleChoice:
            case multipleChoice:
                buildOptions(options);
                break;
            case judgement:
                buildJudgementOptions();
                break;
        }
    }

    private void buildOptions(int optionCount) {
        this.optionCount = optionCount;
        options.clear();
        selectedOptions.clear();
        for (int i = 0; i < this.optionCount; i++) {
            // Letters are offsets from 'A', so buildOptions(4) yields A, B, C, D.
            options.add(String.valueOf((char) (firstOptionLetter + i)));
        }
        adapter.reloadData();
    }

    private void buildJudgementOptions() {
        options.clear();
        selectedOptions.clear();
        options.addAll(Arrays.asList(judgementOptions));
        adapter.reloadData();
    }

    public void addOption() {
        // With optionCount at 6 this adds G and reaches 7. After that, calls do nothing.
        if (optionCount < 7) {
            options.add(String.valueOf((char) (firstOptionLetter + optionCount)));
            optionCount += 1;
            adapter.reloadData();

        }
    }

    public void removeLastOption() {
        // Removing stops at two options.
        if (options.size() <= 2) {
            return;
        }
        String lastOption = options.get(options.size()-1);
        options.remove(lastOption);
        // A removed option also leaves the selection. optionCount steps back so the next addOption
        // reuses the letter: removing E from A–E and then adding gives E again.
        selectedOptions.remove(lastOption);
        optionCount -= 1;
        adapter.reloadData();
    }

    private void refreshDivider() {
        if (dividerDecoration != null) {
            recyclerView.removeItemDecoration(dividerDecoration);
        }
        // A new decoration is built on every load because configure takes the current option
        // count. The old one is removed first so dividers don't stack.
        dividerDecoration = new LSDividerItemDecoration(0, AppGlobals.runtimeConfig.screenLayout.scaleX(dividerSize), 0);
        dividerDecoration.configure(options.size(), true, true, false);
        recyclerView.addItemDecoration(dividerDecoration);
    }

    @Override
    public void onRequesterData(int pageNo, int pageSize, ArrayReceiver<String> receiver) {
        refreshDivider();
        receiver.receiveArray(options, null);
    }

    @Override
    public AnswerCardViewholder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return new AnswerCardViewholder(parent,viewType,compact);
    }

    @Override
    public void onBindViewHolder2(AnswerCardViewholder viewHolder, final int position, final String option) {
        viewHolder.multiChoiceBox.setText(AnswerCardUtils.toMarkSymbol(option));
        viewHolder.multiChoiceBox.setChecked(selectedOptions.contains(String.valueOf(option)));
        viewHolder.multiChoiceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (questionType) {
                    case singleChoice:
                    case judgement:
                        // Single choice and judgement keep at most one selection: tapping the
                        // selected option clears it, and tapping another replaces it. Multiple
                        // choice toggles each option on its own.
                        if (selectedOptions.contains(option)) {
                            selectedOptions.remove(option);
                        } else {
                            selectedOptions.clear();
                            selectedOptions.add(option);
                        }
                        break;
                    case multipleChoice:
                        if (selectedOptions.contains(option)) {
                            selectedOptions.remove(option);
                        } else {
                            selectedOptions.add(option);
                        }
                        break;
                }
                // Redraws the cells so each box's checked state is recomputed from
                // selectedOptions.
                adapter.notifyDataChanged();
            }
        });
    }
}
