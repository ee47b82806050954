/*
 * Pairs a list of hash strings with a list of collection document references.
 */
package com.calvitra.collection.domain;

import java.util.List;

public record ResolvedCollectionSources(List<String> hashes, List<CollectionDocumentRef> documents)
{
    /**
     * A shared empty instance whose two List.of() lists are immutable.
     */
    public static final ResolvedCollectionSources EMPTY = new ResolvedCollectionSources(List.of(), List.of());
}
