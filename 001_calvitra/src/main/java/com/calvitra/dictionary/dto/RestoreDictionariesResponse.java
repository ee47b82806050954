/*
 * Immutable result of a restore, reporting how many dictionaries were imported, how many were to
 * be imported, and their info list.
 */
package com.calvitra.dictionary.dto;

import com.calvitra.service.dictionary.model.DictionaryInfo;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class RestoreDictionariesResponse {
    private final int importedDictionaries;
    private final int dictionariesToImport;
    private final List<DictionaryInfo> dictionaries;
}
