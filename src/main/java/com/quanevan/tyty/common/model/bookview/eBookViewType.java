package com.quanevan.tyty.common.model.bookview;

/**
 * Selects whether a list shows a book's lessons or assigned tasks.
 */
public enum eBookViewType {
    book,
    task,// 作业类型的列表 如 ： 我的作业
}
