// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.dto;

/** A search hit: its Graph id, name and host. */
public abstract class SearchItem {
    private final String id;
    private final String name;
    private final String host;
    private final String sitePath;

    protected SearchItem(String id, String name, String host, String sitePath) {
        this.id = id;
        this.name = name;
        this.host = host;
        this.sitePath = sitePath;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    /** Server-relative path of the site the hit belongs to. */
    public String getSitePath() {
        return sitePath;
    }

    /** Kind of hit: site, collection, folder or file. */
    public abstract String getType();
}
