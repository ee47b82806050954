/*
 * Abstract contract for turning a dictionary id plus a JSON string into a DictionaryResult;
 * implementations may throw parser-configuration or transformer exceptions.
 */
package com.calvitra.service.dictionary.updater;

import com.calvitra.dictionary.dto.DictionaryResult;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class DictionaryUpdater {
	public abstract DictionaryResult update(Integer dictionaryId, String json) throws ParserConfigurationException, TransformerException;
}
