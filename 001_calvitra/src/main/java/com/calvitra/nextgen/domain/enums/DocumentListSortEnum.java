/*
 * Declares three plain constants with no fields or methods.
 */
package com.calvitra.nextgen.domain.enums;

public enum DocumentListSortEnum {
    OUTLINE,
    CREATED_AT,
    TITLE
}
