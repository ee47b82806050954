package com.calvitra.queue.domain;

import lombok.Builder;
import lombok.Data;

/**
 * A file of the latest upload that is still being processed.
 */
@Data
@Builder
public class InProgressFileDTO {
    private String fileName;
    private String hash;
    private String status;
}
