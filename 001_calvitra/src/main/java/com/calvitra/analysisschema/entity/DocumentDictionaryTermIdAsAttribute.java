/*
 * Holds one term's occurrence count and offset span, with every field written as an XML attribute
 * and a JSON key. A null id is left out of JSON. Equality compares all four fields, so two entries
 * with the same id but different counts or spans are not equal.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

import java.util.Objects;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

/**
 * A document dictionary term of the document-level totals, with its id as an attribute.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class DocumentDictionaryTermIdAsAttribute {

    /**
     * The key is spelled "occurences" in both formats, the same as the field.
     */
    @JsonProperty("occurences")
    @XmlAttribute(name = "occurences")
    private int occurences;

    @JsonProperty("id")
    @XmlAttribute(name = "id")
    private UUID id;

    @JsonProperty("start")
    @XmlAttribute(name = "start")
    private int start;

    @JsonProperty("end")
    @XmlAttribute(name = "end")
    private int end;

    /**
     * Hand-written equals and hashCode use the same four fields, so equal objects hash alike. A
     * null id equals only another null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DocumentDictionaryTermIdAsAttribute documentDictionaryTerm = (DocumentDictionaryTermIdAsAttribute) o;
        return occurences == documentDictionaryTerm.occurences && start == documentDictionaryTerm.start && end == documentDictionaryTerm.end && Objects.equals(id, documentDictionaryTerm.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, occurences, start, end);
    }
}
