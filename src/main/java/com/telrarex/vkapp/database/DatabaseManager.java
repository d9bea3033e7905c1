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

/**
 * Hands out DAOs over one DatabaseHelper shared by every manager; each DAO is cached per manager
 * instance.
 */
public class DatabaseManager {
    /**
     * Static, so only the context given to the first manager is used to build the helper.
     */
    private static DatabaseHelper database;

    private PostDao postDao;
    private LikeDao likeDao;
    private CommentDao commentDao;
    private PostFlagDao profileDao;
    private PostTimeDao subscriptionDao;
    private UserProfileDao orderDao;

    // PostTable upgrades first: PostImgTable's upgrade copies the COMMENT column it adds.
    private static final List<TableSchema> TABLES = Arrays.asList(
            new PostTable(),
            new PostImgTable(),
            new PostFlagTable(),
            new PostCommentTable(),
            new UserProfileTable(),
            new PostTimeTable()
    );

    public DatabaseManager(Context context) {
        if (database == null) {
            // Later managers reuse the existing helper and ignore their own context.
            database = new DatabaseHelper(context, TABLES, 15);
        }
    }

    /**
     * Each getter creates its DAO on first call and returns that same instance afterwards.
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

    public PostFlagDao getProfileDao() {
        if (profileDao == null) {
            profileDao = new PostFlagDao(database);
        }

        return profileDao;
    }

    public LikeDao getLikeDao() {
        if (likeDao == null) {
            likeDao = new LikeDao(database);
        }

        return likeDao;
    }

    public PostTimeDao getPostTimeDao() {
        if (subscriptionDao == null) {
            subscriptionDao = new PostTimeDao(database);
        }

        return subscriptionDao;
    }

    public UserProfileDao getUserProfileDao() {
        if (orderDao == null) {
            orderDao = new UserProfileDao(database);
        }

        return orderDao;
    }
}
