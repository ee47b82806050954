/*
 * A checked exception that carries only a message, with no cause attached.
 */
package com.calvitra.docset;

public class TermInstanceGenerationException extends Exception {

    public TermInstanceGenerationException(String exception) {
        super(exception);
    }

}
