/*
 * Wraps the list of dictionary-term references for one folder and gives it an equality that
 * ignores list order. equals copies both lists, sorts the copies by term id and then compares them
 * element by element. hashCode sums the element hashes so that it agrees with this order-free
 * equality.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlAccessorType(XmlAccessType.FIELD)
@Setter
@Getter
public class FolderDictionaryTerms {

    /**
     * Written as repeated folderdictionaryterm elements in XML and left out of JSON when null.
     */
    @JsonProperty("folderDictionaryTerm")
    @XmlElement(name = "folderdictionaryterm")
    private List<FolderDictionaryTermIdAsAttribute> folderDictionaryTerm;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FolderDictionaryTerms folderDictionaryTerms = (FolderDictionaryTerms) o;
        // A null list equals only another null list, and an empty list is not equal to a null one.
        if (this.folderDictionaryTerm == null && folderDictionaryTerms.folderDictionaryTerm == null) {
            return true;
        } else if (this.folderDictionaryTerm == null && folderDictionaryTerms.folderDictionaryTerm != null) {
            return false;
        } else if (folderDictionaryTerms.folderDictionaryTerm == null) {
            return false;
        }

        // The order of terms in the list does not matter; both lists are compared sorted by id
        final Comparator<FolderDictionaryTermIdAsAttribute> c = Comparator.comparing(FolderDictionaryTermIdAsAttribute::getId);
        // Sorting copies leaves both objects' own lists untouched. A null id among two or more
        // terms makes the comparator throw.
        ArrayList<FolderDictionaryTermIdAsAttribute> l1 = new ArrayList<>(this.folderDictionaryTerm);
        l1.sort(c);

        ArrayList<FolderDictionaryTermIdAsAttribute> l2 = new ArrayList<>(folderDictionaryTerms.folderDictionaryTerm);
        l2.sort(c);

        return l1.equals(l2);
    }

    @Override
    public int hashCode() {
        // Summing element hashes keeps the result independent of list order, matching equals
        int h = 0;
        // Null and empty lists both hash to 0. For example, terms hashing to 3 and 5 give 8 in
        // either order, and large sums wrap around without error.
        if (folderDictionaryTerm != null) {
            for (FolderDictionaryTermIdAsAttribute t : folderDictionaryTerm) {
                h += Objects.hashCode(t);
            }
        }
        return h;
    }
}
