/*
 * Holds the immutable settings for one dictionary analysis, created through its Lombok builder.
 * These are the terms, the whitelist and the search strategy. The strategy falls back to a new
 * DictionaryTermSearch when the builder is given none.
 */
package com.calvitra.analysis.dictionary;

import com.calvitra.common.DictionaryTermSearch;
import com.calvitra.dictionary.dto.DictionaryTerm;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder(builderClassName = "DictionaryAnalysisConfigBuilder")
public class DictionaryAnalysisConfig {
    private final Integer dictionaryId;
    private final List<DictionaryTerm> terms;
    private final List<String> whitelist;
    @Builder.Default
    private final DictionaryTermSearch termSearch = new DictionaryTermSearch();

    public static class DictionaryAnalysisConfigBuilder {
    }
}
