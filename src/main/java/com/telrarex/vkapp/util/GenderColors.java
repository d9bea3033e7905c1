/*
 * Maps a gender byte to a color resource id: 2 to the female color, 1 to the male color, and any
 * other value to the default color.
 */
package com.telrarex.vkapp.util;

import com.telrarex.vkapp.ColorResources;

public class GenderColors {
    public static int colorForGender(byte gender) {
        switch (gender) {
            case 2:
                return ColorResources.gender_female_color;
            case 1:
                return ColorResources.gender_male_color;

            default:
                return ColorResources.gender_default_color;
        }
    }
}
