/*
 * Holds one dictionary-term reference in an analysis result: a term id with its occurrence count
 * and its start and end positions. Each of these is written as an XML attribute and a JSON
 * property of the same name. Value equality covers all four fields, so FolderDictionaryTerms can
 * compare lists of these objects.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class FolderDictionaryTermIdAsAttribute {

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
     * All four fields must match, so two references to the same id with different positions count
     * as different values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FolderDictionaryTermIdAsAttribute folderDictionaryTerm = (FolderDictionaryTermIdAsAttribute) o;
        return occurences == folderDictionaryTerm.occurences && start == folderDictionaryTerm.start && end == folderDictionaryTerm.end && Objects.equals(id, folderDictionaryTerm.id);
    }

    /**
     * Hashes the same four fields that equals compares, so equal objects share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, occurences, start, end);
    }
}
