/*
 * Turns a proposal outline into one HTML string and streams it to the HTTP response as a DOCX
 * download. assembleHtml walks the outline items in the order the repository returns them. It adds
 * the latest stored content of each linked document once, and an escaped heading for each item
 * without a document. The HTML then goes either to the document editor service or, when a template
 * id is given, through the template generator after its images are inlined.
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class ProposalOutlineExportService {

    /**
     * Inserted only between two linked documents' contents, never before the first one or around
     * headings.
     */
    private static final String LINE_BREAK = "<br/>";
    /**
     * HTML defines heading tags only up to h6, so deeper outline levels are capped to this value.
     */
    private static final int MAX_HEADING_LEVEL = 6;

    private final ProposalOutlineRepository outlineRepository;
    private final ProposalOutlineItemRepository outlineItemRepository;
    private final NextGenDocumentVersionRepository documentVersionRepository;

    @Lazy
    @Autowired
    private ProposalDocumentEditorService proposalDocumentEditorService;

    @Lazy
    @Autowired
    private DocumentTemplateService documentTemplateService;

    @Lazy
    @Autowired
    private TemplateDocxGeneratorService templateDocxGeneratorService;

    @Lazy
    @Autowired
    private DocumentEditorImageService documentEditorImageService;

    /**
     * Assembles the outline's linked documents and section headings in outline order and writes
     * them as a DOCX download.
     *
     * @param ownerType   outline owner type
     * @param ownerId     owner identifier
     * @param workspaceId workspace scope
     * @param fileName    download file name (without extension)
     */
    public void exportToDocx(OutlineOwnerType ownerType, Integer ownerId,
                             Integer workspaceId, String fileName,
                             HttpServletResponse response) {
        // A null template id selects the document editor export path in the overload below.
        exportToDocx(ownerType, ownerId, workspaceId, fileName, null, response);
    }

    public void exportToDocx(OutlineOwnerType ownerType, Integer ownerId,
                             Integer workspaceId, String fileName,
                             Integer templateId,
                             HttpServletResponse response) {
        // The HTML is built before any output is written, so an unknown outline, an empty outline
        // or a linked document without content fails before the response is touched.
        String html = assembleHtml(ownerType, ownerId, workspaceId);
        if (templateId != null) {
            exportWithTemplate(fileName, html, templateId, workspaceId, response);
        } else {
            proposalDocumentEditorService.exportHtmlToDocx(fileName, html, null, ownerId, response);
        }
    }

    private void exportWithTemplate(String title, String html, int templateId,
                                    int workspaceId,
                                    HttpServletResponse response) {
        try {
            byte[] templateBytes = documentTemplateService.getTemplateContent(templateId);
            // The template is marked used before generation runs, so a later generation or write
            // failure still leaves it marked.
            documentTemplateService.markTemplateUsed(templateId);
            // Generation receives HTML whose images are already embedded as base64, resolved
            // within the given workspace.
            String htmlWithImages = documentEditorImageService.inlineImagesAsBase64(html, workspaceId);
            var wordMLPackage = templateDocxGeneratorService.generateFromTemplate(
                    templateBytes, htmlWithImages);

            response.setContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            response.setHeader("Content-Disposition", "attachment; filename=\"" + title + ".docx\"");
            // The plain title is also echoed in a separate "title" header next to the attachment
            // file name.
            response.setHeader("title", title);
            try (OutputStream out = response.getOutputStream()) {
                Docx4J.save(wordMLPackage, out, Docx4J.FLAG_SAVE_ZIP_FILE);
                out.flush();
            }
        } catch (DocumentTemplateNotFoundException | DocumentTemplateValidationException e) {
            throw e;
        } catch (Exception e) {
            log.warn("Template export failed: {}", e.getMessage());
            throw new DocumentTemplateValidationException("Failed to generate document from template");
        }
    }

    /**
     * Package-private, so it can be called apart from the response-writing paths.
     */
    String assembleHtml(OutlineOwnerType ownerType, Integer ownerId, Integer workspaceId) {
        ProposalOutline outline = outlineRepository.findByOwner(ownerType.name(), ownerId)
                .orElseThrow(() -> new IllegalArgumentException(
                        "No outline found for " + ownerType + " " + ownerId));

        List<ProposalOutlineItem> items = outlineItemRepository.findByProposalOutlineId(outline.getId(), workspaceId);
        if (items == null || items.isEmpty()) {
            throw new IllegalArgumentException("Outline is empty — no sections to export");
        }

        StringBuilder html = new StringBuilder();
        Set<Integer> processedDocumentIds = new HashSet<>();
        boolean isFirstDocument = true;
        for (ProposalOutlineItem item : items) {
            Integer documentId = item.getNextgenDocumentId();
            // Only the first item linking a given document adds content. A later item with the
            // same document id adds neither content nor a heading, because the heading branch
            // below requires a null id. For example, items [doc 5, "Scope", doc 5] give
            // content-of-5, then the Scope heading, then nothing.
            if (documentId != null && !processedDocumentIds.contains(documentId)) {
                if (!isFirstDocument) {
                    html.append(LINE_BREAK);
                }
                appendDocumentContent(html, documentId);
                processedDocumentIds.add(documentId);
                isFirstDocument = false;
                continue;
            }

            if (documentId == null) {
                // Only the upper bound is applied: level 2 gives h2 and level 9 gives h6.
                int headingLevel = Math.min(item.getLevel(), MAX_HEADING_LEVEL);
                html.append("<h").append(headingLevel).append(">")
                        .append(escapeHtml(item.getTitle()))
                        .append("</h").append(headingLevel).append(">");
            }
        }
        return html.toString();
    }

    private void appendDocumentContent(StringBuilder html, Integer documentId) {
        // A document with no stored version, or whose latest version is blank, aborts the whole
        // export rather than being skipped.
        NextGenDocumentVersionRepository.NextgenDocumentVersionWithScoringFlag version = documentVersionRepository.getLatestDocumentVersion(documentId)
                .orElseThrow(() -> new IllegalStateException(
                        "No version found for document " + documentId));
        String content = version.version().getContent();
        if (content == null || content.isBlank()) {
            throw new IllegalStateException("Linked document " + documentId + " has no content");
        }
        html.append(content);
    }

    /**
     * Escapes &, <, > and double quotes. Single quotes are left unchanged.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        // "&" must be replaced first. Otherwise the "&" in entities added by the later
        // replacements would be escaped again, turning "<" into "&amp;lt;". A null title yields an
        // empty heading.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
