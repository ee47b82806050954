// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.responses;

/**
 * OAuth tokens. Every connector response extends it, carrying the tokens in force after the call
 * (refreshed ones when the connector had to refresh).
 */
public class AccessTokenResponse {
    private String accessToken;
    private String refreshToken;
    private String expiresIn;

    public AccessTokenResponse() {
    }

    public AccessTokenResponse(String accessToken, String refreshToken, String expiresIn) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setTokens(AccessTokenResponse tokens) {
        this.accessToken = tokens.accessToken;
        this.refreshToken = tokens.refreshToken;
        this.expiresIn = tokens.expiresIn;
    }
}
