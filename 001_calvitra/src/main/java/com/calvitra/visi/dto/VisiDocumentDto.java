package com.calvitra.visi.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A document VISI chat can use, with its latest hash and its RAG index status.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VisiDocumentDto {
    private Integer id;
    private String name;
    private String hash;
    private String fileType;
    private String indexStatus;
}
