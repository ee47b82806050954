// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.responses;

/** The content hash SharePoint reports for a document. */
public class HashResponse extends AccessTokenResponse {
    private final String hash;

    public HashResponse(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }
}
