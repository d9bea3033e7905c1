/*
 * Holds the menu id that NavigationActivity inflates in onCreateOptionsMenu.
 */
package com.telrarex.vkapp;

public final class Menus {
    public static final int menu = 2131361792;
}
