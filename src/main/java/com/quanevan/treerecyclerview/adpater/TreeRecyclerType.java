package com.quanevan.treerecyclerview.adpater;

/** SHOW_EXPAND: a group's children show while the group is expanded. */
public enum TreeRecyclerType {
    SHOW_EXPAND
}
