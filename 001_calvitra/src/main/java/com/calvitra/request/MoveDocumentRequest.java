/*
 * Holds a folder id, source and destination document ids, and a moveBefore flag.
 */
package com.calvitra.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MoveDocumentRequest {
    
    private int folderId;
    private int srcDocId;
    private int destDocId;
    private boolean moveBefore;    
}
