/*
 * Translates long XML element and attribute names for spreadsheet analysis into their short forms.
 * It does this with two unmodifiable maps and two enums whose toString returns the short name.
 * getAttribute reads an attribute from a DOM node, trying the short name first, then the long
 * name, and returns an empty string if neither is present.
 */
package com.calvitra.analysis;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Node;

public class ExcelAnalysisXml {

    /**
     * Collectors.toMap throws on a duplicate key, so a repeated entry fails when the class loads.
     * The unmodifiable wrapper makes later puts throw.
     */
    public static final Map<String, String> elements = Collections.unmodifiableMap(Stream.of(
        new AbstractMap.SimpleEntry<>("Cell", "C"),
        new AbstractMap.SimpleEntry<>("Row", "R"))
            .collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue)));

    public static final Map<String, String> attributes = Collections.unmodifiableMap(Stream.of(
            new AbstractMap.SimpleEntry<>("sheetRowIndex", "sRI"),
            new AbstractMap.SimpleEntry<>("index", "index"),
            new AbstractMap.SimpleEntry<>("row", "r"),
            new AbstractMap.SimpleEntry<>("column", "c"))
            .collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue)));

    /**
     * These toString values must stay in step with the map values; Element.ROW gives "R" while
     * Attribute.ROW gives "r".
     */
    public enum Element {
        CELL {
            @Override
            public String toString() {
                return "C";
            }
        },
        ROW {
            @Override
            public String toString() {
                return "R";
            }
        }
    }

    public enum Attribute {
        SHEET_ROW_INDEX {
            @Override
            public String toString() {
                return "sRI";
            }
        },
        INDEX {
            @Override
            public String toString() {
                return "index";
            }
        },
        ROW {
            @Override
            public String toString() {
                return "r";
            }
        }, COLUMN {
            @Override
            public String toString() {
                return "c";
            }
        };
    }

    /**
     * The node must be an element, since getAttributes() returns null for other DOM node types and
     * the next line would then throw.
     */
    public static String getAttribute(Node node, String attribute) {
        // For example, "column" looks up "c" first and then "column"; for "index" both lookups use
        // the same name.
        Node attributeNode = node.getAttributes().getNamedItem(attributes.get(attribute));
        if (attributeNode == null) {
            attributeNode = node.getAttributes().getNamedItem(attribute);
        }
        // A missing attribute and an empty attribute value both come back as "", so callers cannot
        // tell them apart.
        return attributeNode != null ? attributeNode.getTextContent() : "";
    }
}
