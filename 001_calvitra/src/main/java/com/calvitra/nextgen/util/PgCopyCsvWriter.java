package com.calvitra.nextgen.util;

import java.util.List;

import lombok.experimental.UtilityClass;

import org.jooq.Field;
import org.jooq.Record;

/**
 * Writes records as the CSV that PostgreSQL's COPY ... WITH (FORMAT csv) reads: one line a record,
 * the given fields in order. A null is an empty unquoted value; text is quoted when it is empty or
 * holds a comma, quote or line break, with quotes doubled.
 */
@UtilityClass
public class PgCopyCsvWriter {

    public static String toCsv(List<? extends Record> records, Field<?>[] fields) {
        StringBuilder csv = new StringBuilder();
        for (Record record : records) {
            for (int i = 0; i < fields.length; i++) {
                if (i > 0) {
                    csv.append(',');
                }
                Object value = record.get(fields[i]);
                if (value != null) {
                    csv.append(quote(value.toString()));
                }
            }
            csv.append('\n');
        }
        return csv.toString();
    }

    private static String quote(String text) {
        if (text.isEmpty() || text.indexOf(',') >= 0 || text.indexOf('"') >= 0
                || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0) {
            return '"' + text.replace("\"", "\"\"") + '"';
        }
        return text;
    }
}
