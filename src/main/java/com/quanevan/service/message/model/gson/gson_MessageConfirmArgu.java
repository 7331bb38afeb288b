/*
 * Holds one SMessagesConfirmArgu in a public field named ReadArgu, as a single-field wrapper.
 */
package com.quanevan.service.message.model.gson;

import com.quanevan.service.message.model.SMessagesConfirmArgu;

public class gson_MessageConfirmArgu {
    public SMessagesConfirmArgu ReadArgu;
}
