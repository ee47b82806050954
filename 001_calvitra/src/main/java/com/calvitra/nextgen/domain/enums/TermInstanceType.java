/*
 * Declares two plain constants with no fields or methods.
 */
package com.calvitra.nextgen.domain.enums;

public enum TermInstanceType {
    PARAGRAPH,
    SENTENCE
}
