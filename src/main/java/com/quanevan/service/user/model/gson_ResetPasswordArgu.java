/*
 * Wraps an SResetPasswordArgu value in a package-private field named ResetPasswordArgu.
 */
package com.quanevan.service.user.model;

public class gson_ResetPasswordArgu
{
    SResetPasswordArgu ResetPasswordArgu;

    public gson_ResetPasswordArgu(SResetPasswordArgu args)
    {
        ResetPasswordArgu = args;
    }
}
