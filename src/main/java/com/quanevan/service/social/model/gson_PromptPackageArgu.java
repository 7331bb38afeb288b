/*
 * Wraps an SPromptPackageArgu under the field PromptPackageArgu, set by the constructor and public
 * for reassignment.
 */
package com.quanevan.service.social.model;

public class gson_PromptPackageArgu {
    public SPromptPackageArgu PromptPackageArgu;

    public gson_PromptPackageArgu(SPromptPackageArgu promptPackageArgu) {
        PromptPackageArgu = promptPackageArgu;
    }
}
