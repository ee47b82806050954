/*
 * Listener contract with two callbacks, one taking a FileUploadEventLocal and one taking a
 * FileUploadEventSharepoint.
 */
package com.calvitra.queue.event;

import com.calvitra.queue.domain.FileUploadEventLocal;
import com.calvitra.queue.domain.FileUploadEventSharepoint;

public interface FileUploadProcessingListeners {

  public void onFileUploadReadToAssemble(FileUploadEventLocal localEvent);

  public void onSharepointProcessDocument(FileUploadEventSharepoint messageJson);

}
