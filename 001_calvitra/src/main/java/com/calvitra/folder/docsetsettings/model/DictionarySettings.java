/*
 * A JAXB binding for the dictionary choice XML: the root holds repeated Dictionary elements, each
 * with an Id attribute. Field access means the annotations on the fields define the mapping.
 */
package com.calvitra.folder.docsetsettings.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The dictionaries chosen in default or docset settings, stored as
 * {@code <DictionarySettings><Dictionary Id="..."/></DictionarySettings>}.
 */
@Getter
@Setter
@XmlRootElement(name = "DictionarySettings")
@XmlAccessorType(XmlAccessType.FIELD)
public class DictionarySettings {

    /**
     * Each Dictionary child maps to one list entry directly, with no wrapper element.
     */
    @XmlElement(name = "Dictionary")
    private List<Dictionary> dictionaries;

    @Getter
    @Setter
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Dictionary {

        /**
         * The Id is kept as a string and is not parsed.
         */
        @XmlAttribute(name = "Id")
        private String id;
    }
}
