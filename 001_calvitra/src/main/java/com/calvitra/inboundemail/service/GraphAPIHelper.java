package com.calvitra.inboundemail.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.inboundemail.domain.GraphAccessToken;
import com.calvitra.utils.http.ProxyAwareHttpClientFactory;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Helper for the GraphEmailReceiver class, wrapping URL building, JSON and HTTP calls.
 */
@Service
public class GraphAPIHelper {

    /**
     * Default login endpoint, used when no {@code sharepointUrl} is stored.
     */
    @Value("${spring.configuration.custom-graph-security-endpoint:https://login.microsoftonline.com}")
    private String customGraphSecurityEndpoint;

    // $ filter=isRead eq false means we need to grab unread messages only. $ select lists out all the fields we want from MS Graph
	// $ top retrieves up to 1000 messages at once
    private static final String BULK_SELECT = "?$top=1000&$select=id,subject,from,toRecipients,body,receivedDateTime&$filter=isRead%20eq%20false";

    /**Parse the json of a graph access token
     * @param retSrc the json content of the token
     * @return a bean representation of the token json
     * @throws IOException thrown by the ObjectMapper
     */
    public GraphAccessToken getGraphAccessToken(String retSrc) throws IOException {
    	
        ObjectMapper m = new ObjectMapper();
        return m.readValue(retSrc, GraphAccessToken.class);
        
    }
     /**Build the URL to delete messages from an email box
     * @param user mailbox user i.e. email address
     * @param graphEmailId the Graph id of the email
     * @return the string url to delete the message with.
     */
    public String getGraphMessageDeleteEndpointUrl(String user, String graphEmailId, String graphUrl) {
        return graphUrl + user + "/mailFolders/Inbox/messages/" + URLEncoder.encode(graphEmailId, StandardCharsets.UTF_8);
    	
    }

    /**
    
     Builds EndPoint for HTTP GET to retrieve list of messages for a specified user
    
     @param user mailbox user i.e. email address
     @param graphUrl Graph API base URL
     */
    public String getMailboxUrl(String user, String graphUrl) {

        return graphUrl + user + "/mailFolders/Inbox/messages";
    }
    /**Builds EndPoint with $select property to bulk retrieve unread messages for a specified user
     * @param user mailbox user i.e. email address
     * @return the EndPoint for HTTP GET
     */
    public String getBulkMessagesUrl(String user, String graphUrl) {

        return graphUrl + user
        		+ "/mailFolders/Inbox/messages"  + BULK_SELECT;
    }
    /**Get the batch API URL for the given Microsoft Graph base URL.
     * Used to send bulk PATCH requests to mark multiple emails as read in a single HTTP call.
     * @param graphBaseUrl the base Graph URL without version (e.g. "https://graph.microsoft.com")
     * @return the full batch endpoint URL
     */
    public String getBatchUrl(String graphBaseUrl) {
        return graphBaseUrl + "/v1.0/$batch";
    }

    /**Build the JSON body for a bulk PATCH request to mark multiple emails as read via the Microsoft Graph $batch API.
     * Each email gets a sub-request in the batch that PATCHes the
     * {@code isRead} property to {@code true}.
     *
     * @param user the mailbox user's UPN or ID (e.g. "user@example.com")
     * @param emailIds list of Microsoft Graph email IDs to mark as read
     * @return the JSON batch request body
     * @throws IOException if JSON serialization fails
     */
    public String buildMarkAsReadBatchBody(String user, List<String> emailIds) throws IOException {
        List<Map<String, Object>> requests = new ArrayList<>();
        for (int i = 0; i < emailIds.size(); i++) {
            Map<String, Object> req = new LinkedHashMap<>();
            req.put("id", String.valueOf(i + 1));
            req.put("method", "PATCH");
            req.put("url", "/users/" + user + "/mailFolders/Inbox/messages/" + URLEncoder.encode(emailIds.get(i), StandardCharsets.UTF_8));
            req.put("headers", Map.of("Content-Type", "application/json"));
            req.put("body", Map.of("isRead", true));
            requests.add(req);
        }

        return new ObjectMapper().writeValueAsString(Map.of("requests", requests));
    }

    public int getStatusCode(CloseableHttpResponse response){
		return response.getStatusLine().getStatusCode();
	}
    /**Get the login endpoint url for a tenant.
     * @param tenant used to build the url with
     * @return the unified API version of the login endpoint
     */
    public String getAuthority(String tenant, String sharepointUrl) {
        String baseUrl = (sharepointUrl != null && !sharepointUrl.isBlank())
                ? sharepointUrl.trim()
                : customGraphSecurityEndpoint;

        while (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }

        return baseUrl + "/" + tenant + "/oauth2/v2.0/token";
    }
    /**Get the response call as an entity
     * @param entity the response from an HTTP call
     * @return the entity as a String
     * @throws IOException thrown by the EntityUtils
     */
    public String getResponseString(HttpEntity entity)throws IOException{

    	return EntityUtils.toString(entity);
    }

    /**Returns a Closeable http client builder with proxy settings,
     * so inner Http calls can be executed
     * @return a configured client
     */
    public CloseableHttpClient getHttpClient(){
    
    	return ProxyAwareHttpClientFactory.configureProxyV4(HttpClientBuilder.create()).build();

    }
}
