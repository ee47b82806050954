/*
 * Small helpers over StAX events for reading element local names, matching start or end tags by
 * name, and fetching attribute values.
 */
package com.calvitra.utils;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

public class StAXUtils {

    private StAXUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Assumes the event is a start or end element, since any other event goes to the end-element
     * branch.
     */
    public static Object getEventElementName(XMLEvent event) {
        return event.isStartElement() ? event.asStartElement().getName().getLocalPart() : event.asEndElement().getName().getLocalPart();
    }

    /**
     * The event kind is checked before the name, so the name is only read from a matching kind of
     * element.
     */
    public static boolean isStartElementEvent(XMLEvent event, String name) {
        return event.isStartElement() && getEventElementName(event).equals(name);
    }

    public static boolean isEndElementEvent(XMLEvent event, String name) {
        return event.isEndElement() && getEventElementName(event).equals(name);
    }

    public static String getAttribute(XMLEvent event, String attribute) {
        return getAttribute(event, attribute, null);
    }

    public static String getAttribute(XMLEvent event, String attribute, String nsPrefix) {
        // A non-null prefix is resolved to its namespace URI through the element's namespace
        // context before the lookup.
        QName attributeName = (nsPrefix == null) ? new QName(attribute) : new QName(event.asStartElement().getNamespaceURI(nsPrefix), attribute);
        Attribute attributeXML = event.asStartElement().getAttributeByName(attributeName);

        return attributeXML == null ? null : attributeXML.getValue();
    }
}
