/*
 * Maps each layout name to an int constant that Android view calls accept as a layout id, so
 * callers write Layouts.name instead of a literal number. FullscreenImageActivity passes
 * fullscreen_images to setContentView and fullscreen_image to LayoutInflater.inflate for each
 * pager page. The class is final and holds only static final ints, so it needs no instance and is
 * never subclassed.
 */
package com.telrarex.vkapp;

public final class Layouts {
    /**
     * Names are in alphabetical order and values climb by exactly one in that same order, from
     * 2131296256 here to 2131296310 on the last entry, 55 entries in all. A name's value differs
     * from the first by its position in that order.
     */
    public static final int abc_action_bar_title_item = 2131296256;
    public static final int abc_action_bar_up_container = 2131296257;
    public static final int abc_action_menu_item_layout = 2131296258;
    public static final int abc_action_menu_layout = 2131296259;
    public static final int abc_action_mode_bar = 2131296260;
    public static final int abc_action_mode_close_item_material = 2131296261;
    public static final int abc_activity_chooser_view = 2131296262;
    public static final int abc_activity_chooser_view_list_item = 2131296263;
    public static final int abc_alert_dialog_button_bar_material = 2131296264;
    public static final int abc_alert_dialog_material = 2131296265;
    public static final int abc_alert_dialog_title_material = 2131296266;
    public static final int abc_cascading_menu_item_layout = 2131296267;
    public static final int abc_dialog_title_material = 2131296268;
    public static final int abc_expanded_menu_layout = 2131296269;
    public static final int abc_list_menu_item_checkbox = 2131296270;
    public static final int abc_list_menu_item_icon = 2131296271;
    public static final int abc_list_menu_item_layout = 2131296272;
    public static final int abc_list_menu_item_radio = 2131296273;
    public static final int abc_popup_menu_header_item_layout = 2131296274;
    public static final int abc_popup_menu_item_layout = 2131296275;
    public static final int abc_screen_content_include = 2131296276;
    public static final int abc_screen_simple = 2131296277;
    public static final int abc_screen_simple_overlay_action_mode = 2131296278;
    public static final int abc_screen_toolbar = 2131296279;
    public static final int abc_search_dropdown_item_icons_2line = 2131296280;
    public static final int abc_search_view = 2131296281;
    public static final int abc_select_dialog_material = 2131296282;
    public static final int abc_tooltip = 2131296283;
    public static final int browser_actions_context_menu_page = 2131296284;
    public static final int browser_actions_context_menu_row = 2131296285;
    public static final int comment = 2131296286;
    public static final int comments = 2131296287;
    public static final int custom_dialog = 2131296288;
    /**
     * fullscreen_image is the single-page view that ImageFragment inflates with attachToRoot
     * false, so the fragment framework attaches it. fullscreen_images is the activity content in
     * which onCreate finds the pager, the ten pointer images and the save and share buttons.
     */
    public static final int fullscreen_image = 2131296289;
    public static final int fullscreen_images = 2131296290;
    public static final int list_ad = 2131296291;
    public static final int list_post = 2131296292;
    public static final int list_post_group = 2131296293;
    public static final int main = 2131296294;
    public static final int my_profile = 2131296295;
    public static final int my_profile_dialog_gravatar = 2131296296;
    public static final int my_profile_dialog_library = 2131296297;
    public static final int notification_action = 2131296298;
    public static final int notification_action_tombstone = 2131296299;
    public static final int notification_template_custom_big = 2131296300;
    public static final int notification_template_icon_group = 2131296301;
    public static final int notification_template_part_chronometer = 2131296302;
    public static final int notification_template_part_time = 2131296303;
    public static final int payment = 2131296304;
    public static final int profile = 2131296305;
    public static final int select_dialog_item_material = 2131296306;
    public static final int select_dialog_multichoice_material = 2131296307;
    public static final int select_dialog_singlechoice_material = 2131296308;
    public static final int start = 2131296309;
    public static final int support_simple_spinner_dropdown_item = 2131296310;
}
