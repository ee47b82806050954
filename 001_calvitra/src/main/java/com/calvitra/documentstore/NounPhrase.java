/*
 * NounPhrase holds an id, document id, concept, occurrence count, lower concept and ignored flag,
 * read through Lombok getters; it has no setters.
 */
package com.calvitra.documentstore;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class NounPhrase {
    private int id;
    private int docId;
    private String concept;
    private int occurrences;
    private String lowerConcept;
    private boolean ignored;
}
