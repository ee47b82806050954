// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.responses;

import com.calvitra.docrepostarter.dto.SearchItem;
import com.calvitra.docrepostarter.requests.SearchRequest;

import java.util.List;

/** Search hits, the filters that were applied and the paging. */
public class SearchResponse extends AccessTokenResponse {
    private List<SearchItem> results;
    private final SearchRequest.SearchFilters appliedFilters;
    private final Pagination pagination;

    public SearchResponse(List<SearchItem> results, SearchRequest.SearchFilters appliedFilters,
                          Pagination pagination) {
        this.results = results;
        this.appliedFilters = appliedFilters;
        this.pagination = pagination;
    }

    public List<SearchItem> getResults() {
        return results;
    }

    public void setResults(List<SearchItem> results) {
        this.results = results;
    }

    public SearchRequest.SearchFilters getAppliedFilters() {
        return appliedFilters;
    }

    public Pagination getPagination() {
        return pagination;
    }

    /** Offset and size of this page, the total hit count and whether more hits follow. */
    public record Pagination(int offset, int limit, int total, boolean moreResultsAvailable) {
    }
}
