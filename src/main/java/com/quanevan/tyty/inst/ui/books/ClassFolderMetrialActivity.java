/*
 * Opens a screen that lists the items of one folder, using a title, folder id and media type
 * chosen by the caller. start packs these three values into a serializable Parameter and stores it
 * in the Intent, and onCreate reads it back with AppHelper.getExtraObject. onCreate then sets a
 * title header, builds a GroupBookListPage whose content handler depends on the media type, and
 * inflates that page into the frame container.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.group.content.BookContentHandler;
import com.quanevan.tyty.inst.ui.group.content.GroupBookListPage;
import com.quanevan.tyty.inst.ui.group.content.LessonContentHandler;

import java.io.Serializable;

public class ClassFolderMetrialActivity extends ViewBaseActivity {
    /**
     * Serializable so that AppHelper.putExtraObject can carry it inside the Intent; onCreate reads
     * each field once.
     */
    public static class Parameter implements Serializable {
        public String mTitle;
        public String mFoldId;
        public  eQueryMeidaType mQueryMeidaType;

        public Parameter(String mTitle, String mFoldId, eQueryMeidaType mQueryMeidaType) {
            this.mTitle = mTitle;
            this.mFoldId = mFoldId;
            this.mQueryMeidaType = mQueryMeidaType;
        }
    }

    private GroupBookListPage contentView;
    private Parameter parameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate expects an Intent built by start, because the Parameter's fields are read right
        // after this line.
        parameter=AppHelper.getExtraObject(getIntent(),Parameter.class);

        setHeader(new TitleHeader(parameter.mTitle));

        // Only eQueryMeidaType.book selects BookContentHandler; any other value, null included,
        // falls through to LessonContentHandler.
        if(parameter.mQueryMeidaType== eQueryMeidaType.book)
            contentView=new GroupBookListPage(getSelf(),parameter.mFoldId,new BookContentHandler(getSelf()),null,"",true,null);
        else contentView=new GroupBookListPage(getSelf(),parameter.mFoldId,new LessonContentHandler(getSelf()),null,"",true,null);

        contentView.inflateInto(showFrameContainer());
    }

    public static void start(BaseActivity parentActivity,String title,String foldId, eQueryMeidaType queryMeidaType)
    {
        Intent intent = new Intent(parentActivity, ClassFolderMetrialActivity.class);
        AppHelper.putExtraObject(intent,new Parameter(title,foldId,queryMeidaType));
        parentActivity.startActivity(intent);
    }
}
