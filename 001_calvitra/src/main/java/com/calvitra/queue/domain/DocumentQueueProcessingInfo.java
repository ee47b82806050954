package com.calvitra.queue.domain;

import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;
import com.calvitra.queue.domain.enums.FileSourceEnum;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A document of an upload collection while it goes through the queue: the queued record, where
 * the file comes from, who sent it and its current processing status.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocumentQueueProcessingInfo {
    private DocumentQueue document;
    private String fileName;
    private FileSourceEnum fileSourceEnum;
    private String userEmail;
    private String hash;
    private DocumentQueueProcessingStatusEnum status;
    private LocalDateTime createdAt;
    private LocalDateTime updatedAt;
    private boolean analysed;
    private boolean isReindexing;
    private String initiatorUserId;
    private boolean nextGenDocument;
}
