/*
 * Abstract holder base that calls ViewHolderBase with layout 0 and a null parent.
 */
package com.quanevan.tyty.inst.ui.homework.workcell.item;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;

public abstract class TaskViewHolderBase extends ViewHolderBase {

    protected TaskViewHolderBase() {
        super(0, null);
    }

}
