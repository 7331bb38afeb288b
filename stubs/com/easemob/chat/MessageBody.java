// Stand-in of the Easemob chat SDK's message body (com.easemob.chat) for this build.
package com.easemob.chat;

public abstract class MessageBody {
}
