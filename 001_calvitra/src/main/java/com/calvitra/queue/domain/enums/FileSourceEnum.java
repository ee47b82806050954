/*
 * Sources a queued file can originate from, one constant per source.
 */
package com.calvitra.queue.domain.enums;

public enum FileSourceEnum {

  LOCAL, SHAREPOINT, VT_EDITOR, SAM_GOV, ADDIN

}
