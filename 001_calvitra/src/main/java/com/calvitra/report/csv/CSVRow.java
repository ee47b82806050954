/*
 * Builds one CSV row as a list of strings and converts it to the array form that the CSV writer
 * takes. The discovery builder appends columns in call order.
 */
package com.calvitra.report.csv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CSVRow {

    private List<String> data;

    public CSVRow(List<String> data) {
        this.data = data;
    }

    /**
     * A cell such as "00" or " 0" is kept, because only an exact match is blanked.
     */
    public String[] toArray() {
        // Cells holding "0" are written as empty cells
        return data.stream().map(cell -> {
            if (cell.equals("0")) {
                return "";
            }
            return cell;
        }).toArray(String[]::new);
    }

    public static CSVDiscoveryRowBuilder discoveryBuilder() {
        return new CSVDiscoveryRowBuilder();
    }

    /**
     * data calls accumulate; build hands over this same list, so further data calls on the builder
     * also change rows already built.
     */
    public static class CSVDiscoveryRowBuilder {
        private List<String> data = new ArrayList<>();

        public CSVDiscoveryRowBuilder data(String... columnData) {
            data.addAll(Arrays.asList(columnData));
            return this;
        }

        /**
         * Puts the four fixed leading columns (group, term, theme aggregate frequency, total
         * occurrences) before the per-column values.
         */
        public CSVDiscoveryRowBuilder data(String group,
                                           String term,
                                           String themeAggregateFrequency,
                                           String totalOccurrences,
                                           String[] columnData) {
            data.addAll(Arrays.asList(group, term, themeAggregateFrequency, totalOccurrences));
            data.addAll(Arrays.asList(columnData));
            return this;
        }

        public CSVRow build() {
            return new CSVRow(data);
        }
    }
}
