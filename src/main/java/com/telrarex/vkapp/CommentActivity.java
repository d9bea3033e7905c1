/*
 * Shows the comments of one post, first from the local database and then refreshed from the
 * server, and handles adding, replying to, liking, disliking and reporting comments. Each server
 * call is built as a list of name/value pairs and passed to the inherited sendRequest. Each reply
 * comes back through onRequestDone, which routes it by ApiMethod to a handler that writes to the
 * DAOs and then redraws the list from the database. Posting or reporting needs a stored profile:
 * when none exists, the pending text or ids are kept in fields, an account picker is opened, and
 * onActivityResult resumes the request. On finish the post id and the last shown comment count go
 * back to the caller.
 */
package com.telrarex.vkapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrarex.vkapp.activity.ApiActivity;
import com.telrarex.vkapp.activity.SelectAccountActivity;
import com.telrarex.vkapp.adapter.CommentAdapter;
import com.telrarex.vkapp.api.ApiMethod;
import com.telrarex.vkapp.database.CommentDao;
import com.telrarex.vkapp.database.DatabaseManager;
import com.telrarex.vkapp.database.PostDao;
import com.telrarex.vkapp.database.PostTimeDao;
import com.telrarex.vkapp.database.UserProfileDao;
import com.telrarex.vkapp.json.JsonServerCommentLikesResponse;
import com.telrarex.vkapp.model.Comment;
import com.telrarex.vkapp.model.CommentLike;
import com.telrarex.vkapp.model.PostComment;
import com.telrarex.vkapp.model.Profile;
import com.telrarex.vkapp.model.UserProfile;
import com.telrarex.vkapp.util.InputFilters;
import com.telrarex.vkapp.util.JsonParser;
import com.telrarex.vkapp.util.PermissionHelper;
import com.telrarex.vkapp.util.ProfileStorage;
import com.telrarex.vkapp.util.RequestThrottle;

