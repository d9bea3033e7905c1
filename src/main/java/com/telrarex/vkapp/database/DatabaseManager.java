/*
 * Builds one DatabaseHelper over six table schemas at version 15 and hands out DAOs that share it.
 * The helper lives in a static field, so the first DatabaseManager constructed supplies its
 * Context and every later instance reuses that helper. Each DAO is created lazily, once per
 * manager, on the first call to its getter.
 */
package com.telrarex.vkapp.database;

import android.content.Context;

import com.telrarex.vkapp.data.migration.PostCommentTable;
import com.telrarex.vkapp.data.migration.PostFlagTable;
import com.telrarex.vkapp.data.migration.PostImgTable;
import com.telrarex.vkapp.data.migration.PostTable;
import com.telrarex.vkapp.data.migration.PostTimeTable;
import com.telrarex.vkapp.data.migration.UserProfileTable;

import lib.common.db.TableSchema;
import lib.common.db.helper.DatabaseHelper;

import java.util.Arrays;
import java.util.List;

public class DatabaseManager {
    /**
     * Static, so it outlives any single manager and keeps the Context passed by the first
     * constructor call.
     */
    private static DatabaseHelper database;

    private PostDao postDao;
    private PostImgDao postImgDao;
    private CommentDao commentDao;
    private PostFlagDao postFlagDao;
    private PostTimeDao postTimeDao;
    private UserProfileDao userProfileDao;

    // PostTable upgrades first: PostImgTable's upgrade copies the COMMENT column it adds.
    private static final List<TableSchema> TABLES = Arrays.asList(
            new PostTable(),
            new PostImgTable(),
            new PostFlagTable(),
            new PostCommentTable(),
            new UserProfileTable(),
            new PostTimeTable()
    );

    /**
     * When the helper already exists, the context given here is ignored.
     */
    public DatabaseManager(Context context) {
        if (database == null) {
            database = new DatabaseHelper(context, TABLES, 15);
        }
    }

    /**
     * The DAO is cached per manager instance, while the database underneath is shared by every
     * manager. The other getters follow the same pattern.
     */
    public CommentDao getCommentDao() {
        if (commentDao == null) {
            commentDao = new CommentDao(database);
        }

        return commentDao;
    }

    public PostDao getPostDao() {
        if (postDao == null) {
            postDao = new PostDao(database);
        }

        return postDao;
    }

    public PostFlagDao getPostFlagDao() {
        if (postFlagDao == null) {
            postFlagDao = new PostFlagDao(database);
        }

        return postFlagDao;
    }

    public PostImgDao getPostImgDao() {
        if (postImgDao == null) {
            postImgDao = new PostImgDao(database);
        }

        return postImgDao;
    }

    public PostTimeDao getPostTimeDao() {
        if (postTimeDao == null) {
            postTimeDao = new PostTimeDao(database);
        }

        return postTimeDao;
    }

    public UserProfileDao getUserProfileDao() {
        if (userProfileDao == null) {
            userProfileDao = new UserProfileDao(database);
        }

        return userProfileDao;
    }
}
