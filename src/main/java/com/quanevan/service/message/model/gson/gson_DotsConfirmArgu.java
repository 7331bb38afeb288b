/*
 * Holds one SDotsConfirmArgu in a public field named DotsConfirmArgu, as a single-field wrapper.
 */
package com.quanevan.service.message.model.gson;

import com.quanevan.service.message.model.SDotsConfirmArgu;

public class gson_DotsConfirmArgu {
    public SDotsConfirmArgu DotsConfirmArgu;
}
