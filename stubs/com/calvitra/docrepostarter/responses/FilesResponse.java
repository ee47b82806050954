// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.responses;

import java.util.List;

/** The files of a folder. */
public class FilesResponse extends AccessTokenResponse {
    private final List<File> files;

    public FilesResponse(List<File> files) {
        this.files = files;
    }

    public List<File> getFiles() {
        return files;
    }
}
