/*
 * Reads and edits per-workspace settings for the SAM.gov, eBuy and findATender integrations. Each
 * integration is stored as a record whose JSON payload the matching mapper converts to and from a
 * domain object. Every lookup keys on the workspace id from the current context, and the username
 * from that context goes into the created-by and updated-by fields. Reading the combined settings
 * inserts a disabled default record for any integration that has none, so a read can write. Every
 * eBuy edit runs the same steps: load the record, convert it to the domain object, change it,
 * serialise it back, stamp the time and user, then update.
 */
package com.calvitra.integration.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.config.EmailConfig;
import com.calvitra.documentstore.db.tables.pojos.EbuySettings;
import com.calvitra.documentstore.db.tables.pojos.FindATenderSettings;
import com.calvitra.documentstore.db.tables.pojos.SamGovSettings;
import com.calvitra.ebuy.mapper.EbuySettingsMapper;
import com.calvitra.ebuy.repository.CloudEbuySettingsRepository;
import com.calvitra.findatender.mapper.FindATenderSettingsMapper;
import com.calvitra.findatender.repository.CloudFindATenderSettingsRepository;
import com.calvitra.integration.dto.EbuyIntegration;
import com.calvitra.integration.dto.EnabledIntegration;
import com.calvitra.integration.dto.IntegrationSettingsResponse;
import com.calvitra.integration.dto.IntegrationWithEmailSettingsResponse;
import com.calvitra.integration.exception.IntegrationSettingsNotFoundException;
import com.calvitra.samgov.mapper.SamGovSettingsMapper;
import com.calvitra.samgov.repository.CloudSamGovSettingsRepository;
import com.calvitra.usermanagement.SendEmail;

import jakarta.mail.MessagingException;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Cloud implementation of IntegrationSettingsService for workspace-based mode.
 *
 * In cloud mode, integration settings are automatically created with default values
 * (all integrations disabled) when they don't exist for the workspace.
 */
@Slf4j
@Service
@Conditional(CloudModeCondition.class)
public class CloudIntegrationSettingsService extends IntegrationSettingsService {

    /**
     * The prefix and the domain that generateGenEmail puts around the sanitised workspace name to
     * form the generated eBuy address.
     */
    private static final String EBUY_EMAIL_PREFIX = "ebuy.";
    private static final String CALVITRA_EMAIL_DOMAIN = "@northwind.example";
    /**
     * Classpath paths of the HTML and plain-text templates for the DevOps notification sent by
     * updateEbuyAdminEmail.
     */
    private static final String HTML_TEMPLATE_EBUY = "com/calvitra/usermanagement/htmlTemplateEbuy.vm";
    private static final String TEXT_TEMPLATE_EBUY = "com/calvitra/usermanagement/textTemplateEbuy.vm";
    /**
     * Stored in the eBuy settings as failedMessage when that notification throws
     * MessagingException.
     */
    private static final String EBUY_SEND_FAILURE_MESSAGE = "The email failed to send to Northwind, contact Northwind directly";
    /**
     * Subject line of the same notification.
     */
    private static final String SUBJECT = "Create Ebuy Shared Mailbox";

    /**
     * One repository per integration, each reading and writing records by workspace id.
     */
    private final CloudSamGovSettingsRepository samGovSettingsRepository;
    private final CloudEbuySettingsRepository ebuySettingsRepository;
    private final CloudFindATenderSettingsRepository findATenderSettingsRepository;
    /**
     * Used only by updateEbuyAdminEmail: sendEmail delivers the notification and emailConfig
     * supplies the DevOps recipient address.
     */
    private final SendEmail sendEmail;
    private final EmailConfig emailConfig;

    public CloudIntegrationSettingsService(
            CloudSamGovSettingsRepository samGovSettingsRepository,
            CloudEbuySettingsRepository ebuySettingsRepository,
            ContextManagerService contextManagerService,
            CloudFindATenderSettingsRepository findATenderSettingsRepository,
            SendEmail sendEmail,
            EmailConfig emailConfig) {
        // The parent keeps the context service, which every method here reads as
        // contextManagerService to get the workspace id, username and workspace name.
        super(contextManagerService);
        this.samGovSettingsRepository = samGovSettingsRepository;
        this.ebuySettingsRepository = ebuySettingsRepository;
        this.findATenderSettingsRepository = findATenderSettingsRepository;
        this.sendEmail = sendEmail;
        this.emailConfig = emailConfig;
    }

