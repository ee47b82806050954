/*
 * Groups DOM elements under heading names, matched case-insensitively, and also holds one
 * headingList element; Lombok generates the accessors.
 */
package com.calvitra.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.w3c.dom.Element;

@Getter @Setter
public class DocHeadingMap {

    private final Map<String, List<Element>> documentHeadingElements = new HashMap<>();
    private Element headingList;

    /**
     * Keys are lower-cased, so "Intro" and "INTRO" share one list. Repeated names append in call
     * order.
     */
    public void addHeadingElement(final String headingName, final Element element) {
        final List<Element> elementList;
        if (documentHeadingElements.containsKey(headingName.toLowerCase())) {
            elementList = documentHeadingElements.get(headingName.toLowerCase());
        } else {
            elementList = new ArrayList<>();
        }
        elementList.add(element);
        documentHeadingElements.put(headingName.toLowerCase(), elementList);
    }
}
