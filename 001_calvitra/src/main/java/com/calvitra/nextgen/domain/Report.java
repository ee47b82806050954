/*
 * Holds a report's sentence annotations and its document and folder dictionary terms, mapped for
 * Jackson JSON and for JAXB XML through field access. Each list becomes repeated XML elements, and
 * JSON keys stay camelCase while the XML element names are all lowercase.
 */
package com.calvitra.nextgen.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.calvitra.analysisschema.entity.DocumentDictionaryTerm;
import com.calvitra.analysisschema.entity.FolderDictionaryTerm;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Null lists are left out of the JSON, and the root name is used only when Jackson root wrapping
 * is turned on.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName("report")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class Report {

    @JsonProperty("sentence")
    @XmlElement(name = "sentence")
    private List<ReportSentence> sentence;

    @JsonProperty("documentDictionaryTerm")
    @XmlElement(name = "documentdictionaryterm")
    private List<DocumentDictionaryTerm> documentDictionaryTerm;

    @JsonProperty("folderDictionaryTerm")
    @XmlElement(name = "folderdictionaryterm")
    private List<FolderDictionaryTerm> folderDictionaryTerm;
}
