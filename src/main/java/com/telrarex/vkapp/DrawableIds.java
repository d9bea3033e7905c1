/*
 * Holds int constants that name drawable resources, one per field; PostStartActivity passes logo
 * to NotificationCompat.Builder.setSmallIcon, which takes a drawable resource id. The class has no
 * behaviour, shared state or call order to respect. Every field is a compile-time constant, so
 * Java inlines the number into each caller, and a changed value reaches other classes only once
 * they are recompiled. The 273 values are distinct and, taken in name order, run consecutively
 * from 2131099648 up to 2131099920, although the fields are not declared in that order.
 */
package com.telrarex.vkapp;

/**
 * Final and holding only static constants, so no subclass can add or shadow fields, and nothing
 * has to be initialised before a field is read.
 */
public final class DrawableIds { 
	/**
	 * logo is declared first, but its value 2131099869 sits in name order between
	 * img_loading_black (2131099868) and menu (2131099870). PostStartActivity uses it as the
	 * reminder notification's small icon, so changing it changes the icon shown in the status bar.
	 */
	public static final int logo = 2131099869;
	/**
	 * avatar_d_1 is the only member of its series, with value 2131099732, one above
	 * abc_vector_test and one below avatar_f_1.
	 */
	public static final int avatar_d_1 = 2131099732;
	/**
	 * The 63 avatar_f constants take 2131099733 through 2131099795 in string order of their names,
	 * not numeric order of their suffixes. avatar_f_1 is 2131099733, avatar_f_10 is 2131099734 and
	 * avatar_f_2 is 2131099744, so an id cannot be computed as a base plus the suffix and each
	 * must be read from its own field.
	 */
	public static final int avatar_f_1 = 2131099733;
	public static final int avatar_f_10 = 2131099734;
	public static final int avatar_f_11 = 2131099735;
	public static final int avatar_f_12 = 2131099736;
	public static final int avatar_f_13 = 2131099737;
	public static final int avatar_f_14 = 2131099738;
	public static final int avatar_f_15 = 2131099739;
	public static final int avatar_f_16 = 2131099740;
	public static final int avatar_f_17 = 2131099741;
	public static final int avatar_f_18 = 2131099742;
	public static final int avatar_f_19 = 2131099743;
	/**
	 * avatar_f_2 comes after avatar_f_19 because, once the shared prefix is matched, the character
	 * '2' sorts after '1'. The same rule places avatar_f_3 after avatar_f_29, and so on up to
	 * avatar_f_9 at the end of the series.
	 */
	public static final int avatar_f_2 = 2131099744;
	public static final int avatar_f_20 = 2131099745;
	public static final int avatar_f_21 = 2131099746;
	public static final int avatar_f_22 = 2131099747;
	public static final int avatar_f_23 = 2131099748;
	public static final int avatar_f_24 = 2131099749;
	public static final int avatar_f_25 = 2131099750;
	public static final int avatar_f_26 = 2131099751;
	public static final int avatar_f_27 = 2131099752;
	public static final int avatar_f_28 = 2131099753;
	public static final int avatar_f_29 = 2131099754;
	public static final int avatar_f_3 = 2131099755;
	public static final int avatar_f_30 = 2131099756;
	public static final int avatar_f_31 = 2131099757;
	public static final int avatar_f_32 = 2131099758;
	public static final int avatar_f_33 = 2131099759;
	public static final int avatar_f_34 = 2131099760;
	public static final int avatar_f_35 = 2131099761;
	public static final int avatar_f_36 = 2131099762;
	public static final int avatar_f_37 = 2131099763;
	public static final int avatar_f_38 = 2131099764;
	public static final int avatar_f_39 = 2131099765;
	public static final int avatar_f_4 = 2131099766;
	public static final int avatar_f_40 = 2131099767;
	public static final int avatar_f_41 = 2131099768;
	public static final int avatar_f_42 = 2131099769;
	public static final int avatar_f_43 = 2131099770;
	public static final int avatar_f_44 = 2131099771;
	public static final int avatar_f_45 = 2131099772;
	public static final int avatar_f_46 = 2131099773;
	public static final int avatar_f_47 = 2131099774;
	public static final int avatar_f_48 = 2131099775;
	public static final int avatar_f_49 = 2131099776;
	public static final int avatar_f_5 = 2131099777;
	public static final int avatar_f_50 = 2131099778;
	public static final int avatar_f_51 = 2131099779;
	public static final int avatar_f_52 = 2131099780;
	public static final int avatar_f_53 = 2131099781;
	public static final int avatar_f_54 = 2131099782;
	public static final int avatar_f_55 = 2131099783;
	public static final int avatar_f_56 = 2131099784;
	public static final int avatar_f_57 = 2131099785;
	public static final int avatar_f_58 = 2131099786;
	public static final int avatar_f_59 = 2131099787;
	public static final int avatar_f_6 = 2131099788;
	public static final int avatar_f_60 = 2131099789;
	public static final int avatar_f_61 = 2131099790;
	public static final int avatar_f_62 = 2131099791;
	public static final int avatar_f_63 = 2131099792;
	public static final int avatar_f_7 = 2131099793;
	public static final int avatar_f_8 = 2131099794;
	public static final int avatar_f_9 = 2131099795;
	/**
	 * The 57 avatar_m constants follow the same string ordering over 2131099796 through
	 * 2131099852, directly after avatar_f_9. For instance avatar_m_2 is 2131099807, eleven above
	 * avatar_m_1, because avatar_m_10 to avatar_m_19 come between them.
	 */
	public static final int avatar_m_1 = 2131099796;
	public static final int avatar_m_10 = 2131099797;
	public static final int avatar_m_11 = 2131099798;
	public static final int avatar_m_12 = 2131099799;
	public static final int avatar_m_13 = 2131099800;
	public static final int avatar_m_14 = 2131099801;
	public static final int avatar_m_15 = 2131099802;
	public static final int avatar_m_16 = 2131099803;
	public static final int avatar_m_17 = 2131099804;
	public static final int avatar_m_18 = 2131099805;
	public static final int avatar_m_19 = 2131099806;
	public static final int avatar_m_2 = 2131099807;
	public static final int avatar_m_20 = 2131099808;
	public static final int avatar_m_21 = 2131099809;
	public static final int avatar_m_22 = 2131099810;
	public static final int avatar_m_23 = 2131099811;
	public static final int avatar_m_24 = 2131099812;
	public static final int avatar_m_25 = 2131099813;
	public static final int avatar_m_26 = 2131099814;
	public static final int avatar_m_27 = 2131099815;
	public static final int avatar_m_28 = 2131099816;
	public static final int avatar_m_29 = 2131099817;
	public static final int avatar_m_3 = 2131099818;
	public static final int avatar_m_30 = 2131099819;
	public static final int avatar_m_31 = 2131099820;
	public static final int avatar_m_32 = 2131099821;
	public static final int avatar_m_33 = 2131099822;
	public static final int avatar_m_34 = 2131099823;
	public static final int avatar_m_35 = 2131099824;
	public static final int avatar_m_36 = 2131099825;
	public static final int avatar_m_37 = 2131099826;
	public static final int avatar_m_38 = 2131099827;
	public static final int avatar_m_39 = 2131099828;
	public static final int avatar_m_4 = 2131099829;
	public static final int avatar_m_40 = 2131099830;
	public static final int avatar_m_41 = 2131099831;
	public static final int avatar_m_42 = 2131099832;
	public static final int avatar_m_43 = 2131099833;
	public static final int avatar_m_44 = 2131099834;
	public static final int avatar_m_45 = 2131099835;
	public static final int avatar_m_46 = 2131099836;
	public static final int avatar_m_47 = 2131099837;
	public static final int avatar_m_48 = 2131099838;
	public static final int avatar_m_49 = 2131099839;
	public static final int avatar_m_5 = 2131099840;
	public static final int avatar_m_50 = 2131099841;
	public static final int avatar_m_51 = 2131099842;
	public static final int avatar_m_52 = 2131099843;
	public static final int avatar_m_53 = 2131099844;
	public static final int avatar_m_54 = 2131099845;
	public static final int avatar_m_55 = 2131099846;
	public static final int avatar_m_56 = 2131099847;
	public static final int avatar_m_57 = 2131099848;
	public static final int avatar_m_6 = 2131099849;
	public static final int avatar_m_7 = 2131099850;
	public static final int avatar_m_8 = 2131099851;
	public static final int avatar_m_9 = 2131099852;
	/**
	 * avatar_shadow takes 2131099853, the value right after avatar_m_9, since "avatar_s" sorts
	 * after every "avatar_m" name.
	 */
	public static final int avatar_shadow = 2131099853;
	/**
	 * Names sharing a stem sit on consecutive values when nothing sorts between them, so
	 * btn_round_shape, btn_round_shape_gray and btn_round_shape_transparent are 2131099854 to
	 * 2131099856. Each number is written out explicitly, so adding a field elsewhere shifts none
	 * of them.
	 */
	public static final int btn_round_shape = 2131099854;
	public static final int btn_round_shape_gray = 2131099855;
	public static final int btn_round_shape_transparent = 2131099856;
	/**
	 * The comment group runs from 2131099857 to 2131099863. comments_reload comes last because '_'
	 * sorts before 's', which puts every comment_ name ahead of it.
	 */
	public static final int comment = 2131099857;
	public static final int comment_like = 2131099858;
	public static final int comment_like_pressed = 2131099859;
	/**
	 * A base, _pressed and _selector trio is adjacent only when no other name sorts between its
	 * members. Here comment_pressed (2131099861) is four above comment (2131099857) because the
	 * three comment_like names fall in between.
	 */
	public static final int comment_like_selector = 2131099860;
	public static final int comment_pressed = 2131099861;
	public static final int comment_selector = 2131099862;
	public static final int comments_reload = 2131099863;
	public static final int image_point = 2131099864;
	public static final int image_point_selected = 2131099865;
	public static final int img_image_not_available = 2131099866;
	public static final int img_image_not_available_black = 2131099867;
	public static final int img_loading_black = 2131099868;
	/**
	 * The menu entries take the nine values 2131099870 through 2131099878, starting with plain
	 * menu and then its suffixed names in alphabetical order.
	 */
	public static final int menu = 2131099870;
	public static final int menu_about = 2131099871;
	public static final int menu_ads = 2131099872;
	public static final int menu_favorite = 2131099873;
	public static final int menu_home = 2131099874;
	public static final int menu_like = 2131099875;
	public static final int menu_profile = 2131099876;
	public static final int menu_search = 2131099877;
	public static final int menu_update = 2131099878;
	/**
	 * navigation_back is 2131099879, while the next declared field, play_gif, is 2131099892; the
	 * twelve values between them belong to the notification_ and notify_ constants near the end of
	 * the class. ProfileActivity finds its back button through Ids.navigation_back, a field of
	 * another class, not this one.
	 */
	public static final int navigation_back = 2131099879;
	/**
	 * From play_gif to star_selector the values rise by one per line, 2131099892 through
	 * 2131099918, covering the play_gif, post_menu, rate_, save, send_message, share and star
	 * groups.
	 */
	public static final int play_gif = 2131099892;
	public static final int play_gif_pressed = 2131099893;
	public static final int play_gif_selector = 2131099894;
	public static final int post_menu = 2131099895;
	public static final int post_menu_pressed = 2131099896;
	public static final int post_menu_selector = 2131099897;
	public static final int rate_dislike = 2131099898;
	public static final int rate_dislike_pressed = 2131099899;
	public static final int rate_dislike_selector = 2131099900;
	public static final int rate_like = 2131099901;
	public static final int rate_like_pressed = 2131099902;
	public static final int rate_like_selector = 2131099903;
	public static final int save = 2131099904;
	public static final int save_pressed = 2131099905;
	public static final int save_selector = 2131099906;
	public static final int send_message = 2131099907;
	public static final int send_message_disabled = 2131099908;
	public static final int send_message_pressed = 2131099909;
	public static final int send_message_selector = 2131099910;
	public static final int share = 2131099911;
	public static final int share_pressed = 2131099912;
	public static final int share_selector = 2131099913;
	public static final int share_white = 2131099914;
	public static final int share_white_selector = 2131099915;
	public static final int star = 2131099916;
	public static final int star_pressed = 2131099917;
	public static final int star_selector = 2131099918;
	/**
	 * The 84 abc_ constants hold the lowest values, 2131099648 through 2131099731, so the whole
	 * range starts here even though these fields are declared after the app's own names.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131099648;
	public static final int abc_action_bar_item_background_material = 2131099649;
	public static final int abc_btn_borderless_material = 2131099650;
	public static final int abc_btn_check_material = 2131099651;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131099652;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131099653;
	public static final int abc_btn_colored_material = 2131099654;
	public static final int abc_btn_default_mtrl_shape = 2131099655;
	public static final int abc_btn_radio_material = 2131099656;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131099657;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131099658;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131099659;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131099660;
	public static final int abc_cab_background_internal_bg = 2131099661;
	public static final int abc_cab_background_top_material = 2131099662;
	public static final int abc_cab_background_top_mtrl_alpha = 2131099663;
	public static final int abc_control_background_material = 2131099664;
	public static final int abc_dialog_material_background = 2131099665;
	public static final int abc_edit_text_material = 2131099666;
	public static final int abc_ic_ab_back_material = 2131099667;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131099668;
	public static final int abc_ic_clear_material = 2131099669;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131099670;
	public static final int abc_ic_go_search_api_material = 2131099671;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131099672;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131099673;
	public static final int abc_ic_menu_overflow_material = 2131099674;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131099675;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131099676;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131099677;
	public static final int abc_ic_search_api_material = 2131099678;
	public static final int abc_ic_star_black_16dp = 2131099679;
	public static final int abc_ic_star_black_36dp = 2131099680;
	public static final int abc_ic_star_black_48dp = 2131099681;
	public static final int abc_ic_star_half_black_16dp = 2131099682;
	public static final int abc_ic_star_half_black_36dp = 2131099683;
	public static final int abc_ic_star_half_black_48dp = 2131099684;
	public static final int abc_ic_voice_search_api_material = 2131099685;
	public static final int abc_item_background_holo_dark = 2131099686;
	public static final int abc_item_background_holo_light = 2131099687;
	public static final int abc_list_divider_material = 2131099688;
	public static final int abc_list_divider_mtrl_alpha = 2131099689;
	public static final int abc_list_focused_holo = 2131099690;
	public static final int abc_list_longpressed_holo = 2131099691;
	public static final int abc_list_pressed_holo_dark = 2131099692;
	public static final int abc_list_pressed_holo_light = 2131099693;
	public static final int abc_list_selector_background_transition_holo_dark = 2131099694;
	public static final int abc_list_selector_background_transition_holo_light = 2131099695;
	public static final int abc_list_selector_disabled_holo_dark = 2131099696;
	public static final int abc_list_selector_disabled_holo_light = 2131099697;
	public static final int abc_list_selector_holo_dark = 2131099698;
	public static final int abc_list_selector_holo_light = 2131099699;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131099700;
	public static final int abc_popup_background_mtrl_mult = 2131099701;
	public static final int abc_ratingbar_indicator_material = 2131099702;
	public static final int abc_ratingbar_material = 2131099703;
	public static final int abc_ratingbar_small_material = 2131099704;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131099705;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131099706;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131099707;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131099708;
	public static final int abc_scrubber_track_mtrl_alpha = 2131099709;
	public static final int abc_seekbar_thumb_material = 2131099710;
	public static final int abc_seekbar_tick_mark_material = 2131099711;
	public static final int abc_seekbar_track_material = 2131099712;
	public static final int abc_spinner_mtrl_am_alpha = 2131099713;
	public static final int abc_spinner_textfield_background_material = 2131099714;
	public static final int abc_switch_thumb_material = 2131099715;
	public static final int abc_switch_track_mtrl_alpha = 2131099716;
	public static final int abc_tab_indicator_material = 2131099717;
	public static final int abc_tab_indicator_mtrl_alpha = 2131099718;
	public static final int abc_text_cursor_material = 2131099719;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131099720;
	public static final int abc_text_select_handle_left_mtrl_light = 2131099721;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131099722;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131099723;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131099724;
	public static final int abc_text_select_handle_right_mtrl_light = 2131099725;
	public static final int abc_textfield_activated_mtrl_alpha = 2131099726;
	public static final int abc_textfield_default_mtrl_alpha = 2131099727;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131099728;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131099729;
	public static final int abc_textfield_search_material = 2131099730;
	public static final int abc_vector_test = 2131099731;
	/**
	 * These twelve notification_ and notify_ constants fill the gap between navigation_back and
	 * play_gif, 2131099880 through 2131099891. notify_panel_notification_icon_bg comes last
	 * because "notify" sorts after "notification".
	 */
	public static final int notification_action_background = 2131099880;
	public static final int notification_bg = 2131099881;
	public static final int notification_bg_low = 2131099882;
	public static final int notification_bg_low_normal = 2131099883;
	public static final int notification_bg_low_pressed = 2131099884;
	public static final int notification_bg_normal = 2131099885;
	public static final int notification_bg_normal_pressed = 2131099886;
	public static final int notification_icon_background = 2131099887;
	public static final int notification_template_icon_bg = 2131099888;
	public static final int notification_template_icon_low_bg = 2131099889;
	public static final int notification_tile_bg = 2131099890;
	public static final int notify_panel_notification_icon_bg = 2131099891;
	/**
	 * The two tooltip_frame constants hold the highest values, 2131099919 and 2131099920, one and
	 * two above star_selector. A new field given a number already used here could not be told
	 * apart from the existing one by any code that compares ids.
	 */
	public static final int tooltip_frame_dark = 2131099919;
	public static final int tooltip_frame_light = 2131099920;
}
