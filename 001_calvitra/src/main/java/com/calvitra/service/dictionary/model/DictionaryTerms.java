/*
 * A final subclass of DictionaryContent with no fields of its own that gives the same content a
 * JAXB root element named DictionaryTerms.
 */
package com.calvitra.service.dictionary.model;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DictionaryTerms")
public final class DictionaryTerms extends DictionaryContent {
}
