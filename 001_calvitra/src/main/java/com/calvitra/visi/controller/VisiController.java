/*
 * Maps the /visi HTTP endpoints onto VisiService for chat and VisiDocumentService for documents,
 * and keeps no state of its own. The two chat endpoints return an SseEmitter, so the response
 * stays open after the handler returns and the service streams its output as server-sent events.
 * The cancel and history endpoints take no parameters, so the chat they act on is resolved inside
 * VisiService.
 */
package com.calvitra.visi.controller;

import com.calvitra.visi.dto.VisiDocumentDto;
import com.calvitra.visi.entity.RagChatRequest;
import com.calvitra.visi.entity.VisiChatRequest;
import com.calvitra.visi.service.VisiDocumentService;
import com.calvitra.visi.service.VisiService;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * REST controller for VISI chat: plain and document (RAG) chat streamed as server-sent events, and
 * the documents an entity offers to it.
 */
@RestController
@RequestMapping("/visi")
@RequiredArgsConstructor
public class VisiController {

    private final VisiService visiService;
    private final VisiDocumentService visiDocumentService;

    /**
     * The body is bound from JSON; a client whose Accept header rules out text/event-stream gets
     * 406 from Spring.
     */
    @PostMapping(value = "/chat", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
    public SseEmitter chat(@RequestBody VisiChatRequest request) {
        return visiService.processChat(request);
    }

    @PostMapping(value = "/rag/chat", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
    public SseEmitter ragChat(@RequestBody RagChatRequest request, HttpServletRequest httpServletRequest) {
        // Unlike /chat, the servlet request is passed on along with the body.
        return visiService.processRagChat(request, httpServletRequest);
    }

    /** Cancels the caller's chat in flight. */
    @PostMapping("/chat/cancel")
    public ResponseEntity<Void> cancelChat() {
        visiService.cancelChat();
        // Answers 204 with an empty body.
        return ResponseEntity.noContent().build();
    }

    /** Forgets the caller's conversation. */
    @DeleteMapping("/chat/history")
    public ResponseEntity<Void> clearChatHistory() {
        visiService.clearChatHistory();
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/documents")
    public List<VisiDocumentDto> getDocuments(@RequestParam String entityType, @RequestParam Integer entityId) {
        return visiDocumentService.getDocuments(entityType, entityId);
    }

    /** Index status by document hash. */
    @GetMapping("/documents/status")
    public Map<String, String> getDocumentStatus(@RequestParam List<String> hashes) {
        return visiDocumentService.getDocumentStatus(hashes);
    }
}
