package com.calvitra.nextgen.dto;

import java.util.List;

/**
 * Options of the annotated document export of a shredding report: whether each comment is
 * authored by the term's category, and which criticalities to include (all when null or empty).
 */
public record AnnotatedDocumentExportRequest(boolean categoryAsCommentAuthor, List<String> criticalityFilters) {
}
