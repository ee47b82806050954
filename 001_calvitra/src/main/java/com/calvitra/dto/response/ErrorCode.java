package com.calvitra.dto.response;

/**
 * Tagging interface for the error codes carried by REST responses.
 *
 * @see <code>DictionaryErrorCode</code>
 */
public interface ErrorCode {}
