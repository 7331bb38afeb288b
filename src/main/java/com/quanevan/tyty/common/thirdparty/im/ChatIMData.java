/*
 * Defines a custom message payload carrying a group id and text, and fills the inherited cmd, uid
 * and t fields. Instances come only from create, which forwards to the private constructor.
 */
package com.quanevan.tyty.common.thirdparty.im;

import com.quanevan.ilive.bean.CMDList;
import com.quanevan.ilive.bean.IMCustomMsgBase;
import com.quanevan.ilive.bean.eCmdType;

public class ChatIMData extends IMCustomMsgBase {

	public String groupId;
	public String text;
	
	private ChatIMData(String groupId, String text, eCmdType cmd, String uid, long timestamp) {
		this.groupId = groupId;
		this.text = text;
		// The enum command passes through CMDList.parse before being stored in the inherited cmd
		// field.
		this.cmd = CMDList.parse(cmd);
		this.uid = uid;
		this.t = timestamp;
	}
	
	public static ChatIMData create(String groupId, String text, eCmdType cmd, String uid, long timestamp) {
		return new ChatIMData(groupId, text, cmd, uid, timestamp);
	}
}
