/*
 * Result of a dictionary operation: a status code, an optional message and, for some operations,
 * the dictionary id.
 */
package com.calvitra.dictionary.dto;

public class DictionaryResult {
	
	public StatusCode statusCode;
	public String resultMessage = null;

	// In some cases, an Id is also returned
	public Integer dictionaryId;

	public enum StatusCode {
		SUCCESS,
		FAILURE,
		LOCKED,
		UNLOCKED,
		NAME_NOT_UNIQUE,
		NOT_FOUND,
		SIZE_TOO_BIG,
		OTHER_ERROR
	}

	public DictionaryResult(StatusCode theCode, String message) {
		this.statusCode = theCode;
		this.resultMessage = message;
	}

	public DictionaryResult(StatusCode theCode, String message, Integer dictionaryId) {
		this.statusCode = theCode;
		this.resultMessage = message;
		this.dictionaryId = dictionaryId;
    }

	/**
	 * Only SUCCESS counts as success; LOCKED, UNLOCKED and every other code return false. A null
	 * statusCode throws NullPointerException.
	 */
	public boolean isSuccess() {
		return statusCode.equals(DictionaryResult.StatusCode.SUCCESS);
	}

	public Integer getDictionaryId() {
		return dictionaryId;
	}

	public void setDictionaryId(Integer dictionaryId) {
		this.dictionaryId = dictionaryId;
	}

}
