/*
 * One named category of dictionary terms, mapped for JAXB and Jackson. Name and description are
 * child elements written as CDATA, and weighting and colour are XML attributes. When Jackson reads
 * name and description, the text goes through AsciiCtrlCharDeserializer.
 */
package com.calvitra.service.dictionary.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.calvitra.dictionary.converter.AsciiCtrlCharDeserializer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@XmlAccessorType(XmlAccessType.FIELD)
public class DictionaryGroup {

    @XmlElement(name = "Name")
    @JsonProperty("name")
    @JacksonXmlCData
    @JsonDeserialize(using = AsciiCtrlCharDeserializer.class)
    @Getter
    @Setter
    private String name;

    @XmlElement(name = "Description")
    @JsonProperty("description")
    @JacksonXmlCData
    @JsonDeserialize(using = AsciiCtrlCharDeserializer.class)
    @Getter
    @Setter
    private String description;

    /**
     * Starts as an empty list, so a group made with the no-argument constructor has a non-null
     * term list.
     */
    @XmlElement(name = "Term")
    @JsonProperty("terms")
    @Getter
    @Setter
    private List<DictionaryTerm> dictionaryTerms = new ArrayList<>();

    /**
     * The JSON property keeps the capital "Weighting" to match the XML attribute.
     */
    @XmlAttribute(name = "Weighting") // different capitalisation from field name
    @JsonProperty("Weighting")
    @Getter
    @Setter
    private String weighting;

    /**
     * An unnamed attribute takes the field name, so the XML attribute is "colour"; new groups
     * start with that hex colour.
     */
    @XmlAttribute
    @JsonProperty("colour")
    @Getter
    @Setter
    private String colour = "#FCEFC7";
}
