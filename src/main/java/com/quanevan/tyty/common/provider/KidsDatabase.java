/*
 * Owns the app's SQLite database file, one per server id, and exposes a TableDao for each table it
 * registers with the DatabaseManager base. The constructor builds the file name and registers
 * every table, so the fields are set before any open. The row classes reach these DAOs through
 * AppGlobals.database. clearAllForServer applies one shared selection across the tables, and
 * checkVersion opens its own connection to add a table that an existing file may lack.
 */
package com.quanevan.tyty.common.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import com.quanevan.common.db.sqllite.DatabaseManager;
import com.quanevan.common.db.sqllite.TableDao;
import com.quanevan.tyty.common.provider.table.AgcContentTable;
import com.quanevan.tyty.common.provider.table.AudioListTable;
import com.quanevan.tyty.common.provider.table.BookTable;
import com.quanevan.tyty.common.provider.table.CacheTable;
import com.quanevan.tyty.common.provider.table.ChatHistoryTable;
import com.quanevan.tyty.common.provider.table.DownloadedFileTable;
import com.quanevan.tyty.common.provider.table.LessonAudioTable;
import com.quanevan.tyty.common.provider.table.LessonCoverTable;
import com.quanevan.tyty.common.provider.table.LessonExtraTable;
import com.quanevan.tyty.common.provider.table.LessonTable;
import com.quanevan.tyty.common.provider.table.LessonVersionTable;
import com.quanevan.tyty.common.provider.table.ListenedStoryReviewTable;
import com.quanevan.tyty.common.provider.table.LocalRecordTable;
import com.quanevan.tyty.common.provider.table.NoticesTable;
import com.quanevan.tyty.common.provider.table.ReadedLessonTable;
import com.quanevan.tyty.common.provider.table.StoryTable;
import com.quanevan.tyty.common.provider.table.TaskStoryTable;
import com.quanevan.tyty.common.provider.table.UserLessonExtraTable;

public class KidsDatabase extends DatabaseManager {

    public TableDao bookTable;
    public TableDao storyTable;
    public TableDao cacheTable;
    public TableDao lessonTable;
    public TableDao lessonCoverTable;
    public TableDao localRecordTable;
    public TableDao noticesTable;
    public TableDao downloadedFileTable;
    public TableDao audioListTable;
    public TableDao chatHistoryTable;
    public TableDao lessonAudioTable;
    public TableDao readedLessonTable;
    public TableDao listenedStoryReviewTable;
    public TableDao agcContentTable;
    public TableDao lessonExtraTable;
    public TableDao taskStoryTable;
    public TableDao userLessonExtraTable;
    public TableDao lessonVersionTable;

    private final Context context;

    public KidsDatabase(Context context, String serverId) {
        // The server id is prefixed to the file name, so "s1" gives "s1quanevan_kids.db"; 52 is
        // the schema version handed to the base class.
        super(context, serverId + "quanevan_kids.db", 52);
        this.context = context;
        // Registers the tables here so every DAO field is set before open or any query.
        createTables();
    }

    /**
     * Each register call returns the DAO kept in the matching field; a table left out here gets no
     * DAO and its field stays null.
     */
    public void createTables() {
        // 注册到父类
        bookTable = register(new BookTable());
        cacheTable = register(new CacheTable());
        lessonTable = register(new LessonTable());
        storyTable = register(new StoryTable());
        lessonCoverTable = register(new LessonCoverTable());
        localRecordTable = register(new LocalRecordTable());
        noticesTable = register(new NoticesTable());
        downloadedFileTable = register(new DownloadedFileTable());
        audioListTable = register(new AudioListTable());
        chatHistoryTable = register(new ChatHistoryTable());
        lessonAudioTable = register(new LessonAudioTable());
        readedLessonTable = register(new ReadedLessonTable());
        listenedStoryReviewTable = register(new ListenedStoryReviewTable());
        agcContentTable = register(new AgcContentTable());
        lessonExtraTable = register(new LessonExtraTable());
        taskStoryTable = register(new TaskStoryTable());
        userLessonExtraTable = register(new UserLessonExtraTable());
        lessonVersionTable = register(new LessonVersionTable());
    }

    @Override
    public boolean open() {
        // Adds nothing to the base open and passes its result through.
        boolean result = super.open();

        return result;
    }

    /**
     * Applies the same serverId selection to each registered table except downloadedFileTable,
     * which is left untouched.
     */
    public void clearAllForServer(String serverId) {
        clearByServerId(bookTable, serverId);
        clearByServerId(cacheTable, serverId);
        clearByServerId(lessonTable, serverId);
        clearByServerId(storyTable, serverId);
        clearByServerId(lessonCoverTable, serverId);
        clearByServerId(localRecordTable, serverId);
        clearByServerId(noticesTable, serverId);
        clearByServerId(audioListTable, serverId);
        clearByServerId(chatHistoryTable, serverId);
        clearByServerId(lessonAudioTable, serverId);
        clearByServerId(readedLessonTable, serverId);
        clearByServerId(listenedStoryReviewTable, serverId);
        clearByServerId(agcContentTable, serverId);
        clearByServerId(lessonExtraTable, serverId);
        clearByServerId(taskStoryTable, serverId);
        clearByServerId(userLessonExtraTable, serverId);
        clearByServerId(lessonVersionTable, serverId);
    }

    public void clearByServerId(TableDao table, String serverId){
        // The selection text is "serverId is NULL" with no arguments, so only rows lacking a
        // server id fall under it; the given serverId is the value passed for the serverId column.
        table.setColumnWhere("serverId", serverId, "serverId is NULL", null);
    }

    /**
     * A database file made before the named table was registered lacks it (its schema version is
     * unchanged), so the table is created here when missing. Needs open() first.
     */
    public void checkVersion(String tableName) {
        // Returns at once for any other table name; only the lesson version table is handled.
        if (!LessonVersionTable.TABLE_NAME.equals(tableName)) {
            return;
        }
        // Uses dbName from the base class as a path when it is absolute, and otherwise resolves it
        // in the app's database directory.
        File file = dbName.startsWith(File.separator) ? new File(dbName) : context.getDatabasePath(dbName);
        // Creates missing parent folders so the open below has a directory to create the file in.
        file.getParentFile().mkdirs();
        // Opens a connection separate from the managed one; the finally block closes it even if
        // table creation throws.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            lessonVersionTable.onCreate(db);
        } finally {
            db.close();
        }
    }
}
