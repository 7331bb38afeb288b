/*
 * Routes each user action to the EditPrizeView call that fits the edit mode fixed at construction:
 * update, publish, view or exchange. refresh loads the prize in every mode except publish. The
 * secondary action submits in every mode except view. release drops the view, so no call may
 * follow it. A null status makes every switch here throw.
 */
package com.quanevan.tyty.inst.ui.prize.admin;

import com.quanevan.service.social.model.SMdse;

public class PrizeEditPresenter {
    private EditPrizeView owner;
    private eEditPrizeStatus editStatus;

    public PrizeEditPresenter(EditPrizeView owner, eEditPrizeStatus status) {
        this.owner = owner;
        this.editStatus = status;
    }

    public void refresh() {
        // publish is not listed, so refresh loads nothing in that mode.
        switch (editStatus) {
        case update:
        case exchange:
        case view:
            owner.loadMdse();
            break;
        }
    }

    public void onItemSelected(SMdse mdse) {
        switch (editStatus) {
        case update:
        case publish:
            owner.showMdse(mdse);
            break;
        case view:
            // Same data as showMdse, but the view is asked to show it with an empty image.
            owner.showMdseWithEmptyImage(mdse);
            break;
        case exchange:
            owner.showMdseForExchange(mdse);
            break;
        }
    }

    public void onPrimaryAction() {
        switch (editStatus) {
        case update:
            owner.setupEditMode();
            break;
        case publish:
            owner.setupPublishMode();
            break;
        case view:
            owner.setupViewMode();
            break;
        case exchange:
            owner.setupExchangeMode();
            break;
        }
    }

    public void onSecondaryAction() {
        // view has no case, so the secondary action does nothing in read-only mode.
        switch (editStatus) {
        case update:
            owner.submitUpdate();
            break;
        case publish:
            owner.submitPublish();
            break;
        case exchange:
            owner.submitExchange();
            break;
        }
    }

    public void release() {
        owner = null;
    }
}
