package com.calvitra.vtapi.service;

import com.calvitra.vtapi.client.VtApiClient;
import com.calvitra.vtapi.config.VtApiConfig;
import com.calvitra.vtapi.exception.VtApiException;
import com.calvitra.vtapi.exception.VtApiInputTooLargeException;
import com.calvitra.vtapi.exception.VtApiInterruptedException;
import com.calvitra.vtapi.exception.VtApiOverloadedException;
import com.calvitra.vtapi.exception.VtApiPollTimeoutException;
import com.calvitra.vtapi.exception.VtApiProcessingException;
import com.calvitra.vtapi.exception.VtApiStillProcessingException;
import com.calvitra.vtapi.exception.VtApiSubmitException;
import com.calvitra.vtapi.exception.VtApiUnparseableInputException;
import com.calvitra.vtapi.model.ScanOptions;
import com.calvitra.vtapi.model.ScanResult;
import com.calvitra.vtapi.model.SubmitAcknowledgement;

import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Timer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Entry point for Visible Thread scans. Submits text or documents through
 * {@link VtApiClient} and waits for the result, either by blocking polling or, for the
 * async variants, through {@link VtApiPollScheduler}. Every scan records a
 * {@code vtapi.scan.duration} timer sample tagged with its outcome.
 */
@Service
@Slf4j
public class VtApiService {

    private static final long MILLIS_PER_SECOND = 1000L;
    /** Filename sent with documents built from plain text. */
    private static final String TEXT_SCAN_FILENAME = "input.docx";
    private static final String SCAN_TIMER = "vtapi.scan.duration";
    private static final String MDC_API_SCAN_ID = "apiScanId";

    /**
     * Outcome tag values for the {@code vtapi.scan.duration} timer and the
     * INFO-vs-WARN log level. {@value #SUCCESS} logs at INFO; the rest
     * log at WARN.
     */
    public static final String SUBMIT_FAILED = "submit-failed";
    /** The outcome of a scan that produced a complete result. */
    public static final String SUCCESS = "success";

    private final VtApiConfig config;
    private final VtApiClient client;
    private final TextToDocxConverter textToDocxConverter;
    private final MeterRegistry meterRegistry;
    /** Executor running the submit phase of the async scans. */
    private final Executor vtApiExecutor;
    /** Polls the async scans once submitted; the synchronous scans use {@link #pollUntilDone}. */
    private final VtApiPollScheduler pollScheduler;
    private final Sleeper sleeper;

    @Autowired
    public VtApiService(
            VtApiConfig config,
            VtApiClient client,
            TextToDocxConverter textToDocxConverter,
            MeterRegistry meterRegistry,
            @Qualifier("vtApiExecutor") Executor vtApiExecutor,
            VtApiPollScheduler pollScheduler) {
        // Production wiring uses real thread sleeps between blocking polls.
        this(config, client, textToDocxConverter, meterRegistry, vtApiExecutor, pollScheduler, Sleeper.realTime());
    }

    /** Test-friendly: lets a fake {@link Sleeper} drive the poll-timeout test without real waits. */
    VtApiService(
            VtApiConfig config,
            VtApiClient client,
            TextToDocxConverter textToDocxConverter,
            MeterRegistry meterRegistry,
            Executor vtApiExecutor,
            VtApiPollScheduler pollScheduler,
            Sleeper sleeper) {
        this.config = config;
        this.client = client;
        this.textToDocxConverter = textToDocxConverter;
        this.meterRegistry = meterRegistry;
        this.vtApiExecutor = vtApiExecutor;
        this.pollScheduler = pollScheduler;
        this.sleeper = sleeper;
    }

    /**
     * Analyze plain text with default options. The text is converted to a {@code .docx}
     * (see {@link TextToDocxConverter}) and submitted with {@code treatAsPlaintext=true}.
     *
     * @throws VtApiInputTooLargeException if the text exceeds the configured maximum length
     * @throws VtApiSubmitException if docx generation or the submit fails
     * @throws VtApiPollTimeoutException if no result arrives within {@code poll-max-wait-seconds}
     */
    public ScanResult scanText(String text) throws VtApiException {
        return scanText(text, ScanOptions.defaults());
    }

