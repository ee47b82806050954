/*
 * Flat holder for one document's metadata; Lombok generates the accessors, equals, hashCode,
 * toString, a builder and both constructors. Dates, sizes and analysis are kept as strings, and
 * detailedSize is read together with detailedSizeUnit.
 */
package com.calvitra.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class DocumentInfo {

    private Integer documentId;             // Document ID
    private Integer folderId;               // Folder ID
    private String documentName;
    private String folderName;
    private String type;
    private String username;
    private String creationDate;
    private String detailedSize;
    private String detailedSizeUnit;
    private String fileSize;
    private String languageDetected;
    private String analysis;
    private String readabilityHash;
}
