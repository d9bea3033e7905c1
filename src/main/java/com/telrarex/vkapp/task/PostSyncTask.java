/*
 * Parses one JSON string three ways in the background. It saves the posts in batches, then applies
 * like and comment updates through PostDao. The number of parsed posts is then reported to a
 * callback on the main thread.
 */
package com.telrarex.vkapp.task;

import android.os.AsyncTask;

import com.telrarex.vkapp.database.PostDao;
import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.model.PostComment;
import com.telrarex.vkapp.model.PostLike;
import com.telrarex.vkapp.util.JsonParser;

import java.util.List;

public class PostSyncTask extends AsyncTask<String, Void, Integer> {
    private PostDao dao;
    private CountCallback callback;

    public PostSyncTask(PostDao dao, CountCallback callback) {
        this.dao = dao;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        List<Post> posts = JsonParser.parsePosts(strings[0]);

        if(!posts.isEmpty()) {
            // Posts are saved in batches of 150
            int limit = 150;
            // Ceiling division gives the batch count. For 320 posts, (320 + 149) / 150 = 3
            // batches: 0–150, 150–300 and 300–320.
            for (int i = 0; i < (posts.size() + limit - 1) / limit; i++) {
                int start = i * limit;
                int end = Math.min(posts.size(), start + limit);
                dao.savePosts(posts.subList(start, end));
            }
        }

        List<PostLike> likes = JsonParser.parsePostLikes(strings[0]);

        if(!likes.isEmpty()) {
            dao.updateLikes(likes);
        }

        List<PostComment> comments = JsonParser.parsePostComments(strings[0]);

        if(!comments.isEmpty()) {
            dao.updateComments(comments);
        }

        // The count is the number of parsed posts, not rows changed, and is 0 when the JSON holds
        // none.
        return posts.size();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        callback.onCountLoaded(integer);
    }

    public interface CountCallback {
        void onCountLoaded(Integer count);
    }
}
