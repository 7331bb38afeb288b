/*
 * Holds one image folder's path, name, count and list of image paths. Setting the path also
 * derives fileName.
 */
package com.quanevan.tyty.inst.customView.MedialSelector.folder;

import java.util.ArrayList;
import java.util.List;

public class ImageFolder {
    private String path; // 路径
    private String name; // 文件夹名称
    private String fileName; //文件夹名称
    private int count;  // 数量
    public List<String> images = new ArrayList<String>();

    public  String getPath() {
        return path;
    }

    public void setPath(String dir) {
        path = dir;
        String pathname = dir.toString();
        int end = pathname.lastIndexOf("/");
        // The slash is kept because the substring starts at it, so "/sdcard/DCIM" gives "/DCIM".
        fileName = path.substring(end);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
