/*
 * Declares, as one static list, the endpoints that accept the add-in's bearer token, each with the
 * HTTP method and role it requires. The Route record holds one such triple, and patterns() reduces
 * the list to its distinct path patterns for callers that need only paths. Patterns use Ant-style
 * syntax with {name} path variables. Each entry covers only its own method, so a path allowed for
 * several methods appears once per method. Every entry lists the role "USER".
 */
package com.calvitra.addinauth.security;

import java.util.List;

import org.springframework.http.HttpMethod;

/**
 * Final with a private constructor, so it is never instantiated or extended and is used only
 * through its static members.
 */
public final class BearerAllowedRoutes {

    private BearerAllowedRoutes() {}

    /**
     * antPattern is a path pattern such as "/nextgen/entity/{id}", where {id} matches a single
     * path segment. method and role state which request method is allowed and which role it needs.
     * As a record, two routes with the same three fields are equal.
     */
    public record Route(String antPattern, HttpMethod method, String role) {}

    // Endpoints the add-in may call with a bearer token, with the method and role for each.
    public static final List<Route> ROUTES = List.of(
            // Folders
            new Route("/folders/list",       HttpMethod.GET,  "USER"),
            new Route("/folders/navigation", HttpMethod.GET,  "USER"),

            // Dictionary
            new Route("/dictionary/list",    HttpMethod.GET,  "USER"),

            // Document upload + editing
            new Route("/nextgen/document-editors/{entityType}/upload",        HttpMethod.POST,   "USER"),
            new Route("/nextgen/document-editors/{entityType}/proposal-writing/upload", HttpMethod.POST, "USER"),
            new Route("/nextgen/document-editors/{entityType}/addin-upload", HttpMethod.POST, "USER"),
            new Route("/nextgen/document-editors/{entityType}/addin-proposal-writing-upload", HttpMethod.POST, "USER"),
            new Route("/nextgen/document-editors/{entityType}/addin-upload-revision", HttpMethod.POST, "USER"),
            new Route("/nextgen/document-editors/unlinked/upload-revision",   HttpMethod.POST,   "USER"),
            new Route("/nextgen/document-editors/{entityType}/{docId}/editing-presence", HttpMethod.POST, "USER"),
            new Route("/nextgen/document-editors/{entityType}/{docId}/editing-presence", HttpMethod.DELETE, "USER"),
            new Route("/nextgen/document-editors/{entityType}/{docId}/availability", HttpMethod.GET, "USER"),
            new Route("/nextgen/document-editors/{entityType}/{entityId}", HttpMethod.GET,  "USER"),
            new Route("/nextgen/document-editors/{entityType}/document/lock", HttpMethod.GET, "USER"),
            new Route("/nextgen/document-editors/{entityType}/document/unlock", HttpMethod.GET, "USER"),
            new Route("/nextgen/document/types", HttpMethod.GET, "USER"),

            // Writing assistance
            new Route("/writing/simplify",        HttpMethod.POST, "USER"),
            new Route("/writing/rephrase",         HttpMethod.POST, "USER"),
            new Route("/writing/scoreParagraphs",  HttpMethod.POST, "USER"),

            // Entity identification
            new Route("/nextgen/entities/allTracked", HttpMethod.POST, "USER"),
            new Route("/nextgen/entity/{id}",         HttpMethod.GET,  "USER"),
            new Route("/nextgen/proposals/list",                  HttpMethod.GET, "USER"),
            new Route("/nextgen/proposal/archived",              HttpMethod.GET, "USER"),
            new Route("/nextgen/proposal/{proposalId}",           HttpMethod.GET, "USER"),
            new Route("/api/proposal-outlines/owner/{ownerType}/{ownerId}", HttpMethod.GET, "USER"),
            new Route("/api/proposal-outlines/owner/{ownerType}/{ownerId}/documents/{documentId}/linked-items", HttpMethod.GET, "USER"),
            new Route("/api/proposal-outlines/owner/{ownerType}/{ownerId}/documents/{documentId}/sync-headings", HttpMethod.PUT, "USER"),
            new Route("/api/proposal-outlines/owner/{ownerType}/{ownerId}/items/{atOutlineItemId}/attach-document", HttpMethod.POST, "USER"),
            new Route("/nextgen/contract",            HttpMethod.GET,  "USER"),
            new Route("/nextgen/contract/archived",   HttpMethod.GET,  "USER"),
            new Route("/nextgen/contract/{id}",        HttpMethod.GET,  "USER"),
            new Route("/api/nextgen/misc-analysis/list", HttpMethod.GET, "USER"),
            new Route("/api/nextgen/misc-analysis/archived", HttpMethod.GET, "USER"),
            new Route("/api/nextgen/misc-analysis/{id}", HttpMethod.GET, "USER"),
            new Route("/nextgen/document",              HttpMethod.GET, "USER"),

            // Document status, summaries, issues and rescans
            new Route("/document/queue/stream/connect", HttpMethod.GET,  "USER"),
            new Route("/nextgen/document-editors/{entityType}/{entityId}/{docId}/summary/{versionId}", HttpMethod.GET, "USER"),
            new Route("/nextgen/document-editors/{entityType}/{entityId}/{docId}/issues/{versionId}",  HttpMethod.GET, "USER"),
            new Route("/nextgen/document-editors/{entityType}/{entityId}/readability-scores", HttpMethod.GET,  "USER"),
            new Route("/nextgen/document-editors/unlinked/{entityId}/summary/{versionId}", HttpMethod.GET, "USER"),
            new Route("/nextgen/document-editors/unlinked/{entityId}/issues/{versionId}", HttpMethod.GET, "USER"),
            new Route("/nextgen/document-editors/opportunity/{entityId}/{docId}/rescan/{versionId}",  HttpMethod.POST,   "USER"),
            new Route("/nextgen/document-editors/misc-analysis/{entityId}/{docId}/rescan/{versionId}",  HttpMethod.POST,   "USER"),
            new Route("/nextgen/document-editors/proposal/{entityId}/{docId}/rescan/{versionId}",      HttpMethod.POST,   "USER"),
            new Route("/nextgen/document-editors/contract/{entityId}/{docId}/rescan/{versionId}",      HttpMethod.POST,   "USER"),
            new Route("/nextgen/document-editors/unlinked/{entityId}/rescan/{versionId}",              HttpMethod.POST,   "USER"),

            // Other endpoints used by the add-in
            new Route("/watchwords/list", HttpMethod.GET, "USER"),
            new Route("/api/feature-flags", HttpMethod.GET, "USER"),
            new Route("/genAi/enabled", HttpMethod.GET, "USER"),
            new Route("/sharepoint/enabled", HttpMethod.GET, "USER"),
            new Route("/sharepoint/addin/authorization", HttpMethod.GET, "USER"),
            new Route("/prompt-categories/visi", HttpMethod.GET, "USER"),
            new Route("/visi/documents", HttpMethod.GET, "USER"),
            new Route("/visi/documents/status", HttpMethod.GET, "USER"),
            new Route("/visi/chat", HttpMethod.POST, "USER"),
            new Route("/visi/rag/chat", HttpMethod.POST, "USER"),
            new Route("/rag/collection", HttpMethod.GET, "USER"),
            new Route("/rag/document/{documentId}/download", HttpMethod.GET, "USER"),
            new Route("/rag/collection", HttpMethod.DELETE, "USER"),
            new Route("/rag/collection/share", HttpMethod.POST, "USER")
    );

    /**
     * Drops method and role and removes duplicate paths, keeping the order in which they are first
     * seen. Example: "/rag/collection" is listed for GET and DELETE, and the editing-presence path
     * for POST and DELETE. Each of these yields one array element, so the array is two shorter
     * than ROUTES. A path in the result is therefore not allowed for every method, and callers
     * that need the method restriction must read ROUTES.
     */
    public static String[] patterns() {
        // distinct compares whole strings, so patterns that differ only in a variable name, such
        // as {id} and {entityId}, stay separate.
        return ROUTES.stream().map(Route::antPattern).distinct().toArray(String[]::new);
    }
}
