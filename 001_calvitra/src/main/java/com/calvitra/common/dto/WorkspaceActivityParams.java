/*
 * Lombok data bean holding the request URI, document, document set and dictionary identifiers for
 * one activity event.
 */
package com.calvitra.common.dto;

import lombok.Data;

@Data
public class WorkspaceActivityParams
{
    private String requestURI;
    private String docId;
    private String docSetId;
    private String docSet;
    private String docRef;
    private String dictionaryId;
    private int eventType = 0;

}
