package com.calvitra.report.csv;

import java.util.Optional;
import java.util.function.UnaryOperator;

public class CSVHeader<T> {

    private final T titles;

    private UnaryOperator<String> cellMapper;

    /**
     * @param titles collection of cells to represent the header row
     * @param cellMapper for manipulating the value of the cells before they are written to the CSV file
     */
    public CSVHeader(T titles, UnaryOperator<String> cellMapper) {
        this.titles = titles;
        this.cellMapper = cellMapper;
    }

    /**
     * @param titles collection of cells to represent the header row
     */
    public CSVHeader(T titles) {
        this.titles = titles;
    }

    protected T getTitles() {
        return titles;
    }

    /**
     * Empty when built from titles only. The report then writes the titles unchanged.
     */
    protected Optional<UnaryOperator<String>> getCellMapper() {
        return Optional.ofNullable(cellMapper);
    }

}
