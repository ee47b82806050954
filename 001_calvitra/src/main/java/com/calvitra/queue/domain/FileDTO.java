/*
 * Holds one file's metadata together with its multipart payload. Lombok generates the accessors,
 * equality and a builder, so instances are assembled field by field.
 */
package com.calvitra.queue.domain;

import lombok.Builder;
import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

@Data
@Builder
public class FileDTO {

    private String fileName;
    private String source;
    private String contentType;
    private long size;
    private MultipartFile multipartFile;
    private boolean empty;
    private String hash;

}
