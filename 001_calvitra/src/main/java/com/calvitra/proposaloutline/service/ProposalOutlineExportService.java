/*
 * Turns an owner's proposal outline into one XHTML body and streams it to the HTTP response as a
 * DOCX download. assembleHtml looks up the outline by owner, walks its items in the order the
 * repository returns them, appends each linked document's latest saved content once, and writes a
 * heading for each item without a document. exportToDocx then either hands that XHTML to the
 * document editor's own DOCX export, or, when a template id is given, fills the chosen Word
 * template and writes the package itself. Any failure while assembling happens before the response
 * is touched.
 */
package com.calvitra.proposaloutline.service;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutline;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItem;
import com.calvitra.documenttemplate.exception.DocumentTemplateNotFoundException;
import com.calvitra.documenttemplate.exception.DocumentTemplateValidationException;
import com.calvitra.documenttemplate.service.DocumentTemplateService;
import com.calvitra.documenttemplate.service.TemplateDocxGeneratorService;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.service.documenteditor.DocumentEditorImageService;
import com.calvitra.nextgen.service.documenteditor.ProposalDocumentEditorService;
import com.calvitra.nextgen.util.DocumentEditorUtil;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;
import com.calvitra.proposaloutline.repository.ProposalOutlineItemRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineRepository;

import jakarta.servlet.http.HttpServletResponse;

