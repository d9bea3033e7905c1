/*
 * Tests database upkeep: the file at version 15, the once-a-day removal of seen posts beyond 500
 * when the feed starts, RecordCleaner's choice of posts to keep, and upgrades from every older
 * schema. Posts are stored through the DAOs, or raw SQL writes an older file. Then the feed is
 * started or a DatabaseManager is opened, and the results are read back through the DAOs and a
 * read-only SQLiteDatabase. seen sets flag 1 on a range of posts; the tests treat that flag as
 * seen. Between upgrade runs the static helper is closed and cleared, so each open runs the
 * migration.
 */
package com.telrarex.vkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrarex.vkapp.database.DatabaseManager;
import com.telrarex.vkapp.database.PostDao;
import com.telrarex.vkapp.database.PostFlagDao;
import com.telrarex.vkapp.model.Comment;
import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.model.PostFlag;
import com.telrarex.vkapp.model.PostImg;
import com.telrarex.vkapp.util.RecordCleaner;

import lib.common.db.helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 18 (data upkeep) and its rules: each table's upgrade, RecordCleaner's choice. */
public class DataUpkeepTest extends AppTestBase {

    @Test
    public void databaseIsCreatedAtVersion15AndSeenPostsPastFiveHundredGoOnceADay() {
        // Holding the update keeps the feed start from fetching posts and changing the counts.
        FeedTest.holdAutoUpdate(app);
        FeedTest.savePosts(app, 1, 504, "Seen");
        Post last = new Post(505, "Seen", 0, 0, 1L);
        // Post 505 also gets an image, a comment and a time, so its removal has to reach the
        // related tables too.
        last.setImages(Collections.singletonList(new PostImg("http://img/505.png", "", 0)));
        DatabaseManager db = new DatabaseManager(app);
        db.getPostDao().savePosts(Collections.singletonList(last));
        db.getCommentDao().insertComments(505L, Collections.singletonList(new Comment(1, "Hi", 1, 0, false, 1L)));
        db.getPostTimeDao().insertTime(505L, "LIKES_TIME", 1L);
        seen(1, 505);

        // Starting the feed runs the upkeep. With 505 seen posts, the five with the highest ids
        // (501 to 505) go, along with their images, comments, times and flags.
        Robolectric.buildActivity(PostActivity.class).setup();
        PostDao posts = db.getPostDao();
        assertEquals(500, posts.count());
        assertEquals(500L, posts.getMaxId());
        assertTrue(db.getPostImgDao().getImages(505).isEmpty());
        assertTrue(db.getCommentDao().getComments(505L).isEmpty());
        assertEquals(0, db.getPostTimeDao().getTime(505L, "LIKES_TIME"));
        assertEquals(500, db.getPostFlagDao().getPostIdsByFlag(1).size());

        // The same day nothing more is removed.
        FeedTest.savePosts(app, 506, 510, "Seen");
        seen(506, 510);
        Robolectric.buildActivity(PostActivity.class).setup();
        assertEquals(505, posts.count());

        SQLiteDatabase file = open();
        assertEquals(15, file.getVersion());
        // LIKE 'POST%' matches POST itself as well; exactly these six tables must exist.
        assertEquals("POST POST_COMMENT POST_FLAG POST_IMG POST_TIME USER_PROFILE",
                column(file, "SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'POST%'"
                        + " OR name = 'USER_PROFILE' ORDER BY name"));
        file.close();
    }

    @Test
    public void cleanerKeepsLikedFavouriteUnseenAndTheFirstFiveHundredSeen() {
        FeedTest.savePosts(app, 1, 512, "Post");
        seen(1, 510);
        DatabaseManager db = new DatabaseManager(app);
        PostFlagDao flags = db.getPostFlagDao();
        // Flags 2 and 4 protect a post from removal and flag 3 does not; 506 and 507 are kept and
        // 508 is not.
        flags.insertFlags(Arrays.asList(new PostFlag(3, 2), new PostFlag(506, 2), new PostFlag(507, 4),
                new PostFlag(508, 3)));

        RecordCleaner.removeUnusedRecords(db);
        List<Long> removed = new ArrayList<>();
        for (long id = 1; id <= 512; id++) {
            if (db.getPostDao().getPost(id) == null) {
                removed.add(id);
            }
        }
        // Liked post 3 is not one of the 500, so the 500 kept seen ones run to 501.
        assertEquals(Arrays.asList(502L, 503L, 504L, 505L, 508L, 509L, 510L), removed);
        assertTrue(flags.hasFlag(new PostFlag(506, 2)));
        // A removed post loses all its flags, both 508's flag 3 and 510's seen flag.
        assertTrue(!flags.hasFlag(new PostFlag(508, 3)) && !flags.hasFlag(new PostFlag(510, 1)));
    }

