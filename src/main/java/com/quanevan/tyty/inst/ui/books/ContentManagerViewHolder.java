/*
 * A ViewHolderBase subclass whose only constructor passes 0 and null.
 */
package com.quanevan.tyty.inst.ui.books;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;

public class ContentManagerViewHolder extends ViewHolderBase {

    protected ContentManagerViewHolder() {
        super(0, null);
    }
}
