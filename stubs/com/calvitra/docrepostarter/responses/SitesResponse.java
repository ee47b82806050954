// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.responses;

import java.util.List;

/** A page of sites, with the token of the next page. */
public class SitesResponse extends AccessTokenResponse {
    private List<Site> sites;
    private final Pagination pagination;

    public SitesResponse(List<Site> sites, Pagination pagination, String accessToken, String refreshToken,
                         String expiresIn) {
        super(accessToken, refreshToken, expiresIn);
        this.sites = sites;
        this.pagination = pagination;
    }

    public List<Site> getSites() {
        return sites;
    }

    public void setSites(List<Site> sites) {
        this.sites = sites;
    }

    public Pagination getPagination() {
        return pagination;
    }

    /** Paging of a site list: the skip token of the next page, null on the last one. */
    public static class Pagination {
        private final String skipToken;

        public Pagination(String skipToken) {
            this.skipToken = skipToken;
        }

        public String getSkipToken() {
            return skipToken;
        }
    }
}