    /** Analyze plain text with per-scan {@link ScanOptions}. */
    public ScanResult scanText(String text, ScanOptions options) throws VtApiException {
        long startNanos = System.nanoTime();
        int maxTextLength = config.getMaxTextLength();
        // The length is checked before any docx is built, so oversized text costs no conversion.
        // The length counts UTF-16 chars, not code points.
        if (text.length() > maxTextLength) {
            recordOutcome(startNanos, "input-too-large", null);
            throw new VtApiInputTooLargeException(text.length(), maxTextLength);
        }

        byte[] docxBytes;
        try {
            docxBytes = textToDocxConverter.convert(text);
        } catch (Docx4JException e) {
            // Nothing was submitted yet, so the sample carries no scan id.
            recordOutcome(startNanos, "submit-failed", null);
            throw new VtApiSubmitException("failed to build docx from input text", e);
        }
        // The true flag submits the generated docx as plain text.
        return scanWithTimer(
                startNanos, () -> client.submitDocument(docxBytes, TEXT_SCAN_FILENAME, true, options));
    }

    /**
     * Analyze raw document bytes with default options.
     */
    public ScanResult scanDocument(byte[] fileBytes, String filename) throws VtApiException {
        return scanDocument(fileBytes, filename, ScanOptions.defaults());
    }

    /** Analyze raw document bytes with per-scan {@link ScanOptions}. */
    public ScanResult scanDocument(byte[] fileBytes, String filename, ScanOptions options) throws VtApiException {
        long startNanos = System.nanoTime();
        // The false flag submits the bytes as the document itself. The timer starts here, so it
        // covers submit and polling.
        return scanWithTimer(startNanos, () -> client.submitDocument(fileBytes, filename, false, options));
    }

    /**
     * Asynchronous {@link #scanText}: the submit runs on the {@code vtApiExecutor} and the
     * submitted scan is handed to {@link VtApiPollScheduler}. The returned future completes
     * exceptionally with the same {@link VtApiException}s the blocking path throws, or
     * with {@link VtApiOverloadedException} when the poll scheduler is at its in-flight
     * limit. Every settle records the same {@code vtapi.scan.duration} timer and outcome
     * log as the sync path.
     */
    public CompletableFuture<ScanResult> scanTextAsync(String text) {
        return scanTextAsync(text, ScanOptions.defaults());
    }

    /**
     * Asynchronous {@link #scanTextAsync(String)} with per-scan {@link ScanOptions}.
     */
    public CompletableFuture<ScanResult> scanTextAsync(String text, ScanOptions options) {
        long startNanos = System.nanoTime();
        // startNanos is taken on the caller's thread, so time spent queued on vtApiExecutor counts
        // toward the recorded duration.
        return CompletableFuture.supplyAsync(() -> submitTextPhase(text, options, startNanos), vtApiExecutor)
                .thenCompose(submission -> handoffToScheduler(submission, startNanos));
    }

    /** Asynchronous {@link #scanDocument(byte[], String)}; same taxonomy/metrics as {@link #scanTextAsync}. */
    public CompletableFuture<ScanResult> scanDocumentAsync(byte[] fileBytes, String filename) {
        return scanDocumentAsync(fileBytes, filename, ScanOptions.defaults());
    }

    /** Asynchronous {@link #scanDocument(byte[], String, ScanOptions)}; same taxonomy/metrics as {@link #scanTextAsync}. */
    public CompletableFuture<ScanResult> scanDocumentAsync(byte[] fileBytes, String filename, ScanOptions options) {
        long startNanos = System.nanoTime();
        return CompletableFuture.supplyAsync(
                        () -> submitDocumentPhase(fileBytes, filename, options, startNanos), vtApiExecutor)
                .thenCompose(submission -> handoffToScheduler(submission, startNanos));
    }

