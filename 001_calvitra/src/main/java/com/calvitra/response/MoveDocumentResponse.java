/*
 * Holds a vtid with an integer position for a moved document.
 */
package com.calvitra.response;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MoveDocumentResponse {
  private long vtid;
  private int position;
}
