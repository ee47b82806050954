package com.calvitra.dictionarysearch.service;

import java.util.Locale;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * Presents element and attribute names in lower case, so that analysis XML written with any
 * capitalisation binds to the lowercase names of the analysis schema classes.
 */
public class LowerCaseStreamReaderDelegate extends StreamReaderDelegate {

    public LowerCaseStreamReaderDelegate(XMLStreamReader reader) {
        super(reader);
    }

    @Override
    public String getLocalName() {
        return toLowerCase(super.getLocalName());
    }

    @Override
    public QName getName() {
        return toLowerCase(super.getName());
    }

    @Override
    public String getAttributeLocalName(int index) {
        return toLowerCase(super.getAttributeLocalName(index));
    }

    @Override
    public QName getAttributeName(int index) {
        return toLowerCase(super.getAttributeName(index));
    }

    /**
     * Interned, because JAXB compares names by identity when the parser says it interns them.
     */
    private static String toLowerCase(String name) {
        return name == null ? null : name.toLowerCase(Locale.ROOT).intern();
    }

    private static QName toLowerCase(QName name) {
        return name == null ? null : new QName(name.getNamespaceURI(), toLowerCase(name.getLocalPart()), name.getPrefix());
    }
}
