/*
 * Returns every document type name from the repository in a fixed display order. Names not in that
 * order are placed after all listed ones.
 */
package com.calvitra.nextgen.service;

import com.calvitra.documentstore.db.tables.pojos.DocumentType;
import com.calvitra.nextgen.repository.DocumentTypeRepository;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class DocumentTypeService {

    private final DocumentTypeRepository documentTypeRepository;

    /**
     * Position in this list is the sort key. A stored name that is missing here is not dropped; it
     * simply sorts last.
     */
    private static final List<String> DISPLAY_ORDER = List.of(
            "SOLICITATION",
            "AMENDMENT",
            "REQUIREMENTS",
            "CAPABILITY_STATEMENT",
            "CPARS",
            "DELIVERY_REPORT",
            "RESEARCH",
            "UNKNOWN",
            "OTHER",
            "WRITING_AND_EDITING",
            "PROPOSAL_WRITING"
    );

    public List<String> getDocumentTypes() {
        // Unlisted names all get Integer.MAX_VALUE, and sorting an ordered stream is stable, so
        // they keep repository order among themselves. For example, [OTHER, X, SOLICITATION]
        // becomes [SOLICITATION, OTHER, X].
        return documentTypeRepository.fetchAllDocumentTypes().stream()
                .map(DocumentType::getName)
                .sorted(Comparator.comparingInt(name ->
                        DISPLAY_ORDER.contains(name) ? DISPLAY_ORDER.indexOf(name) : Integer.MAX_VALUE))
                .collect(Collectors.toList());
    }
}
