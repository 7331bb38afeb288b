/*
 * View operations a presenter drives on the user-edit screen: name, account, password, phone, role
 * label and state, class names or count, member or teacher mode, and reading the remark.
 */
package com.quanevan.tyty.inst.ui.manage.view;

public interface UserEditView {
    void setNewMember(boolean isNewMember);

    void setName(String nickName);

    void setAccount(String account);

    void setPasswordEditable(boolean visible);

    void setPassword(String password);

    void setRoleEnabled(boolean enable);

    void setRoleText(String roleText);

    void setRoleSelectable(boolean selectable);

    void setClassNames(String names);

    void setMemberMode(boolean visible);

    void setPhone(String phone);

    void setTeacherMode(boolean visible);

    void setClassCount(int count);

    String getRemark();
}
