/*
 * Plain data holder that pairs a user and an element with an id, cover and video URLs, a local
 * file path, a title and a remark; it has no logic.
 */
package com.quanevan.tyty.common.model;

import com.quanevan.service.media.model.SElement;
import com.quanevan.service.user.model.SUser;

public class UserElementInfo {
    public String id;
    public SUser user;
    public SElement element;
    public String coverUrl;
    public String videoUrl;
    public String filePath;
    public String title;
    public String remark;
}
