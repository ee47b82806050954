/*
 * Sheet view and print settings that can only be created through the nested Builder, because the
 * constructor is private. Builder fields start at fit width 1, fit height 0 and gridlines off.
 * build fills in a zoom when none is set, so built objects always carry one. After building,
 * Lombok setters keep every field changeable.
 */
package com.calvitra.report.excel.model.spreadsheet.sheet;

import lombok.Getter;
import lombok.Setter;

import org.apache.poi.ss.util.CellRangeAddress;

/**
 *
 * Properties that we can set on Sheet.
 * 1.) fitWidth / FitHeight - used in conjunction with print properties.
 * 2.) autoBreaks - default is true.
 * 3.) fitToPage - default is true.
 *
 **/
@Getter
@Setter
public class SheetProperties {

    private int fitWidth;
    private int fitHeight;
    private boolean autoBreaks;
    private boolean fitToPage;
    private boolean displayGridlines;

    // Zoom 90%
    private Zoom zoom;

    // Filtering - default off.
    private CellRangeAddress filterCellRange;

    /**
     * The ratio is stored unreduced and unchecked: 3 and 4 mean 75%, and a zero denominator is
     * accepted as given.
     */
    @Getter
    public static class Zoom {

        // numerator and denominator of the zoom ratio
        int i;
        int i2;

        public Zoom(int numerator, int denominator) {
            this.i = numerator;
            this.i2 = denominator;
        }
    }

    /**
     * Each builder field is copied through its setter, so the built object keeps no link to the
     * builder.
     */
    private SheetProperties(Builder builder) {
        setFitWidth( builder.fitWidth );
        setFitHeight( builder.fitHeight );
        setAutoBreaks( builder.autoBreaks );
        setFitToPage( builder.fitToPage );
        setDisplayGridlines( builder.displayGridlines );
        setZoom( builder.zoom );
        setFilterCellRange( builder.filterCellRange );
    }

    public static final class Builder {
        private int fitWidth = 1;
        private int fitHeight = 0;
        private boolean autoBreaks = true;
        private boolean fitToPage = true;
        private boolean displayGridlines = false;
        private Zoom zoom;
        private CellRangeAddress filterCellRange;

        public Builder() {
        }

        public Builder fitWidth(int val) {
            fitWidth = val;
            return this;
        }

        public Builder fitHeight(int val) {
            fitHeight = val;
            return this;
        }

        public Builder autoBreaks(boolean val) {
            autoBreaks = val;
            return this;
        }

        public Builder fitToPage(boolean val) {
            fitToPage = val;
            return this;
        }

        public Builder displayGridlines(boolean val) {
            displayGridlines = val;
            return this;
        }

        public Builder zoom(Zoom val) {
            zoom = val;
            return this;
        }

        public Builder filterCellRange(CellRangeAddress val) {
            filterCellRange = val;
            return this;
        }

        public SheetProperties build() {

            // The replacement covers both a zoom never set and one set to null. It is stored in
            // the builder, so later builds from the same builder share that one Zoom instance.
            if (zoom == null) {
                zoom = new Zoom( 9, 10 );
            }

            return new SheetProperties( this );
        }
    }

}
