/*
 * Holds one recorded status of a RAG document: its state, the time it was set and an optional
 * error message; Lombok generates the accessors, builder and constructors.
 */
package com.calvitra.collection.domain;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class RagDocumentStatus
{
    private int id;
    private int ragDocumentId;
    private String errorMessage;
    private RagDocumentStatusEnum status;
    private OffsetDateTime statusDate;
}
