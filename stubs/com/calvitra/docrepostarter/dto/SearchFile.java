// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.dto;

/** A file found by a search, with its path inside the site. */
public class SearchFile extends SearchItem {
    private final String filePath;

    public SearchFile(String id, String name, String host, String sitePath, String filePath) {
        super(id, name, host, sitePath);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getType() {
        return "file";
    }
}
