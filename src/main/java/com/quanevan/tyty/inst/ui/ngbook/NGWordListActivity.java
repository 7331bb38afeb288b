/*
 * Lists the words handed in by the caller in a grid with a count header, and plays a word's audio
 * when its cell is tapped. The whole list arrives as a serializable intent extra, so nothing is
 * fetched page by page. PullListController asks this activity for data through onRequesterData and
 * for cells through the CellFactory methods, and gets the full list in one call.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.Word;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.ngbook.model.WordListViewHolder;
import com.quanevan.tyty.inst.ui.ngbook.playback.AudioPlayer;
import com.quanevan.tyty.inst.ui.ngbook.playback.PulseAnimationHelper;

import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

public class NGWordListActivity extends BaseActivity implements DataRequester<Word>, CellFactory<Word> {

    private PullListController listController;
    /**
     * Set once from the "kWords" extra in onCreate and handed back unchanged on every data
     * request.
     */
    private ArrayList<Word> words;

    /**
     * The list goes into the intent as a Serializable ArrayList under "kWords", the same key
     * onCreate reads.
     */
    public static void startWithWords(BaseActivity activity, ArrayList<Word> words) {
        Intent intent = new Intent(activity, NGWordListActivity.class);
        intent.putExtra("kWords", words);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ng_word_list);

        this.words = (ArrayList<Word>) getIntent().getSerializableExtra("kWords");

        findView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView wordsCounts = findView(R.id.words_counts);
        wordsCounts.setText(String.format(SkinFacade.getSkinString(R.string.description_ng_dqhbdcs), words.size()));


        PullToRefreshGridView gridview = (PullToRefreshGridView) findViewById(R.id.gridview_fbr);
        GridView mGridView = gridview.getRefreshableView();
        // A transparent selector stops the grid from drawing its default highlight on touched
        // cells.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        listController = new PullListController<>(getSelf(), this, this, gridview, -1);
        // Starts the first data request, which lands in onRequesterData.
        listController.loadNextPage();
    }

    @Override
    public void onRequesterData(int skipCount, int pageSize, ArrayReceiver<Word> receiver) {
        if (null != words) {
            receiver.receiveArray(words, null);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return WordListViewHolder.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        WordListViewHolder viewHolder = new WordListViewHolder();
        return viewHolder.inflate(getLayoutInflater(), parent);
    }

    @Override
    public void updateSelection(View itemView, boolean isSelected) {

    }

    @Override
    public void bindView(int index, View view, final Word word) {
        // Expects the view's tag to be this cell's WordListViewHolder; any other tag fails the
        // cast.
        WordListViewHolder viewHolder = (WordListViewHolder) view.getTag();

        viewHolder.wordText.setText(word.word);

        AppGlobals.contentObserver.showOriginalPlain( word.photourl, viewHolder.cover);

        // The listener is replaced on each bind, so a recycled cell plays the word it currently
        // shows. A tap plays a pulse animation on the tapped view, then that word's audio through
        // the shared AudioPlayer instance.
        viewHolder.wordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PulseAnimationHelper.playPulse(view, null);

                AudioPlayer.getInstance().play(word.audio);
            }
        });

    }
}
