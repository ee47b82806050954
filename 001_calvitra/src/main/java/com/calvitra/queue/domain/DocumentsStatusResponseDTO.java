/*
 * Wraps a list of per-file queue processing info; Lombok supplies builder, accessors and both
 * constructors.
 */
package com.calvitra.queue.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocumentsStatusResponseDTO {
    private List<DocumentQueueProcessingInfo> files;
}
