/*
 * Wraps an SMdseArgu under the field MdseArgu, set from the constructor argument.
 */
package com.quanevan.service.social.model;

public class gson_MdseArgu {
    public SMdseArgu MdseArgu;

    public gson_MdseArgu(SMdseArgu mdseArgu) {
        MdseArgu = mdseArgu;
    }
}
