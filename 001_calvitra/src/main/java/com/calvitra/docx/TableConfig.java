/*
 * Holds table settings for the acronym report: column titles, title text and background colours,
 * two flags and a splitAt count. TableConfigBuilder starts from defaults, and build(), reached
 * through ConfigBuilder.build(), passes its values to the private constructor; and() returns the
 * ConfigBuilder it was created with so a chain can continue. The getters only hand values back for
 * the table filler to read.
 */
package com.calvitra.docx;

import static java.lang.Boolean.FALSE;

import com.calvitra.docx.Config.ConfigBuilder;

import java.util.List;
import java.util.Objects;

public class TableConfig {
    private List<String> titles;
    private String titleColor;
    private String titleBackgroundColor;
    private Boolean canSplit;
    private Boolean canRepeat;
    private Integer splitAt;

    private TableConfig() {

    }

    private TableConfig(List<String> titles, String titleColor, String titleBackgroundColor, Boolean canSplit, Boolean canRepeat, Integer splitAt) {
        // Titles are the one required value: a builder that never received titles(...) fails here
        // with NullPointerException, which aborts Config.build(); an empty list passes.
        Objects.requireNonNull(titles);
        this.titles = titles;
        this.titleColor = titleColor;
        this.titleBackgroundColor = titleBackgroundColor;
        this.canSplit = canSplit;
        this.canRepeat = canRepeat;
        this.splitAt = splitAt;
    }

    public static TableConfigBuilder builder() {
        return new TableConfigBuilder();
    }

    public static class TableConfigBuilder {
        private ConfigBuilder parent;

        private List<String> titles;
        /**
         * Colour defaults are six-digit hex strings without a leading #, kept unless titleColor or
         * titleBackgroundColor is called.
         */
        private String titleColor = "ffffff";
        private String titleBackgroundColor = "0464c4";
        /**
         * Both flags default to false and splitAt to 50; any setter can replace them with null,
         * which is stored as given.
         */
        private Boolean canSplit = FALSE;
        private Boolean canRepeat = FALSE;
        private Integer splitAt = 50;

        private TableConfigBuilder() {

        }
        protected TableConfigBuilder(ConfigBuilder parent) {
            this.parent = parent;
        }

        public TableConfigBuilder titles(List<String> titles) {
            this.titles = titles;
            return this;
        }

        public TableConfigBuilder titleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public TableConfigBuilder titleBackgroundColor(String titleBackgroundColor) {
            this.titleBackgroundColor = titleBackgroundColor;
            return this;
        }

        public TableConfigBuilder canSplit(Boolean canSplit) {
            this.canSplit = canSplit;
            return this;
        }

        public TableConfigBuilder canRepeat(Boolean canRepeat) {
            this.canRepeat = canRepeat;
            return this;
        }

        public TableConfigBuilder splitAt(Integer splitAt) {
            this.splitAt = splitAt;
            return this;
        }

        public ConfigBuilder and() {
            return parent;
        }

        protected TableConfig build() {
            return new TableConfig(titles, titleColor, titleBackgroundColor, canSplit, canRepeat, splitAt);
        }

    }

    public List<String> getTitles() {
        return titles;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public Boolean canSplit() {
        return canSplit;
    }

    public Boolean canRepeat() {
        return canRepeat;
    }

    public Integer splitAt() {
        return splitAt;
    }
}
