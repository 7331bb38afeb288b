/*
 * Declares a chat row holder that passes layout id 0 and a null parent to ViewHolderBase.
 */
package com.quanevan.tyty.common.thirdparty.im.chat.ui.item;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;

public class ChatTimeViewHolder extends ViewHolderBase {

    protected ChatTimeViewHolder() {
        super(0, null);
    }
}
