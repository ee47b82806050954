package com.calvitra.collection.domain;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A share that could not be made: the target and the reason.
 */
@Data
@NoArgsConstructor
public class ShareError {
    private String targetId;
    private String errorMessage;
}
