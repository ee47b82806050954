package com.calvitra.inboundemail.receiver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.IClientCertificate;
import com.calvitra.inboundemail.domain.GraphAccessToken;
import com.calvitra.inboundemail.domain.GraphEmail;
import com.calvitra.inboundemail.domain.GraphEmailAddress;
import com.calvitra.inboundemail.domain.GraphEmailAddressWrapper;
import com.calvitra.inboundemail.domain.GraphMailboxError;
import com.calvitra.inboundemail.domain.GraphMailboxResponse;
import com.calvitra.inboundemail.domain.InboundMailServerSettings;
import com.calvitra.inboundemail.exceptions.ClientCredentialException;
import com.calvitra.inboundemail.exceptions.GraphAPISerialisationException;
import com.calvitra.inboundemail.exceptions.GraphEmailReceiverException;
import com.calvitra.inboundemail.exceptions.GraphMailboxException;
import com.calvitra.inboundemail.exceptions.PfxCertException;
import com.calvitra.inboundemail.handler.InboundEmailHandler;
import com.calvitra.inboundemail.service.GraphAPIHelper;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class GraphEmailReceiver implements InboundEmailReceiver {

    private static final String AUTHORIZATION_HEADER = "Authorization";

    /**
     * Graph's JSON batching accepts at most 20 subrequests per $batch call.
     */
    private static final int BATCH_SIZE = 20;

    /**
     * Shared by all calls; ObjectMapper is thread-safe for reads once configured, and this one is
     * never reconfigured.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private static final String V_1_0_USERS = "/v1.0/users/";

    /**
     * Header name that carries the Graph message id on the MimeMessage; sendDeleteEmailRequest
     * reads it back.
     */
    private static final String GRAPH_EMAIL_ID = "graphEmailId";

    private static final String ERROR_TOKEN_SERVER_LOGS = "Error returned trying to get access token. Ask your IT System Admin to check server logs";

    /**
     * Default used when a mailbox has no graphUrl; trailing slashes are stripped in
     * getGraphEndpoint.
     */
    @Value("${spring.configuration.custom-graph-endpoint:https://graph.microsoft.com}")
    private String customGraphEndpoint;

    private final GraphAPIHelper graphHelper;

    private final InboundEmailHandler handler;

    @Override
    public void downloadAndProcessEmails(InboundMailServerSettings settings) {
        String accessToken;
        try {
            accessToken = resolveAccessToken(settings);
        } catch (Exception e) {
            log.error("Error retrieving Graph access token", e);
            return;
        }

        try {
            downloadEmailsBulk(accessToken, settings);
        } catch (GraphAPISerialisationException | GraphMailboxException e) {
            log.error("Problem fetching emails in bulk for mailbox {}", settings.getMailboxUsername(), e);
        }
    }

    /**
     * Acquires an access token for the specified mailbox, which can be reused in calls to
     * {@link #downloadAndProcessEmailsWithToken}.
     *
     * @throws GraphEmailReceiverException if token acquisition fails
     */
    public String acquireAccessToken(InboundMailServerSettings settings) throws GraphEmailReceiverException {
        return resolveAccessToken(settings);
    }

    /**
     * Downloads and processes unread emails using a pre-acquired access token.
     *
     * @throws GraphAPISerialisationException if the Graph response cannot be parsed
     * @throws GraphMailboxException          if the mailbox cannot be accessed
     */
    public void downloadAndProcessEmailsWithToken(String accessToken, InboundMailServerSettings settings)
            throws GraphAPISerialisationException, GraphMailboxException {
        downloadEmailsBulk(accessToken, settings);
    }

    /**
     * Pages are followed until the next link is null. Each page is handled and its handled ids are
     * marked read before the next page is requested, so if a later page throws, earlier pages keep
     * their read marks.
     */
    private void downloadEmailsBulk(String accessToken, InboundMailServerSettings settings)
            throws GraphAPISerialisationException, GraphMailboxException {
        String graphUser = settings.getMailboxUsername();
        String graphEndpoint = getGraphEndpoint(settings);
        String nextUrl = graphHelper.getBulkMessagesUrl(graphUser, graphEndpoint + V_1_0_USERS);

        while (nextUrl != null) {
            int statusCode;
            String retSrc;
            HttpGet getMessagesBulk = new HttpGet(nextUrl);
            // The token is sent as the header value exactly as the caller passed it.
            getMessagesBulk.addHeader(AUTHORIZATION_HEADER, accessToken);

            try (CloseableHttpClient client = graphHelper.getHttpClient();
                 CloseableHttpResponse response = client.execute(getMessagesBulk)) {
                statusCode = graphHelper.getStatusCode(response);
                retSrc = graphHelper.getResponseString(response.getEntity());
            } catch (IOException e) {
                log.error("Could not execute bulk message fetch for mailbox {}", graphUser, e);
                throw new GraphMailboxException("Could not execute HTTP request to mailbox: " + graphUser);
            }

            GraphMailboxResponse bulkResponse;
            try {
                // The body is parsed before the status is checked so that a non-200 reply's error
                // object can be read. A reply that is not JSON therefore surfaces as
                // GraphAPISerialisationException whatever its status.
                bulkResponse = OBJECT_MAPPER.readValue(retSrc, GraphMailboxResponse.class);
            } catch (IOException e) {
                log.error("Problem parsing bulk message response for mailbox {}", graphUser, e);
                throw new GraphAPISerialisationException();
            }

            if (statusCode != 200) {
                GraphMailboxError error = bulkResponse.getError();
                String message = error != null ? error.getMessage() : "Unknown error";
                log.error("Graph bulk fetch returned status {} for mailbox {}: {}",
                        statusCode, graphUser, message);
                throw new GraphMailboxException(message, null, String.valueOf(statusCode));
            }

            List<GraphEmail> emails = bulkResponse.getEmails();
            // An empty or missing list ends the whole download without reading this page's next
            // link.
            if (emails == null || emails.isEmpty()) {
                log.debug("No unread messages in mailbox {}", graphUser);
                return;
            }

            log.info("Processing {} unread email(s) in mailbox {}", emails.size(), graphUser);

            List<String> handledEmailIds = new ArrayList<>();
            // Each message is isolated. A conversion or handler failure is logged and the rest of
            // the page still runs. Only ids for which receive returned true are collected, so
            // failed messages are left out of the mark-as-read batch.
            for (GraphEmail email : emails) {
                try {
                    log.info("Processing Graph email id={} mailbox={}", email.getId(), graphUser);
                    MimeMessage message = buildMimeMessageFromGraphEmail(email, graphUser);
                    if (receive(message)) {
                        handledEmailIds.add(email.getId());
                    }
                } catch (Exception e) {
                    log.error("Problem processing bulk Graph email id={} mailbox={}",
                            email.getId(), graphUser, e);
                }
            }

            // Mark-as-read failures are only logged, so the next page is still fetched.
            sendBatchMarkAsReadRequest(handledEmailIds, accessToken, settings);

            nextUrl = bulkResponse.getNextLink();
        }
    }

    /**
     * Converts a Graph API {@link GraphEmail} resource into a {@link MimeMessage} so that
     * the {@link InboundEmailHandler} can process it.
     */
    private MimeMessage buildMimeMessageFromGraphEmail(GraphEmail email, String defaultRecipient)
            throws MessagingException {
        Properties props = new Properties();
        Session session = Session.getInstance(props);
        MimeMessage message = new MimeMessage(session);

        // An invalid sender address throws MessagingException, and the caller then skips this
        // message.
        if (email.getFrom() != null && email.getFrom().getEmailAddress() != null) {
            message.setFrom(new InternetAddress(email.getFrom().getEmailAddress().getAddress()));
        }

        List<GraphEmailAddressWrapper> toRecipients = email.getToRecipients();
        if (toRecipients != null && !toRecipients.isEmpty()) {
            for (GraphEmailAddressWrapper recipient : toRecipients) {
                GraphEmailAddress addr = recipient.getEmailAddress();
                // Recipients without an address are skipped. If all of them lack one, the message
                // has no To recipient, because the fallback below runs only when the list itself
                // is null or empty.
                if (addr != null && addr.getAddress() != null) {
                    message.addRecipient(Message.RecipientType.TO, new InternetAddress(addr.getAddress()));
                }
            }
        } else {
            // No recipients on the Graph email; fall back to the mailbox user
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(defaultRecipient));
        }

        message.setSubject(email.getSubject());

        if (email.getBody() != null) {
            // Any content type other than "html" (case ignored), including null, is sent as plain
            // text. Both are declared UTF-8.
            String mimeType = "html".equalsIgnoreCase(email.getBody().getContentType())
                    ? "text/html; charset=UTF-8"
                    : "text/plain; charset=UTF-8";
            message.setContent(email.getBody().getContent(), mimeType);
        }

        // Store the Graph message ID as a header on the MIME message
        message.setHeader(GRAPH_EMAIL_ID, email.getId());
        // saveChanges brings the MIME headers in line with the content set above before the
        // message reaches the handler.
        message.saveChanges();
        return message;
    }

    /**
     * A normal return means the token, the mailbox read and the delete probe all passed; any
     * failure propagates.
     */
    public void testConnection(InboundMailServerSettings settings) throws Exception {
        // resolveAccessToken method throws an exception if there's a problem
        String accessToken = resolveAccessToken(settings);

        // Check Graph is able to access the mailbox and retrieve the unread emails
        getEmailIds(accessToken, settings);

        // Check that the requesting app has the Mail.ReadWrite permission for the specified mailbox by attempting to
        // delete an email using a fake graphEmailId. If there is a GraphMailboxException and its code is
        // "ErrorInvalidIdMalformed", that means that the request got to validating the fake graphEmailId which means
        // the permissions are good. Anything else means not successful
        MimeMessage testEmail = new MimeMessage(Session.getInstance(new Properties()));
        testEmail.setHeader(GRAPH_EMAIL_ID, "VTDocsTest123");
        try {
            sendDeleteEmailRequest(testEmail, accessToken, settings);
        } catch (GraphMailboxException exception) {
            if ("ErrorInvalidIdMalformed".equals(exception.getCode())) return;
            else throw exception;
        }
    }

    /**
     * Returns true only when the handler completes without throwing; that result alone decides
     * whether the message is marked read. A null message yields false.
     */
    protected boolean receive(MimeMessage message) {
        if (message == null) {
            log.info("Message to process is null. So no message processed");
            return false;
        }

        try {
            handler.handle(message);
            return true;
        } catch (Exception e) {
            log.error("Error processing inbound Graph email", e);
            return false;
        }
    }

    /**
     * Mark multiple messages as read using Graph API batch requests ($batch), sending
     * at most BATCH_SIZE messages per request.
     * Failures are logged as warnings and never propagate to the caller.
     */
    private void sendBatchMarkAsReadRequest(List<String> emailIds, String accessToken, InboundMailServerSettings settings) {
        if (emailIds.isEmpty()) return;

        String graphUser = settings.getMailboxUsername();
        String graphEndpoint = getGraphEndpoint(settings);
        String batchUrl = graphHelper.getBatchUrl(graphEndpoint);

        // Ids are sent in chunks of at most BATCH_SIZE: for example, 45 ids go as 20, 20 and 5 in
        // three POSTs. Each chunk fails on its own without stopping the rest. The chunk is a
        // subList view, so emailIds must not change while it is in use.
        for (int i = 0; i < emailIds.size(); i += BATCH_SIZE) {
            List<String> chunk = emailIds.subList(i, Math.min(i + BATCH_SIZE, emailIds.size()));
            try {
                String batchBody = graphHelper.buildMarkAsReadBatchBody(graphUser, chunk);

                HttpPost post = new HttpPost(batchUrl);
                post.addHeader(AUTHORIZATION_HEADER, accessToken);
                post.addHeader("Content-Type", "application/json");
                post.setEntity(new StringEntity(batchBody, StandardCharsets.UTF_8));

                try (CloseableHttpClient client = graphHelper.getHttpClient();
                     CloseableHttpResponse response = client.execute(post)) {
                    int statusCode = graphHelper.getStatusCode(response);
                    String responseBody = graphHelper.getResponseString(response.getEntity());

                    // A 200 covers only the batch envelope. Each subrequest has its own status,
                    // and those are counted in logBatchMarkAsReadResults.
                    if (statusCode == 200) {
                        logBatchMarkAsReadResults(responseBody, chunk.size(), graphUser);
                    } else {
                        log.warn("Batch mark-as-read returned status {} for mailbox {}: {}",
                                statusCode, graphUser, responseBody);
                    }
                }
            } catch (Exception e) {
                log.warn("Could not batch-mark {} emails as read in mailbox {}", chunk.size(), graphUser, e);
            }
        }
    }

    /**
     * Parse the $batch response and log how many subrequests succeeded vs. failed.
     */
    private void logBatchMarkAsReadResults(String responseBody, int attempted, String graphUser) {
        try {
            JsonNode root = OBJECT_MAPPER.readTree(responseBody);
            JsonNode responses = root.path("responses");
            int failed = 0;
            for (JsonNode item : responses) {
                // A missing or non-numeric status reads as 0 and counts as failed. For example, 20
                // attempted with 3 non-2xx statuses logs 17/20. With no "responses" field, nothing
                // is counted as failed.
                int status = item.path("status").asInt(0);
                if (status < 200 || status >= 300) {
                    failed++;
                }
            }
            log.info("Batch-marked {}/{} email(s) as read in mailbox {}",
                    attempted - failed, attempted, graphUser);
        } catch (IOException e) {
            log.warn("Could not parse batch mark-as-read response for mailbox {}", graphUser, e);
        }
    }

    /**
     * Deletes the message whose Graph id is in the graphEmailId header. The "" argument is the
     * delimiter used to join repeated header values, not a default, so two such headers would be
     * concatenated with nothing between them. 204 is logged as success, 403 and 400 throw, and any
     * other status is only logged.
     */
    protected void sendDeleteEmailRequest(MimeMessage message, String accessToken, InboundMailServerSettings settings) throws Exception {
        String graphUser = settings.getMailboxUsername();
        String graphEmailId = message.getHeader(GRAPH_EMAIL_ID, "");
        String graphEndpoint = getGraphEndpoint(settings);

        String endpointUrl = graphHelper.getGraphMessageDeleteEndpointUrl(graphUser, graphEmailId, graphEndpoint + V_1_0_USERS);
        int responseCode = -1;
        GraphMailboxResponse emailIdResponse;
        HttpDelete deleteEmail = new HttpDelete(endpointUrl);
        try (CloseableHttpClient client = graphHelper.getHttpClient()) {
            deleteEmail.addHeader(AUTHORIZATION_HEADER, accessToken);
            CloseableHttpResponse response = client.execute(deleteEmail);
            responseCode = graphHelper.getStatusCode(response);

            if (responseCode == 204) {
                log.info("Successfully deleted email {} from Graph Inbox", graphEmailId);
            } else if (responseCode == 403) {
                throw new GraphMailboxException("Could not access mailbox for email deletion. Ensure Mail.ReadWrite permission is granted.", "https://docs.microsoft.com/en-us/graph/permissions-reference#mail-permissions");
            } else if (responseCode == 400) {
                String retSrc = graphHelper.getResponseString(response.getEntity());
                try {
                    emailIdResponse = OBJECT_MAPPER.readValue(retSrc, GraphMailboxResponse.class);
                } catch (Exception e) {
                    throw new GraphAPISerialisationException();
                }
                // The Graph error code is carried as the exception code; testConnection depends on
                // it arriving here as "ErrorInvalidIdMalformed" to accept the delete probe.
                throw new GraphMailboxException("Request was malformed. Email with graph_email_id " + graphEmailId + " may not be valid", null, emailIdResponse.getError().getCode());
            } else if (responseCode == -1) {
                throw new Exception("No response received from Graph delete email request");
            } else {
                log.warn("Unexpected status {} deleting email {} from Graph Inbox", responseCode, graphEmailId);
            }
        } catch (IOException exception) {
            log.error("Problem executing Graph delete request", exception);
            throw new IOException(exception);
        } catch (MessagingException messagingException) {
            log.error("Problem getting graphEmailId header from MIME message", messagingException);
            throw new MessagingException();
        }
    }

    /**
     * Returns an empty list, never null, when a 200 reply has no messages. The body is parsed
     * before the status is checked, so a non-JSON error body fails as a serialisation error.
     */
    protected List<String> getEmailIds(String token, InboundMailServerSettings settings) throws GraphAPISerialisationException, GraphMailboxException {
        int statusCode;
        String retSrc;
        String graphUser = settings.getMailboxUsername();
        String graphEndpoint = getGraphEndpoint(settings);

        String endpointUrl = graphHelper.getMailboxUrl(graphUser, graphEndpoint + V_1_0_USERS);
        HttpGet getMessages = new HttpGet(endpointUrl);
        getMessages.addHeader(AUTHORIZATION_HEADER, token);

        try (CloseableHttpClient client = graphHelper.getHttpClient();
             CloseableHttpResponse response = client.execute(getMessages)) {
            statusCode = graphHelper.getStatusCode(response);
            retSrc = graphHelper.getResponseString(response.getEntity());
        } catch (IOException e) {
            log.error("Could not execute HTTP request to Graph mailbox", e);
            throw new GraphMailboxException("Could not execute HTTP request to mailbox using graph endpoint: '" + graphEndpoint + "'");
        }

        GraphMailboxResponse emailIdResponse;
        try {
            emailIdResponse = OBJECT_MAPPER.readValue(retSrc, GraphMailboxResponse.class);
        } catch (IOException e) {
            log.error("Problem parsing response from Graph mailbox", e);
            throw new GraphAPISerialisationException();
        }

        if (statusCode == 200) {
            List<GraphEmail> emails = emailIdResponse.getEmails();
            if (emails == null || emails.isEmpty()) {
                return new ArrayList<>();
            }
            List<String> emailIds = new ArrayList<>();
            emails.forEach(email -> emailIds.add(email.getId()));
            return emailIds;
        } else if (statusCode == 404) {
            throw new GraphMailboxException(emailIdResponse.getError().getMessage());
        } else if (statusCode == 403) {
            throw new GraphMailboxException("Access denied for this mailbox. Check Mail.ReadWrite permission is granted.");
        } else if (statusCode == 401) {
            throw new GraphMailboxException("Unauthorized. Check Graph app permissions.");
        } else {
            log.error("Graph endpoint returned code {} message \"{}\"", emailIdResponse.getError().getCode(), emailIdResponse.getError().getMessage());
            throw new GraphMailboxException("Unknown error accessing mailbox.");
        }
    }


    /**
     * Only Boolean.TRUE selects certificate auth; null or false use the client secret. Both
     * credential exception types are wrapped in GraphEmailReceiverException.
     */
    protected String resolveAccessToken(InboundMailServerSettings settings) throws GraphEmailReceiverException {
        try {
            return Boolean.TRUE.equals(settings.getGraphCertificateAuth())
                    ? getAccessTokenCert(settings)
                    : getAccessTokenSecret(settings);
        } catch (ClientCredentialException | PfxCertException exception) {
            throw new GraphEmailReceiverException("Exception getting Graph access token", exception);
        }
    }

    protected String getAccessTokenSecret(InboundMailServerSettings settings) throws ClientCredentialException {
        String graphClientId = settings.getGraphClientId();
        String graphClientSecret = settings.getPassword();
        String graphTenant = settings.getGraphTenant();
        String graphEndpoint = getGraphEndpoint(settings);

        List<NameValuePair> tokenParams = new ArrayList<>();
        tokenParams.add(new BasicNameValuePair("client_id", graphClientId));
        tokenParams.add(new BasicNameValuePair("scope", graphEndpoint + "/.default"));
        tokenParams.add(new BasicNameValuePair("client_secret", graphClientSecret));
        tokenParams.add(new BasicNameValuePair("grant_type", "client_credentials"));

        HttpPost getAccessToken = new HttpPost(graphHelper.getAuthority(graphTenant, settings.getSharepointUrl()));
        getAccessToken.addHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            getAccessToken.setEntity(new UrlEncodedFormEntity(tokenParams, "UTF-8"));

            try (CloseableHttpClient client = graphHelper.getHttpClient()) {
                CloseableHttpResponse response = client.execute(getAccessToken);
                int responseCode = graphHelper.getStatusCode(response);
                String retSrc = graphHelper.getResponseString(response.getEntity());
                // The reply is parsed before the status is checked because error replies carry the
                // error codes tested below.
                GraphAccessToken accessToken = graphHelper.getGraphAccessToken(retSrc);

                if (responseCode == 200) {
                    return accessToken.getAccessToken();
                } else if (responseCode == 400) {
                    if (accessToken.getErrorCodes() != null && accessToken.getErrorCodes().contains(700016)) {
                        throw new ClientCredentialException("Could not find a registered app with that Client ID");
                    } else if (accessToken.getErrorCodes() != null && accessToken.getErrorCodes().contains(900023)) {
                        throw new ClientCredentialException("Specified tenant identifier is not valid: " + graphTenant);
                    } else {
                        throw new ClientCredentialException(ERROR_TOKEN_SERVER_LOGS, accessToken.getErrorDescription());
                    }
                } else if (responseCode == 401) {
                    if (accessToken.getErrorCodes() != null && accessToken.getErrorCodes().contains(7000215)) {
                        throw new ClientCredentialException("Invalid client secret. Ensure the secret value is used, not the secret ID.");
                    } else {
                        throw new ClientCredentialException(ERROR_TOKEN_SERVER_LOGS, accessToken.getErrorDescription());
                    }
                } else {
                    throw new ClientCredentialException(ERROR_TOKEN_SERVER_LOGS, accessToken.getErrorDescription());
                }
            }
        } catch (IOException | ClientCredentialException exception) {
            log.error("Exception acquiring Graph access token with secret", exception);
            throw new ClientCredentialException();
        }
    }

    protected String getAccessTokenCert(InboundMailServerSettings settings) throws ClientCredentialException, PfxCertException {
        byte[] pfxCert = settings.getGraphPfxCert();
        if (pfxCert == null || pfxCert.length == 0) {
            throw new PfxCertException("No PFX certificate found in settings");
        }

        String pfxCertPasswordString = settings.getGraphPfxPassword();
        // A null password becomes an empty char array for the JDK KeyStore, while MSAL below
        // receives the original string, which may be null.
        char[] pfxCertPassword = pfxCertPasswordString != null ? pfxCertPasswordString.toCharArray() : new char[0];

        try {
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // KeyStore.load throws IOException when the password is wrong, and the catch below
            // reports that as an incorrect password. Any other failure, including one from
            // keyManagerFactory.init, falls through to the generic message.
            keyStore.load(new ByteArrayInputStream(pfxCert), pfxCertPassword);
            keyManagerFactory.init(keyStore, pfxCertPassword);

            Enumeration<String> keyAliases = keyStore.aliases();
            while (keyAliases.hasMoreElements()) {
                String keyAlias = keyAliases.nextElement();
                // Every X.509 certificate in the store is checked, not only the one holding the
                // key. If any one of them is expired or not yet valid, the whole file is rejected.
                if ("X.509".equals(keyStore.getCertificate(keyAlias).getType())) {
                    Date expdate = ((X509Certificate) keyStore.getCertificate(keyAlias)).getNotAfter();
                    Date fromdate = ((X509Certificate) keyStore.getCertificate(keyAlias)).getNotBefore();
                    Date today = new Date();
                    if (today.after(expdate)) {
                        throw new PfxCertException("The PFX certificate is expired");
                    } else if (today.before(fromdate)) {
                        throw new PfxCertException("The PFX certificate is not active yet");
                    }
                }
            }
        } catch (PfxCertException pfxCertException) {
            throw pfxCertException;
        } catch (IOException pfxFileException) {
            throw new PfxCertException("Incorrect password for PFX certificate");
        } catch (Exception e) {
            throw new PfxCertException("Problem validating PFX certificate");
        }

        IClientCertificate clientCertificate;
        // A fresh stream over the same bytes is needed because the first one was consumed by
        // keyStore.load.
        try (var stream = new ByteArrayInputStream(pfxCert)) {
            clientCertificate = ClientCredentialFactory.createFromCertificate(stream, pfxCertPasswordString);
        } catch (Exception e) {
            // The key failure can be wrapped several layers deep, so the innermost cause is tested
            // rather than the caught exception.
            if (findRootCause(e) instanceof UnrecoverableKeyException) {
                log.error("Password for PFX file is incorrect", e);
                throw new ClientCredentialException("Password for PFX file is incorrect");
            }
            log.error("There was an issue loading the PFX file", e);
            throw new ClientCredentialException("There was an issue loading the PFX file");
        }
        ConfidentialClientApplication cca;
        try {
            cca = ConfidentialClientApplication
                    .builder(settings.getGraphClientId(), clientCertificate)
                    .authority(graphHelper.getAuthority(settings.getGraphTenant(), settings.getSharepointUrl()))
                    .build();
        } catch (Exception ccaException) {
            log.error("Problem creating ConfidentialClientApplication", ccaException);
            throw new ClientCredentialException();
        }
        String graphEndpoint = getGraphEndpoint(settings);
        Set<String> scopes = Collections.singleton(graphEndpoint + "/.default");
        ClientCredentialParameters parameters = ClientCredentialParameters.builder(scopes).build();

        try {
            // get() blocks until MSAL finishes, and any failure, interruption included, becomes
            // ClientCredentialException.
            IAuthenticationResult iAuthenticationResult = cca.acquireToken(parameters).get();
            return iAuthenticationResult.accessToken();
        } catch (Exception e) {
            log.error("OAuth endpoint returned an error acquiring access token with PFX cert");
            throw new ClientCredentialException(ERROR_TOKEN_SERVER_LOGS);
        }
    }

    /**
     * Follows the cause chain to its last link and stops early if a throwable is its own cause.
     * The argument must not be null.
     */
    private Throwable findRootCause(Throwable throwable) {
        Objects.requireNonNull(throwable);
        Throwable rootCause = throwable;
        while (rootCause.getCause() != null && rootCause.getCause() != rootCause) {
            rootCause = rootCause.getCause();
        }
        return rootCause;
    }

    private String getGraphEndpoint(InboundMailServerSettings settings) {
        String endpoint = settings.getGraphUrl();
        if (endpoint == null || endpoint.isBlank()) {
            endpoint = customGraphEndpoint;
        } else {
            endpoint = endpoint.trim();
        }
        // Strip trailing slash so callers can always append "/path" without double-slash
        while (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        return endpoint;
    }
}
