/*
 * Holds the figures recorded with one event. Lombok supplies getters, a builder and both
 * constructors but no setters, so values stay as built.
 */
package com.calvitra.folder.stats;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Change {
    /**
     * Kept as text; nothing here parses or orders it.
     */
    private String eventDate;
    private String event;
    private Integer eventFormat;
    private Integer eventId;
    private Integer folderDictionaryTermCount;
    private Integer quality;
    private Integer structure;
    private Integer paragraphCount;
    private String documentDictionary;
    private String folderDictionary;
    private Integer documentDictionaryTermCount;
    private Integer wordCount;
    private String user;
}
