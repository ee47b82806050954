/*
 * Holds the data rows for a CSV report together with an optional per-cell mapper and an optional
 * row comparator. CSVReport reads all three through the protected getters.
 */
package com.calvitra.report.csv;

import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;
import java.util.function.UnaryOperator;

public class CSVContent<T extends Collection> {

    private final T content;
    /**
     * Null when not given; getCellMapper wraps it in an Optional so callers choose the default.
     */
    private UnaryOperator<String> cellMapper;

    /**
     * Only the three-argument constructor sets this; otherwise rows keep their list order.
     */
    private Comparator<String[]> comparator;

    public CSVContent(T content) {
        this.content = content;
    }

    public CSVContent(T content, UnaryOperator<String> cellMapper) {
        this.content = content;
        this.cellMapper = cellMapper;
    }

    public CSVContent(T content, UnaryOperator<String> cellMapper, Comparator<String[]> comparator) {
        this.content = content;
        this.cellMapper = cellMapper;
        this.comparator = comparator;
    }

    protected T getContent() {
        return content;
    }

    protected Optional<UnaryOperator<String>> getCellMapper() {
        return Optional.ofNullable(cellMapper);
    }

    protected Optional<Comparator<String[]>> getComparator() {
        return Optional.ofNullable(comparator);
    }
}
