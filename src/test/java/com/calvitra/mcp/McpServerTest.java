/*
 * Walks the OAuth authorization-code flow with PKCE against the program's authorization server,
 * then calls the MCP endpoint with the issued token. A public client without client authentication
 * is saved, a new Session signs in and requests a code, and the code is read from the redirect
 * Location; the code, the verifier and the same redirect URI are then posted to /oauth2/token. The
 * mcp helper sends JSON-RPC: a call without a token must get 401, initialize returns the
 * Mcp-Session-Id header, the initialized notification follows, and tools/call on list_workspaces
 * must name the workspace and carry no error flag.
 */
package com.calvitra.mcp;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvitra.ProgramTest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.oauth2.core.AuthorizationGrantType;
import org.springframework.security.oauth2.core.ClientAuthenticationMethod;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClient;
import org.springframework.security.oauth2.server.authorization.client.RegisteredClientRepository;
import org.springframework.util.LinkedMultiValueMap;

/**
 * The MCP server (/mcp) behind its OAuth authorization server. A public client, stored
 * through the program's client repository, gets a code for the signed-in user (/login,
 * /oauth2/authorize with PKCE), trades it for an access token (/oauth2/token) and calls the
 * list_workspaces tool with it.
 */
class McpServerTest extends ProgramTest {

    @Autowired
    private RegisteredClientRepository clients;

    @Test
    void userAuthorizesAClientThatCallsAToolWithItsToken() throws Exception {
        workspaceUser();
        clients.save(RegisteredClient.withId(UUID.randomUUID().toString()).clientId("mcp-test-client")
                .clientAuthenticationMethod(ClientAuthenticationMethod.NONE)
                .authorizationGrantType(AuthorizationGrantType.AUTHORIZATION_CODE)
                .redirectUri("http://127.0.0.1/callback").build());
        // "verifier-" plus two UUIDs makes 81 characters, inside PKCE's 43 to 128 range; the
        // challenge is the SHA-256 of its ASCII bytes in base64url without padding, the form S256
        // expects.
        String verifier = "verifier-" + UUID.randomUUID() + UUID.randomUUID();
        String challenge = java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));

        Session browser = new Session() { };
        browser.post("/login", Map.of("username", WORKSPACE_USER, "password", WORKSPACE_USER_PASSWORD));
        String callback = browser.get("/oauth2/authorize?response_type=code&client_id=mcp-test-client&scope=shred:run"
                + "&redirect_uri=http://127.0.0.1/callback&state=s1&code_challenge_method=S256&code_challenge=" + challenge)
                .getHeaders().getLocation().toString();
        assertThat(callback).startsWith("http://127.0.0.1/callback?code=");

        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("grant_type", "authorization_code");
        // The regex keeps what follows "code=" up to the next "&": for a callback ending in
        // ?code=abc&state=s1 it yields abc.
        form.add("code", callback.replaceAll(".*code=([^&]+).*", "$1"));
        form.add("redirect_uri", "http://127.0.0.1/callback");
        form.add("client_id", "mcp-test-client");
        form.add("code_verifier", verifier);
        String token = json(rest.postForEntity("/oauth2/token", form, String.class).getBody()).path("access_token").asText();

        // Without a bearer token the endpoint must answer 401, before any MCP session exists.
        assertThat(mcp(null, null, "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"tools/list\"}").getStatusCode().value()).isEqualTo(401);
        ResponseEntity<String> initialized = mcp(token, null, "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"initialize\",\"params\":"
                + "{\"protocolVersion\":\"2025-03-26\",\"capabilities\":{},\"clientInfo\":{\"name\":\"test\",\"version\":\"1\"}}}");
        // The id returned by initialize is passed to every later call, which puts it back into the
        // Mcp-Session-Id header.
        String session = initialized.getHeaders().getFirst("Mcp-Session-Id");
        mcp(token, session, "{\"jsonrpc\":\"2.0\",\"method\":\"notifications/initialized\"}");
        String result = mcp(token, session, "{\"jsonrpc\":\"2.0\",\"id\":2,\"method\":\"tools/call\",\"params\":"
                + "{\"name\":\"list_workspaces\",\"arguments\":{}}}").getBody();
        assertThat(result).contains(WORKSPACE_NAME).doesNotContain("\"isError\":true");
    }

    /**
     * Builds the POST for /mcp with a JSON body and an Accept of both JSON and event stream; the
     * bearer token and session header are added only when not null, so passing null sends the
     * request without them.
     */
    private ResponseEntity<String> mcp(String token, String session, String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(java.util.List.of(MediaType.APPLICATION_JSON, MediaType.TEXT_EVENT_STREAM));
        if (token != null) {
            headers.setBearerAuth(token);
        }
        if (session != null) {
            headers.set("Mcp-Session-Id", session);
        }
        return rest.exchange("/mcp", HttpMethod.POST, new HttpEntity<>(body, headers), String.class);
    }
}
