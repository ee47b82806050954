/*
 * Builder-created Lombok value pairing a flow id with its per-file DTO list.
 */
package com.calvitra.queue.domain;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class InProgressUploadStatusDTO {
    private String flowId;
    private List<InProgressFileDTO> files;
}
