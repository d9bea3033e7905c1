/*
 * Reads and writes comment rows in the POST_COMMENT table through a shared DatabaseHelper.
 * getComments maps each row of a post, oldest first, into a Comment, and getLastCommentId returns
 * the highest stored ID for a post. insertComments skips any row whose insert hits a constraint
 * conflict. setLiked reads the current count, then writes it back one higher or lower along with
 * the LIKED flag. updateLikeCounts overwrites counts from a list. Each of the three write methods
 * runs in its own transaction.
 */
package com.telrarex.vkapp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import lib.common.db.helper.DatabaseHelper;

import com.telrarex.vkapp.model.Comment;
import com.telrarex.vkapp.model.CommentLike;

import java.util.LinkedList;
import java.util.List;

public class CommentDao {
    /**
     * The order here fixes the cursor indexes read in getComments: 0 is ID and 5 is DATE. POST_ID
     * is only filtered on, never read back.
     */
    private static final String[] COLUMNS = {
            "ID", "TEXT", "USER_ID", "LIKE_COUNT", "LIKED", "DATE"
    };

    private DatabaseHelper database;

    public CommentDao(DatabaseHelper database) {
        this.database = database;
    }

    /**
     * Returns 0 when the cursor is null or no row has this ID. setLiked calls it to get the base
     * value it adjusts.
     */
    private int getLikeCount(long comment_id) {
        int likeCount = 0;

        SQLiteDatabase sqLiteDatabase = database.getReadableDatabase();

        // The ID is a long, so concatenating it produces a plain numeric literal with no quoting.
        String query = "SELECT LIKE_COUNT FROM POST_COMMENT WHERE ID = " + comment_id;
        Cursor c = sqLiteDatabase.rawQuery(query, new String[] {});

        if(c != null) {
            if(c.getCount() > 0 && c.moveToFirst()) {
                likeCount = c.getInt(0);
            }
            c.close();
        }

        return likeCount;
    }

    /**
     * Rows come back ordered by DATE ascending. With no matching rows, moveToFirst fails and an
     * empty list is returned.
     */
    public List<Comment> getComments(Long postId) {
        SQLiteDatabase sqLiteDatabase = database.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.query(
                "POST_COMMENT",
                COLUMNS,
                "POST_ID = ?",
                new String[]{
                        String.valueOf(postId)
                },
                null, null, "DATE ASC"
        );
        List<Comment> comments = new LinkedList<>();

        if(cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                // Indexes follow COLUMNS. LIKED is stored as an integer, and any value above 0
                // becomes true.
                Comment entity = new Comment(
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getLong(2),
                        cursor.getInt(3),
                        cursor.getInt(4) > 0,
                        cursor.getLong(5)
                );
                comments.add(entity);

                cursor.moveToNext();
            }
        }

        cursor.close();

        return comments;
    }

    /**
     * Returns 0 when the post has no comments. For stored IDs 5, 9 and 7, the descending order
     * with LIMIT 1 yields 9.
     */
    public long getLastCommentId(Long postId) {
        long id = 0L;
        SQLiteDatabase sqLiteDatabase = database.getReadableDatabase();
        String query = "SELECT ID FROM POST_COMMENT WHERE POST_ID = " + postId + " ORDER BY ID DESC LIMIT 1";
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[] {});

        if(cursor != null) {
            if(cursor.getCount() > 0 && cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }

            cursor.close();
        }

        return id;
    }

    public void insertComments(Long postId, List<Comment> comments) {
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        // One ContentValues is reused for every row and cleared after each insert, so no key
        // carries over. LIKED is never set here.
        ContentValues values = new ContentValues();

        for(Comment comment : comments) {
            values.put("ID", comment.getId());
            values.put("POST_ID", postId);
            values.put("TEXT", comment.getText());
            values.put("USER_ID", comment.getUserId());
            values.put("LIKE_COUNT", comment.getLikeCount());
            values.put("DATE", comment.getDate());

            sqLiteDatabase.insertWithOnConflict(
                "POST_COMMENT",
                null,
                values,
                SQLiteDatabase.CONFLICT_IGNORE
            );

            values.clear();
        }

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    public void setLiked(long id, boolean like) {
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        ContentValues values = new ContentValues();
        // With a stored count of 4, a like writes 5 and an unlike writes 3. If no row has this ID,
        // the base is 0.
        int likeCount = getLikeCount(id);

        if(like) {
            likeCount ++;
        } else {
            likeCount --;
        }

        values.put("LIKE_COUNT", likeCount);
        values.put("LIKED", (like ? 1 : 0));

        // If no row matches the ID, nothing is updated.
        sqLiteDatabase.updateWithOnConflict(
                "POST_COMMENT",
                values,
                "ID = ?",
                new String [] {
                    String.valueOf(id)
                },
            SQLiteDatabase.CONFLICT_IGNORE
        );

        values.clear();
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    /**
     * Only LIKE_COUNT is overwritten; LIKED keeps its stored value. Entries whose ID matches no
     * row change nothing.
     */
    public void updateLikeCounts(List<CommentLike> likes) {
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        ContentValues values = new ContentValues();

        for(CommentLike like : likes) {
            values.put("LIKE_COUNT", like.getLikeCount());

            sqLiteDatabase.updateWithOnConflict(
                    "POST_COMMENT",
                    values,
                    "ID = ?",
                    new String [] {
                            String.valueOf(like.getId())
                    },
                    SQLiteDatabase.CONFLICT_IGNORE
            );

            values.clear();
        }

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }
}
