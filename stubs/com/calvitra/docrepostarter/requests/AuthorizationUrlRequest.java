// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.requests;

/** What the Microsoft sign-in URL of an authorization-code flow is built from. */
public record AuthorizationUrlRequest(String sharepointUrl, String tenant, String clientId, String scope,
                                      String responseType, String redirectUrl, String responseMode) {
}
