package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.tyty.inst.activity.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 24: a course's lesson materials open in the editor, lesson 1 listing its stored book, which the editor removes. */
@RunWith(RobolectricTestRunner.class)
public class EditLectureBooksActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRun.startBackend(seed -> {
        });
    }

    @After
    public void tearDown() throws Exception {
        AppRun.stopBackend();
    }

    @Test
    public void editorListsAndRemovesTheLessonsBook() throws Exception {
        Activity main = AppRun.mainScreen("teacher01", "teacher123");
        JsonObject paper = new JsonObject();
        paper.addProperty("title", "Unit 1 Story");
        paper.addProperty("contentId", "b1");
        paper.addProperty("contentType", "EduBook");
        JsonObject book = new JsonObject();
        book.addProperty("lectureBookId", "lb1");
        book.add("papers", paper);
        JsonArray books = new JsonArray();
        books.add(book);
        JsonObject record = new JsonObject();
        record.addProperty("courseId", "c1");
        record.addProperty("day", "1");
        record.add("lectureBookArr", books);
        backend.StandIn.store().collection("lectureBooks").put("c1/1", record);

        // As the course list's edit-books button opens the editor.
        EditBooksParameter.edit((BaseActivity) main, "c1", 3);
        AppRun.settle(() -> shadowOf(main).peekNextStartedActivity() != null, 50);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EditLectureBooksActivity.class.getName(), open.getComponent().getClassName());
        Activity editor = AppRun.start(open);
        AppRun.settle(() -> titles(editor.getWindow().getDecorView()).contains("Unit 1 Story"), 50);
        assertTrue("lesson 1 lists its book", titles(editor.getWindow().getDecorView()).contains("Unit 1 Story"));

        withText(boundRow, editor.getString(com.quanevan.tyty.inst.R.string.button_s_chu)).performClick();
        AppRun.settle(() -> !titles(editor.getWindow().getDecorView()).contains("Unit 1 Story"), 50);
        assertEquals("the server keeps no book for lesson 1", 0, record.getAsJsonArray("lectureBookArr").size());
        assertTrue("the editor no longer lists it", !titles(editor.getWindow().getDecorView()).contains("Unit 1 Story"));
    }

    /** The last bound row that shows the book, as the list's adapter binds it. */
    private static View boundRow;

    private static View withText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Titles of the lecture books held by the lists under the view (rows need not be laid out). */
    private static String titles(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            for (int i = 0; i < ((AdapterView<?>) view).getAdapter().getCount(); i++) {
                Object item = ((AdapterView<?>) view).getAdapter().getItem(i);
                if (item instanceof SLectureBook && ((SLectureBook) item).papers != null) {
                    out.append(((SLectureBook) item).papers.title).append('\n');
                }
            }
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // Each row as the list's own adapter binds it.
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                String text = texts(holder.itemView);
                boundRow = text.contains("Unit 1 Story") ? holder.itemView : boundRow;
                out.append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