    /**
     * Submit phase of the text path. Failures are recorded on
     * {@code vtapi.scan.duration} and rethrown wrapped in a {@link CompletionException}.
     */
    private SubmitAcknowledgement submitTextPhase(String text, ScanOptions options, long startNanos) {
        int maxTextLength = config.getMaxTextLength();
        if (text.length() > maxTextLength) {
            recordOutcome(startNanos, "input-too-large", null);
            // The supplier cannot throw checked exceptions, so the failure is wrapped. supplyAsync
            // keeps a CompletionException as is, and outcomeFor unwraps it to the VtApiException.
            throw new CompletionException(new VtApiInputTooLargeException(text.length(), maxTextLength));
        }
        byte[] docxBytes;
        try {
            docxBytes = textToDocxConverter.convert(text);
        } catch (Docx4JException e) {
            recordOutcome(startNanos, "submit-failed", null);
            throw new CompletionException(new VtApiSubmitException("failed to build docx from input text", e));
        }
        return submitOrRecord(() -> client.submitDocument(docxBytes, TEXT_SCAN_FILENAME, true, options), startNanos);
    }

    /** Submit phase of the document path — see {@link #submitTextPhase}. */
    private SubmitAcknowledgement submitDocumentPhase(
            byte[] fileBytes, String filename, ScanOptions options, long startNanos) {
        return submitOrRecord(() -> client.submitDocument(fileBytes, filename, false, options), startNanos);
    }

    /**
     * Records submit-failed here and only here. On a failed submit, thenCompose never runs
     * handoffToScheduler, so no second sample is recorded for the same scan.
     */
    private SubmitAcknowledgement submitOrRecord(SubmitCall submitCall, long startNanos) {
        try {
            return submitCall.invoke();
        } catch (VtApiException e) {
            recordOutcome(startNanos, "submit-failed", null);
            throw new CompletionException(e);
        }
    }

    /**
     * Register a submitted scan with the poll scheduler and record the
     * {@code vtapi.scan.duration} outcome when it settles. The returned future is the
     * one handed back to the caller.
     */
    private CompletableFuture<ScanResult> handoffToScheduler(
            SubmitAcknowledgement submission, long startNanos) {
        String apiScanId = String.valueOf(submission.scanId());
        // whenComplete passes the same result or exception through to the caller. It also fires
        // for the already-failed overloaded future, so a rejected scan still records exactly one
        // sample.
        return pollScheduler
                .schedule(submission)
                .whenComplete((result, throwable) -> recordOutcome(startNanos, outcomeFor(throwable), apiScanId));
    }

    /** Map an async settle outcome onto the same tag taxonomy the sync path records. */
    private static String outcomeFor(Throwable throwable) {
        if (throwable == null) {
            return SUCCESS;
        }
        // Only one level of CompletionException is unwrapped. The scheduler completes with the raw
        // exception, but a dependent stage may see it wrapped.
        Throwable cause =
                (throwable instanceof CompletionException && throwable.getCause() != null)
                        ? throwable.getCause()
                        : throwable;
        // The checks follow the catch order in scanWithTimer, so both paths tag the same exception
        // the same way.
        if (cause instanceof VtApiPollTimeoutException) {
            return "timeout";
        } else if (cause instanceof VtApiUnparseableInputException) {
            return "unparseable";
        } else if (cause instanceof VtApiProcessingException) {
            return "processing-error";
        } else if (cause instanceof VtApiInterruptedException) {
            return "interrupted";
        } else if (cause instanceof VtApiOverloadedException) {
            return "overloaded";
        } else {
            // Every other failure is tagged submit-failed.
            return SUBMIT_FAILED;
        }
    }

