/*
 * Carries a single flag telling whether a document has shredding.
 */
package com.calvitra.nextgen.domain;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class DocumentDeleteCheckResponse {
    private boolean hasShredding;
}
