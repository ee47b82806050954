/*
 * Lombok-generated data holder for one folder and its documents as DocumentInfo entries;
 * docCountDisplay keeps the count as a string rather than deriving it from the list.
 */
package com.calvitra.dto;

import java.util.List;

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
public class FolderInfo {
    private Integer folderId;
    private String folderName;
    private String docCountDisplay;
    private String username;
    private String creationDate;
    private List<DocumentInfo> documents;
}
