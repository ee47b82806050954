/*
 * Groups a document set id with a list of per-document term requests, via Lombok accessors,
 * builder and constructors.
 */
package com.calvitra.request;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@Setter
@Getter
@NoArgsConstructor
@Builder
public class TermInstanceRequest{
    
    private int docSetId;
    private List<TermInstanceDocumentRequest> docList;
}
