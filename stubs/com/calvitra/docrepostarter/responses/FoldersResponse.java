// Stand-in for the maker's SharePoint connector library (com.calvitra.docrepostarter), which is not
// published: only the members this program calls, written from its callers.
package com.calvitra.docrepostarter.responses;

import java.util.List;

/** The sub-folders of a folder. */
public class FoldersResponse extends AccessTokenResponse {
    private final List<CollectionsResponse.Item> folders;

    public FoldersResponse(List<CollectionsResponse.Item> folders) {
        this.folders = folders;
    }

    public List<CollectionsResponse.Item> getFolders() {
        return folders;
    }
}
