/*
 * Full-size dialog that replays one answered question: its title and each option lettered from A,
 * with the correct option and a wrongly chosen one marked. The activity builds it once and calls
 * bindTest for each tapped badge. bindTest refills a list shared with the adapter in place and
 * refreshes it, so one adapter serves every question. onStart returns the list to its top each
 * time the dialog is shown.
 */
package com.sylanix.library.mvp.quiz.result.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanix.lib.widget.BaseDialog;
import com.sylanix.lib_common.base.baseadapter.CommonAdapter;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.quiz.data.BookTest;

import java.util.ArrayList;
import java.util.List;

public class QuizResultDialog extends BaseDialog {
    private RecyclerView optionRecycler;
    private List<BookTest.TdataBean> optionItems;
    /**
     * Letters by option position; positions 0 to 10 are covered, so a question can show at most
     * eleven options.
     */
    private String[] optionLetters = new String[]{"A","B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
    private TextView titleView;

    public QuizResultDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    /**
     * Relies on initViews having run, since it uses optionItems, titleView and the adapter built
     * there.
     */
    public void bindTest(BookTest quizInfo, int index){
        // Clears and refills the list the adapter already holds rather than replacing it, so
        // notifyDataSetChanged shows the new options.
        optionItems.clear();
        optionItems.addAll(quizInfo.tdata);
        titleView.setText(quizInfo.import_title);
        optionRecycler.getAdapter().notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.abc_reading_quiz_result_dialog;
    }

    @Override
    public void initViews(View view) {
        // This instance is handed to the adapter below and later refilled by bindTest; replacing
        // it would leave the adapter showing the old list.
        optionItems = new ArrayList<>();
        ImageView closeButton = view.findViewById(R.id.im_quiz_result_dialog_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        optionRecycler = view.findViewById(R.id.dialog_result_recyclerview);
        optionRecycler.setLayoutManager(new LinearLayoutManager(context));
        CommonAdapter<BookTest.TdataBean> optionAdapter = new CommonAdapter<BookTest.TdataBean>(getContext(), R.layout.abc_reading_quiz_resultoption_item, optionItems) {

            @Override
            protected void convert(ViewHolder holder, BookTest.TdataBean quizOption, int position) {
                holder.setTypeface(FontUtils.getSansSerif(context, "fzruisyjw_cu"),
                        R.id.quiz_resultoption_item_content,
                        R.id.quiz_resultoption_item_option
                );
                holder.setText(R.id.quiz_resultoption_item_content, quizOption.title);
                holder.setText(R.id.quiz_resultoption_item_option, optionLetters[position]);

                 View contentView = holder.getView(R.id.quiz_resultoption_item_content);
                // The flag is made visible and the content view reset on every bind, because rows
                // are recycled and the last branch below hides the flag.
                holder.setVisible(R.id.quiz_resultoption_item_content_flag, true);

                contentView.setSelected(false);
                contentView.setEnabled(true);

                // The correct option is checked first, so it is marked right even if its state is
                // 2. A non-answer with state 2 is marked wrong. Any other option gets the neutral
                // color and no flag.
                if (optionItems.get(position).is_answer){
                    holder.setTextColor(R.id.quiz_resultoption_item_content, ContextCompat.getColor(context, R.color.clr_64b02b));
                    holder.setBackgroundRes(R.id.quiz_resultoption_item_content_flag, R.mipmap.abc_reading_right_result);
                }else if (optionItems.get(position).state == 2) {
                    holder.setTextColor(R.id.quiz_resultoption_item_content, ContextCompat.getColor(context, R.color.clr_dc5338));
                    holder.setBackgroundRes(R.id.quiz_resultoption_item_content_flag, R.mipmap.abc_reading_wrong_result);
                }else {
                    holder.setVisible(R.id.quiz_resultoption_item_content_flag, false);
                    holder.setTextColor(R.id.quiz_resultoption_item_content, ContextCompat.getColor(context, R.color.clr_a74e10));
                }
            }


        };
        optionRecycler.setAdapter(optionAdapter);
        titleView = view.findViewById(R.id.quiz_result_dialog_title);
        FontUtils.applyTypefaceToAll("fzruisyjw_cu", titleView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each showing starts at the first option, so a previous question's scroll position does
        // not carry over.
        optionRecycler.scrollToPosition(0);
    }

    /**
     * The overrides below return 1.0 for both width and height ratios, center gravity and 0 for
     * window animations, for BaseDialog to apply to the window.
     */
    @Override
    public float getWidthRatio() {
        return 1.0f;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getWindowAnimations() {
        return 0;
    }

    @Override
    public float getHeightRatio() {
        return 1.0f;
    }
}
