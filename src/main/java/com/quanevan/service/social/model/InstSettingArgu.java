/*
 * Carries an institution's chat type and its store, flower, share-flower, friend and page-audio
 * switches, to be sent as settings.
 */
package com.quanevan.service.social.model;

public class InstSettingArgu {
	public String instId;
	
	public int chatType;
	
	public boolean hasStore;
	public boolean hasFlower;
	public boolean hasShareFlower;
	public boolean hasFriend;
	public boolean hasPageAudio;

    public InstSettingArgu(String instId, int chatType, boolean store, boolean flower, boolean shareFlower, boolean friend, boolean pageAudio) {
		this.instId = instId;
		// Values below -1 are made positive, so -3 becomes 3, while -1, 0 and positive values are
		// kept as they are. Math.abs(Integer.MIN_VALUE) overflows and stays negative.
		if (chatType < -1){
            this.chatType = Math.abs(chatType);
        } else {
            this.chatType = chatType;
        }
		this.hasStore = store;
		this.hasFlower = flower;
		this.hasShareFlower = shareFlower;
		this.hasFriend = friend;
		this.hasPageAudio = pageAudio;
	}
}
