/*
 * Lets code refer to the app's colour ids through plain static fields; each value is taken from
 * R.color, so the two always agree, and renaming a colour resource means renaming it here too.
 */
package com.telrarex.vkapp;

/**
 * The app's colour ids under another name: each constant equals R.color's of the same name.
 */
public final class ColorResources {
    public static final int gender_default_color = R.color.gender_default_color;
    public static final int gender_female_color = R.color.gender_female_color;
    public static final int gender_male_color = R.color.gender_male_color;
    public static final int main_color = R.color.main_color;
}
