package com.calvitra.queue.domain;

import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.queue.domain.enums.DocumentQueueOverallProcessingStatusEnum;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * A queued document with its overall status and the time of its latest status change.
 */
@Data
public class DocumentQueueResponseDto {
    private Long id;
    private String name;
    private LocalDateTime creationDate;
    private DocumentQueueOverallProcessingStatusEnum status;
    private DocumentQueue document;
    private String email;
    private LocalDateTime lastUpdateDate;
}
