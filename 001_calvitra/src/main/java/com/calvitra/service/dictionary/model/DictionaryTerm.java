/*
 * A single dictionary term mapped for JAXB and Jackson, with name, id and description as CDATA
 * child elements and case sensitivity, term type and colour as XML attributes. Each new instance
 * gets a random UUID, the STRING type and a default colour unless a constructor or deserialisation
 * overwrites them. When Jackson reads name and description, they go through
 * AsciiCtrlCharDeserializer.
 */
package com.calvitra.service.dictionary.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.calvitra.dictionary.converter.AsciiCtrlCharDeserializer;
import com.calvitra.enums.DictionaryTermType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
public class DictionaryTerm {

    @XmlElement(name = "Name")
    @JsonProperty("name")
    @JacksonXmlCData
    @JsonDeserialize(using = AsciiCtrlCharDeserializer.class)
    @Getter
    @Setter
    private String name;

    /**
     * A fresh random UUID per instance, so input with no Id still gives each term its own id;
     * input that has an Id replaces it.
     */
    @XmlElement(name = "Id")
    @JsonProperty("id")
    @JacksonXmlCData
    @Getter
    @Setter
    private UUID id = UUID.randomUUID();

    @XmlElement(name = "Description")
    @JsonProperty("description")
    @JacksonXmlCData
    @JsonDeserialize(using = AsciiCtrlCharDeserializer.class)
    @Getter
    @Setter
    private String description;

    @XmlAttribute
    @JsonProperty("caseSensitive")
    @Getter
    @Setter
    private boolean caseSensitive;

    /**
     * When the attribute or property is absent, the initialiser's STRING value remains.
     */
    @XmlAttribute
    @JsonProperty(value = "dictionaryTermType", defaultValue = "0")
    @Getter
    @Setter
    private DictionaryTermType dictionaryTermType = DictionaryTermType.STRING;

    @XmlAttribute
    @JsonProperty("colour")
    @Getter
    @Setter
    private String colour = "#FCEFC7";

    /**
     * Leaves the field defaults in place: a random id, the STRING type, the default colour, and a
     * null name and description.
     */
    public DictionaryTerm() {
    }

    /**
     * Constructs a DictionaryTerm with the default id, dictionary term type and colour.
     */
    public DictionaryTerm(final String name, final String description, final boolean caseSensitive) {
        this.name = name;
        this.description = description;
        this.caseSensitive = caseSensitive;
    }
    
    /**
     * Full version with all dictionary term specific fields passed in.
     */
    public DictionaryTerm(final String name, final UUID id, final String description,
            final boolean caseSensitive, final DictionaryTermType dictionaryTermType, final String colour) {
        // Overwrites every field, including id, type and colour, so passing null for any of them
        // stores null in place of the default.
        this.name = name;
        this.id = id;
        this.description = description;
        this.caseSensitive = caseSensitive;
        this.dictionaryTermType = dictionaryTermType;
        this.colour = colour;
    }
}
