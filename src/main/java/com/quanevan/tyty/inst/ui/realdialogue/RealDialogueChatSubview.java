/*
 * Chat subview built on the app-wide chat manager that leaves the Easemob chat room for getChatId
 * when it stops, when leaveChat is called, when it becomes invisible, or when its visibility
 * changes after creation.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import com.easemob.chat.EMChatManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.tyty.common.app.AppGlobals;

public class RealDialogueChatSubview extends DialogueChatSubviewBase {

    public RealDialogueChatSubview(int type, String id, BaseActivity activity, SScenario scenario, String hBackgroundId, String hAvatarId, String vBackgroundId) {
        super(type, id, activity, AppGlobals.runtimeConfig.chatManager, scenario, hBackgroundId, hAvatarId, vBackgroundId);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaves the room after the base stop logic has run.
        EMChatManager.getInstance().leaveChatRoom(getChatId());
    }

    @Override
    public void leaveChat() {
        super.leaveChat();
        EMChatManager.getInstance().leaveChatRoom(getChatId());
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            // This call goes to the override below, so hiding the view also leaves the chat room.
            leaveChat();
        }
    }

    @Override
    public void setVisibility2(int visibility) {
        // Visibility is read before the base call so that a real change can be detected. Either
        // direction of change triggers leaveChat, but only once isCreated() is true.
        boolean currVisible = isVisible();
        super.setVisibility2(visibility);

        if (isCreated() && currVisible != isVisible()) {
            leaveChat();
        }
    }
}