import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.docx4j.Docx4J;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class ProposalOutlineExportService {

    /**
     * Written only between two linked documents, never before the first one.
     */
    private static final String LINE_BREAK = "<br/>";
    /**
     * HTML defines heading elements h1 to h6 only, so deeper outline levels are clamped to h6.
     */
    private static final int MAX_HEADING_LEVEL = 6;

    private final ProposalOutlineRepository outlineRepository;
    private final ProposalOutlineItemRepository outlineItemRepository;
    private final NextGenDocumentVersionRepository documentVersionRepository;

    /**
     * These four services are field-injected as lazy proxies, so the real beans are resolved on
     * first call rather than when this service is built; they sit outside the constructor Lombok
     * generates for the final fields.
     */
    @Lazy @Autowired private ProposalDocumentEditorService proposalDocumentEditorService;
    @Lazy @Autowired private DocumentTemplateService documentTemplateService;
    @Lazy @Autowired private TemplateDocxGeneratorService templateDocxGeneratorService;
    @Lazy @Autowired private DocumentEditorImageService documentEditorImageService;

    public void exportToDocx(
            OutlineOwnerType ownerType,
            Integer ownerId,
            Integer workspaceId,
            String fileName,
            HttpServletResponse response) {
        // A null template id sends the export down the plain editor path in the overload below.
        exportToDocx(ownerType, ownerId, workspaceId, fileName, null, response);
    }

    public void exportToDocx(
            OutlineOwnerType ownerType,
            Integer ownerId,
            Integer workspaceId,
            String fileName,
            Integer templateId,
            HttpServletResponse response) {
        // Built before choosing a path, so an empty outline or a document without content throws
        // before any header or byte reaches the response.
        String html = assembleHtml(ownerType, ownerId, workspaceId);

        if (templateId != null) {
            // The null check just above lets templateId be unboxed safely for the int parameter.
            exportWithTemplate(fileName, html, templateId, workspaceId, response);
        } else {
            proposalDocumentEditorService.exportHtmlToDocx(
                    fileName,
                    html,
                    null,
                    ownerId,
                    response);
        }
    }

    private void exportWithTemplate(
            String title,
            String html,
            int templateId,
            int workspaceId,
            HttpServletResponse response) {
        try {
            // markTemplateUsed is reached only after getTemplateContent has returned without
            // throwing.
            byte[] templateBytes = documentTemplateService.getTemplateContent(templateId);
            documentTemplateService.markTemplateUsed(templateId);

            // Each step takes the previous step's output: images are inlined for the given
            // workspace, the result is cleaned as XHTML, then formatted for Word before the
            // template is filled.
            String htmlWithImages =
                    documentEditorImageService.inlineImagesAsBase64(html, workspaceId);
            String cleanedHtml = DocumentEditorUtil.cleanXhtml(htmlWithImages);
            String formattedHtml =
                    DocumentEditorUtil.formatHtmlForWord(cleanedHtml, null, true);

            WordprocessingMLPackage wordMLPackage =
                    templateDocxGeneratorService.generateFromTemplate(templateBytes, formattedHtml);

            // Headers must be set before the output stream is written; the title feeds both the
            // download file name and a separate "title" header.
            response.setContentType(
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            response.setHeader("Content-Disposition", "attachment; filename=\"" + title + ".docx\"");
            response.setHeader("title", title);

            // Try-with-resources closes the response stream once the zipped package has been saved
            // and flushed.
            try (OutputStream out = response.getOutputStream()) {
                Docx4J.save(wordMLPackage, out, Docx4J.FLAG_SAVE_ZIP_FILE);
                out.flush();
            }
        } catch (DocumentTemplateNotFoundException | DocumentTemplateValidationException e) {
            // Template not-found and validation errors pass through unchanged; any other exception
            // is logged by its message only and replaced by a validation exception with a fixed
            // message.
            throw e;
        } catch (Exception e) {
            log.warn("Template export failed: {}", e.getMessage());
            throw new DocumentTemplateValidationException(
                    "Failed to generate document from template");
        }
    }

    /**
     * Builds the XHTML the DOCX export consumes: each linked document's XHTML
     * (once per document) concatenated in outline order, with an
     * {@code <h<level>>} heading for each document-less node.
     *
     * @param ownerType outline owner type
     * @param ownerId outline owner id
     * @param workspaceId workspace id
     * @return assembled XHTML
     * @throws IllegalArgumentException if there is no outline or it has no items
     * @throws IllegalStateException if a linked document has no saved content
     */
    String assembleHtml(OutlineOwnerType ownerType, Integer ownerId, Integer workspaceId) {
        // The owner type is matched by its enum constant name.
        ProposalOutline outline =
                outlineRepository
                        .findByOwner(ownerType.name(), ownerId)
                        .orElseThrow(
                                () ->
                                        new IllegalArgumentException(
                                                "No outline found for " + ownerType + " " + ownerId));

        // Items are limited to this outline and workspace; their list order becomes the order of
        // the exported document.
        List<ProposalOutlineItem> items =
                outlineItemRepository.findByProposalOutlineId(outline.getId(), workspaceId);
        // A null list and an empty list are both rejected the same way.
        if (items == null || items.isEmpty()) {
            throw new IllegalArgumentException("Outline is empty — no sections to export");
        }

        StringBuilder html = new StringBuilder();
        // Deduplicates linked documents: items linked to 5, a heading, then 5 again yield document
        // 5's content once plus the heading, and the repeat item adds nothing.
        Set<Integer> processedDocumentIds = new HashSet<>();
        // Headings don't clear this flag, so items docA, heading, docB produce A, the heading, the
        // break, then B.
        boolean isFirstDocument = true;
        for (ProposalOutlineItem item : items) {
            Integer documentId = item.getNextgenDocumentId();
            if (documentId != null && !processedDocumentIds.contains(documentId)) {
                if (!isFirstDocument) {
                    html.append(LINE_BREAK);
                }
                appendDocumentContent(html, documentId);
                processedDocumentIds.add(documentId);
                isFirstDocument = false;
            } else if (documentId == null) {
                // Example: an item at level 9 becomes an h6 heading, while level 2 stays h2.
                int headingLevel = Math.min(item.getLevel(), MAX_HEADING_LEVEL);
                html.append("<h").append(headingLevel).append(">")
                        .append(escapeHtml(item.getTitle()))
                        .append("</h").append(headingLevel).append(">");
            }
        }
        return html.toString();
    }

    private void appendDocumentContent(StringBuilder html, Integer documentId) {
        // Only the latest version of the document is used; a document with no version aborts the
        // whole export.
        NextGenDocumentVersionRepository.NextgenDocumentVersionWithScoringFlag version =
                documentVersionRepository
                        .getLatestDocumentVersion(documentId)
                        .orElseThrow(
                                () ->
                                        new IllegalStateException(
                                                "No version found for document " + documentId));
        // Document content is appended as stored, without escaping, unlike heading titles.
        String content = version.version().getContent();
        // Null or whitespace-only content is treated as missing and stops the export.
        if (content == null || content.isBlank()) {
            throw new IllegalStateException(
                    "Linked document " + documentId + " has no content");
        }
        html.append(content);
    }

    /**
     * The ampersand is replaced first so that the entities added afterwards are not escaped again.
     * Example: "A<B & C" becomes "A&lt;B &amp; C".
     */
    private static String escapeHtml(String text) {
        // A null title produces an empty heading element such as "<h2></h2>".
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
