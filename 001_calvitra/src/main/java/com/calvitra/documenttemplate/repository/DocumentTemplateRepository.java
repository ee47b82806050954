/*
 * Reads and writes the DOCUMENT_TEMPLATE table through jOOQ's DSLContext. Every read, update and
 * delete filters on the workspace id, so a row from another workspace behaves as absent, and save
 * writes the given workspace id. Listing returns metadata without the CONTENT bytes, while
 * getTemplateContent and findForDownload fetch the bytes for a single row. Timestamps come from
 * the application's clock via LocalDateTime.now().
 */
package com.calvitra.documenttemplate.repository;

import static com.calvitra.documentstore.db.tables.DocumentTemplate.DOCUMENT_TEMPLATE;

import com.calvitra.documentstore.db.tables.pojos.DocumentTemplate;
import com.calvitra.documenttemplate.dto.DocumentTemplateDownload;
import com.calvitra.documenttemplate.dto.DocumentTemplateDto;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class DocumentTemplateRepository {

    private final DSLContext dslContext;

    /**
     * Stores styleMetadata as JSONB when present and null otherwise, stamps CREATED_AT with the
     * current local time, and uses RETURNING so the inserted row, including columns not set here
     * such as ID, comes back as a DocumentTemplate.
     */
    public DocumentTemplate save(
            String name,
            byte[] content,
            long fileSize,
            String styleMetadata,
            String source,
            int workspaceId,
            String username) {
        return dslContext
                .insertInto(DOCUMENT_TEMPLATE)
                .set(DOCUMENT_TEMPLATE.NAME, name)
                .set(DOCUMENT_TEMPLATE.CONTENT, content)
                .set(DOCUMENT_TEMPLATE.FILE_SIZE, fileSize)
                .set(DOCUMENT_TEMPLATE.STYLE_METADATA, styleMetadata != null ? JSONB.valueOf(styleMetadata) : null)
                .set(DOCUMENT_TEMPLATE.SOURCE, source)
                .set(DOCUMENT_TEMPLATE.WORKSPACE_ID, workspaceId)
                .set(DOCUMENT_TEMPLATE.CREATED_BY, username)
                .set(DOCUMENT_TEMPLATE.CREATED_AT, LocalDateTime.now())
                .returning()
                .fetchOneInto(DocumentTemplate.class);
    }

    /**
     * Selects every column but CONTENT so listing does not load template bytes, newest first by
     * CREATED_AT; the JSONB style metadata is unwrapped to its raw text via data() and stays null
     * when absent. A workspace with no templates yields an empty list.
     */
    public List<DocumentTemplateDto> findAllMetadataByWorkspaceId(int workspaceId) {
        return dslContext
                .select(
                        DOCUMENT_TEMPLATE.ID,
                        DOCUMENT_TEMPLATE.NAME,
                        DOCUMENT_TEMPLATE.FILE_SIZE,
                        DOCUMENT_TEMPLATE.STYLE_METADATA,
                        DOCUMENT_TEMPLATE.SOURCE,
                        DOCUMENT_TEMPLATE.CREATED_BY,
                        DOCUMENT_TEMPLATE.CREATED_AT,
                        DOCUMENT_TEMPLATE.UPDATED_BY,
                        DOCUMENT_TEMPLATE.UPDATED_AT)
                .from(DOCUMENT_TEMPLATE)
                .where(DOCUMENT_TEMPLATE.WORKSPACE_ID.eq(workspaceId))
                .orderBy(DOCUMENT_TEMPLATE.CREATED_AT.desc())
                .fetch(rec -> DocumentTemplateDto.builder()
                        .id(rec.get(DOCUMENT_TEMPLATE.ID))
                        .name(rec.get(DOCUMENT_TEMPLATE.NAME))
                        .fileSize(rec.get(DOCUMENT_TEMPLATE.FILE_SIZE))
                        .styleMetadata(
                                rec.get(DOCUMENT_TEMPLATE.STYLE_METADATA) != null
                                        ? rec.get(DOCUMENT_TEMPLATE.STYLE_METADATA).data()
                                        : null)
                        .source(rec.get(DOCUMENT_TEMPLATE.SOURCE))
                        .createdBy(rec.get(DOCUMENT_TEMPLATE.CREATED_BY))
                        .createdAt(rec.get(DOCUMENT_TEMPLATE.CREATED_AT))
                        .updatedBy(rec.get(DOCUMENT_TEMPLATE.UPDATED_BY))
                        .updatedAt(rec.get(DOCUMENT_TEMPLATE.UPDATED_AT))
                        .build());
    }

    /**
     * The pattern goes to SQL LIKE unchanged, so the caller supplies the wildcards: with
     * "Invoice%" and rows "Invoice.docx" and a later-created "Invoice (1).docx", the result is
     * "Invoice (1).docx", the newest match; the result is empty when nothing matches.
     */
    public Optional<String> findByNameLikeLatestFirst(String likePattern, int workspaceId) {
        return dslContext
                .select(DOCUMENT_TEMPLATE.NAME)
                .from(DOCUMENT_TEMPLATE)
                .where(DOCUMENT_TEMPLATE.NAME.like(likePattern))
                .and(DOCUMENT_TEMPLATE.WORKSPACE_ID.eq(workspaceId))
                .orderBy(DOCUMENT_TEMPLATE.CREATED_AT.desc())
                .limit(1)
                .fetchOptionalInto(String.class);
    }

    /**
     * Exact name match inside one workspace; fetchExists runs an EXISTS query instead of loading
     * the rows.
     */
    public boolean existsByNameAndWorkspaceId(String name, int workspaceId) {
        return dslContext.fetchExists(
                dslContext.selectFrom(DOCUMENT_TEMPLATE)
                        .where(DOCUMENT_TEMPLATE.NAME.eq(name))
                        .and(DOCUMENT_TEMPLATE.WORKSPACE_ID.eq(workspaceId)));
    }

    /**
     * Returns the number of rows removed, so 0 means no template with that id exists in that
     * workspace.
     */
    public int deleteById(int id, int workspaceId) {
        return dslContext
                .deleteFrom(DOCUMENT_TEMPLATE)
                .where(DOCUMENT_TEMPLATE.ID.eq(id))
                .and(DOCUMENT_TEMPLATE.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    /**
     * Writes the caller and the current time into UPDATED_BY and UPDATED_AT; a missing id, or a
     * row in another workspace, silently updates nothing.
     */
    public void updateLastUsed(int id, int workspaceId, String username) {
        dslContext
                .update(DOCUMENT_TEMPLATE)
                .set(DOCUMENT_TEMPLATE.UPDATED_BY, username)
                .set(DOCUMENT_TEMPLATE.UPDATED_AT, LocalDateTime.now())
                .where(DOCUMENT_TEMPLATE.ID.eq(id))
                .and(DOCUMENT_TEMPLATE.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    /**
     * Empty when no row matches; a matching row whose CONTENT is null also yields empty, because
     * Optional.map turns a null result into empty.
     */
    public Optional<byte[]> getTemplateContent(int id, int workspaceId) {
        return dslContext
                .select(DOCUMENT_TEMPLATE.CONTENT)
                .from(DOCUMENT_TEMPLATE)
                .where(DOCUMENT_TEMPLATE.ID.eq(id))
                .and(DOCUMENT_TEMPLATE.WORKSPACE_ID.eq(workspaceId))
                .fetchOptional()
                .map(rec -> rec.get(DOCUMENT_TEMPLATE.CONTENT));
    }

    /**
     * Fetches only the name and content for one row, pairing them into the download record that
     * the controller turns into a file response.
     */
    public Optional<DocumentTemplateDownload> findForDownload(int id, int workspaceId) {
        return dslContext
                .select(DOCUMENT_TEMPLATE.NAME, DOCUMENT_TEMPLATE.CONTENT)
                .from(DOCUMENT_TEMPLATE)
                .where(DOCUMENT_TEMPLATE.ID.eq(id))
                .and(DOCUMENT_TEMPLATE.WORKSPACE_ID.eq(workspaceId))
                .fetchOptional()
                .map(rec -> new DocumentTemplateDownload(
                        rec.get(DOCUMENT_TEMPLATE.NAME),
                        rec.get(DOCUMENT_TEMPLATE.CONTENT)));
    }
}
