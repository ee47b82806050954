/*
 * Pairs an acronym status with a POI palette color and renders that color as a six-digit hex
 * string for docx4j.
 */
package com.calvitra.docx.impl;

import org.apache.poi.hssf.util.HSSFColor;

public final class AcronymStatusStyle {

    private final AcronymStates status;

    private final HSSFColor textColor;

    public AcronymStatusStyle(final AcronymStates status, final HSSFColor textColor) {
        this.status = status;
        this.textColor = textColor;
    }

    public String getStatus() {
        return status.getStatus();
    }

    public String getHexColor() {
        short r = getPartialRGB(0);
        short g = getPartialRGB(1);
        short b = getPartialRGB(2);

        return rgbToHex(r, g, b);
    }

    private short getPartialRGB(final int pos) {
        return textColor.getTriplet()[pos];
    }

    private String rgbToHex(final short r, final short g, final short b) {
        // %02x pads each channel to two lowercase hex digits: triplet (255, 0, 128) becomes
        // "ff0080".
        return String.format("%02x%02x%02x", r, g, b);
    }
}
