package com.calvitra.common;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Colour arithmetic on "#RRGGBB" strings.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ColourHelper {

    /**
     * Moves each channel the given fraction of the way towards white: 0 keeps the colour, 1 gives
     * white. "#FF0000" lightened by 0.8 is "#FFCCCC".
     */
    public static String lightenHexColour(String hexColour, float factor) {
        int rgb = Integer.parseInt(hexColour.replace("#", ""), 16);
        StringBuilder lightened = new StringBuilder("#");
        for (int shift = 16; shift >= 0; shift -= 8) {
            int channel = (rgb >> shift) & 0xFF;
            lightened.append(String.format("%02X", Math.round(channel + (255 - channel) * factor)));
        }
        return lightened.toString();
    }
}
