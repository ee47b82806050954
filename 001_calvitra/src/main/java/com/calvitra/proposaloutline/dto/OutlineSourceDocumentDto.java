/*
 * Immutable record for one source document, with its detected type, confidence, and primary and
 * confirmation flags.
 */
package com.calvitra.proposaloutline.dto;

import java.math.BigDecimal;

public record OutlineSourceDocumentDto(
    Integer id,
    Integer nextgenDocumentId,
    String fileName,
    String docTypeLabel,
    String docTypeKey,
    BigDecimal confidence,
    boolean isPrimary,
    boolean userConfirmed
) {}
