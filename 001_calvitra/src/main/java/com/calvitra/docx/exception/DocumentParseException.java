/*
 * Checked GeneralAnnotatedDocException subtype with only a default constructor, so it carries no
 * message.
 */
package com.calvitra.docx.exception;

public class DocumentParseException extends GeneralAnnotatedDocException {
}
