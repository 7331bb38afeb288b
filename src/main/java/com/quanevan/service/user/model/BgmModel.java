/*
 * Describes one background-music track: source URL, optional PCM URL, Chinese and English names, a
 * type and a selection flag, all private and reached through getters and setters.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.common.model.eBgmType;

public class BgmModel {
    // 歌曲路径
    private String url ;
    /**
     * Set by neither constructor; only setPcmUrl fills it, so it is null until then.
     */
    private String pcmUrl ;
    /**
     * Sets only url and songName; songNameEn and bgmType stay null.
     */
    public BgmModel(String url, String songName) {
        this.url = url;
        this.songName = songName;
    }

    private String songName;
    /**
     * Starts false on every new instance, as neither constructor sets it.
     */
    private boolean isSelect;

    private eBgmType bgmType ;
    private String songNameEn;

    /**
     * Full form for when the English name and type are known; isSelect and pcmUrl keep their
     * defaults.
     */
    public BgmModel(String url, String songName, String songNameEn , eBgmType bgmType) {
        this.url = url;
        this.songName = songName;
        this.songNameEn = songNameEn ;
        this.bgmType = bgmType ;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPcmUrl() {
        return pcmUrl;
    }

    public void setPcmUrl(String pcmUrl) {
        this.pcmUrl = pcmUrl;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public eBgmType getBgmType() {
        return bgmType;
    }

    public void setBgmType(eBgmType bgmType) {
        this.bgmType = bgmType;
    }

    public String getSongNameEn() {
        return songNameEn;
    }

    public void setSongNameEn(String songNameEn) {
        this.songNameEn = songNameEn;
    }
}
