/*
 * One item of a show: an id, an asset type, content, a breakpoints string and a nullable index.
 */
package com.quanevan.service.media.model;

import java.io.Serializable;

public class SShowItem implements Serializable{

    public String id;
    public eFileType assetType;
    public String content;
    public String breakpoints;
    public Integer index;
}
