/*
 * Mutable holder passing one upload's temp file, user, workspace, folder, document id and name
 * from the request to processing.
 */
package com.calvitra.docupload;

import java.io.File;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UploadedDocument {

    private String docRef;
    private String docSet;
    private int docId;
    private int folderId;
    private int workspaceId;
    private String username;
    private String filename;
    private File uploadedFile;
    private boolean runFolderAnalysis = true;
}
