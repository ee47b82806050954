/*
 * Looks up a document's name by its id alone, with no workspace filter. It returns empty when no
 * row matches, when the name is blank, or when the query throws, logging the exception in that
 * last case.
 */
package com.calvitra.notification.connection;

import static com.calvitra.documentstore.db.Tables.NEXTGEN_DOCUMENT;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class DocumentTitleRepository {

    private final DSLContext dslContext;

    public DocumentTitleRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    public Optional<String> findName(int documentId) {
        try {
            return dslContext.select(NEXTGEN_DOCUMENT.NAME)
                  .from(NEXTGEN_DOCUMENT)
                  .where(NEXTGEN_DOCUMENT.ID.eq(documentId))
                  .fetchOptional(NEXTGEN_DOCUMENT.NAME)
                  .filter(name -> !name.isBlank());
        } catch (Exception ex) {
            log.warn("Failed to resolve name for documentId={}", documentId, ex);
            return Optional.empty();
        }
    }

}
