/*
 * Reads and writes post rows in SQLite through a shared DatabaseHelper, together with the
 * POST_FLAG, POST_COMMENT, POST_IMG and POST_TIME rows tied to each post ID. Each read opens a
 * readable database, walks a cursor row by row and closes it. Each write opens a writable database
 * and runs its statements in one transaction, so a batch commits as a whole. Several list queries
 * sort by ID descending, so callers get the highest IDs first.
 */
package com.telrarex.vkapp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import lib.common.db.ColumnFilter;
import lib.common.db.helper.DatabaseHelper;

import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.model.PostComment;
import com.telrarex.vkapp.model.PostImg;
import com.telrarex.vkapp.model.PostLike;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PostDao {
    /**
     * Select order matters: readPost reads these columns by index 0 to 4, so reordering or adding
     * a column here means changing readPost too.
     */
    private static final String[] columns = { "ID", "TEXT", "LIKE", "COMMENT", "DATE" };
    private DatabaseHelper database;

    public PostDao(DatabaseHelper database) {
        this.database = database;
    }

    private Post readPost(Cursor cursor) {
        // Positional read that matches the columns array; the cursor must already sit on a row.
        return new Post(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getLong(4));
    }

    /**
     * Returns the first row whose column equals the filter value, or null when nothing matches or
     * no cursor comes back; the value is bound as a parameter.
     */
    private Post findPost(ColumnFilter where) {
        Cursor cursor = database.getReadableDatabase().query("POST", columns,
                where.getColumn() + " = ?", new String[] { where.getValue() }, null, null, null);
        if (cursor == null) {
            return null;
        }

        Post post = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            post = readPost(cursor);
        }
        cursor.close();

        return post;
    }

    /**
     * Builds one "FLAG = ?" clause per flag joined by OR, e.g. flags [3, 5] give "FLAG = ? OR FLAG
     * = ?" with args {"3", "5"}, then returns matching post IDs, highest first.
     */
    private List<Long> getIdsByFlags(List<Integer> flags) {
        StringBuilder where = new StringBuilder();
        String[] whereArgs = new String[flags.size()];
        for (int i = 0; i < flags.size(); i++) {
            if (i != 0) {
                where.append(" OR ");
            }
            where.append("FLAG = ?");
            whereArgs[i] = String.valueOf(flags.get(i));
        }

        // The inner join keeps only flag rows whose post still exists in POST, and a post that
        // carries two of the requested flags comes back once per matching flag row.
        Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT ID FROM POST JOIN POST_FLAG ON ID = POST_ID WHERE "+where+" ORDER BY ID DESC", whereArgs);
        List<Long> ids = new LinkedList<>();
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                ids.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ids;
    }

    /**
     * Removes each post and every row tied to it in the flag, comment, image and time tables, all
     * inside one transaction that commits once setTransactionSuccessful runs.
     */
    public void deletePosts(Set<Long> postIds) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        for (Long postId : postIds) {
            String where = "ID = ?";
            String[] whereArgs = new String[]{String.valueOf(postId)};
            db.delete("POST", where, whereArgs);
            db.delete("POST_FLAG", "POST_ID = ?", whereArgs);
            db.delete("POST_COMMENT", "POST_ID = ?", whereArgs);
            db.delete("POST_IMG", "POST_ID = ?", whereArgs);
            // POST_TIME is keyed on ID rather than POST_ID, unlike the other child tables.
            db.delete("POST_TIME", "ID = ?", whereArgs);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Every post ID, highest first.
     */
    public List<Long> getAllIds() {
        Cursor cursor = database.getReadableDatabase().query(
                "POST", new String[]{ "ID" }, null, null, null, null, "ID DESC");

        List<Long> ids = new LinkedList<>();
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                ids.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ids;
    }

    public Post getPost(long id) {
        return findPost(new ColumnFilter("ID", String.valueOf(id)));
    }


    /**
     * Returns the posts whose IDs appear in the list, highest ID first whatever the list order;
     * IDs with no row are simply absent. The IDs are joined with commas straight into the IN
     * clause, e.g. [7, 9] becomes "ID IN (7,9)".
     */
    public List<Post> getPostsByIds(List<Long> ids) {
        Cursor cursor = database.getReadableDatabase().query(
                "POST",
                columns,
                "ID IN ("+TextUtils.join(",", ids)+")",
                null, null, null, "ID DESC"
        );


        List<Post> posts = new LinkedList<>();
        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                posts.add(readPost(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return posts;
    }

    public List<Long> getIdsByFlag(int flag) {
        return getIdsByFlags(Collections.singletonList(flag));
    }

    /**
     * Reads the stored COMMENT count for one post, or 0 when no row exists; the ID is concatenated
     * into the SQL text rather than bound.
     */
    public int getCommentCount(Long postId) {
        String query = "SELECT COMMENT FROM POST WHERE ID = "+postId;
        Cursor cursor = database.getReadableDatabase().rawQuery(query, new String[]{});

        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Counts rows by fetching every ID and reading the cursor size; returns 0 when no cursor comes
     * back.
     */
    public int count() {
        Cursor cursor = database.getReadableDatabase().query(
                "POST", new String[]{ "ID" }, null, null, null, null, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    // Returns the IDs matching the condition in ascending order, leaving out the first "skip" ones.
    public Set<Long> getIdsWhere(String where, int skip) {
        // The where string is passed as raw SQL with no bound arguments, and rows come back sorted
        // by ascending ID so that skipping drops the lowest IDs.
        Cursor cursor = database.getReadableDatabase().query(
                "POST", new String[]{ "ID" }, where, null, null, null, "ID");

        // A HashSet does not keep the cursor's order, so callers get membership rather than a
        // sequence.
        Set<Long> ids = new HashSet<>();
        if (cursor.moveToFirst()) {
            int count = 0;
            while(!cursor.isAfterLast()) {
                // E.g. IDs 1, 2, 3, 4, 5 with skip 2 yield {3, 4, 5}; a skip of 0 or less keeps
                // every row.
                if (count >= skip) {
                    ids.add(cursor.getLong(0));
                }
                count++;
                cursor.moveToNext();
            }
        }
        cursor.close();
        return ids;
    }

    /**
     * Highest stored post ID, or 0 when the table is empty.
     */
    public long getMaxId() {
        String query = "SELECT ID FROM POST ORDER BY ID DESC LIMIT 1";
        Cursor cursor = database.getReadableDatabase().rawQuery(query, new String[]{});

        long id = 0;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    // IDs of posts that have at least one image pointing to a document
    public List<Long> getDocPostIds() {
        // Any image URL containing "/doc" matches; DISTINCT lists each post once and no ordering
        // is applied.
        String query = "SELECT DISTINCT POST_ID FROM POST_IMG WHERE URL LIKE '%/doc%'";
        Cursor cursor = database.getReadableDatabase().rawQuery(query, new String[]{});

        List<Long> ids = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                ids.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return ids;
    }

    /**
     * Inserts each post and its images in one transaction. CONFLICT_IGNORE leaves an existing row
     * untouched, so saving a post again does not refresh its text, like or comment counts; the
     * update methods below change those.
     */
    public void savePosts(List<Post> posts) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        // One ContentValues is reused across posts; clearing it after each insert keeps one post's
        // values from carrying into the next.
        ContentValues values = new ContentValues();
        for(Post post : posts) {
            values.put("ID", post.getId());
            values.put("TEXT", post.getText());
            values.put("LIKE", post.getLike());
            values.put("COMMENT", post.getComment());
            values.put("DATE", post.getDate());
            db.insertWithOnConflict("POST", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            values.clear();

            // A fresh set of image values is made per post and cleared after each image, so each
            // insert carries only that image's fields.
            ContentValues imgValues = new ContentValues();
            for(PostImg img : post.getImages()) {
                imgValues.put("POST_ID", post.getId());
                imgValues.put("URL", img.getUrl());
                imgValues.put("URL_SMALL", img.getUrlSmall());
                imgValues.put("SORT_ORDER", img.getSortOrder());
                db.insertWithOnConflict("POST_IMG", null, imgValues, SQLiteDatabase.CONFLICT_IGNORE);
                imgValues.clear();
            }

        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Overwrites the COMMENT count of the post whose ID equals comment.getId(); no row changes
     * when that ID is absent.
     */
    public void updateComment(PostComment comment) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        ContentValues commentValues = new ContentValues();
        commentValues.put("COMMENT", comment.getComment());
        String where = "ID = ?";
        String[] whereArgs = new String[]{String.valueOf(comment.getId())};
        db.updateWithOnConflict("POST", commentValues, where, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
        commentValues.clear();

        db.setTransactionSuccessful();
        db.endTransaction();

    }

    /**
     * Batch form of updateComment: every update runs in one transaction, reusing one ContentValues
     * that is cleared after each row.
     */
    public void updateComments(List<PostComment> comments) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        ContentValues commentValues = new ContentValues();
        for(PostComment comment : comments) {
            commentValues.put("COMMENT", comment.getComment());
            String where = "ID = ?";
            String[] whereArgs = new String[]{String.valueOf(comment.getId())};
            db.updateWithOnConflict("POST", commentValues, where, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
            commentValues.clear();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Same pattern as updateComment, but sets the LIKE count from like.getLike().
     */
    public void updateLike(PostLike like) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        ContentValues likeValues = new ContentValues();
        likeValues.put("LIKE", like.getLike());
        String where = "ID = ?";
        String[] whereArgs = new String[]{String.valueOf(like.getId())};
        db.updateWithOnConflict("POST", likeValues, where, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
        likeValues.clear();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Batch form of updateLike, with all updates in a single transaction.
     */
    public void updateLikes(List<PostLike> likes) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();

        ContentValues likeValues = new ContentValues();
        for(PostLike like : likes) {
            likeValues.put("LIKE", like.getLike());
            String where = "ID = ?";
            String[] whereArgs = new String[]{String.valueOf(like.getId())};
            db.updateWithOnConflict("POST", likeValues, where, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
            likeValues.clear();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

}
