// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.responses;

import java.time.Instant;

/** A SharePoint site: its server-relative path, name, host, Graph id and last change. */
public class Site {
    private String path;
    private String name;
    private String host;
    private String id;
    private Instant lastModified;
    private boolean pinned;

    public Site() {
    }

    public Site(String path, String name, String host) {
        this(path, name, host, null, null, false);
    }

    public Site(String path, String name, String host, String id, Instant lastModified, boolean pinned) {
        this.path = path;
        this.name = name;
        this.host = host;
        this.id = id;
        this.lastModified = lastModified;
        this.pinned = pinned;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public Instant getLastModified() {
        return lastModified;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}
