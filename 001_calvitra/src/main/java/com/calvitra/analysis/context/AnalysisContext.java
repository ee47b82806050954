/*
 * Immutable settings for one analysis run, built once through the Lombok builder and read through
 * getters. They cover the requesting user and workspace, where the run starts, and flags choosing
 * NLP, dictionary, persistence and statistics work. They also hold optional ids, dictionary term
 * lists, a readability whitelist and threshold settings.
 */
package com.calvitra.analysis.context;

import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.properties.ThresholdSettings;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AnalysisContext {
	private final String username;
	/**
	 * An unset primitive builder field falls back to 0 or false, whereas the boxed Integer ids
	 * below stay null when not given.
	 */
	private final int workspaceId;
	private final EntryPoint entryPoint;
	private final String documentExtension;
	private final boolean shouldUseNlp;
	private final boolean shouldUseDictionary;
	private final boolean shouldPersist;
	private final boolean shouldGenerateDocumentStats;
	private final boolean shouldGenerateFolderStats;
	private final boolean isNextgen;
	private final boolean isVtEditor;

	private final Integer folderId;
	private final Integer documentId;
	private final Integer nextgenDocumentId;
	private final Integer documentDictionaryId;
	private final Integer folderDictionaryId;

	private final List<DictionaryTerm> documentDictionaryTerms;
	private final List<DictionaryTerm> folderDictionaryTerms;
	private final List<String> readabilityWhitelist;
	private final ThresholdSettings thresholdSettings;
	private final String fileSource;
}
