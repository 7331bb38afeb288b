/*
 * Actions the user-edit screen triggers: name, validity, role changes, role help and class
 * selection.
 */
package com.quanevan.tyty.inst.ui.manage.view;

public interface UserEditPresenter
{
    void setViewHelper(UserEditView helper);

    void changeUserName();

    void changeValid();

    void changeRole();

    void showRoleTip();

    void selectClass(String userName);
}
