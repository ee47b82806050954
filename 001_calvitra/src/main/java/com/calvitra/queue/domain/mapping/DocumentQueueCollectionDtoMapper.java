/*
 * Turns an optional queue row and its optional latest status row into an optional response DTO.
 * The queue row decides whether there is any result. The status row only supplies the overall
 * status and the last update date.
 */
package com.calvitra.queue.domain.mapping;

import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueueStatus;
import com.calvitra.queue.domain.DocumentQueueResponseDto;
import com.calvitra.queue.domain.enums.DocumentQueueOverallProcessingStatusEnum;
import com.calvitra.queue.domain.enums.DocumentQueueProcessingStatusEnum;

import java.util.Optional;

import lombok.experimental.UtilityClass;

@UtilityClass
public class DocumentQueueCollectionDtoMapper {

  public static Optional<DocumentQueueResponseDto> toDocumentQueueResponseDto(
      Optional<DocumentQueue> documentQueue, Optional<DocumentQueueStatus> documentQueueStatus) {

    if (documentQueue.isEmpty()) {
      return Optional.empty();
    }

    // A present queue with an absent status still yields a DTO, with status and last update date
    // left null. A present status must name a DocumentQueueProcessingStatusEnum constant that has
    // an overall mapping; otherwise valueOf or from throws IllegalArgumentException, as
    // AWAITING_SSE would.
    var dto = new DocumentQueueResponseDto();
    dto.setId(documentQueue.get().getId());
    dto.setName(documentQueue.get().getName());
    dto.setCreationDate(documentQueue.get().getCreationDate());
    // Map the granular stored status to its overall status.
    dto.setStatus(documentQueueStatus.isPresent()
        ? DocumentQueueOverallProcessingStatusEnum.from(
            DocumentQueueProcessingStatusEnum.valueOf(documentQueueStatus.get().getStatus()))
        : null);
    dto.setDocument(documentQueue.get());
    // The email field is filled from the queue row's user id.
    dto.setEmail(documentQueue.get().getUserId());
    dto.setLastUpdateDate(documentQueueStatus.isPresent() ? documentQueueStatus.get().getStatusTimestamp() : null);

    return Optional.of(dto);
  }

}
