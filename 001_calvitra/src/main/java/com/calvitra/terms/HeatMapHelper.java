/*
 * Maps a value within a min–max range to a colour on a two-stop gradient, and picks a black or
 * white text colour to match it. get2ColourGradientColour interpolates hue, saturation and
 * brightness linearly between a near-white low stop and a dark high stop, converts the result to
 * RGB through java.awt.Color, and formats each channel as two uppercase hex digits. Both public
 * methods can add a leading "#".
 */
package com.calvitra.terms;

import java.awt.Color;

public class HeatMapHelper {

    /**
     * The stops are given in degrees and percent and are divided by 360 and 100 before
     * Color.getHSBColor, which expects fractions from 0 to 1. The high stop is fully saturated at
     * 27% brightness (dark); the low stop has 7% saturation at full brightness (near white).
     */
    private static final float H_HIGH = (float) 189;
    private static final float S_HIGH = (float) 100;
    private static final float V_HIGH = (float) 27;
    private static final float H_LOW = (float) 184;
    private static final float S_LOW = (float) 7;
    private static final float V_LOW = (float) 100;

    private static final String HEX_BLACK = "000000";
    private static final String HEX_WHITE = "FFFFFF";

    /**
     * Throwing here makes even reflective instantiation fail.
     */
    private HeatMapHelper() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Picks black or white text for a cell coloured by get2ColourGradientColour. E.g. min 0, max
     * 10, test 3 is 30 percent, giving white. min equal to max gives white and avoids dividing by
     * zero.
     */
    public static String get2ColourTextColour(int minValue, int maxValue, int testValue, boolean startWithHash) {

        String colour;

        if (testValue == maxValue && testValue == minValue) {
            colour = HEX_WHITE;
        } else if (testValue == minValue) {
            colour = HEX_BLACK;
        } else if (testValue == maxValue) {
            colour = HEX_WHITE;
        } else {
            float percentage = getPercentageOfNumberBetweenTwoNumbers(minValue, maxValue, testValue);
            if (percentage >= 30) {
                colour = HEX_WHITE;
            } else {
                colour = HEX_BLACK;
            }
        }
        return appendHash(colour, startWithHash);
    }

    /**
     * A value equal to either bound gets that stop's exact colour, and when min equals max the
     * high stop is used. Otherwise, for example min 0, max 10, test 5 gives 50%, so hue 186.5,
     * saturation 53.5 and brightness 63.5.
     */
    public static String get2ColourGradientColour(int minValue, int maxValue, int testValue, boolean startWithHash) {
        Color newColor;
        if (testValue == maxValue && testValue == minValue) {
            newColor = Color.getHSBColor(
                (H_HIGH / (float) 360),
                (S_HIGH / (float) 100),
                (V_HIGH / (float) 100)
            );
        } else if (testValue == maxValue) {
            newColor = Color.getHSBColor(
                (H_HIGH / (float) 360),
                (S_HIGH / (float) 100),
                (V_HIGH / (float) 100)
            );
        } else if (testValue == minValue) {
            newColor = Color.getHSBColor(
                    (H_LOW / (float) 360),
                    (S_LOW / (float) 100),
                    (V_LOW / (float) 100)
            );
        } else {
            float percentage = getPercentageOfNumberBetweenTwoNumbers(minValue, maxValue, testValue) / (float) 100;
            float hReturn = H_HIGH * percentage + H_LOW * (1 - percentage);
            float sReturn = S_HIGH * percentage + S_LOW * (1 - percentage);
            float vReturn = V_HIGH * percentage + V_LOW * (1 - percentage);
            newColor = Color.getHSBColor((hReturn / (float) 360), (sReturn / (float)100), (vReturn / (float) 100));
        }

        String colour = toBrowserHexValue(newColor.getRed()) + toBrowserHexValue(newColor.getGreen()) + toBrowserHexValue(newColor.getBlue());

        return appendHash(colour, startWithHash);
    }

    /**
     * Masks the value to its low 8 bits and left-pads it to two characters, so 10 gives "0A" and
     * 255 gives "FF".
     */
    private static String toBrowserHexValue(int number) {
        StringBuilder builder = new StringBuilder(Integer.toHexString(number & 0xff));
        while (builder.length() < 2) {
            builder.insert(0, '0');
        }
        return builder.toString().toUpperCase();
    }

    /**
     * Works in float, so 3 within 0..10 gives 30 instead of being cut off by integer division; a
     * test value inside the range gives a result from 0 to 100.
     */
    private static float getPercentageOfNumberBetweenTwoNumbers(float minValue, float maxValue, float testValue) {
        float a = testValue - minValue;
        float b = maxValue - minValue;
        return (a/b) * 100;
    }

    private static String appendHash(String colour, boolean containsHash) {
        if (containsHash) {
            return "#" + colour;
        } else {
            return colour;
        }
    }
}
