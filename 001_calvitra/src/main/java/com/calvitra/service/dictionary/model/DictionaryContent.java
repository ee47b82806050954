/*
 * Holds a dictionary's types and groups for both XML and JSON exchange, with different names in
 * each: repeated DictionaryType and Group elements under a DictionaryTerms root in XML, and
 * "types" and "categories" arrays in JSON. @XmlSeeAlso adds the DictionaryTerms subclass to any
 * JAXB context built for this class.
 */
package com.calvitra.service.dictionary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * content (i.e. dictionary types/groups) represented as XML exchange format
 */
@XmlRootElement(name = "DictionaryTerms")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(DictionaryTerms.class)
public class DictionaryContent {

    @XmlElement(name = "DictionaryType")
    @JsonProperty("types")
    @Getter
    @Setter
    private List<DictionaryTypeField> dictionaryTypes;

    /**
     * Left null until set, unlike the term list in DictionaryGroup, which starts empty.
     */
    @XmlElement(name = "Group")
    @JsonProperty("categories")
    @Getter
    @Setter
    private List<DictionaryGroup> dictionaryGroups;


}
