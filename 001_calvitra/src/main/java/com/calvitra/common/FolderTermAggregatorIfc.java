/*
 * Receives each dictionary term found in a folder, with its start and finish offsets.
 */
package com.calvitra.common;

import com.calvitra.dictionary.dto.DictionaryTerm;

public interface FolderTermAggregatorIfc {

  void addFolderDictionaryTerm(final DictionaryTerm dictTerm, final int termStart,
                               final int termFinish);
}