import common.core.util.date.DateFormatter;
import lib.core.common.net.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends ApiActivity {
    /**
     * Request code for the account picker started in selectAccount; onActivityResult acts only on
     * results carrying this code.
     */
    private static final int REQUEST_CODE_SELECT_ACCOUNT = 20180311;

    private long postId;
    /**
     * Number of comments last shown by showComments. It stays 0 if nothing was ever shown, and
     * finish returns it to the caller.
     */
    private int commentCount;

    /**
     * All four DAOs are created in onCreate from one DatabaseManager; network handlers write
     * through them before the list is rebuilt.
     */
    private CommentDao commentStore;
    private PostDao postStore;
    /**
     * Holds per-post sync times: loadLikes reads the "LIKES_TIME" entry and onCommentLikesLoaded
     * writes it.
     */
    private PostTimeDao syncStore;
    private UserProfileDao userStore;

    private ListView commentsList;
    private TextView noCommentsLabel;
    private EditText messageInput;
    private ImageButton sendButton;
    private ImageView backButton;
    private ImageView reloadButton;
    /**
     * Taken from the launching intent and sent as "app_id" in every request this activity builds.
     */
    private String appId;
    /**
     * Id of the comment being replied to; 0 or less means a top-level comment. It is cleared once
     * a comment is sent.
     */
    private long replyCommentId;
    /**
     * Comment and user being reported, held while the account picker is open so that
     * onActivityResult can send the complaint afterwards.
     */
    private long complaintCommentId;
    private long complaintUserId;
    private ProfileStorage accountHelper;
    /**
     * Trimmed comment text parked while the user picks an account; only the "comment" branch of
     * onActivityResult reads it back.
     */
    private String pendingCommentText;

    @Override
    public void onRequestDone(ApiMethod method, String result) {
        // Methods not listed here are ignored; each handler parses the raw response text itself.
        switch (method) {
            case GET_COMMENTS:
                onCommentsLoaded(result);
                break;
            case ADD_COMMENT:
                onCommentAdded(result);
                break;
            case GET_COMMENTS_LIKES:
                onCommentLikesLoaded(result);
                break;
            case COMPLAINT_USER:
                onComplaintSent(result);
                break;
            case LIKE_COMMENT:
                onLikeResponse(result);
                break;
            case DISLIKE_COMMENT:
                onDislikeResponse(result);
                break;
        }
    }

    /**
     * Always passes this activity as the first argument; like and dislike requests pass a null
     * progress message.
     */
    private void sendApiRequest(String url, ApiMethod method, List<Pair<String,String>> arguments, String progressMessage) {
        super.sendRequest(this, url, method, arguments, progressMessage);
    }

    private void sendMessage(String message) {
        // Trimming first drops whitespace-only input, and the trimmed form is what gets sent, so "
        // hi\n" becomes "hi".
        message = message.trim();
        if (message.isEmpty()) {
            return;
        }

        // With no stored profile, the text is parked and the picker is opened with the "comment"
        // tag, which onActivityResult matches to resume through sendComment.
        Profile currentProfile = accountHelper.loadProfile();
        if (currentProfile == null) {
            pendingCommentText = message;
            selectAccount("comment");
        } else {
            // The current reply target is passed along; it stays set until onCommentAdded gets a
            // non-empty response.
            sendComment(currentProfile, message, replyCommentId);
        }
    }

    private void sendComment(Profile currentProfile, String message, long replyCommentId) {
        List<Pair<String,String>> arguments = new ArrayList<>();
        arguments.add(new Pair<>("app_id", appId));
        arguments.add(new Pair<>("post_id", String.valueOf(postId)));
        arguments.add(new Pair<>("email", currentProfile.getEmail()));
        arguments.add(new Pair<>("username", currentProfile.getUsername()));
        // Line breaks are sent as HTML breaks, so "a\nb" becomes "a<br/>b".
        message = message.replaceAll("\n", "<br/>");
        arguments.add(new Pair<>("text", message));

        // The last comment id stored for this post is added only when positive; the reply is later
        // fed to onCommentsLoaded as a comment list.
        long lastId = commentStore.getLastCommentId(postId);
        if (lastId > 0) {
            arguments.add(new Pair<>("last_comment_id", String.valueOf(lastId)));
        }

        // Zero or less means a top-level comment, so the parameter is left out.
        if (replyCommentId > 0) {
            arguments.add(new Pair<>("reply_comment_id", String.valueOf(replyCommentId)));
        }

        sendApiRequest(ApiUrls.addCommentUrl(), ApiMethod.ADD_COMMENT, arguments, getString(StringResources.add_comment_sending));
    }

    private void onCommentAdded(String response) {
        // An empty response leaves the typed text, the reply target and the keyboard unchanged, so
        // the user can try again.
        if (!response.isEmpty()) {
            messageInput.getText().clear();
            replyCommentId = 0;

            // getSystemService may return null, hence the check before hiding the keyboard.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
            }

            // a response carrying "till_datetime" means the user is banned from commenting
            if(!response.contains("\"till_datetime\"")) {
                showNotice(getString(StringResources.add_comment_thanks));
                this.onCommentsLoaded(response);
            } else {
                // The ban end time is parsed from the same response and formatted into the alert
                // text.
                String days = DateFormatter.formatDateTime(JsonParser.parseCommentBan(response).getTillDatetime());
                showAlert(getString(StringResources.add_comment_ban, days));
            }
        }
    }

    private void confirmComplaint(final long commentId, final long userId) {
        // No dialog is built once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        complain(commentId, userId);
                        break;

                    default: // BUTTON_NEGATIVE
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setMessage(StringResources.complaint_user_confirm_question).
                setPositiveButton(StringResources.complaint_confirm_answer, listener).
                setNegativeButton(StringResources.dialog_cancel, listener).
                show();
    }

    private void complain(long commentId, long userId) {
        // Stops without a message when PermissionHelper refuses; the same check guards sending and
        // replying.
        if (!PermissionHelper.checkAccountPermission(this)) {
            return;
        }

        // With no stored profile, the ids are parked and the picker is opened with the "complaint"
        // tag that onActivityResult matches.
        Profile currentProfile = accountHelper.loadProfile();
        if (currentProfile == null) {
            complaintCommentId = commentId;
            complaintUserId = userId;
            selectAccount("complaint");
        } else {
            sendComplaint(currentProfile, commentId, userId);
        }
    }

    private void sendComplaint(Profile currentProfile, long commentId, long userId) {
        List<Pair<String,String>> arguments = new ArrayList<>();
        arguments.add(new Pair<>("comment_id", String.valueOf(commentId)));
        arguments.add(new Pair<>("app_id", appId));
        arguments.add(new Pair<>("email", currentProfile.getEmail()));
        arguments.add(new Pair<>("username", currentProfile.getUsername()));
        // The key is computed from the profile email through ProfileStorage.hashSecret.
        arguments.add(new Pair<>("key", ProfileStorage.hashSecret(currentProfile.getEmail())));
        arguments.add(new Pair<>("complaint_user_id", String.valueOf(userId)));

        sendApiRequest(ApiUrls.complaintUserUrl(), ApiMethod.COMPLAINT_USER, arguments, getString(StringResources.complaint_sending));
    }

    private void onComplaintSent(String response) {
        // An empty response shows nothing.
        if (!response.isEmpty()) {
            showAlert(getString(StringResources.complaint_sent));
        }
    }

    private static InputFilter[] createInputFilters() {
        // Caps the input at 500 characters and adds the quote filter from InputFilters; onCreate
        // installs these on the message field.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.LengthFilter(500);
        filters[1] = InputFilters.createQuoteFilter();
        return filters;
    }

    private void loadLikes() {
        // Likes are fetched only when at least one comment of this post is stored, because the
        // request needs a last comment id.
        long lastId = commentStore.getLastCommentId(postId);
        if (lastId > 0) {
            List<Pair<String, String>> arguments = new ArrayList<>();
            arguments.add(new Pair<>("app_id", appId));
            arguments.add(new Pair<>("post_id", String.valueOf(postId)));
            arguments.add(new Pair<>("last_comment_id", String.valueOf(lastId)));

            // The time saved from the previous likes response is sent when positive; on the first
            // load there is none, so it is left out.
            long time = syncStore.getTime(postId, "LIKES_TIME");
            if (time > 0) {
                arguments.add(new Pair<>("time", String.valueOf(time)));
            }

            sendApiRequest(ApiUrls.commentsLikesUrl(), ApiMethod.GET_COMMENTS_LIKES, arguments, getString(StringResources.label_loading_comments));
        }
    }

    private void loadComments() {
        List<Pair<String, String>> arguments = new ArrayList<>();
        arguments.add(new Pair<>("app_id", appId));
        arguments.add(new Pair<>("post_id", String.valueOf(postId)));

        // With no stored comment the parameter is omitted, as on the first open of a post.
        long lastId = commentStore.getLastCommentId(postId);
        if (lastId > 0) {
            arguments.add(new Pair<>("last_comment_id", String.valueOf(lastId)));
        }

        sendApiRequest(ApiUrls.commentsUrl(), ApiMethod.GET_COMMENTS, arguments, getString(StringResources.label_loading_comments));
    }

    private void onCommentLikesLoaded(String response) {
        if (response != null && !response.isEmpty()) {
            JsonServerCommentLikesResponse commentLikesResponse = JsonParser.parseCommentLikesResponse(response);
            if (commentLikesResponse != null) {
                // The time is saved even when the like list is empty, so the next loadLikes sends
                // it.
                syncStore.insertTime(postId, "LIKES_TIME", commentLikesResponse.getTime());

                List<CommentLike> commentLikes = commentLikesResponse.getCommentLikes();
                // Redraws only when the response carried like entries.
                if (!commentLikes.isEmpty()) {
                    commentStore.updateLikeCounts(commentLikes);
                    showComments();
                }
            }
        }
    }

    private void onCommentsLoaded(String response) {
        if (response != null && !response.isEmpty()) {
            // Author profiles in the response are saved first, so replyToComment can later look up
            // names by user id.
            List<UserProfile> userProfiles = JsonParser.parseUserProfiles(response);
            if (!userProfiles.isEmpty()) {
                userStore.saveProfiles(userProfiles);
            }

            List<Comment> comments = JsonParser.parseComments(response);
            // An empty comment list leaves the current display and commentCount untouched.
            if (!comments.isEmpty()) {
                commentStore.insertComments(postId, comments);
                showComments();
            }
        }
    }

    private void onLikeResponse(String response) {
        if (response != null) {
            try {
                // The response must be the comment id as plain digits; any other text is ignored
                // without changing the stored liked flag. The list is not redrawn here.
                long commentId = Long.parseLong(response);
                commentStore.setLiked(commentId, true);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    private void onDislikeResponse(String response) {
        if (response != null) {
            try {
                // Same parsing as onLikeResponse, but it clears the liked flag instead.
                long commentId = Long.parseLong(response);
                commentStore.setLiked(commentId, false);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    private void showComments() {
        // Rebuilds from the database rather than from the last response, so all stored comments of
        // the post are shown. With no rows the no-comments label keeps its current visibility.
        List<Comment> comments = commentStore.getComments(postId);
        if (!comments.isEmpty()) {
            noCommentsLabel.setVisibility(View.GONE);

            CommentAdapter adapter = new CommentAdapter(this, comments);
            commentsList.setAdapter(adapter);
            commentCount = comments.size();

            // Writes the count back to the post record; for example, 7 stored comments store 7 for
            // this post.
            PostComment postComment = new PostComment(postId, comments.size());
            postStore.updateComment(postComment);
        }
    }

    public void showCommentActions(final Comment comment) {
        if (isFinishing()) {
            return;
        }
        
        // The order matters: the click handler maps position 0 to reply, 1 to profile and 2 to
        // complaint.
        String[] actions = new String[] {
                getString(StringResources.comment_action_reply),
                getString(StringResources.comment_action_profile),
                getString(StringResources.complaint_action)
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                actions
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        replyToComment(comment.getUserId(), comment.getId());
                        break;

                    case 1:
                        openProfile(comment.getUserId());
                        break;

                    case 2:
                        confirmComplaint(comment.getId(), comment.getUserId());
                        break;
                }

                // Dismissed after every choice; the complaint choice opens its own confirmation
                // dialog.
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(StringResources.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        if (isFinishing()) {
            alert.dismiss();
        } else {
            alert.show();
        }
    }

    public void openProfile(long userId) {
        Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
        // ProfileActivity receives the user id under "user_profile_id".
        intent.putExtra("user_profile_id", userId);

        startActivity(intent);
    }

    public void likeComment(long commentId) {
        // The notice appears before the request; the stored liked flag changes only when
        // onLikeResponse gets a numeric id back.
        showNotice(getString(StringResources.msg_like));

        List<Pair<String, String>> arguments = new ArrayList<>();
        arguments.add(new Pair<>("app_id", appId));
        arguments.add(new Pair<>("post_id", String.valueOf(postId)));
        arguments.add(new Pair<>("comment_id", String.valueOf(commentId)));

        sendApiRequest(ApiUrls.likeCommentUrl(), ApiMethod.LIKE_COMMENT, arguments, null);
    }

    public void dislikeComment(long commentId) {
        List<Pair<String, String>> arguments = new ArrayList<>();
        arguments.add(new Pair<>("app_id", appId));
        arguments.add(new Pair<>("post_id", String.valueOf(postId)));
        arguments.add(new Pair<>("comment_id", String.valueOf(commentId)));
        // Uses the same URL as likeComment; the "dislike" flag and DISLIKE_COMMENT route the reply
        // to onDislikeResponse.
        arguments.add(new Pair<>("dislike", "1"));

        sendApiRequest(ApiUrls.likeCommentUrl(), ApiMethod.DISLIKE_COMMENT, arguments, null);
    }

    private void replyToComment(long userId, long commentId) {
        if (!PermissionHelper.checkAccountPermission(this)) {
            return;
        }

        // Set before the text changes and kept until a comment is sent successfully.
        replyCommentId = commentId;

        String userName = userStore.getProfile(userId).getUserName();
        // Puts the author's name in front of what is already typed, so name N and text "ok" give
        // "N, ok"; the cursor then moves to the end.
        messageInput.setText(String.format("%s, %s", userName, messageInput.getText()));
        messageInput.setSelection(messageInput.getText().length());
    }

    @Override
    public void finish() {
        // Every exit, including the back button, returns RESULT_OK with the post id and
        // commentCount.
        Intent intent = new Intent();
        intent.putExtra("post_id", postId);
        intent.putExtra("comment", commentCount);

        setResult(RESULT_OK, intent);
        super.finish();
    }

    private void setListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account permission is checked on each tap before the text is read.
                if (PermissionHelper.checkAccountPermission(CommentActivity.this)) {
                    sendMessage(messageInput.getText().toString());
                }
            }
        });
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the send button enabled only while the text has non-whitespace content,
                // matching the trim check in sendMessage; onCreate starts it disabled.
                sendButton.setEnabled(!s.toString().trim().isEmpty());
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RequestThrottle decides whether another refresh is allowed; when it refuses, a
                // limit notice is shown and no request is sent.
                RequestThrottle requestThrottle = new RequestThrottle(getApplicationContext());
                if (requestThrottle.shouldRequestComments()) {
                    loadLikes();
                    loadComments();
                }
                else {
                    showNotice(getString(StringResources.msg_update_request_limit));
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.comments);

        // The DAOs must exist before showComments and the load calls below use them.
        DatabaseManager databaseManager = new DatabaseManager(getApplicationContext());
        commentStore = databaseManager.getCommentDao();
        postStore = databaseManager.getPostDao();
        syncStore = databaseManager.getPostTimeDao();
        userStore = databaseManager.getUserProfileDao();

        commentsList = findViewById(Ids.comments_view);
        noCommentsLabel = findViewById(Ids.label_no_comments);

        messageInput = findViewById(Ids.message_text);
        messageInput.setFilters(createInputFilters());
        messageInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Turning single-line off after setInputType lets the field take line breaks, which
        // sendComment converts, with up to 5 lines visible.
        messageInput.setSingleLine(false);
        messageInput.setMaxLines(5);

        sendButton = findViewById(Ids.btn_send_message);
        sendButton.setEnabled(false);

        backButton = findViewById(Ids.navigation_back);
        reloadButton = findViewById(Ids.comments_reload);

        Intent intent = getIntent();
        appId = intent.getStringExtra("app_id");
        // Defaults to 0 when the intent carries no post id.
        postId = intent.getLongExtra("post_id", 0);
        accountHelper = new ProfileStorage(getApplicationContext());

        TextView commentBrief = findViewById(Ids.comment_brief);
        ImageView commentImage = findViewById(Ids.comment_image);

        // An optional image passed as encoded bytes is decoded for the header; without it the
        // image view is hidden.
        byte[] bytes = intent.getByteArrayExtra("image");
        if (bytes != null && bytes.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            commentImage.setImageBitmap(bitmap);
        } else {
            commentImage.setVisibility(View.GONE);
        }

        // Without a brief, the text view is hidden rather than left empty.
        String brief = intent.getStringExtra("brief");
        if (brief != null && !brief.isEmpty()) {
            commentBrief.setText(brief);
        } else {
            commentBrief.setVisibility(View.GONE);
        }

        // Stored comments are shown at once, then likes and new comments are requested, and
        // listeners are attached last.
        showComments();
        this.loadLikes();
        this.loadComments();

        this.setListeners();
    }

    // resumes the request that was waiting for an account to be selected
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQUEST_CODE_SELECT_ACCOUNT:
                // Acts only when the picker returned OK and flagged a selected account. The
                // "accountRequest" tag chooses which parked request to resume, and a missing tag
                // becomes "" and matches neither case.
                if (resultCode == RESULT_OK && intent.getBooleanExtra("accountSelected", false)) {
                    String request = intent.getStringExtra("accountRequest");
                    if (request == null) {
                        request = "";
                    }
                    switch (request) {
                        case "complaint":
                            // complaintCommentId holds the comment id saved by complain().
                            sendComplaint(accountHelper.loadProfile(), complaintCommentId, complaintUserId);
                            break;

                        case "comment":
                            // Uses the parked text and the reply target still held in
                            // replyCommentId.
                            sendComment(accountHelper.loadProfile(), pendingCommentText, replyCommentId);
                            break;
                    }
                }
                break;
        }
    }

    private void selectAccount(String request) {
        Intent intent = new Intent(getApplicationContext(), SelectAccountActivity.class);
        // onActivityResult reads a tag under this same key from the result intent.
        intent.putExtra("accountRequest", request);

        startActivityForResult(intent, REQUEST_CODE_SELECT_ACCOUNT);
    }
}
