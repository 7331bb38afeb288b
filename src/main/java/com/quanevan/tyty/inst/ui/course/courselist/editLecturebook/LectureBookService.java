/*
 * Declares the server operations the presenter needs on one lecture's books: fetch, add, delete,
 * replace and change student visibility. Each call is asynchronous and answers through its
 * callback with a LectureBooksResponse; the presenter treats the add, delete and replace responses
 * as the lecture's new book list.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLectureBook;

import java.util.List;

public interface LectureBookService {
    void getBooks(int position, ResponseCallback<LectureBooksResponse> callback);

    void addBook(int lectureDefIndex, List<SLectureBook> lectureBooks, ResponseCallback<LectureBooksResponse> callback);

    void delBook(String lectureBookId, ResponseCallback<LectureBooksResponse> callback);

    void replaceBook(int lectureDefIndex, String oldLectureBookId, String newConetnId, eContentType contentType, boolean stuReadable, ResponseCallback<LectureBooksResponse> callback);

    void editBookStuReadableState(int lectureDefIndex, String lectureBookId, boolean stuReadable, ResponseCallback<LectureBooksResponse> callback);
}
