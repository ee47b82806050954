package com.calvitra.nextgen.service.documenteditor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.common.ContextManagerService;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.settings.dto.ReadabilityConfiguration;
import com.calvitra.settings.dto.ReadabilityThresholdSettings;
import com.calvitra.settings.repository.ReadabilityConfigurationRepository;
import com.calvitra.settings.service.ReadabilityThresholdService;
import com.calvitra.vtapi.exception.VtApiException;
import com.calvitra.vtapi.model.ScanOptions;
import com.calvitra.vtapi.model.ScanResult;
import com.calvitra.vtapi.service.VtApiService;
import com.calvitra.watchwords.dto.WatchWordListResponse;
import com.calvitra.watchwords.mapper.WatchWordListMapper;
import com.calvitra.watchwords.repository.WatchWordListRepository;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Orchestrates VT API document scans for the scoring flow.
 *
 * <p>This service builds scan options from workspace configuration and version watchword data,
 * calls the shared VT API client, and persists scan results or failures on the document version.</p>
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class VtApiDocumentScanService {

    private final VtApiService vtApiService;
    private final NextGenDocumentVersionRepository versionRepository;
    private final FeatureFlagService featureFlagService;
    private final WatchWordListRepository watchWordListRepository;
    private final ReadabilityConfigurationRepository readabilityConfigurationRepository;
    private final ReadabilityThresholdService readabilityThresholdService;
    private final ContextManagerService contextManagerService;

    /**
     * These modules let java.time and Optional values serialize. The same mapper is passed to
     * WatchWordListMapper for the watchword JSON.
     */
    private ObjectMapper objectMapper = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .registerModule(new Jdk8Module());

    /**
     * Holds the outcome of a VT scan: whether it succeeded and, if not, the failure reason.
     *
     * @param scored {@code true} when scan results were persisted successfully
     * @param failureReason the persisted failure reason, or {@code null} when none was recorded
     */
    public record ScanOutcome(boolean scored, String failureReason) {}

    /**
     * Runs a scan synchronously and updates version scan fields.
     *
     * <p>Does nothing when the scoring feature flag is disabled.</p>
     *
     * @param versionId version being scored
     * @param docxBytes DOCX payload sent to VT API
     * @param documentName display name for the scan request
     * @param workspaceId workspace used for configuration lookups
     * @throws VtApiException when the scan request, option lookup or result serialization fails
     */
    public void triggerScanBlocking(int versionId, byte[] docxBytes, String documentName, int workspaceId) throws VtApiException {
        // With the flag off, no version field is written and nothing signals the skip, unlike the
        // async path, which returns an outcome.
        if (!featureFlagService.isEnabled(FeatureFlag.SCORING_MODE)) {
            return;
        }
        try {
            // Option lookup runs before the scan, so a SQLException here means VT API is never
            // called. The third catch records that failure.
            ScanOptions options = buildScanOptions(versionId, workspaceId);
            ScanResult result = vtApiService.scanDocument(docxBytes, documentName, options);
            String json = objectMapper.writeValueAsString(result);
            // Completion is stored only after serialization succeeds, so a version never records
            // complete without its result JSON.
            versionRepository.updateVtScanComplete(versionId, result.scanId(), json);
        } catch (JsonProcessingException e) {
            log.warn("Failed to serialize VT scan result for versionId={}", versionId, e);
            versionRepository.updateVtScanFailed(versionId, failureReason(e));
            throw new VtApiException("VT scan result serialization failed", e);
        } catch (VtApiException e) {
            log.warn("VT API scan failed for versionId={}: {}", versionId, e.getMessage());
            versionRepository.updateVtScanFailed(versionId, failureReason(e));
            throw e;
        } catch (SQLException e) {
            versionRepository.updateVtScanFailed(versionId, failureReason(e));
            // The SQLException is wrapped so callers only handle VtApiException.
            throw new VtApiException(e.getMessage(), e);
        }
    }

    /**
     * Runs a scan asynchronously and reports the outcome through the returned future.
     *
     * <p>When the feature flag is disabled, this returns a {@code ScanOutcome(false, null)}
     * immediately without calling the VT API.</p>
     *
     * @param versionId version being scored
     * @param docxBytes DOCX payload sent to VT API
     * @param documentName display name for the scan request
     * @param workspaceId workspace used for configuration lookups
     * @return future resolving to a {@link ScanOutcome} indicating whether the scan persisted
     *         successfully along with the failure reason on error
     */
    public CompletableFuture<ScanOutcome> triggerScanAsync(int versionId, byte[] docxBytes, String documentName, int workspaceId) throws SQLException {
        if (!featureFlagService.isEnabled(FeatureFlag.SCORING_MODE)) {
            return CompletableFuture.completedFuture(new ScanOutcome(false, null));
        }
        // This runs on the caller's thread outside the future. A SQLException from it propagates
        // directly, and no failure reason is recorded.
        ScanOptions options = buildScanOptions(versionId, workspaceId);
        return vtApiService.scanDocumentAsync(docxBytes, documentName, options)
                .handle((result, throwable) -> {
                    if (throwable != null) {
                        // Failures can arrive wrapped in CompletionException. Unwrapping stores
                        // the real cause, e.g. "VtApiException: timeout" rather than
                        // "CompletionException: ...".
                        Throwable cause = throwable instanceof CompletionException && throwable.getCause() != null
                                ? throwable.getCause() : throwable;
                        log.warn("VT API async scan failed for versionId={}: {}", versionId, cause.getMessage());
                        String reason = failureReason(cause);
                        versionRepository.updateVtScanFailed(versionId, reason);
                        return new ScanOutcome(false, reason);
                    }
                    // A serialization failure becomes a failed outcome rather than an
                    // exceptionally completed future, so callers always get a ScanOutcome.
                    try {
                        String json = objectMapper.writeValueAsString(result);
                        versionRepository.updateVtScanComplete(versionId, result.scanId(), json);
                        return new ScanOutcome(true, null);
                    } catch (JsonProcessingException e) {
                        log.warn("Failed to serialize VT scan result for versionId={}", versionId, e);
                        String reason = failureReason(e);
                        versionRepository.updateVtScanFailed(versionId, reason);
                        return new ScanOutcome(false, reason);
                    }
                });
    }

    /**
     * Assembles {@link ScanOptions} from readability thresholds, whitelist, and watchword config.
     */
    private ScanOptions buildScanOptions(int versionId, int workspaceId) throws SQLException {
        String watchwordsJson = extractWatchwords(versionId, workspaceId);

        ReadabilityConfiguration readabilityConfig = readabilityConfigurationRepository
                .getReadabilityConfiguration(workspaceId);
        // A missing configuration or whitelist passes null, not an empty list.
        List<String> whitelist = (readabilityConfig != null && readabilityConfig.getWhitelist() != null)
                ? readabilityConfig.getWhitelist() : null;

        // Unlike the whitelist, the thresholds lookup takes no workspace argument.
        ReadabilityThresholdSettings thresholds = readabilityThresholdService.getReadabilityThresholdSettings();
        int longSentenceThreshold = thresholds.getLongSentenceCutoff();
        int veryLongSentenceThreshold = thresholds.getVeryLongSentenceCutoff();
        return new ScanOptions(longSentenceThreshold, veryLongSentenceThreshold, whitelist, watchwordsJson);
    }

    /**
     * Formats an exception as its simple class name and message for the stored failure reason.
     */
    private static String failureReason(Throwable e) {
        // For example, "SQLException: connection reset". A null message yields "SQLException:
        // null".
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    /**
     * Serializes the version watchword list into JSON for the VT API, or {@code null} when unset.
     */
    private String extractWatchwords(int versionId, int workspaceId) {
        // With no list id, the watchwords JSON stays null.
        UUID listId = versionRepository.getWatchwordListIdByVersionId(versionId);
        String watchwordsJson = null;
        if (listId != null) {
            // The list is fetched under the current context's username. In the async path this
            // still runs on the caller's thread, where that context is available.
            WatchWordListResponse list = watchWordListRepository.getWatchWordListById(
                    workspaceId, contextManagerService.getContext().getUsername(), listId);
            watchwordsJson = WatchWordListMapper.toVtApiWatchwordsJson(list, objectMapper);
        }
        return watchwordsJson;
    }
}
