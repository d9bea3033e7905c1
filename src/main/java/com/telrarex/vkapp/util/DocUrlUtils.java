/*
 * Classifies image URLs as document links and filters out post ids that are already stored.
 */
package com.telrarex.vkapp.util;

import com.telrarex.vkapp.database.PostDao;

import java.util.ArrayList;
import java.util.List;

public class DocUrlUtils {

    public static boolean isDocUrl(String url) {
        // A plain substring test, so "/doc" anywhere in the URL counts, in the path or the query.
        return url.contains("/doc");
    }

    public static List<Long> excludeExisting(List<Long> savedDocPostIds, PostDao postDao) {
        List<Long> docPostIds = new ArrayList<>();
        // Loaded once before the loop; the input's order is kept and its duplicates are kept too.
        List<Long> docPostIdToCheckFor = postDao.getDocPostIds();
        for (Long savedDocPostId : savedDocPostIds) {
            if (!docPostIdToCheckFor.contains(savedDocPostId)) {
                docPostIds.add(savedDocPostId);
            }
        }
        return docPostIds;
    }
}