    @Test
    public void everyOlderDatabaseIsUpgradedTableByTable() {
        // Each of versions 1 to 14 is written fresh and opened once, so every upgrade path to 15
        // runs from a known file.
        for (int version = 1; version <= 14; version++) {
            // The previous round's static helper still holds the file open; it is closed and
            // cleared so the next DatabaseManager opens the new file and upgrades it.
            DatabaseHelper helper = ReflectionHelpers.getStaticField(DatabaseManager.class, "database");
            if (helper != null) {
                helper.close();
                ReflectionHelpers.setStaticField(DatabaseManager.class, "database", null);
            }
            app.deleteDatabase("vkapp.db");
            writeOldDatabase(version);

            String at = "from version " + version;
            DatabaseManager db = new DatabaseManager(app);
            Post post = db.getPostDao().getPost(1);
            assertEquals(at, "Old", post.getText());
            // Files from version 2 on keep COMMENT = 2; a version 1 file gets the column added
            // with 0.
            assertEquals(at, version >= 2 ? 2 : 0, post.getComment());
            if (version == 5) {
                // The version 5 file stores NULL text for post 2, which reads back as an empty
                // string after the upgrade.
                assertEquals(at, "", db.getPostDao().getPost(2).getText());
            }
            PostImg image = db.getPostImgDao().getImages(1).get(0);
            // Before 7 the image URL sat in POST.IMG_URL and is moved into POST_IMG with its host
            // rewritten; from 7 the POST_IMG row is kept as stored.
            assertEquals(at, version < 7 ? "http://cs1.userapi.com/1.jpg" : "http://cs1.vk.me/1.jpg", image.getUrl());
            // Every file stores flags 1 3 5 for post 1 and 4 6 for post 2. Before 12 these come
            // back as 1 2 3 and 3 4; from 12 they are kept as they are.
            assertEquals(at, version < 12 ? "1 2 3" : "1 3 5", flags(db, 1));
            assertEquals(at, version < 12 ? "3 4" : "4 6", flags(db, 2));
            // Comment rows survive only from version 13; earlier files end with none.
            assertEquals(at, version >= 13 ? 1 : 0, db.getCommentDao().getComments(1L).size());
            // POST_TIME rows survive from 11, where the stored 9 comes back; before that there is
            // no time and 0 is read.
            assertEquals(at, version >= 11 ? 9L : 0L, db.getPostTimeDao().getTime(1L, "LIKES_TIME"));
            // Before 14 there is no USER_PROFILE data, yet getProfile(1) still returns a profile,
            // with an empty name.
            assertEquals(at, version >= 14 ? "Ann" : "", db.getUserProfileDao().getProfile(1).getUserName());

            SQLiteDatabase file = open();
            assertEquals(at, 15, file.getVersion());
            // After the upgrade, an index named POST_ID exists on POST_FLAG.
            assertEquals(at, "POST_FLAG", column(file, "SELECT tbl_name FROM sqlite_master WHERE name = 'POST_ID'"));
            // POST ends with exactly these columns in this order: IMG_URL dropped from older
            // files, COMMENT added where it was missing.
            assertEquals(at, "ID TEXT LIKE COMMENT DATE", column(file, "SELECT name FROM pragma_table_info('POST')"));
            file.close();
        }
    }

