package com.calvitra.collection.domain;

/**
 * Where a collection document comes from. The names match FileSourceEnum's.
 */
public enum RagDocumentSource
{
    LOCAL,
    SHAREPOINT
}
