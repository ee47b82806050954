/*
 * Result of a batch share, holding the shares created, per-user errors and a validation message.
 */
package com.calvitra.collection.domain;

import com.calvitra.documentstore.db.tables.pojos.CollectionShare;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class BatchShareResponse {
    private List<CollectionShare> successful;
    private List<ShareError> errors;
    private String validationMessage;
}
