package com.calvitra.documenttemplate.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documenttemplate.dto.DocumentTemplateDownload;
import com.calvitra.documenttemplate.dto.DocumentTemplateDto;
import com.calvitra.documenttemplate.exception.DocumentTemplateNotFoundException;
import com.calvitra.documenttemplate.repository.DocumentTemplateRepository;

import java.sql.SQLException;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for CRUD operations on document templates.
 * All operations are scoped to the current workspace.
 */
@Service
@Slf4j
@AllArgsConstructor
public class DocumentTemplateService {

    private final DocumentTemplateRepository repository;
    private final ContextManagerService contextManagerService;

    /**
     * List all templates in the current workspace (metadata only, no binary content).
     */
    public List<DocumentTemplateDto> listTemplates() {
        // The workspace always comes from the current context, never from a parameter, so every
        // query below is limited to the caller's workspace.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return repository.findAllMetadataByWorkspaceId(workspaceId);
    }

    /**
     * Download a template's binary content by ID.
     */
    public DocumentTemplateDownload downloadTemplate(int id) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return repository.findForDownload(id, workspaceId)
                .orElseThrow(DocumentTemplateNotFoundException::new);
    }

    /**
     * Delete a template by ID within the current workspace.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void deleteTemplate(int id) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The workspace is part of the delete condition, so an id from another workspace affects
        // zero rows, like an id that does not exist.
        int deleted = repository.deleteById(id, workspaceId);
        // Zero affected rows is reported as not found, so a missing id and another workspace's id
        // look the same to the caller.
        if (deleted == 0) {
            throw new DocumentTemplateNotFoundException();
        }
    }

    /**
     * Retrieve raw .docx bytes for a template.
     */
    public byte[] getTemplateContent(int id) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return repository.getTemplateContent(id, workspaceId)
                .orElseThrow(DocumentTemplateNotFoundException::new);
    }

    /**
     * Mark a template as recently used by the current user.
     */
    public void markTemplateUsed(int id) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        // The update's result is not checked, so an unknown id raises nothing here, unlike delete.
        repository.updateLastUsed(id, workspaceId, username);
    }
}
