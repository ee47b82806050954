// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.responses;

/** The bytes of a downloaded document. */
public class DocumentResponse extends AccessTokenResponse {
    private final byte[] documentBytes;

    public DocumentResponse(byte[] documentBytes) {
        this.documentBytes = documentBytes;
    }

    public byte[] getDocumentBytes() {
        return documentBytes;
    }
}
