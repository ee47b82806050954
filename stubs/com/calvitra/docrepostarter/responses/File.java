// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.responses;

import java.time.Instant;

/** A file of a folder. */
public class File {
    private final String name;
    private final String filePath;
    private final Long size;
    private final Instant lastModified;

    public File(String name, String filePath, Long size, Instant lastModified) {
        this.name = name;
        this.filePath = filePath;
        this.size = size;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public Long getSize() {
        return size;
    }

    public Instant getLastModified() {
        return lastModified;
    }
}
