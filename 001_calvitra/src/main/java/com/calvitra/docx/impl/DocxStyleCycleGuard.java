package com.calvitra.docx.impl;

import com.calvitra.docx.exception.CyclicDocxStyleException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.docx4j.wml.Style;
import org.docx4j.wml.Styles;

/**
 * Pre-flight check that rejects cyclic {@code w:basedOn} style chains.
 */
public final class DocxStyleCycleGuard {

    private DocxStyleCycleGuard() {
        // Static utility class
    }

    /**
     * Walks every style chain in the given styles definition. Throws a typed exception
     * if any chain contains a cycle. Returns silently if all chains are finite.
     */
    public static void checkNoCyclicStyles(final Styles styles) {
        if (styles == null) {
            return;
        }

        // Styles without an id are skipped. If an id is duplicated, the last style listed wins.
        Map<String, Style> styleById = new HashMap<>();
        for (Style style : styles.getStyle()) {
            if (style.getStyleId() != null) {
                styleById.put(style.getStyleId(), style);
            }
        }

        // Walk each chain once. Anything visited via a previous start point is already proven
        // cycle-free and the second-and-later walks short-circuit.
        Set<String> proven = new HashSet<>();
        for (String styleId : styleById.keySet()) {
            checkChainFrom(styleId, styleById, proven);
        }
    }

    private static void checkChainFrom(final String startId,
                                        final Map<String, Style> styleById,
                                        final Set<String> proven) {
        Set<String> visited = new HashSet<>();
        String currentId = startId;
        // Stopping at an already proven id means each style is walked in at most one chain. A
        // basedOn that names an unknown id ends the chain without error.
        while (currentId != null && !proven.contains(currentId)) {
            if (!visited.add(currentId)) {
                throw new CyclicDocxStyleException(
                        "Cyclic w:basedOn style chain detected involving style '" + currentId + "'");
            }
            Style current = styleById.get(currentId);
            if (current == null || current.getBasedOn() == null) {
                break;
            }
            currentId = current.getBasedOn().getVal();
        }
        // This is reached only when no cycle was found.
        proven.addAll(visited);
    }
}
