/*
 * Response pairing a documents payload with two lists of file names and a flow id; Lombok supplies
 * accessors and both constructors.
 */
package com.calvitra.queue.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DocumentCollectionResponseDTO {
    DocumentsDTO documents;
    List<String> filesToBeUploadedFromLocal;
    List<String> filesToBeProcessed;
    String flowId;
}
