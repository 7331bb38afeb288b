/*
 * Holds a RegisterOption in a same-named field, which defaults to a new instance unless the
 * constructor is given one.
 */
package com.quanevan.service.user.model;

/** 用户注册选项
 */
public class gson_RegisterOption
{
    public RegisterOption RegisterOption = new RegisterOption();
    public gson_RegisterOption() {}

    public gson_RegisterOption(RegisterOption regOption){
        RegisterOption = regOption;
    }
}
