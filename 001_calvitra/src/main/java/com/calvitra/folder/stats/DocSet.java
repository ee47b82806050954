/*
 * Mutable holder pairing a list of Document objects with set-level quality, structure and term
 * counts and a set-level ChangeOvertime.
 */
package com.calvitra.folder.stats;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DocSet {
    private Integer searchDocId;
    private String searchDocName;
    private Integer quality;
    private Integer folderDictionaryTermCount;
    private Integer structure;
    private ChangeOvertime changeOvertime;
    /**
     * Null until a setter fills it.
     */
    private List<Document> documents;
}
