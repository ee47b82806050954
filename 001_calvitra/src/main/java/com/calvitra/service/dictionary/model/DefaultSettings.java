/*
 * A JAXB and Jackson wrapper around a single DictionarySettings object, mapped to the XML element
 * "DictionarySettings" and the JSON property "dictionarySettings".
 */
package com.calvitra.service.dictionary.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.folder.docsetsettings.model.DictionarySettings;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import lombok.Getter;
import lombok.Setter;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DefaultSettings {

    /**
     * Null until set; JAXB reads and writes the field directly because of FIELD access.
     */
    @XmlElement(name = "DictionarySettings")
    @JsonProperty("dictionarySettings")
    @Getter
    @Setter
    private DictionarySettings dictionarySettings;
}
