package com.calvitra.service.dictionary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import lombok.Getter;
import lombok.Setter;

/**
 * A dictionary type that a dictionary belongs to, as a dictionary file names it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DictionaryTypeField {

    @XmlElement(name = "Name")
    @JsonProperty("name")
    @Getter
    @Setter
    private String name;
}
