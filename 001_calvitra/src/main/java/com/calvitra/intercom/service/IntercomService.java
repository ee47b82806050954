/*
 * Sends workspace (company), user and event data to the Intercom REST API as JSON POSTs, and
 * deletes users by email, with each request run asynchronously on WorkerThreadPool and only when
 * the intercom.enabled property is true. Public entry points gather workspace and license data
 * through the repositories and LicenseService, format the expiry with IntercomUtils, and pass it
 * to sendUserInfo or sendWorkspaceStatus; a successful company update then queues one user update
 * per workspace member. All POSTs go through callIntercom, which authenticates with the Basic
 * header that postConstruct builds, so postConstruct must run before any request. Each request is
 * tried at most twice, pausing two seconds after a 503 or 504.
 */
package com.calvitra.intercom.service;

import com.calvitra.common.repository.WorkspaceRepository;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.common.service.UserService;
import com.calvitra.enums.Roles;
import com.calvitra.intercom.util.IntercomUtils;
import com.calvitra.license.entity.CloudLicense;
import com.calvitra.license.service.LicenseService;
import com.calvitra.usermanagement.Workspace;
import com.calvitra.utils.CommonUtils;
import com.calvitra.workers.WorkerThreadPool;

import jakarta.annotation.PostConstruct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.json.JSONStringer;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class IntercomService {

    /**
     * JSON key names shared by the company, user and event payloads built below.
     */
    public static final String CREATED_AT_PARAM = "created_at";
    public static final String CUSTOM_ATTRIBUTES_PARAM = "custom_attributes";
    public static final String LICENSE_TYPE_PARAM = "license_type";
    public static final String LICENSE_EXPIRY_AT_PARAM = "license_expiry_at";
    /**
     * Substring looked for in a response body to treat it as an error, whatever the HTTP status
     * code was.
     */
    public static final String ERROR_LIST = "error.list";
    private final LicenseService licenseService;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    @Qualifier("CommonUserService")
    private final UserService userService;
    @Qualifier("CommonWorkspaceRepository")
    private final WorkspaceRepository workspaceRepository;
    @Value("${intercom.appId:#{null}}")
    private String appId;

    /**
     * Defaults to false, so every sending method does nothing unless the property is set.
     */
    @Value("${intercom.enabled:false}")
    private boolean intercomEnabled;
    @Value("${intercom.securekey:#{null}}")
    private String secureKey;

    /**
     * Compared case-insensitively with "vt1"; sendUserInfo and deleteUser send nothing on any
     * other value, including null.
     */
    @Value("${server_name:#{null}}")
    private String serverName;

    @Value("${intercom.personalAccessToken:#{null}}")
    private String personalAccessToken;
    /**
     * Counts the first try, because the loops test "attempts++ < 2", which passes only for the
     * counter values 0 and 1.
     */
    private static final int MAX_UPDATE_ATTEMPTS = 2;
    /**
     * Milliseconds passed to Thread.sleep between attempts.
     */
    private static final long TIME_BETWEEN_REQUESTS = 2000;
    /**
     * Set once in postConstruct and read by callIntercom and deleteUser for the Authorization
     * header.
     */
    private String patAuthentication;
    private static final String PASSWORD = "";

    @PostConstruct
    public void postConstruct() {
        // Base64 of the token followed by a colon gives Basic credentials with the token as the
        // user name and nothing after the colon; getBytes uses the platform default charset.
        patAuthentication = new String(Base64.encodeBase64((this.personalAccessToken + ":").getBytes()));
    }

    public IntercomService(LicenseService licenseService,
                           WorkspaceUsersRepository workspaceUsersRepository,
                           UserService userService,
                           WorkspaceRepository workspaceRepository) {
        this.licenseService = licenseService;
        this.workspaceUsersRepository = workspaceUsersRepository;
        this.userService = userService;
        this.workspaceRepository = workspaceRepository;
    }


    /**
     * Keys HMAC-SHA256 with secureKey and signs the identifier's bytes, both in the platform
     * default charset; the 32-byte digest becomes 64 lowercase hex characters. A new Mac is
     * created on each call, so concurrent callers share no MAC state.
     */
    public String generateUserHash(String userIdOrEmail) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac hmacSHA256 = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKey = new SecretKeySpec(secureKey.getBytes(), "HmacSHA256");
        hmacSHA256.init(secretKey);
        byte[] output = hmacSHA256.doFinal(userIdOrEmail.getBytes());
        return String.copyValueOf(Hex.encodeHex(output));
    }

    /**
     * Looks up the workspace and license on the calling thread, then queues the user update. The
     * license expiry is taken to midnight in the JVM's default zone, turned into epoch
     * milliseconds and formatted by IntercomUtils. Passing the current date makes the user payload
     * carry signed_up_at and created_at.
     */
    public void createUser(final int workspaceId, final String userName) {
        if (isIntercomEnabled()) {
            try {
                Workspace workspace = workspaceRepository.getWorkspaceDetails(workspaceId);
                CloudLicense li = (CloudLicense) this.licenseService.getLicense(workspaceId);
                sendUserInfo(userName,
                        workspace.getWorkspaceId(),
                        IntercomUtils.convertDateToString(li.getExpiryDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()),
                        li.getLicenseType().getLicenseTypeName(),
                        new Date());
            } catch (Exception ex) {
                // Only the stack frames are joined, one per line, so the exception's type and
                // message do not appear in this warning.
                StringBuilder exStackTrace = new StringBuilder();
                for (int i = 0; i < ex.getStackTrace().length; i++) {
                    exStackTrace.append(ex.getStackTrace()[i].toString()).append("\n");
                }
                log.warn("Error syncing workspace changes to intercom: \n{}", exStackTrace);
            }
        }
    }

    /**
     * The expiry is already epoch milliseconds here, and the current date is always sent as the
     * company's creation date; the enabled check happens inside sendWorkspaceStatus.
     */
    public void createWorkspace(final String workspaceName,
                                final long expiry,
                                final String licType,
                                final int licensedUsers) {
        sendWorkspaceStatus(workspaceName, expiry, licType, licensedUsers, new Date());
    }

    /**
     * Resolves the user's default workspace and its license, then updates the user with a null
     * creation date, so no signed_up_at or created_at keys are sent. The inner catch covers
     * failures while formatting the expiry or queuing the update; the outer one covers the
     * workspace and license lookups, including a license that is not a CloudLicense.
     */
    public void sendUserStatus(String userName) {
        if (isIntercomEnabled()) {
            try {
                final int workspaceId = userService.getDefaultWorkspaceId(userName);
                CloudLicense li = (CloudLicense) this.licenseService.getLicense(workspaceId);
                try {
                    sendUserInfo(userName,
                            workspaceId,
                            IntercomUtils.convertDateToString(li.getExpiryDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()),
                            li.getLicenseType().getLicenseTypeName(),
                            null);
                } catch (Exception ex) {
                    log.warn("Error syncing workspace changes to intercom: {}", CommonUtils.getStackTrace(ex));
                }
            } catch (Exception ex) {
                StringBuilder exStackTrace = new StringBuilder();
                for (int i = 0; i < ex.getStackTrace().length; i++) {
                    exStackTrace.append(ex.getStackTrace()[i].toString()).append("\n");
                }
                log.warn("Error syncing user changes to intercom (Workspace: {} {}", userName, exStackTrace);
            }
        }
    }

    /**
     * Builds the company payload, then posts it on a worker thread. Only a response that is
     * neither 503/504 nor carries the error marker leads to the per-user updates.
     */
    private void sendWorkspaceStatus(final String workspaceName,
                                     final long expiry,
                                     final String licType,
                                     final int licensedUsers,
                                     final Date createDate) {

        if (isIntercomEnabled()) {
            WorkerThreadPool.runTask(() -> {
                HttpURLConnection connection = null;
                try {

                    // Runs inside the task, so the name is resolved to an ID on the worker thread,
                    // not the caller's.
                    int workspaceId = workspaceRepository.getWorkspaceId(workspaceName);

                    final String intercomExpiry = IntercomUtils.convertDateToString(expiry);
                    JSONStringer json = new JSONStringer();
                    json.object();
                    json.key("company_id").value(String.valueOf(workspaceId));
                    json.key("name").value(workspaceName);
                    // A null creation date leaves created_at out of the payload entirely.
                    if (createDate != null) {
                        json.key(CREATED_AT_PARAM).value(IntercomUtils.convertDateToString(createDate.getTime()));
                    }
                    json.key(CUSTOM_ATTRIBUTES_PARAM).object();
                    json.key(LICENSE_TYPE_PARAM).value(licType);
                    json.key(LICENSE_EXPIRY_AT_PARAM).value(intercomExpiry);
                    // Sent as a string, for example 25 becomes "25".
                    json.key("license_user_count").value(String.valueOf(licensedUsers));
                    json.endObject();
                    json.endObject();
                    int updateAttempts = 0;
                    boolean finished = false;
                    // With MAX_UPDATE_ATTEMPTS of 2, two 503 responses in a row end the loop with
                    // finished still false, and no user is updated.
                    while (!finished && (updateAttempts++ < MAX_UPDATE_ATTEMPTS)) {
                        URL url = new URL("https://api.intercom.io/companies");
                        connection = (HttpURLConnection) url.openConnection();
                        String responseBuild = callIntercom(connection, json.toString());
                        int responseCode = connection.getResponseCode();

                        // Only 503 and 504 lead to a retry; the next attempt opens a new
                        // connection, since a used HttpURLConnection cannot send a second request.
                        if ((responseCode == 503) || (responseCode == 504)) {
                            log.warn("Update to intercom failed for workspace {} : HTTP error code : {} Retrying",
                                    workspaceName,
                                    connection.getResponseCode());
                            Thread.sleep(IntercomService.TIME_BETWEEN_REQUESTS);
                        } else if (responseBuild.contains(ERROR_LIST)) {
                            log.warn("Update to intercom failed for workspace ''{}'': HTTP error code : {} :  response:\\n {}",
                                    workspaceName,
                                    connection.getResponseCode(),
                                    (responseBuild));
                            finished = true;
                        } else {
                            // Any other response counts as success, including a non-2xx status
                            // without the error marker. Each workspace user is then queued as a
                            // separate task with the same expiry, license type and creation date.
                            finished = true;
                            List<String> users = workspaceUsersRepository.getWorkspaceUsers(workspaceId);
                            for (String user : users) {
                                sendUserInfo(user, workspaceId, intercomExpiry, licType, createDate);
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag cleared by the catch, so the pool thread still
                    // sees that it was interrupted.
                    log.warn("Thread was Interrupted. Error syncing workspace changes to intercom: {}", CommonUtils.getStackTrace(ex));
                    Thread.currentThread().interrupt();
                } catch (Exception ex) {
                    log.warn("Error syncing workspace changes to intercom: {}", CommonUtils.getStackTrace(ex));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            });
        }
    }

    /**
     * Posts one user record, linked to its workspace, on a worker thread.
     * IntercomUtils.createUserJSON must return a stringer with its top-level object still open,
     * because keys are added here and the object is closed further down.
     */
    protected void sendUserInfo(final String username,
                                final int workspaceId,
                                final String expiry,
                                final String licType,
                                final Date createDate) {

        if (isIntercomEnabled()) {
            WorkerThreadPool.runTask(() -> {
                HttpURLConnection connection = null;
                try {
                    if (serverName != null && serverName.equalsIgnoreCase("vt1")) {
                        // Users are only added/updated from the 'vt1' server

                        JSONStringer json = IntercomUtils.createUserJSON(username);

                        // signed_up_at and created_at get the same formatted time, and are omitted
                        // together when the date is null.
                        if (createDate != null) {
                            json.key("signed_up_at").value(IntercomUtils.convertDateToString(createDate.getTime()));
                            json.key("created_at").value(IntercomUtils.convertDateToString(createDate.getTime()));
                        }

                        json.key(CUSTOM_ATTRIBUTES_PARAM).object();
                        // true only if the user holds the USER role in this workspace, queried at
                        // send time on the worker thread.
                        json.key("active").value(workspaceUsersRepository.hasRoleInWorkspace(workspaceId, username, Roles.UserRoles.USER));
                        json.key(LICENSE_TYPE_PARAM).value(licType);
                        json.key(LICENSE_EXPIRY_AT_PARAM).value(expiry);
                        json.endObject();

                        // A one-element companies array whose id matches the company_id string
                        // sent by sendWorkspaceStatus for the same workspace ID.
                        json.key("companies").array();
                        json.object();
                        json.key("id").value(String.valueOf(workspaceId));
                        json.endObject();
                        json.endArray();
                        json.endObject();

                        // Same two-attempt rule as the company update, but a 503 or 504 is retried
                        // without a log entry.
                        int retryCount = 0;
                        boolean finished = false;

                        while (!finished && (retryCount++ < MAX_UPDATE_ATTEMPTS)) {
                            URL url = new URL("https://api.intercom.io/users");
                            connection = (HttpURLConnection) url.openConnection();
                            String responseBuild = callIntercom(connection, json.toString());
                            int responseCode = connection.getResponseCode();
                            // The status code was captured above, so the branches that follow use
                            // the stored value.
                            connection.disconnect();
                            if ((responseCode == 503) || (responseCode == 504)) {
                                Thread.sleep(IntercomService.TIME_BETWEEN_REQUESTS);
                            } else if (responseBuild.contains(ERROR_LIST)) {
                                log.warn("Error syncing Workspace updates to Intercom for user ''{}'': HTTP error code : {} :  response:\\n {}",
                                        username,
                                        connection.getResponseCode(),
                                        responseBuild
                                );
                                // On an error response the loop stops, but the task still sleeps
                                // two seconds first, keeping the worker thread busy for that time.
                                finished = true;
                                Thread.sleep(IntercomService.TIME_BETWEEN_REQUESTS);
                            } else {
                                finished = true;
                            }
                        }
                    }

                } catch (InterruptedException ex) {
                    log.warn("Thread was Interrupted. Error syncing workspace updates to intercom {}", CommonUtils.getStackTrace(ex));
                    Thread.currentThread().interrupt();
                } catch (Exception ex) {
                    log.warn("Error syncing workspace updates to intercom {}", CommonUtils.getStackTrace(ex));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            });
        }
    }

    public void deleteUser(String userName) {
        if (isIntercomEnabled()) {
            WorkerThreadPool.runTask(() -> {
                HttpURLConnection connection = null;
                try {
                    if (serverName != null && serverName.equalsIgnoreCase("vt1")) {
                        // Users are only deleted from the 'vt1' server
                        int retryCount = 0;
                        boolean finished = false;
                        while (!finished && (retryCount++ < MAX_UPDATE_ATTEMPTS)) {
                            URL url = new URL("https://api.intercom.io/users?email=" + URLEncoder.encode(userName, StandardCharsets.UTF_8));
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestProperty("Accept", "application/json");
                            connection.setRequestProperty("Content-Type", "application/json");
                            connection.setRequestMethod("DELETE");
                            connection.setDoOutput(true);
                            // The same Basic header as callIntercom; it is empty of credentials
                            // unless postConstruct has run.
                            connection.setRequestProperty("Authorization", "Basic " + patAuthentication);

                            // responseStream picks the error stream for status 400 and above, so
                            // an error body is still read and can be checked for the marker.
                            BufferedReader bf = new BufferedReader(new InputStreamReader(responseStream(connection)));
                            StringBuilder responseBuild = new StringBuilder();
                            String output;
                            while ((output = bf.readLine()) != null) {
                                responseBuild.append(output);
                            }
                            bf.close();

                            // HttpURLConnection keeps the status from reading the response, so
                            // this returns the code of the request already made and sends nothing
                            // new.
                            int responseCode = connection.getResponseCode();
                            connection.disconnect();

                            // A 503 or 504 is retried once after the pause; any other status
                            // counts as done, with a log entry only when the body has the error
                            // marker.
                            if ((responseCode == 503) || (responseCode == 504)) {
                                Thread.sleep(IntercomService.TIME_BETWEEN_REQUESTS);
                            } else if (responseBuild.toString().contains(ERROR_LIST)) {
                                log.warn("Error deleting user from intercom ''{}'': HTTP error code : {} :  response:\\n {}",
                                        userName,
                                        responseCode,
                                        responseBuild
                                );
                                finished = true;
                            } else {
                                finished = true;
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                    log.warn("Thread was Interrupted. Error deleting user account from intercom intercom ({}): {}", userName, CommonUtils.getStackTrace(ex));
                    Thread.currentThread().interrupt();
                } catch (Exception ex) {
                    log.error("Error deleting user account from intercom intercom ({}): {}", userName, CommonUtils.getStackTrace(ex));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            });
        }

    }

    /**
     * Turns a fresh, unconnected connection into an authenticated JSON POST, writes the body and
     * returns the whole response. Request properties must be set before getOutputStream connects,
     * so callers pass a newly opened connection for each attempt. Lines are joined with no
     * separator, so a body of "a\nb" comes back as "ab".
     */
    public String callIntercom(final HttpURLConnection connection,
                               final String json) throws IOException {

        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);

        connection.setRequestProperty("Authorization", "Basic " + patAuthentication);

        OutputStream os = connection.getOutputStream();
        // The body is encoded as UTF-8, independent of the JVM setting.
        os.write(json.getBytes(StandardCharsets.UTF_8));
        os.flush();

        // Reading through responseStream returns the body for error statuses too, which the
        // callers search for ERROR_LIST.
        BufferedReader bf = new BufferedReader(new InputStreamReader(responseStream(connection)));
        StringBuilder responseBuild = new StringBuilder();
        String output;
        while ((output = bf.readLine()) != null) {
            responseBuild.append(output);
        }
        bf.close();
        os.close();

        return responseBuild.toString();

    }

    private static InputStream responseStream(final HttpURLConnection connection) throws IOException {
        // For statuses of 400 and above, getInputStream would throw, so the error stream is used
        // instead; it may be null when there is no body. An empty stream then stands in for it,
        // and the reader yields an empty string rather than failing.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return in != null ? in : InputStream.nullInputStream();
    }


    /**
     * Posts a named event for the user on a worker thread. Unlike the user methods, it does not
     * check the server name, and it retries on the error marker, not on 503/504. A body with the
     * marker is therefore posted twice, with a two-second pause after each attempt.
     */
    public void sendUserEvent(final String userId, final String eventName, final Date createDate) {


        if (isIntercomEnabled()) {
            WorkerThreadPool.runTask(() -> {
                HttpURLConnection connection = null;
                try {
                    JSONStringer json = IntercomUtils.createUserJSON(userId);

                    json.key("event_name").value(eventName);
                    if (createDate != null) {
                        json.key(CREATED_AT_PARAM).value(IntercomUtils.convertDateToString(createDate.getTime()));
                    }

                    // Closes the object that IntercomUtils.createUserJSON left open, after the
                    // event keys are added.
                    json.endObject();
                    int retryCount = 0;
                    boolean finished = false;
                    while (!finished && (retryCount++ < MAX_UPDATE_ATTEMPTS)) {
                        URL url = new URL("https://api.intercom.io/events");
                        connection = (HttpURLConnection) url.openConnection();
                        String responseBuild = callIntercom(connection, json.toString());

                        // The status code is not checked here, so a 503 without the marker counts
                        // as finished.
                        if (responseBuild.contains(ERROR_LIST)) {
                            log.warn("Error Syncing Generating Report Event to Intercom. : HTTP error code : {} :  response:\\n {}",
                                    connection.getResponseCode(),
                                    responseBuild
                            );

                            Thread.sleep(IntercomService.TIME_BETWEEN_REQUESTS);
                        } else {
                            finished = true;
                        }
                        connection.disconnect();
                    }
                } catch (InterruptedException ex) {
                    log.warn("Thread was Interrupted. Error generating report from intercom ({}): {}", eventName, CommonUtils.getStackTrace(ex));
                    Thread.currentThread().interrupt();
                } catch (Exception ex) {
                    log.warn("Error generating report from intercom ({}): {}", eventName, CommonUtils.getStackTrace(ex));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            });
        }
    }

    /**
     * Returns null when intercom.appId is not configured.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Checked by each sending method before it queues work, so turning this off stops all traffic
     * to Intercom.
     */
    public boolean isIntercomEnabled() {
        return intercomEnabled;
    }
}
