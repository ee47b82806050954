/*
 * Holds a document name and selected terms; the one-argument constructor sets only the name,
 * leaving selectedTerms null.
 */
package com.calvitra.request;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
public class TermInstanceDocumentRequest {

    private String docName;
    private String[] selectedTerms;

    public TermInstanceDocumentRequest(String docName) {
        this.docName = docName;
    }
}
