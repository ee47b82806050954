/*
 * Checked exception with an empty message; it has only a no-argument constructor.
 */
package com.calvitra.inboundemail.exceptions;

public class GraphAPISerialisationException extends Exception{
    public GraphAPISerialisationException() { super(""); }
}
