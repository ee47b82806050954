// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.responses;

import java.util.List;

/** The document libraries of a site. */
public class CollectionsResponse extends AccessTokenResponse {
    private final List<Item> collections;

    public CollectionsResponse(List<Item> collections) {
        this.collections = collections;
    }

    public List<Item> getCollections() {
        return collections;
    }

    /** A named entry of a listing: a library or a folder. */
    public static class Item {
        private final String name;

        public Item(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
