/*
 * Describes one report-table column: its header, how a cell value and its style are computed from
 * an element, and a set of string tags used to select columns. The constructor picks whether the
 * column serves inline elements or compare elements. The functions for the other kind are left
 * null, so each column answers only one element type.
 */
package com.calvitra.report.excel.model.components.report_table.column;

import com.calvitra.report.excel.model.components.report_table.elements.inline.CompareElement;
import com.calvitra.report.excel.model.components.report_table.elements.inline.InlineElement;
import com.calvitra.report.excel.model.content.cell.CellContent;
import com.calvitra.report.excel.model.content.cell.CellStyle;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import lombok.Getter;

@Getter
public class Column {

    private final ColumnHeader columnHeader;
    private final Function<InlineElement, CellContent> valueFunction;
    private final Function<CompareElement, CellContent> compareValueFunction;
    private final BiFunction<InlineElement, CellContent, CellStyle> cellStyleFunction;
    private final BiFunction<CompareElement, CellContent, CellStyle> compareCellStyleFunction;

    /**
     * Tags are matched by exact, case-sensitive string equality. The set is a HashSet, so adding
     * the same tag twice has no effect.
     */
    private final Set<String> tags;

    public Column(ColumnHeader columnHeader, Function<InlineElement, CellContent> valueFunction, BiFunction<InlineElement, CellContent, CellStyle> cellStyleFunction) {
        this.columnHeader = columnHeader;
        this.valueFunction = valueFunction;
        this.cellStyleFunction = cellStyleFunction;
        this.compareValueFunction = null;
        this.compareCellStyleFunction = null;
        this.tags = new HashSet<>();
    }

    public Column(ColumnHeader columnHeader, BiFunction<CompareElement, CellContent, CellStyle> compareCellStyleFunction,
                  Function<CompareElement, CellContent> compareValueFunction) {
        this.columnHeader = columnHeader;
        this.compareCellStyleFunction = compareCellStyleFunction;
        this.compareValueFunction = compareValueFunction;
        this.valueFunction = null;
        this.cellStyleFunction = null;
        this.tags = new HashSet<>();
    }

    /**
     * Valid only on columns built with the inline constructor. On a compare column the function is
     * null, and apply throws NullPointerException.
     */
    public CellStyle getCellStyle(InlineElement element, CellContent value) {
        return getCellStyleFunction().apply(element, value);
    }

    /**
     * Valid only on columns built with the compare constructor, for the same reason.
     */
    public CellStyle getCompareCellStyle(CompareElement element, CellContent value) {
        return getCompareCellStyleFunction().apply(element, value);
    }

    public CellContent getValue(InlineElement element) {
        return getValueFunction().apply(element);
    }

    /**
     * The overload is chosen by the argument's static type: a CompareElement goes to the compare
     * value function, and an InlineElement goes to the inline one.
     */
    public CellContent getValue(CompareElement element) {
        return getCompareValueFunction().apply(element);
    }

    /**
     * Returns this so tags can be chained, for example new
     * Column(...).addTag(ColumnTags.CONTENT).addTag(ColumnTags.MULTIPLE).
     */
    public Column addTag(String tag) {
        this.tags.add(tag);
        return this;
    }

    public Column addTag(Collection<String> newTags) {
        this.tags.addAll(newTags);
        return this;
    }

    public boolean containsTag(String tag) {
        return tags.contains(tag);
    }

    public boolean containsTags(String tag1, String tag2) {
        return tags.contains(tag1) && tags.contains(tag2);
    }

    public boolean containsTags(String tag1, String tag2, String tag3) {
        return tags.contains(tag1) && tags.contains(tag2) && tags.contains(tag3);
    }

    /**
     * True only if every given tag is present. An empty argument list gives true, because allMatch
     * on an empty stream returns true, and containsAll of an empty collection below does the same.
     */
    public boolean containsTags(String... tags) {
        return Arrays.stream(tags).allMatch(this::containsTag);
    }

    public boolean containsTags(Collection<String> newTags) {
        return tags.containsAll(newTags);
    }
}
