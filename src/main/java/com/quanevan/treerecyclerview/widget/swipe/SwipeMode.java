/*
 * Chooses whether one or several swipe rows may be open together.
 */
package com.quanevan.treerecyclerview.widget.swipe;

public enum SwipeMode {
    Single ,//同一时间只能展开一个。
    Multiple//同一时间可以有多个展开。
}
