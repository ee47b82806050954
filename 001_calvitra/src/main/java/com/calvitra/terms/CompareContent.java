/*
 * Holds one side's compared text, empty by default, with integer pairs kept in insertion order.
 */
package com.calvitra.terms;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CompareContent {
    private String content = "";
    Map<Integer, Integer> diffIndexes = new LinkedHashMap<>();
}
