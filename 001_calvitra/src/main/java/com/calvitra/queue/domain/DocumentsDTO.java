/*
 * Payload naming a target folder, an entity id and type, and the files to upload; only a no-arg
 * constructor.
 */
package com.calvitra.queue.domain;

import com.calvitra.nextgen.domain.enums.EntityTypeEnum;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class DocumentsDTO {
    private Integer folderId;
    private Integer entityId;
    private EntityTypeEnum entityType;
    private List<FileUploadDTO> files;
}
