/*
 * Deletes posts flagged 1 unless they also carry flag 4 or 2. Before deleting, it asks the posts
 * table which of those candidate ids it still holds.
 */
package com.telrarex.vkapp.util;

import android.text.TextUtils;

import com.telrarex.vkapp.database.DatabaseManager;
import com.telrarex.vkapp.database.PostDao;
import com.telrarex.vkapp.database.PostFlagDao;

import java.util.Arrays;
import java.util.Set;

public class RecordCleaner {

    public static void removeUnusedRecords(DatabaseManager databaseManager) {
        final PostFlagDao postFlagDao = databaseManager.getPostFlagDao();
        final PostDao postDao = databaseManager.getPostDao();

        // posts carrying flag 4 or 2 are never removed
        Set<Long> postsToRetain = postFlagDao.getPostIdsByFlags(
                Arrays.asList(
                        4,
                        2
                )
        );

        Set<Long> postsBeingCandidatesToBeDeleted = postFlagDao.getPostIdsByFlag(1);
        // removeAll changes the returned set in place, so getPostIdsByFlag must return a
        // modifiable set. Example: flag 1 on {3, 5, 7} and flag 4 on {5} leaves {3, 7}, which
        // gives the condition "ID IN (3,7)".
        postsBeingCandidatesToBeDeleted.removeAll(postsToRetain);
        Set<Long> postsToBeDeleted = postDao.getIdsWhere(
                "ID IN (" + TextUtils.join(",", postsBeingCandidatesToBeDeleted) + ")",
                500
        );

        if (postsToBeDeleted.size() > 0) {
            postDao.deletePosts(postsToBeDeleted);
        }
    }
}
