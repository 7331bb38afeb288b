/*
 * Shows app dialogs in four forms. Plain messages and notices need only a Context. Invite and
 * confirm dialogs need a BaseActivity. The invite dialog also takes left and right button labels,
 * a cancelable flag and an ItemActionCallback.
 */
package com.quanevan.tyty.common.model;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.activity.callback.ItemActionCallback;

public interface DialogLauncher {

    void showMessage(Context context, String title, String message);

    void showInviteDialog(BaseActivity context, String leftbutton, String rightButton, String title, String message, boolean cancelable, ItemActionCallback callback);

    void showConfirmDialog(BaseActivity act, String title, String message, boolean canCancel);

    void showNotice(Context context, String title, String message);

}