    /**
     * Plain lookup for the current workspace; unlike getIntegrationSettings it returns an empty
     * Optional and does not create a default record.
     */
    @Override
    protected Optional<SamGovSettings> findSamGovSettings() {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return samGovSettingsRepository.getOptionalSamGovSettings(workspaceId);
    }

    /**
     * Plain lookup for findATender, with no default record created.
     */
    @Override
    protected Optional<FindATenderSettings> findFindATenderSettings() {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return findATenderSettingsRepository.getOptionalFindATenderSettings(workspaceId);
    }

    /**
     * Plain lookup for eBuy, with no default record created.
     */
    @Override
    protected Optional<EbuySettings> findEbuySettings() {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        return ebuySettingsRepository.getOptionalEbuySettings(workspaceId);
    }

    /**
     * Rolls back on any Exception, so a checked JsonProcessingException also undoes the default
     * records and generated addresses written while the response is built. Each part comes from a
     * private getter that creates missing records, so the first call for a new workspace can
     * insert up to three rows.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public IntegrationSettingsResponse getIntegrationSettings() throws JsonProcessingException {
        return IntegrationSettingsResponse.builder()
                .samGov(getSamGovSettings())
                .ebuy(getEbuySettings())
                .findATender(getFindATenderSettings())
                .build();
    }

    @Override
    public IntegrationWithEmailSettingsResponse getIntegrationWithEmailSettings() {
        return null;
    }

    /**
     * Writes the given record as it is; this method sets no fields itself.
     */
    @Override
    protected void updateSamGovSettings(SamGovSettings settings) {
        samGovSettingsRepository.update(settings);
    }

    @Override
    protected void updateFindATenderSettings(FindATenderSettings settings) {
        findATenderSettingsRepository.update(settings);
    }

    /**
     * Rolls back on any Exception, including the JsonProcessingException thrown when the domain
     * object is serialised.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public EbuyIntegration updateEbuyEnabled(boolean enabled) throws JsonProcessingException {
        // Enabling sets both ebuyEnabled and inProgress to true, which marks setup as pending;
        // disabling sets both to false.
        return applyEbuyUpdate(domain -> {
            domain.setEbuyEnabled(enabled);
            domain.setInProgress(enabled);
            // Disabling also clears the admin email, the polling message and the failure state.
            // For example, disabling a record with a failed send leaves failedToSend FALSE and
            // failedMessage null, so enabling again starts from a blank setup.
            if (!enabled) {
                domain.setAdminEmail(null);
                domain.setPollingStatusMessage(null);
                domain.setFailedToSend(Boolean.FALSE);
                domain.setFailedMessage(null);
            }
        });
    }

    /**
     * Saves the admin contact email and notifies the DevOps mailbox to create the shared eBuy
     * mailbox. A MessagingException is caught and recorded, and the email is saved either way; any
     * other exception propagates before the update, so nothing is written.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public EbuyIntegration updateEbuyAdminEmail(String email) throws JsonProcessingException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        String workspaceName = contextManagerService.getContext().getWorkspaceName();

        // Unlike the read path, this does not create a default record: a workspace without eBuy
        // settings gets IntegrationSettingsNotFoundException.
        EbuySettings settings = ebuySettingsRepository.getOptionalEbuySettings(workspaceId)
                .orElseThrow(() -> new IntegrationSettingsNotFoundException(
                        "eBuy settings not found for workspace " + workspaceId));

        com.calvitra.ebuy.domain.EbuySettings domain = EbuySettingsMapper.toDomain(settings);
        domain.setAdminEmail(email);

        try {
            // Map.of rejects null values, so a null workspace name, generated address or email
            // throws NullPointerException here, and the MessagingException catch below does not
            // handle it.
            Map<String, Object> context = Map.of(
                    "workspaceName", workspaceName,
                    "ebuyEmail", domain.getGeneratedEmail(),
                    "contactEmail", email);
            sendEmail.emailDelivery(emailConfig.getEbuyDevopsEmail(), context, HTML_TEMPLATE_EBUY, TEXT_TEMPLATE_EBUY, SUBJECT);
            // A successful send clears any failure left by an earlier attempt, so retrying with a
            // new email resets the flag.
            domain.setFailedToSend(Boolean.FALSE);
            domain.setFailedMessage(null);
        } catch (MessagingException e) {
            log.error("eBuy DevOps notification failed for workspace {}: {}", workspaceName, e.getMessage());
            // The failure is stored, not thrown, so the caller still gets the saved admin email
            // together with failedToSend TRUE and the fixed failure message.
            domain.setFailedToSend(Boolean.TRUE);
            domain.setFailedMessage(EBUY_SEND_FAILURE_MESSAGE);
        }

        // Serialises back into the same record, so its id and creation fields are kept; only
        // settings, updatedAt and updatedBy change.
        settings.setSettings(EbuySettingsMapper.toJsonb(domain));
        settings.setUpdatedAt(LocalDateTime.now());
        settings.setUpdatedBy(username);
        ebuySettingsRepository.update(settings);

        // Returns the in-memory domain state, which matches what was just saved.
        return toEbuyIntegrationDto(domain, domain.getGeneratedEmail());
    }

    /**
     * Shared load-modify-save path for eBuy edits. The modifier only changes the domain object,
     * and this method does the JSON serialisation, the audit stamping and the update.
     */
    private EbuyIntegration applyEbuyUpdate(Consumer<com.calvitra.ebuy.domain.EbuySettings> modifier)
            throws JsonProcessingException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();

