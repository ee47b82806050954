/*
 * Wraps a list of DocumentDictionaryTermIdAsAttribute entries and gives it an equality that
 * ignores their order by sorting copies of both lists by id before comparing them. The hash sums
 * the element hashes so that it agrees with this order-free equality.
 */
package com.calvitra.analysisschema.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
public class DocumentDictionaryTerms {

  @JsonProperty("documentDictionaryTerm")
  @XmlElement(name = "documentdictionaryterm")
  private List<DocumentDictionaryTermIdAsAttribute> documentDictionaryTerm;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    DocumentDictionaryTerms documentDictionaryTerms = (DocumentDictionaryTerms) o;
    // Two null lists are equal, and a null list never equals a present one, even an empty one.
    if (this.documentDictionaryTerm == null && documentDictionaryTerms.documentDictionaryTerm == null) {
      return true;
    }
    if (this.documentDictionaryTerm == null && documentDictionaryTerms.documentDictionaryTerm != null){
      return false;
    }
    else if (documentDictionaryTerms.documentDictionaryTerm == null) {
      return false;
    }
    // Compare the terms regardless of their order
    Comparator<DocumentDictionaryTermIdAsAttribute> c = Comparator.comparing(DocumentDictionaryTermIdAsAttribute::getId);
    // Sorting copies leaves both objects' own lists in their original order; for example, [B, A]
    // and [A, B] both become [A, B] and compare equal.
    List<DocumentDictionaryTermIdAsAttribute> l1 = new ArrayList<>(documentDictionaryTerm);
    l1.sort(c);
    List<DocumentDictionaryTermIdAsAttribute> l2 = new ArrayList<>(documentDictionaryTerms.documentDictionaryTerm);
    l2.sort(c);
    return l1.equals(l2);
  }

  @Override
  public int hashCode() {
    // Sum the element hashes so the result does not depend on the order of the terms
    int h = 0;
    // A null list hashes to 0, the same as an empty list, which stays consistent because hashes
    // only need to agree for equal objects.
    if (documentDictionaryTerm != null) {
      for (DocumentDictionaryTermIdAsAttribute t : documentDictionaryTerm) {
        h += Objects.hashCode(t);
      }
    }
    return h;
  }
}
