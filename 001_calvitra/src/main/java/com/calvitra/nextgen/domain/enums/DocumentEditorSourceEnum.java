/*
 * Declares four plain constants with no fields or methods.
 */
package com.calvitra.nextgen.domain.enums;

public enum DocumentEditorSourceEnum {
    LOCAL,
    SHAREPOINT,
    VT_EDITOR,
    ADDIN
}
