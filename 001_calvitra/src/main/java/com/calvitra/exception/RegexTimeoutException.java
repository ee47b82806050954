/*
 * Unchecked exception declaring no constructors, so it carries no message or cause.
 */
package com.calvitra.exception;

public class RegexTimeoutException extends RuntimeException {
}
