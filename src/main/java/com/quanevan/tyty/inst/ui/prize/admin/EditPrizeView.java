/*
 * Declares what a prize screen must do: load an SMdse, show it fully, with an empty image or for
 * exchange, switch between publish, edit, exchange and view modes, submit, and leave.
 */
package com.quanevan.tyty.inst.ui.prize.admin;

import com.quanevan.service.social.model.SMdse;

/**
 * The prize screen as PrizeEditPresenter and PublishPrizeHelper drive it.
 */
public interface EditPrizeView {
    void loadMdse();

    void showMdse(SMdse mdse);

    void showMdseWithEmptyImage(SMdse mdse);

    void showMdseForExchange(SMdse mdse);

    void setupPublishMode();

    void setupEditMode();

    void setupExchangeMode();

    void setupViewMode();

    void submitPublish();

    void submitUpdate();

    void submitExchange();

    void goBack();

    void finishEditing();

    void onEditFinished(boolean success);
}
