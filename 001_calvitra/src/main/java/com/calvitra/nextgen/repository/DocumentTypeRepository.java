/*
 * Reads the document-type table, either the whole table under a size cap or one row by name,
 * through a DSLContext and a DAO built on that context's configuration.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.tables.DocumentType.DOCUMENT_TYPE;

import com.calvitra.documentstore.db.tables.daos.DocumentTypeDao;
import com.calvitra.documentstore.db.tables.pojos.DocumentType;

import java.util.List;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
public class DocumentTypeRepository {
    /**
     * Upper bound on the rows fetchAllDocumentTypes will load; with 21 rows the method throws
     * instead of returning.
     */
    public static final Integer DOCUMENT_TYPES_LIMIT = 20;
    private final DSLContext dslContext;
    private final DocumentTypeDao dao;

    /**
     * Spring uses this one-argument constructor, and it builds the DAO from the same configuration
     * so both query paths share it.
     */
    @Autowired
    public DocumentTypeRepository(DSLContext dslContext)
    {
        this.dslContext = dslContext;
        this.dao = new DocumentTypeDao(this.dslContext.configuration());
    }

    public List<DocumentType> fetchAllDocumentTypes() {
        // The count is its own query, so the cap is checked before any rows are fetched.
        int documentTypeCount = dslContext.fetchCount(DOCUMENT_TYPE);
        if (documentTypeCount > DOCUMENT_TYPES_LIMIT) {
            throw new IllegalStateException("too many document types");
        }

        return dslContext.selectFrom(DOCUMENT_TYPE)
                .fetchInto(DocumentType.class);
    }

    public DocumentType fetchByName(String documentTypeName) {
        // When several rows share the name, the first one the DAO returns is used; when none
        // match, IllegalArgumentException is thrown.
        return dao.fetchByName(documentTypeName).stream().findFirst().orElseThrow(() -> new IllegalArgumentException("No document type found for: " + documentTypeName));
    }
}
