/*
 * Renders a list of Chinese words, each showing its phonetic above the word, in one of three modes
 * that the constructor picks: selection, read-only or delete. The adapter keeps two lists.
 * selectedWords is the list of words shown, and it is the caller's own list, so removals here
 * change it for the caller too. selectedWords2 holds the words currently ticked. Every change to
 * the ticks or to the rows goes through notifySelectionChanged, which hands the live tick list to
 * whichever listener was supplied and then redraws every row.
 */
package com.quanevan.tyty.inst.ui.LearnWord;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ChineseWordAdapter extends RecyclerView.Adapter {

  public interface OnWordSelectionChangeListener {
	  void onSelectionChanged(List<ChineseWord> selectedWords);
  }
  
    public interface OnSelectWordFinishListener{
		 void onSelectFinished(List<ChineseWord> selectedWords);
	 }
	 
  /**
   * The words shown, one row per element; this is the list passed in by the caller, not a copy.
   */
  private List<ChineseWord> selectedWords;
  /**
   * The words currently ticked; starts empty except in the delete-mode constructor, which fills it
   * with every word.
   */
  private List<ChineseWord> selectedWords2=new ArrayList<>();
  private OnWordSelectionChangeListener selectionListener;
  private OnSelectWordFinishListener finishListener;
  private boolean deleteMode;
  private boolean readOnly;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindViewHolder((ChineseWordViewHolder) holder, position);

  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return inflateViewHolder(parent, viewType);
  }

  /**
   * Selection mode: no word starts ticked and each click reports the updated tick list to the
   * listener.
   */
  public ChineseWordAdapter(List<ChineseWord> selectedWords,OnWordSelectionChangeListener listener) {
    this.selectedWords = selectedWords;
    this.selectionListener = listener;
  }

  /**
   * Read-only mode when readOnly is true: rows show text only and get no click handlers.
   */
  public ChineseWordAdapter(List<ChineseWord> selectedWords,boolean readOnly) {
    this.selectedWords = selectedWords;
    this.readOnly = readOnly;
  }
  
	  /**
	   * Delete mode when deleteMode is true: every word starts ticked, and removals are reported
	   * to finishListener.
	   */
	  public ChineseWordAdapter( List<ChineseWord> selectedWords, boolean deleteMode,OnSelectWordFinishListener finishListener){
	  	this.selectedWords = selectedWords;
		  this.deleteMode = deleteMode;
		  this.finishListener =finishListener;
		  this.selectedWords2.addAll(selectedWords);
  }

  public ChineseWordViewHolder inflateViewHolder(ViewGroup parent, int viewType){
      return new ChineseWordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chinese_word_item_layout, parent, false));
  }

  public void bindViewHolder(ChineseWordViewHolder holder, int position) {
        // The row's word comes from selectedWords, which also fixes the row count in getItemCount.
        final ChineseWord word = selectedWords.get(position);
        holder.titleText.setText(word.getChinesePhonetic());
      holder.titleText.setIncludeFontPadding(false);

        holder.contentText.setText(word.getWord());
      holder.contentText.setIncludeFontPadding(false);


        // Returning here leaves both buttons at their layout visibility and attaches no listeners.
        if (readOnly){
            return;
        }

        if (!deleteMode) {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (AppGlobals.uiManager!=null)
                        AppGlobals.uiManager.playClick();
                    toggleWordSelection(word);

                }
            });
			// contains uses ChineseWord.equals, so an equal but distinct instance also shows as
			// ticked.
			if (selectedWords2.contains(word))
			{
				holder.chooseButton.setVisibility(View.VISIBLE);
				SkinFacade.setImageViewSrc(holder.chooseButton, R.drawable.icon_dictation_select);
			}else {
				holder.chooseButton.setVisibility(View.GONE);

			}
        }
		else{
			// The bound word was taken from selectedWords, so this check keeps the delete button
			// visible for every row that is drawn.
			holder.deleteButton.setVisibility(selectedWords.contains(word)?View.VISIBLE:View.GONE);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeWord(word);
				}
			});
        }
    }
  @Override
  public int getItemCount() {
    return selectedWords != null ? selectedWords.size() : 0;
  }

  @Override
  public int getItemViewType(int position) {
    return super.getItemViewType(position);
  }

  /**
   * Flips one word's tick: for example, with ticks [A, B], toggling B leaves [A], and the
   * listeners receive [A].
   */
  public void toggleWordSelection(final ChineseWord word)
  {
      if (selectedWords2 == null){
          selectedWords2 = new ArrayList<>();
      }

	  if (selectedWords2.contains(word))
	  	selectedWords2.remove(word);
	  else
	  	selectedWords2.add(word);

	  notifySelectionChanged();
  }
  /**
   * Replaces only the ticks; the words shown stay the same, and a null argument would fail on the
   * log call.
   */
  public void setSelectedWords(List<ChineseWord> selectedWords) {
	  Log.i("LearnWordAdapter","setSelectedChineseWord size: "+selectedWords.size());

    this.selectedWords2.clear();
    this.selectedWords2.addAll(selectedWords);
    notifyDataSetChanged();
  }

  /**
   * Listeners get selectedWords2 itself, so they see later changes unless they copy it;
   * notifyDataSetChanged then redraws all rows so the tick marks match.
   */
  public void notifySelectionChanged() {
	  Log.i("LearnWordAdapter","onSelectWordFinishListener size: "+selectedWords2.size());

    if (selectionListener != null) {
      selectionListener.onSelectionChanged(selectedWords2);
    }

    if (finishListener!= null){
		finishListener.onSelectFinished(selectedWords2);
	}
    notifyDataSetChanged();
  }
  
  /**
   * Drops the word from both the shown list and the ticks, then notifies; because of the shared
   * list, the caller's list shrinks too.
   */
  public void removeWord(ChineseWord word){
	  selectedWords.remove(word);
	  if (selectedWords2.contains(word))
	  	selectedWords2.remove(word);
	  notifySelectionChanged();
  }

    /**
     * Empties both lists, including the caller's list, and then reports an empty selection.
     */
    public void clearWords() {
		selectedWords.clear();
		selectedWords2.clear();
		notifySelectionChanged();
    }

    static class ChineseWordViewHolder extends RecyclerView.ViewHolder {
	    ColorFiltImageView chooseButton;
	    ColorFiltImageView deleteButton;
        TextView titleText;
        TextView contentText;

        public ChineseWordViewHolder(View itemView) {
            super(itemView);

	        chooseButton = (ColorFiltImageView) itemView.findViewById(R.id.choose_btn);
	        deleteButton = (ColorFiltImageView) itemView.findViewById(R.id.delete_btn);
            titleText = (TextView) itemView.findViewById(R.id.base_title_top);
            contentText = (TextView) itemView.findViewById(R.id.base_content);
        }
    }
}
