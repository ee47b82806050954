/*
 * Carries upload metadata as a JSON-mappable value. Lombok supplies no-argument and all-argument
 * constructors, accessors and a builder. Three fields use JSON keys that differ from their Java
 * names.
 */
package com.calvitra.queue.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.queue.domain.enums.FileSourceEnum;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FileUploadDTO {

    private Long id;
    /**
     * Read and written under the JSON key name rather than fileName.
     */
    @JsonProperty("name")
    private String fileName;
    @JsonProperty("size")
    private Long fileSize;
    private Integer totalChunks;
    private String hash;
    /**
     * Maps the JSON key source onto the enum.
     */
    @JsonProperty("source")
    private FileSourceEnum fileSourceEnum;
    private String sharepointFilePathFromSite;
    private String sharepointSitePath;
    private String sharepointHost;
    private Long documentQueueId;
    private Integer ragDocumentId;
}
