/*
 * Extends the opencsv CSVWriter so that every row passes through CSVUtils.neutraliseFormula before
 * it is written.
 */
package com.calvitra.utils;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.Writer;
import java.util.Arrays;

/**
 * A {@link CSVWriter} that neutralises formula-like cells. See {@link CSVUtils#neutraliseFormula}.
 */
public class FormulaSafeCSVWriter extends CSVWriter {

    public FormulaSafeCSVWriter(Writer writer) {
        super(writer);
    }

    @Override
    public void writeNext(String... nextLine) {
        // A null row is passed on as null; otherwise a new array is built, and the caller's row is
        // left unchanged.
        super.writeNext(nextLine == null ? null
                : Arrays.stream(nextLine).map(CSVUtils::neutraliseFormula).toArray(String[]::new));
    }
}
