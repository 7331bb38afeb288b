/*
 * Holds one audio file's metadata and location, plus a select flag for list screens. Title,
 * singer, duration, file name, URL and the flag can be read back. Album, year, type and size have
 * setters only, so they are stored but cannot be read through this class.
 */
package com.quanevan.service.user.model;

/** A local audio file (from the media store) picked as a lesson's music or recording; select marks it in a list. */
public class SongModel {
    private String fileName;
    private String title;
    /**
     * An int, while size and year are kept as strings; the class gives no unit for it.
     */
    private int duration;
    private String singer;
    private String album;
    private String year;
    private String type;
    private String size;
    private String fileUrl;
    /**
     * False by default; setSelect changes it without touching the file data.
     */
    private boolean select;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
