/*
 * Holds the background-music song list as a single songList field.
 */
package com.quanevan.service.user.model;

import java.util.List;

public class BgmJsonModel {
    public List<BgmModel> songList;
}
