package com.calvitra.nextgen.repository;

import java.util.Arrays;
import java.util.List;

import lombok.experimental.UtilityClass;

/**
 * Converts between the text[] columns of the organisation tables and the lists of the profiles.
 * Null stays null both ways.
 */
@UtilityClass
public class OrganisationArrayUtils {

    public static List<String> fromArray(String[] values) {
        return values != null ? Arrays.asList(values) : null;
    }

    public static String[] toArray(List<String> values) {
        return values != null ? values.toArray(new String[0]) : null;
    }
}