    /**
     * The schema each older version had, as the migrations show it: POST lacked COMMENT before 2
     * and held IMG_URL before 7; POST_IMG came at 7, POST_TIME at 11, USER_PROFILE at 14.
     */
    private void writeOldDatabase(int version) {
        File path = app.getDatabasePath("vkapp.db");
        // The databases directory may not exist yet in a fresh sandbox, and openOrCreateDatabase
        // needs it.
        path.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE POST (ID INTEGER PRIMARY KEY, TEXT TEXT, LIKE INTEGER, "
                + (version >= 2 ? "COMMENT INTEGER, " : "") + "DATE INTEGER"
                + (version < 7 ? ", IMG_URL TEXT)" : ")"));
        // The column list and the VALUES list come from the same version checks, so their entries
        // stay in line.
        db.execSQL("INSERT INTO POST (ID, TEXT, LIKE, DATE" + (version >= 2 ? ", COMMENT" : "")
                + (version < 7 ? ", IMG_URL" : "") + ") VALUES (1, 'Old', 3, 1"
                + (version >= 2 ? ", 2" : "") + (version < 7 ? ", 'http://cs1.vk.me/1.jpg'" : "") + ")");
        db.execSQL("INSERT INTO POST (ID, TEXT, LIKE, DATE" + (version >= 2 ? ", COMMENT" : "")
                + (version < 7 ? ", IMG_URL" : "") + ") VALUES (2, " + (version == 5 ? "NULL" : "'Two'")
                + ", 0, 2" + (version >= 2 ? ", 0" : "") + (version < 7 ? ", 'http://cs1.vk.me/2.jpg'" : "") + ")");
        if (version >= 7) {
            db.execSQL("CREATE TABLE POST_IMG (POST_ID INTEGER, URL TEXT, URL_SMALL TEXT, SORT_ORDER INTEGER,"
                    + " UNIQUE (POST_ID, URL, URL_SMALL, SORT_ORDER))");
            db.execSQL("INSERT INTO POST_IMG VALUES (1, 'http://cs1.vk.me/1.jpg', '', 0)");
        }
        db.execSQL("CREATE TABLE POST_FLAG (POST_ID INTEGER, FLAG INTEGER"
                + (version >= 12 ? ", UNIQUE (POST_ID, FLAG))" : ")"));
        // The same five flag rows go into every version; from 12 the table also has the UNIQUE
        // pair.
        db.execSQL("INSERT INTO POST_FLAG VALUES (1, 1), (1, 3), (1, 5), (2, 4), (2, 6)");
        db.execSQL("CREATE TABLE POST_COMMENT (ID INTEGER PRIMARY KEY, POST_ID INTEGER, TEXT TEXT,"
                + " USER_ID INTEGER, LIKE_COUNT INTEGER, LIKED INTEGER, DATE INTEGER)");
        db.execSQL("INSERT INTO POST_COMMENT VALUES (1, 1, 'Hi', 1, 0, 0, 1)");
        if (version >= 11) {
            db.execSQL("CREATE TABLE POST_TIME (ID INTEGER PRIMARY KEY, TYPE TEXT, TIME INTEGER)");
            db.execSQL("INSERT INTO POST_TIME VALUES (1, 'LIKES_TIME', 9)");
        }
        if (version >= 14) {
            db.execSQL("CREATE TABLE USER_PROFILE (ID INTEGER PRIMARY KEY, USER_NAME TEXT, GENDER INTEGER,"
                    + " AVATAR_KEY TEXT)");
            db.execSQL("INSERT INTO USER_PROFILE VALUES (1, 'Ann', 2, 'f_1')");
        }
        // setVersion writes user_version, which the app's helper compares with 15 to decide which
        // upgrades to run.
        db.setVersion(version);
        db.close();
    }

    private void seen(long from, long to) {
        List<PostFlag> flags = new ArrayList<>();
        for (long id = from; id <= to; id++) {
            flags.add(new PostFlag(id, 1));
        }
        new DatabaseManager(app).getPostFlagDao().insertFlags(flags);
    }

    private static String flags(DatabaseManager db, long postId) {
        StringBuilder flags = new StringBuilder();
        // Only flags 1 to 6 are probed; any other value would not appear in the result.
        for (int flag = 1; flag <= 6; flag++) {
            if (db.getPostFlagDao().hasFlag(new PostFlag(postId, flag))) {
                flags.append(flags.length() == 0 ? "" : " ").append(flag);
            }
        }
        return flags.toString();
    }

    private SQLiteDatabase open() {
        // A separate read-only connection, opened after the app has finished its upgrade.
        return SQLiteDatabase.openDatabase(app.getDatabasePath("vkapp.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /** The first column of every row, joined by spaces. */
    private static String column(SQLiteDatabase db, String query) {
        StringBuilder values = new StringBuilder();
        try (Cursor cursor = db.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                values.append(values.length() == 0 ? "" : " ").append(cursor.getString(0));
            }
        }
        return values.toString();
    }
}
