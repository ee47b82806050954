package com.calvitra.docx.impl;

import com.calvitra.docx.exception.CyclicDocxStyleException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.StyleDefinitionsPart;
import org.docx4j.wml.Style;
import org.docx4j.wml.Styles;

/**
 * Rejects .docx packages where a style chain uses {@code w:basedOn}
 * in a cycle (e.g. A -> B -> A). A self-basedOn (A -> A) is a cycle of length 1.
 */
public final class DocxStyleCycleGuard {

    private DocxStyleCycleGuard() {
    }

    /**
     * Checks the package's main document style definitions for cyclic {@code w:basedOn}
     * chains.
     *
     * @throws CyclicDocxStyleException if a cyclic style chain is detected
     */
    public static void checkPackageHasNoCyclicStyles(WordprocessingMLPackage pkg) {
        // Only the main document's style definitions are checked. A package without a styles part
        // passes.
        StyleDefinitionsPart stylesPart = pkg.getMainDocumentPart().getStyleDefinitionsPart();
        if (stylesPart != null) {
            checkNoCyclicStyles(stylesPart.getJaxbElement());
        }
    }

    /**
     * Checks a parsed styles part for cyclic {@code w:basedOn} chains.
     *
     * @throws CyclicDocxStyleException if a cyclic style chain is detected
     */
    public static void checkNoCyclicStyles(Styles styles) {
        if (styles == null) {
            return;
        }
        Map<String, Style> styleById = new HashMap<>();
        for (Style style : styles.getStyle()) {
            if (style.getStyleId() != null) {
                // When ids are duplicated, the later style replaces the earlier one, so only the
                // last definition's basedOn is followed. Styles without an id are ignored.
                styleById.put(style.getStyleId(), style);
            }
        }
        // Ids in proven are known to reach a terminator. Later walks stop as soon as they enter
        // one, so each style is followed at most once overall.
        Set<String> proven = new HashSet<>();
        for (String styleId : styleById.keySet()) {
            checkChainFrom(styleId, styleById, proven);
        }
    }

    private static void checkChainFrom(String startId, Map<String, Style> styleById, Set<String> proven) {
        Set<String> visited = new HashSet<>();
        String currentId = startId;
        while (currentId != null && !proven.contains(currentId)) {
            // Seeing an id twice in one walk means a loop. For A -> B -> A, the walk visits A and
            // B, then fails on A. For A -> A, it fails on the second step.
            if (!visited.add(currentId)) {
                throw new CyclicDocxStyleException(
                        "Cyclic w:basedOn style chain detected involving style '" + currentId + "'");
            }
            // A basedOn naming an id absent from the map ends the chain. That is not treated as a
            // cycle.
            Style current = styleById.get(currentId);
            // Unknown parent id or no basedOn terminates the chain.
            currentId = (current == null || current.getBasedOn() == null)
                    ? null : current.getBasedOn().getVal();
        }
        // No cycle was hit, so everything walked from startId resolves to a terminator.
        proven.addAll(visited);
    }
}
