/*
 * Per-document statistics built through Lombok's builder and still changeable through setters,
 * each carrying its own SentenceStatistics and ChangeOvertime.
 */
package com.calvitra.folder.stats;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Builder
public class Document {
    private String analysisVersion;
    /**
     * Primitive, so a builder that never sets it gives 0 rather than null.
     */
    private int id;
    private String name;
    private Integer folderDictionaryTermCount;
    private Integer paragraphCount;
    private Integer quality;
    private Integer documentDictionaryTermCount;
    private Integer structure;
    private Integer wordCount;
    private SentenceStatistics sentenceStatistics;
    private ChangeOvertime changeOvertime;
    private String language;
    private Integer dictionaryId;
}
