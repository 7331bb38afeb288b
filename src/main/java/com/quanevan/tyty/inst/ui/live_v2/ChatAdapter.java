/*
 * Renders live-room chat and event messages as one text row each in a ListView. getView reuses
 * rows through a holder tag and passes each message to bindMessage, which builds the line from a
 * header plus a phrase for its type and then colours it. Event messages get a header that starts
 * with the system label and names the sender or receiver, and they always use the neutral colour.
 * Plain TEXT messages get a "name: " header, with a separate colour when the sender is the room
 * owner or the alternate id. The list is held by reference, so changes the owner makes to it show
 * on the next refresh.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.thirdparty.im.chat.ChatMessageInfo;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.qiniu.android.utils.StringUtils;

import java.util.LinkedList;

import solid.ren.skinlibrary.apply.SkinHelper;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ChatAdapter extends BaseAdapter {

    private final String logTag = "4406ChatAdapter";

    private Context context;
    private LinkedList<ChatMessageInfo> messages;
    private eClassColorType colorType;
    private String ownerId;
    /**
     * Empty means there is no alternate id; isFromSelfOrOwner compares against it only when it is
     * non-empty.
     */
    private String alternateId = "";

    public void setAlternateId(String alternateId) {
        this.alternateId = alternateId;
    }

    private static final class ViewHolder2 {
        TextView messageText;
    }

    public ChatAdapter(Context context, String ownerId, LinkedList<ChatMessageInfo> messages, eClassColorType colorType) {
        this.context = context;
        this.ownerId = ownerId;
        this.messages = messages;
        this.colorType = colorType;
    }

    private boolean enabled;

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ChatAdapter enableSending() {
        this.enabled = true;
        return this;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        int count = this.messages != null ? this.messages.size() : 0;
        return count;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts when items are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // A new row is inflated only when no recycled view is offered; the ViewHolder2 tag keeps
        // the TextView so later binds skip findView2.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_live_push_chat, null);
            holder = new ViewHolder2();
            holder.messageText = (TextView) ViewUtils.findView2(convertView, R.id.listitem_live_push_msg_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }

        ChatMessageInfo message = messages.get(position);
        bindMessage(holder, message);
        return convertView;
    }

    /**
     * A message is rejected when it is null, has no type, or its sender has no user id; the sender
     * object itself is assumed to be present.
     */
    private boolean isValidMessage(ChatMessageInfo message) {
        if (message != null) {
            if (message.type == null) {
                return false;
            } else if (message.sender.getUserId() == null) {
                Log.i(logTag, "checkError: sender userId is null");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * The current user, matched by txImUserId, is shown with the description_ni string instead of
     * a display name.
     */
    private String getSenderName(ChatMessageInfo message) {
        String aName;
        if (AppGlobals.userSession.profile.txImUserId.equals(message.sender.getUserId())) {
            aName = String.format("%s", SkinFacade.getSkinString(R.string.description_ni));
        } else {
            aName = String.format("%s", UserNameHelper.getDisplayName(message.sender.getUser()));
        }
        return aName;
    }

    private void bindMessage(ViewHolder2 holder, ChatMessageInfo message) {
        // The text is cleared because the row may be recycled and still show an earlier message.
        if (!isValidMessage(message)) {
            holder.messageText.setText("");
            return;
        }

        // Every type other than TEXT counts as styled: it gets the system header and the neutral
        // colour.
        boolean styled = message.type != eCmdType.TEXT;
        boolean isSpecialColor = isFromSelfOrOwner(message);
        String header;
        String aname;
        // The header names someone by type. GIVE_FLOWERS names the receiver, or description_ni
        // when the receiver is the current user. The four mic and message types leave the name
        // empty because the phrase below names the person. All other events name the sender. The
        // result is "<system>: <name>".
        if (styled) {
            if (message.type == eCmdType.GIVE_FLOWERS) {
                if (AppGlobals.userSession.profile.txImUserId.equals(message.receiver.getUserId())) {
                    aname = String.format("%s", SkinFacade.getSkinString(R.string.description_ni));
                } else {
                    aname = String.format("%s", UserNameHelper.getDisplayName(message.receiver.getUser()));
                }
            } else if (message.type == eCmdType.LINK_MIC_REJECT
                    || message.type == eCmdType.LINK_MIC_CLOSE
                    || message.type == eCmdType.MESSAGE_ALLOW
                    || message.type == eCmdType.MESSAGE_BAN) {
                aname = "";
            } else {
                aname = getSenderName(message);
            }

            header = String.format("%s: %s", SkinFacade.getSkinString(R.string.description_live_message_system), aname);
        } else {
            // The TEXT header is the name, or description_wo for the current user, followed by a
            // colon and the separator, giving "<name>: ".
            if (AppGlobals.userSession.profile.txImUserId.equals(message.sender.getUserId())) {
                aname = String.format("%s:%s", SkinFacade.getSkinString(R.string.description_wo), getSeparator());
            } else {
                aname = String.format("%s:%s", UserNameHelper.getDisplayName(message.sender.getUser()), getSeparator());
            }
            header = aname;
        }

        StringBuilder builder = new StringBuilder(header);
        // Each case appends its phrase after the header. Except in the TEXT case, the whole built
        // line is passed as colorFirst's second argument.
        switch (message.type) {
            case ENTER:
                builder.append(SkinFacade.getSkinString(R.string.description_jrjs));
                holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                break;
            case LEAVE:
                builder.append(SkinFacade.getSkinString(R.string.description_lkjs));
                holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                break;
            case GIVE_FLOWERS:
                builder.append(SkinFacade.getSkinString(R.string.message_living_got_flowers));
                holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                break;
            case HANDS_UP:
                builder.append(SkinFacade.getSkinString(R.string.description_j_shou));
                holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                break;
            case HANDS_DOWN:
                builder.append(SkinFacade.getSkinString(R.string.description_qxjs));
                holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                break;
            case HANDS_ALLOW:
                builder.append(SkinFacade.getSkinString(R.string.description_yyxjs));
                holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                break;
            case HANDS_BAN:
                builder.append(SkinFacade.getSkinString(R.string.description_yjzjs));
                holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                break;
            // With a receiver user, the line names the receiver; without one, it falls back to the
            // sender's name and a different phrase. MESSAGE_BAN below follows the same pattern.
            case MESSAGE_ALLOW:
                if (message.receiver.getUser() != null) {
                    builder.append(UserNameHelper.getDisplayName(message.receiver.getUser()));
                    builder.append(SkinFacade.getSkinString(R.string.descriptin_ykyfy));
                } else {
                    builder.append(getSenderName(message));
                    builder.append(SkinFacade.getSkinString(R.string.description_yqxjy));
                }
                holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                break;
            case MESSAGE_BAN:
                if (message.receiver.getUser() != null) {
                    builder.append(UserNameHelper.getDisplayName(message.receiver.getUser()));
                    builder.append(SkinFacade.getSkinString(R.string.description_ybjy));
                } else {
                    builder.append(getSenderName(message));
                    builder.append(SkinFacade.getSkinString(R.string.descripiton_ykqqyjy));
                }
                holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                break;
            case LIVE_CREATE:
                builder.append(SkinFacade.getSkinString(R.string.description_kssk));
                holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                break;
            case LINK_MIC_SUCCESS:
                // Without a sender user object, the row is blanked instead of showing the phrase.
                if (message.sender.getUser() != null) {
                    builder.append(SkinFacade.getSkinString(R.string.description_ksfy));
                    holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                } else {
                    holder.messageText.setText("");
                }
                break;
            case LINK_MIC_REJECT:
                // The receiver name is optional here; the phrase is appended either way.
                if (message.receiver.getUser() != null) {
                    builder.append(UserNameHelper.getDisplayName(message.receiver.getUser()));
                }
                builder.append(SkinFacade.getSkinString(R.string.description_wdjsbqx));
                holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                break;
            case LINK_MIC_CLOSE:
                if (message.receiver.getUser() != null) {
                    builder.append(UserNameHelper.getDisplayName(message.receiver.getUser()));
                    builder.append(SkinFacade.getSkinString(R.string.description_fyyjs));
                    holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), builder.toString(), pickTextColor(styled, isSpecialColor)));
                } else {
                    holder.messageText.setText("");
                }
                break;
            case TEXT:
                builder.append(message.message);
                // Only header, not the message body, is passed as colorFirst's second argument.
                holder.messageText.setText(SpanHelper.colorFirst(builder.toString(), header, pickTextColor(styled, isSpecialColor)));
                break;
            default:
                // Debug command types show raw data: the sender's display name (or the bare user
                // id when there is no user object), the receiver's name (or nothing), then the
                // enum name, as in "u1: , SOME_TYPE".
                if (message.type.isDebugCmd) {
                    String senderName = message.sender.getUser() == null ? message.sender.getUserId() : UserNameHelper.getDisplayName(message.sender.getUser());
                    String receiverName = message.receiver.getUser() == null ? "" : UserNameHelper.getDisplayName(message.receiver.getUser());
                    holder.messageText.setText(senderName + ": " + receiverName + ", " + message.type);
                }
                break;
        }
    }

    /**
     * True when the sender id equals ownerId, or equals alternateId when that is non-empty. An
     * empty alternateId never matches, so only ownerId counts then. The current user's own id is
     * not compared here.
     */
    private boolean isFromSelfOrOwner(ChatMessageInfo message) {
        boolean isSpecialColor = message.sender.getUserId().equals(ownerId) || (!StringUtils.isNullOrEmpty(alternateId) && message.sender.getUserId().equals(alternateId));
        return isSpecialColor;
    }

    /**
     * Styled lines always get normalColor. For TEXT, a sender that is the owner or alternate gets
     * teacherTextColor and anyone else gets plainColor. Example: a TEXT from ownerId uses the
     * teacher colour, while an ENTER from the same sender uses the neutral colour.
     */
    private int pickTextColor(boolean styled, boolean isSpecialColor) {
        if (styled) {
            return normalColor();
        }
        if (isSpecialColor) {
            return teacherTextColor();
        }
        return plainColor();
    }

    /**
     * Cartoon rooms use gray and all others light grey; plainColor below returns the same two
     * values.
     */
    private int normalColor() {
        if (colorType == eClassColorType.cartoon) {
            return SkinFacade.getSkinColorId(R.color.ls_color_gray);
        }
        return SkinFacade.getSkinColorId(R.color.ls_color_lightgrey);
    }

    private int plainColor() {
        if (colorType == eClassColorType.cartoon) {
            return SkinFacade.getSkinColorId(R.color.ls_color_gray);
        }
        return SkinFacade.getSkinColorId(R.color.ls_color_lightgrey);
    }

    /**
     * Resolved through SkinHelper instead of SkinFacade, and the same for every colorType.
     */
    private int teacherTextColor() {
        return SkinHelper.getSkinColorId(R.color.live_207_chat_message_text_teacher);
    }

    /**
     * A single space, placed after the colon in TEXT headers.
     */
    private String getSeparator() {
        return " ";
    }
}
