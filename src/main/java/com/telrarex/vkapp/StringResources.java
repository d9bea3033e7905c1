/*
 * Maps the app's string resources one to one onto constants of the same names, so
 * StringResources.x can be passed wherever an R.string id is expected, for example to getString or
 * a Toast. Nothing is computed: each field takes R.string's value. Removing or renaming a string
 * resource breaks compilation here, while a newly added one has no constant until it is added by
 * hand. The names fall into groups by prefix: comment and complaint actions, dialog and menu
 * items, messages, profile screen labels, payment and subscription labels, and post actions, plus
 * entries such as app_id, app_package and the two ad keys.
 */
package com.telrarex.vkapp;

/**
 * The app's string ids under another name: each constant equals R.string's of the same name.
 */
public final class StringResources {
    /**
     * The constants are kept in alphabetical order of their names; the order has no effect on any
     * value.
     */
    public static final int add_comment_ban = R.string.add_comment_ban;
    public static final int add_comment_sending = R.string.add_comment_sending;
    public static final int add_comment_thanks = R.string.add_comment_thanks;
    public static final int admob_native_key = R.string.admob_native_key;
    public static final int admob_rewarded_key = R.string.admob_rewarded_key;
    public static final int app_id = R.string.app_id;
    public static final int app_name = R.string.app_name;
    public static final int app_package = R.string.app_package;
    public static final int btn_seen_posts = R.string.btn_seen_posts;
    public static final int comment_action_profile = R.string.comment_action_profile;
    public static final int comment_action_reply = R.string.comment_action_reply;
    public static final int complaint_action = R.string.complaint_action;
    public static final int complaint_confirm_answer = R.string.complaint_confirm_answer;
    public static final int complaint_post_confirm_question = R.string.complaint_post_confirm_question;
    public static final int complaint_sending = R.string.complaint_sending;
    public static final int complaint_sent = R.string.complaint_sent;
    public static final int complaint_user_confirm_question = R.string.complaint_user_confirm_question;
    public static final int dialog_cancel = R.string.dialog_cancel;
    public static final int label_loading_comments = R.string.label_loading_comments;
    public static final int menu_item_info = R.string.menu_item_info;
    public static final int menu_item_open_google_play = R.string.menu_item_open_google_play;
    public static final int menu_item_privacy = R.string.menu_item_privacy;
    public static final int menu_item_share_app = R.string.menu_item_share_app;
    public static final int msg_favorite_added = R.string.msg_favorite_added;
    public static final int msg_favorite_removed = R.string.msg_favorite_removed;
    public static final int msg_image_cannot_be_loaded = R.string.msg_image_cannot_be_loaded;
    public static final int msg_image_saved = R.string.msg_image_saved;
    public static final int msg_image_unavailable = R.string.msg_image_unavailable;
    public static final int msg_like = R.string.msg_like;
    public static final int msg_network_is_unreachable = R.string.msg_network_is_unreachable;
    public static final int msg_remind_about_app = R.string.msg_remind_about_app;
    public static final int msg_server_unavailable = R.string.msg_server_unavailable;
    public static final int msg_update_request_limit = R.string.msg_update_request_limit;
    public static final int my_profile_gender_female_label = R.string.my_profile_gender_female_label;
    public static final int my_profile_gender_male_label = R.string.my_profile_gender_male_label;
    public static final int my_profile_gender_not_selected_label = R.string.my_profile_gender_not_selected_label;
    public static final int my_profile_gravatar_avatar_description = R.string.my_profile_gravatar_avatar_description;
    public static final int my_profile_gravatar_avatar_error = R.string.my_profile_gravatar_avatar_error;
    public static final int my_profile_loading_label = R.string.my_profile_loading_label;
    public static final int my_profile_saved = R.string.my_profile_saved;
    public static final int my_profile_select_account_title = R.string.my_profile_select_account_title;
    public static final int my_profile_select_avatar = R.string.my_profile_select_avatar;
    public static final int my_profile_select_avatar_change_gravatar = R.string.my_profile_select_avatar_change_gravatar;
    public static final int my_profile_select_avatar_gravatar = R.string.my_profile_select_avatar_gravatar;
    public static final int my_profile_select_avatar_library = R.string.my_profile_select_avatar_library;
    public static final int my_profile_select_avatar_title = R.string.my_profile_select_avatar_title;
    public static final int my_profile_select_gender_title = R.string.my_profile_select_gender_title;
    public static final int my_profile_updating_label = R.string.my_profile_updating_label;
    public static final int payment_buy_subscription = R.string.payment_buy_subscription;
    public static final int payment_error = R.string.payment_error;
    public static final int payment_load_available_subs = R.string.payment_load_available_subs;
    public static final int payment_rewarded_ad_loading = R.string.payment_rewarded_ad_loading;
    public static final int payment_rewarded_ad_loading_fail = R.string.payment_rewarded_ad_loading_fail;
    /**
     * The four subscription period labels follow that alphabetical order, not the length of the
     * period.
     */
    public static final int payment_sub_one_month_label = R.string.payment_sub_one_month_label;
    public static final int payment_sub_one_week_label = R.string.payment_sub_one_week_label;
    public static final int payment_sub_six_months_label = R.string.payment_sub_six_months_label;
    public static final int payment_sub_three_months_label = R.string.payment_sub_three_months_label;
    public static final int payment_thank_you = R.string.payment_thank_you;
    public static final int payment_your_subs_label = R.string.payment_your_subs_label;
    public static final int post_action_save = R.string.post_action_save;
    public static final int post_action_share = R.string.post_action_share;
}
