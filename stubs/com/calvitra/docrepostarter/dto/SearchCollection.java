// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.dto;

/** A collection found by a search. */
public class SearchCollection extends SearchItem {
    public SearchCollection(String id, String name, String host, String sitePath) {
        super(id, name, host, sitePath);
    }

    @Override
    public String getType() {
        return "collection";
    }
}
