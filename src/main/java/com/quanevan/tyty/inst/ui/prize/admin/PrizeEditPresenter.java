package com.quanevan.tyty.inst.ui.prize.admin;

import com.quanevan.service.social.model.SMdse;

/**
 * Sends view actions to the owner according to the edit status fixed at construction.
 */
public class PrizeEditPresenter {
    private EditPrizeView owner;
    private eEditPrizeStatus editStatus;

    public PrizeEditPresenter(EditPrizeView owner, eEditPrizeStatus status) {
        this.owner = owner;
        this.editStatus = status;
    }

    public void refresh() {
        // Publish has no existing prize, so nothing is loaded for it.
        switch (editStatus) {
        case update:
        case exchange:
        case view:
            owner.loadPrize();
            break;
        }
    }

    public void onItemSelected(SMdse mdse) {
        switch (editStatus) {
        case update:
        case publish:
            owner.showEditablePrize(mdse);
            break;
        case view:
            owner.showViewPrize(mdse);
            break;
        case exchange:
            owner.showExchangePrize(mdse);
            break;
        }
    }

    public void onPrimaryAction() {
        switch (editStatus) {
        case update:
            owner.onUpdatePrimaryAction();
            break;
        case publish:
            owner.onPublishPrimaryAction();
            break;
        case view:
            owner.onViewPrimaryAction();
            break;
        case exchange:
            owner.onExchangePrimaryAction();
            break;
        }
    }

    public void onSecondaryAction() {
        // View mode has no secondary action, so nothing happens.
        switch (editStatus) {
        case update:
            owner.onUpdateSecondaryAction();
            break;
        case publish:
            owner.onPublishSecondaryAction();
            break;
        case exchange:
            owner.onExchangeSecondaryAction();
            break;
        }
    }

    public void release() {
        // Any presenter call after release throws NullPointerException.
        owner = null;
    }
}
