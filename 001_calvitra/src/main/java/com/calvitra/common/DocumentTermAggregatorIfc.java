/*
 * Receives each dictionary term found in a document, with its start and finish offsets.
 */
package com.calvitra.common;

import com.calvitra.dictionary.dto.DictionaryTerm;

public interface DocumentTermAggregatorIfc {
  void addDocumentDictionaryTerm(final DictionaryTerm dictTerm, final int termStart,
                                 final int termFinish);
}
