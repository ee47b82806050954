// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.requests;

import java.time.OffsetDateTime;
import java.util.List;

/** A search over the tenant's sites, libraries, folders and files. */
public record SearchRequest(String sharepointUrl, String tenant, String clientId, String scope,
                            String clientSecret, SearchFilters filters, SearchPaging paging, String siteUrl,
                            String refreshToken, String accessToken) {

    /** What to look for: free text, a modification window, an author, tags and kinds of item. */
    public record SearchFilters(String search, OffsetDateTime dateFrom, OffsetDateTime dateTo, String author,
                                List<String> tags, List<String> itemTypes) {

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private String search;
            private OffsetDateTime dateFrom;
            private OffsetDateTime dateTo;
            private String author;
            private List<String> tags;
            private List<String> itemTypes;

            public Builder search(String search) {
                this.search = search;
                return this;
            }

            public Builder dateFrom(OffsetDateTime dateFrom) {
                this.dateFrom = dateFrom;
                return this;
            }

            public Builder dateTo(OffsetDateTime dateTo) {
                this.dateTo = dateTo;
                return this;
            }

            public Builder author(String author) {
                this.author = author;
                return this;
            }

            public Builder tags(List<String> tags) {
                this.tags = tags;
                return this;
            }

            public Builder itemTypes(List<String> itemTypes) {
                this.itemTypes = itemTypes;
                return this;
            }

            public SearchFilters build() {
                return new SearchFilters(search, dateFrom, dateTo, author, tags, itemTypes);
            }
        }
    }

    /** Where the page starts (a number, as text) and how many hits it holds. */
    public record SearchPaging(String offset, Integer limit) {

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private String offset;
            private Integer limit;

            public Builder offset(String offset) {
                this.offset = offset;
                return this;
            }

            public Builder limit(Integer limit) {
                this.limit = limit;
                return this;
            }

            public SearchPaging build() {
                return new SearchPaging(offset, limit);
            }
        }
    }
}
