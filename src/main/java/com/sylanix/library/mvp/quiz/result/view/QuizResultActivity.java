/*
 * Shows the outcome of a finished quiz: right answers over the total, a horizontal strip of
 * numbered question badges, and up to three coins that pop in one after another with a sound. The
 * question list and coin count arrive in the launching intent's extras; without them, setup stops
 * early. The strip is built after the recycler is laid out, so each badge can take a fifth of its
 * width. The arrow icons page the strip five badges at a time, and tapping a badge opens
 * QuizResultDialog for that question.
 */
package com.sylanix.library.mvp.quiz.result.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanix.businesslib.base.MvpActivity;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.lib.widget.toast.ToastUtils;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.base.baseadapter.CommonAdapter;
import com.sylanix.lib_common.base.baseadapter.MultiItemTypeAdapter;
import com.sylanix.lib_common.base.baseadapter.base.ViewHolder;
import com.sylanix.lib_common.utils.audio.AudioPlayer;
import com.sylanix.lib_common.utils.audio.AudioPlayerManager;
import com.sylanix.lib_common.utils.font.FontUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.quiz.data.BookTest;
import com.sylanix.library.mvp.quiz.result.presenter.QuizResultPresenter;

import java.util.List;

public class QuizResultActivity extends MvpActivity {
    private RecyclerView optionRecycler;
    private TextView topicNumView, rightNumView;
    private List<BookTest> quizList;
    private LinearLayout coinBox;
    private ImageView rightIcon, leftIcon;
    private QuizResultDialog resultDialog;
    private LinearLayoutManager layoutManager;
    private AudioPlayer soundPlayer;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass can supply its own QuizResultPresenter.
        return newPresenter();
    }

    protected QuizResultPresenter newPresenter() {
        return new QuizResultPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.abc_reading_quiz_result_activity;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        leftIcon = findViewById(R.id.iv_quiz_left);
        rightIcon = findViewById(R.id.iv_quiz_right);
        topicNumView = findViewById(R.id.tv_topicnum);
        rightNumView = findViewById(R.id.tv_rightnum);
        coinBox = findViewById(R.id.layout_cion_box);
        FontUtils.applyTypefaceToAll("fzruisyjw_da", topicNumView, rightNumView);
        Bundle bundle = getIntent().getExtras();
        // Without extras, the method returns before the back button, arrows, list, dialog and
        // coins are set up, leaving only the views found above.
        if (bundle == null) {
            return;
        }
        int coinCount = bundle.getInt("star");
        // A failure while unpacking the list is printed and leaves quizList null, which the check
        // below turns into a toast and an early return.
        try {
            quizList = bundle.getParcelableArrayList("quizInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (quizList == null) {
            ToastUtils.show(this, "数据异常！");
            return;
        }
        ImageView backButton = findViewById(R.id.btn_nav_bar_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        optionRecycler = findViewById(R.id.rv_quiz_result_option);
        if (quizList != null) {
            topicNumView.setText(String.valueOf(quizList.size()));
        }
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollNext();

            }
        });
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollPrevious();
            }
        });
        // The dialog is built before the list, so it exists by the time a badge can be tapped; the
        // coins start last, once every view is bound.
        initResultDialog();
        initOptionList();
        showCoins(coinCount);
    }

    private void showCoins(int coinCount) {
        // The player is created once and shared by every coin animation; releaseResources and
        // onDestroy set it back to null.
        if (soundPlayer == null) {
            soundPlayer = AudioPlayerManager.getInstance().createPlayer();
        }

        // One coin is animated per earned star, up to three: 2 animates children 0 and 1, and any
        // count above 3 still animates only three.
        if (coinCount > 0){
            animateCoin( 0);
        }
        if (coinCount > 1){
            animateCoin( 1);
        }
        if (coinCount > 2){
            animateCoin( 2);
        }
    }

    private void animateCoin(final int i) {
        // The delay grows with the index: coin 0 appears after 600 ms, coin 1 after 1200 ms and
        // coin 2 after 1800 ms, so they pop in one by one.
        coinBox.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Coin i is child i of coinBox, so the layout must hold at least as many children
                // as coins animated.
                View coin = coinBox.getChildAt(i);
                coin.setScaleX(1.2f);
                coin.setScaleY(1.2f);
                // Starts enlarged to 1.2 and bounces back to normal size while going to full
                // opacity over 500 ms.
                coin.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(500).setInterpolator(new BounceInterpolator()).start();
                if (AppDataStore.isSilent()) {
                    return;
                }
                // The player is null if the delayed task runs after the activity released it; the
                // sound is then skipped.
                if (soundPlayer == null) return;
                // Stops whatever the shared player is playing before starting this coin's sound.
                soundPlayer.stop();
                String sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.getcoin).toString();
                soundPlayer.play(sound);
            }
        }, (i+1) * 600);
    }

    private void initResultDialog() {
        resultDialog = new QuizResultDialog(context);
        resultDialog.create();
    }

    private void showResultDialog(BookTest quizInfo, int index){
        // The dialog receives a 1-based question number, so the first badge passes 1.
        resultDialog.bindTest(quizInfo, index + 1);
        resultDialog.show();
    }

    private void initOptionList() {
        // The score is the count of questions with isRight set; with 3 of 10 right, this view
        // shows 3/ beside 10 in topicNumView.
        int rightNum = 0;
        for (BookTest bookTest : quizList) {
            if (bookTest.isRight) {
                rightNum++;
            }
        }
        rightNumView.setText(rightNum+"/");

        optionRecycler = findViewById(R.id.rv_quiz_result_option);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        optionRecycler.setLayoutManager(layoutManager);
        // Posted so the adapter is created after the recycler has been laid out; before layout,
        // getWidth returns 0 and every badge would get zero width.
        optionRecycler.post(new Runnable() {
            @Override
            public void run() {
                CommonAdapter<BookTest> optionAdapter = new CommonAdapter<BookTest>(getContext(), R.layout.abc_reading_quiz_result_item, quizList) {
                    @Override
                    protected void convert(ViewHolder holder, BookTest bookTest, final int position) {
                        holder.setTypeface(FontUtils.getSansSerif(context, "fzruisyjw_da"), R.id.quiz_select_option_item_index);
                        holder.setText(R.id.quiz_select_option_item_index, String.valueOf(position + 1));
                        // Only wrong answers change the badge background; right ones keep the
                        // layout's default.
                        if (!bookTest.isRight) {
                            holder.setBackgroundRes(R.id.quiz_select_option_item_index, R.mipmap.abc_reading_quiz_result_wrong);
                        }
                    }

                    @Override
                    public void onViewHolderCreated(ViewHolder holder, View itemView) {
                        super.onViewHolderCreated(holder, itemView);
                        int recyclerWidth = optionRecycler.getWidth();
                        int spanCount = 5;
                        // Each badge takes a fifth of the recycler's width so five fit on screen:
                        // a 1000 px recycler gives 200 px badges.
                        int itemWidth = recyclerWidth / spanCount;
                        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                        layoutParams.width = itemWidth;
                        itemView.setLayoutParams(layoutParams);
                    }
                };
                optionAdapter.setOnItemChildClickListener(new MultiItemTypeAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(RecyclerView.Adapter adapter, RecyclerView.ViewHolder vh, int pos) {
                        // The position is checked against the list, which releaseResources or
                        // onDestroy may already have emptied.
                        if (quizList != null && pos < quizList.size()){
                            BookTest bookTest = quizList.get(pos);
                            showResultDialog(bookTest, pos);
                        }
                    }
                });
                optionRecycler.setAdapter(optionAdapter);
            }
        });
    }

    private void scrollNext(){
        // Moves forward five badges from the last fully visible one, clamped to the end. With 12
        // badges and badge 4 last visible, it scrolls to 9; from 9 it would reach 14 and is
        // clamped to 11. Nothing happens once the last badge is fully visible.
        int lastInPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int count = optionRecycler.getAdapter().getItemCount();
        int lastPosition = count - 1;
        if (lastInPosition < lastPosition){
            lastInPosition += 5;
            if (lastInPosition >= count){
                lastInPosition = lastPosition;
            }
            optionRecycler.scrollToPosition(lastInPosition);
        }
    }

    private void scrollPrevious(){
        // Mirrors scrollNext backwards. First visible 7 scrolls to 2; first visible 3 would reach
        // -2 and is clamped to 0. Nothing happens when the first badge is already fully visible.
        int firstInPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstInPosition > 0){
            firstInPosition -= 5;
            if (firstInPosition < 0){
                firstInPosition = 0;
            }
            optionRecycler.scrollToPosition(firstInPosition);
        }
    }

    @Override
    public void onBackPressed() {
        // Hands the launching intent back with result code 80 before the normal back handling
        // runs.
        setResult(80, getIntent());
        super.onBackPressed();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // This method and onDestroy both release the list and player behind null checks, so
        // whichever runs second finds nothing left to do.
        if (quizList != null) {
            quizList.clear();
            quizList = null;
        }
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        // The presenter is cast to QuizResultPresenter, the type newPresenter returns, to detach
        // it.
        if (presenter != null) {
            ((QuizResultPresenter) presenter).detach();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (quizList != null) {
            quizList.clear();
            quizList = null;
        }
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
    }
}