        // A missing record throws instead of being created, the same as in updateEbuyAdminEmail.
        EbuySettings settings = ebuySettingsRepository.getOptionalEbuySettings(workspaceId)
                .orElseThrow(() -> new IntegrationSettingsNotFoundException(
                        "eBuy settings not found for workspace " + workspaceId));

        com.calvitra.ebuy.domain.EbuySettings domain = EbuySettingsMapper.toDomain(settings);
        modifier.accept(domain);

        settings.setSettings(EbuySettingsMapper.toJsonb(domain));
        settings.setUpdatedAt(LocalDateTime.now());
        settings.setUpdatedBy(username);
        ebuySettingsRepository.update(settings);

        return toEbuyIntegrationDto(domain, domain.getGeneratedEmail());
    }

    /**
     * Reads the SAM.gov enabled flag and inserts a disabled default on first access; the stored
     * JSON is parsed only when a record exists.
     */
    private EnabledIntegration getSamGovSettings() throws JsonProcessingException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String username = contextManagerService.getContext().getUsername();
        Optional<SamGovSettings> existing =
                samGovSettingsRepository.getOptionalSamGovSettings(workspaceId);

        if (existing.isEmpty()) {
            return createDefaultSamGovSettings(workspaceId, username);
        }

        var domain = com.calvitra.samgov.mapper.SamGovSettingsMapper.toDomain(existing.get());
        return EnabledIntegration.builder().enabled(domain.getEnabled()).build();
    }

    /**
     * Builds a record whose domain object has enabled=false, stamps both creation and update with
     * the same user, inserts it, and reports disabled without reading it back.
     */
    private EnabledIntegration createDefaultSamGovSettings(Integer workspaceId, String username)
            throws JsonProcessingException {
        SamGovSettings newRecord = new SamGovSettings();
        newRecord.setWorkspaceId(workspaceId);

        var domainSettings = com.calvitra.samgov.domain.SamGovSettings.builder()
                .enabled(false)
                .build();

        newRecord.setSettings(SamGovSettingsMapper.toJsonb(domainSettings));
        // createdAt and updatedAt come from two separate now() calls, so they can differ very
        // slightly.
        newRecord.setCreatedAt(LocalDateTime.now());
        newRecord.setUpdatedAt(LocalDateTime.now());
        newRecord.setCreatedBy(username);
        newRecord.setUpdatedBy(username);

        samGovSettingsRepository.insert(newRecord);

        return EnabledIntegration.builder().enabled(false).build();
    }

    /**
     * Same as createDefaultSamGovSettings, but for findATender; the workspace id is set last,
     * which still happens before the insert.
     */
    private EnabledIntegration createDefaultFindATenderSettings(Integer workspaceId, String username)
            throws JsonProcessingException {
        FindATenderSettings newRecord = new FindATenderSettings();

        var domainSettings = com.calvitra.findatender.domain.FindATenderSettings.builder()
                .enabled(false)
                .build();

        newRecord.setSettings(FindATenderSettingsMapper.toJsonb(domainSettings));
        newRecord.setCreatedAt(LocalDateTime.now());
        newRecord.setUpdatedAt(LocalDateTime.now());
        newRecord.setCreatedBy(username);
        newRecord.setUpdatedBy(username);
        newRecord.setWorkspaceId(workspaceId);
        findATenderSettingsRepository.insert(newRecord);
        return EnabledIntegration.builder().enabled(false).build();
    }

    /**
     * Returns the eBuy state for the workspace. A missing record is created with a generated
     * address, and an existing record is read and given a generated address if it has none.
     */
    private EbuyIntegration getEbuySettings() throws JsonProcessingException {
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        String workspaceName = contextManagerService.getContext().getWorkspaceName();
        String username = contextManagerService.getContext().getUsername();

        Optional<EbuySettings> existing = ebuySettingsRepository.getOptionalEbuySettings(workspaceId);

        if (existing.isEmpty()) {
            return createDefaultEbuySettings(workspaceId, workspaceName, username);
        }

        return buildEbuyDtoFromExistingRecord(existing.get(), workspaceName, username);
    }

    /**
     * Same create-on-first-read pattern as getSamGovSettings, applied to findATender.
     */
    private EnabledIntegration getFindATenderSettings() throws JsonProcessingException {
        String username = contextManagerService.getContext().getUsername();
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        Optional<FindATenderSettings> existing =
                findATenderSettingsRepository.getOptionalFindATenderSettings(workspaceId);

        if (existing.isEmpty()) {
            return createDefaultFindATenderSettings(workspaceId, username);
        }

        var domain = com.calvitra.findatender.mapper.FindATenderSettingsMapper.toDomain(existing.get());
        return EnabledIntegration.builder().enabled(domain.getEnabled()).build();
    }

    /**
     * New eBuy records start disabled, not in progress and with no admin email, but they already
     * hold the generated address, which is returned in the DTO at once.
     */
    private EbuyIntegration createDefaultEbuySettings(Integer workspaceId, String workspaceName, String username)
            throws JsonProcessingException {
        String genEmail = generateGenEmail(workspaceName);

        var domain = com.calvitra.ebuy.domain.EbuySettings.builder()
                .ebuyEnabled(Boolean.FALSE)
                .generatedEmail(genEmail)
                .adminEmail(null)
                .inProgress(Boolean.FALSE)
                .build();

        EbuySettings newRecord = new EbuySettings();
        newRecord.setWorkspaceId(workspaceId);
        newRecord.setSettings(EbuySettingsMapper.toJsonb(domain));
        newRecord.setCreatedAt(LocalDateTime.now());
        newRecord.setUpdatedAt(LocalDateTime.now());
        newRecord.setCreatedBy(username);
        newRecord.setUpdatedBy(username);

        // Inserted inside the caller's transaction, so a later failure in getIntegrationSettings
        // rolls this row back.
        ebuySettingsRepository.insert(newRecord);

        return toEbuyIntegrationDto(domain, genEmail);
    }

    /**
     * Fills in generatedEmail for records saved without one and saves it once, so later reads
     * return the same value without generating it again. A record that already has an address is
     * returned with no write, and its address is kept even if the workspace name later changes.
     */
    private EbuyIntegration buildEbuyDtoFromExistingRecord(EbuySettings settings, String workspaceName, String username)
            throws JsonProcessingException {
        com.calvitra.ebuy.domain.EbuySettings domain = EbuySettingsMapper.toDomain(settings);

        String genEmail = domain.getGeneratedEmail();
        if (genEmail == null) {
            genEmail = generateGenEmail(workspaceName);
            domain.setGeneratedEmail(genEmail);

            settings.setSettings(EbuySettingsMapper.toJsonb(domain));
            settings.setUpdatedAt(LocalDateTime.now());
            settings.setUpdatedBy(username);
            ebuySettingsRepository.update(settings);
        }

        return toEbuyIntegrationDto(domain, genEmail);
    }

    /**
     * Copies the domain state into the API DTO. The address comes from the genEmail argument, a
     * null inProgress is reported as FALSE, and the other fields pass through as they are, nulls
     * included.
     */
    private EbuyIntegration toEbuyIntegrationDto(
            com.calvitra.ebuy.domain.EbuySettings domain, String genEmail) {
        return EbuyIntegration.builder()
                .enabled(domain.getEbuyEnabled())
                .adminEmail(domain.getAdminEmail())
                .genEmail(genEmail)
                .inProgress(domain.getInProgress() != null ? domain.getInProgress() : Boolean.FALSE)
                .pollingStatusMessage(domain.getPollingStatusMessage())
                .failedToSend(domain.getFailedToSend())
                .failedMessage(domain.getFailedMessage())
                .build();
    }

    /**
     * Lowercases the workspace name, then drops every character other than a-z, 0-9, plus, hyphen
     * and dot. For example, "Acme Corp_1" becomes "acmecorp1", which gives "ebuy.acmecorp1"
     * followed by the domain constant.
     */
    private String generateGenEmail(String workspaceName) {
        String sanitized = workspaceName.toLowerCase()
                .replaceAll("[^a-z0-9+\\-.]", "");
        return EBUY_EMAIL_PREFIX + sanitized + CALVITRA_EMAIL_DOMAIN;
    }
}
