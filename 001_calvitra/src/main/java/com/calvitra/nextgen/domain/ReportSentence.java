/*
 * One annotated span of a report, written as XML attributes and JSON properties: integer start and
 * end positions plus notes and criticality text.
 */
package com.calvitra.nextgen.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

import lombok.Getter;
import lombok.Setter;

/**
 * NON_NULL drops null notes or criticality from JSON, but the int positions are always written and
 * default to zero.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ReportSentence {

    @JsonProperty("start")
    @XmlAttribute(name = "start")
    private int start;

    @JsonProperty("end")
    @XmlAttribute(name = "end")
    private int end;

    @JsonProperty("notes")
    @XmlAttribute(name = "notes")
    private String notes;

    @JsonProperty("criticality")
    @XmlAttribute(name = "criticality")
    private String criticality;
}
