// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.dto;

/** A site found by a search. */
public class SearchSite extends SearchItem {
    public SearchSite(String id, String name, String host, String sitePath) {
        super(id, name, host, sitePath);
    }

    @Override
    public String getType() {
        return "site";
    }
}
