/*
 * Declares the callbacks a dialogue player reports through: audio actions and item clicks, play
 * status changes, page changes, single item playback and completion of the whole dialogue.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;

public interface DialogueActionListener {

    void onAudioAction(int position, ePlayAudioActionType actionType);

    void onItemClick(BaseViewHolder baseQuickHolder);

    void onPlayStatusChanged(DialoguePlayClickListener.PlayStatusType status);

    void onPageChanged(int position);

    void onFinished();

    void onItemPlayed(int position);
}
