/*
 * Lists the error codes for dictionary-related requests as constants of the shared ErrorCode type.
 * Each constant carries a string equal to its constant name.
 */
package com.calvitra.dto.response.dictionary;

import com.calvitra.dto.response.ErrorCode;

/**
 * The error codes to use in response entity for all dictionary-related requests.
 */
public enum DictionaryErrorCode implements ErrorCode {
    FILE_SIZE_INVALID("FILE_SIZE_INVALID"),
    FILE_EXTENSION_INVALID("FILE_EXTENSION_INVALID"),
    FILE_MISSING("FILE_MISSING"),
    FILE_FORMAT_INVALID("FILE_FORMAT_INVALID"),
    PARAMETER_INVALID("PARAMETER_INVALID"),
    DICTIONARY_NAME_ALREADY_EXIST("DICTIONARY_NAME_ALREADY_EXIST"),
    DICTIONARY_NAME_INVALID_CHARACTERS("DICTIONARY_NAME_INVALID_CHARACTERS"),
    DICTIONARY_NAME_EMPTY("DICTIONARY_NAME_EMPTY"),
    DICTIONARY_NOT_FOUND("DICTIONARY_NOT_FOUND"),
    DICTIONARY_LOCKED("DICTIONARY_LOCKED"),
    DICTIONARY_UNLOCKED("DICTIONARY_UNLOCKED"),
    OTHER_ERROR("OTHER_ERROR");

    /**
     * Stored apart from name(), so getErrorCode returns this string, and renaming a constant
     * leaves the reported code unchanged while the argument stays as it is.
     */
    private final String errorCode;

    private DictionaryErrorCode(final String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