    private ScanResult scanWithTimer(long startNanos, SubmitCall submitCall) throws VtApiException {
        SubmitAcknowledgement submission;
        try {
            // A failed submit has no scan id yet, so the sample is recorded with a null id.
            submission = submitCall.invoke();
        } catch (VtApiSubmitException e) {
            recordOutcome(startNanos, SUBMIT_FAILED, null);
            throw e;
        }
        String apiScanId = String.valueOf(submission.scanId());
        // Poll log lines carry the scan id. finally removes just this key on every exit path; any
        // other MDC keys are left alone.
        MDC.put(MDC_API_SCAN_ID, apiScanId);
        try {
            ScanResult result = pollUntilDone(submission);
            recordOutcome(startNanos, SUCCESS, apiScanId);
            return result;
        } catch (VtApiPollTimeoutException e) {
            recordOutcome(startNanos, "timeout", apiScanId);
            throw e;
        } catch (VtApiUnparseableInputException e) {
            recordOutcome(startNanos, "unparseable", apiScanId);
            throw e;
        } catch (VtApiProcessingException e) {
            recordOutcome(startNanos, "processing-error", apiScanId);
            throw e;
        } catch (VtApiInterruptedException e) {
            recordOutcome(startNanos, "interrupted", apiScanId);
            throw e;
        } catch (VtApiException e) {
            recordOutcome(startNanos, "submit-failed", apiScanId);
            throw e;
        } finally {
            MDC.remove(MDC_API_SCAN_ID);
        }
    }

    /**
     * Record a single {@code vtapi.scan.duration} timer sample tagged with the scan's
     * outcome and emit one INFO/WARN log line.
     */
    private void recordOutcome(long startNanos, String outcome, String apiScanId) {
        // nanoTime is monotonic, so wall-clock changes do not distort the duration. Integer
        // division truncates: 1999999 ns logs as 1 ms.
        long durationNanos = System.nanoTime() - startNanos;
        // Registering again with the same name and tag returns the existing timer, so there is one
        // timer per outcome value.
        Timer.builder(SCAN_TIMER)
                .tag("outcome", outcome)
                .register(meterRegistry)
                .record(durationNanos, TimeUnit.NANOSECONDS);
        long durationMillis = durationNanos / 1_000_000L;
        if (SUCCESS.equals(outcome)) {
            log.info(
                    "vtapi scan complete: apiScanId={}, durationMs={}, outcome={}",
                    apiScanId,
                    durationMillis,
                    outcome);
        } else {
            log.warn(
                    "vtapi scan failed: apiScanId={}, durationMs={}, outcome={}",
                    apiScanId,
                    durationMillis,
                    outcome);
        }
    }

    /** Submit-phase shape shared by {@link #scanWithTimer} and the async phases. */
    @FunctionalInterface
    private interface SubmitCall {
        SubmitAcknowledgement invoke() throws VtApiException;
    }

    /**
     * The first poll runs at once, then sleeps between polls. With interval 5 s and max wait 12 s,
     * polls run at 0, 5, 10 and 15 s, and the timeout comes at 15 s.
     */
    private ScanResult pollUntilDone(SubmitAcknowledgement submission) throws VtApiException {
        String apiScanId = String.valueOf(submission.scanId());
        // Example: an interval of 5 seconds becomes 5000 ms.
        long intervalMillis = config.getPollIntervalSeconds() * MILLIS_PER_SECOND;
        long deadline = System.currentTimeMillis()
                + config.getPollMaxWaitSeconds() * MILLIS_PER_SECOND;

        while (true) {
            try {
                return client.pollResult(apiScanId);
            } catch (VtApiStillProcessingException stillProcessing) {
                // Not ready yet: retry after the poll interval until the deadline passes.
                if (System.currentTimeMillis() >= deadline) {
                    throw new VtApiPollTimeoutException(apiScanId, config.getPollMaxWaitSeconds());
                }
                log.info("vtapi poll not ready, retrying: apiScanId={}", apiScanId);
                try {
                    sleeper.sleep(intervalMillis);
                } catch (InterruptedException ie) {
                    // Restore the interrupt flag and surface it as a VtApiInterruptedException.
                    Thread.currentThread().interrupt();
                    // With the flag restored, code further up the calling thread can still see the
                    // interrupt.
                    throw new VtApiInterruptedException(apiScanId, ie);
                }
            }
        }
    }
}
