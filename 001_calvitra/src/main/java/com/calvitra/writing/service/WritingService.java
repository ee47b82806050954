package com.calvitra.writing.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.notification.ServerSentEventsService;
import com.calvitra.ratelimiting.WritingBucketService;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.SystemAiSettingsService;
import com.calvitra.vtapi.exception.VtApiException;
import com.calvitra.vtapi.model.ParagraphAnalysis;
import com.calvitra.vtapi.model.ScanResult;
import com.calvitra.vtapi.service.VtApiService;
import com.calvitra.writing.dto.SimplifyRequest;
import com.calvitra.writing.exception.WritingException;

import io.github.bucket4j.Bucket;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Service for writing assistance using AI streaming
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class WritingService {

    /**
     * Appended to the username to build the emitter key. Each user therefore has one key for
     * rephrase and one for simplify, and repeated requests of the same kind share that key.
     */
    private static final String REPHRASE_EMITTER_SUFFIX = "-writing-rephrase";
    private static final String SIMPLIFY_EMITTER_SUFFIX = "-writing-simplify";

    private final SystemAiSettingsService systemAiSettingsService;
    private final WritingBucketService writingBucketService;
    private final ContextManagerService contextManagerService;
    private final ServerSentEventsService serverSentEventsService;
    private final WritingAsyncService writingAsyncService;
    private final VtApiService vtApiService;

    /**
     * Rephrase text using AI.
     * Creates an SSE emitter, dispatches async processing, and returns the emitter immediately.
     *
     * @param text the text to rephrase
     * @param previousSuggestions list of previous suggestions to avoid duplication
     * @return SseEmitter for streaming response
     */
    public SseEmitter rephrase(final String text, final List<String> previousSuggestions) {
        return createStreamingRequest(text, REPHRASE_EMITTER_SUFFIX,
                (username, emitterKey) -> writingAsyncService.rephraseAsync(username, emitterKey, text, previousSuggestions));
    }

    /**
     * Simplify selected text for a specific issue type.
     * Creates an SSE emitter, dispatches async processing, and returns the emitter immediately.
     *
     * @param request the simplify request containing text, issueType, issueText, and previousSuggestions
     * @return SseEmitter for streaming response
     */
    public SseEmitter simplify(final SimplifyRequest request) {
        return createStreamingRequest(request.text(), SIMPLIFY_EMITTER_SUFFIX,
                (username, emitterKey) -> writingAsyncService.simplifyAsync(username, emitterKey, request.text(),
                        request.issueType(), request.issueText(), request.previousSuggestions()));
    }

    /**
     * Common logic for creating a streaming request: validates inputs, sets up the SSE emitter,
     * and dispatches the async work.
     */
    private SseEmitter createStreamingRequest(final String text, final String emitterSuffix,
                                              final BiConsumer<String, String> dispatch) {
        // The rate limit is checked last, so requests with AI disabled or blank text never consume
        // a token.
        validateGenAiProvider();
        final String username = contextManagerService.getContext().getUsername();
        final String emitterKey = username + emitterSuffix;

        validateText(text);
        validateRateLimit(username);

        // The emitter must be registered before dispatch, because the async task may start sending
        // events on this key at once.
        final SseEmitter emitter = serverSentEventsService.createEmitter(emitterKey);

        // Goes through the injected async bean, so the call returns without waiting for
        // generation.
        dispatch.accept(username, emitterKey);

        return emitter;
    }

    /**
     * Score all the provided paragraphs, returning a list of grade levels. One grade level per paragraph.
     * A grade level is indicative of a reading grade that could comprehend this text. Higher numbers being more complex text.
     *
     * @param paragraphs array of paragraph strings to score. Cannot be null.
     * @return List of Float grade level values.
     */
    public List<Float> scoreParagraphs(final String[] paragraphs) throws VtApiException {
        if (paragraphs == null) {
            throw new WritingException("Paragraphs cannot be null.");
        }

        log.debug("Scoring {} paragraphs", paragraphs.length);

        final StringBuilder sb = new StringBuilder();

        // Each paragraph is followed by CRLF, so ["a","b"] becomes "a\r\nb\r\n". A null element is
        // appended as "null", and an empty array sends an empty string.
        Arrays.stream(paragraphs).forEach(p -> sb.append(p).append("\r\n"));

        final ScanResult result = vtApiService.scanText(sb.toString());
        final boolean isEnglish = "EN".equalsIgnoreCase(result.language());
        // A null paragraph list counts as no paragraphs, which gives an empty result.
        final List<ParagraphAnalysis> paragraphList = (result.paragraphs() != null) ? result.paragraphs() : List.of();

        // Sorting by index keeps the output in paragraph order, whatever order the scan returned
        // them in.
        return paragraphList.stream()
                .sorted(Comparator.comparingInt(ParagraphAnalysis::index))
                .map(p -> {
                    // Only language "EN", in any case, uses Flesch-Kincaid. Any other language,
                    // including null, uses the LIX grade.
                    if (isEnglish) {
                        return roundToOneDecimal(p.stats().fleschKincaidGradeLevel());
                    }
                    return roundToOneDecimal(p.stats().lixGradeLevel());
                })
                .toList();
    }

    /**
     * Round a double to one decimal place.
     */
    private float roundToOneDecimal(double value) {
        // Halves round up. 7.46 becomes 74.6, then 75, then 7.5. -2.25 becomes -22.5, then -22,
        // then -2.2.
        return Math.round(value * 10.0) / 10.0f;
    }

    private void validateGenAiProvider() {
        final SystemAiSettingsResolvedDto aiSettings = systemAiSettingsService.getSystemAiSettings();
        if (aiSettings == null || !aiSettings.isEnabled()) {
            // This check throws IllegalArgumentException, whereas the other checks throw
            // WritingException.
            throw new IllegalArgumentException("Gen Ai settings disabled");
        }
    }

    private void validateRateLimit(final String username) {
        final Bucket bucket = writingBucketService.resolveBucket(username);
        // Each streaming request costs exactly one token from the user's bucket.
        if (!bucket.tryConsume(1)) {
            log.warn("Rate limit exceeded for user: {}", username);
            throw new WritingException("Rate limit exceeded.", HttpStatus.TOO_MANY_REQUESTS);
        }
    }

    private void validateText(final String text) {
        if (StringUtils.isBlank(text)) {
            log.warn("Invalid writing request: text is null, empty, or contains only whitespace");
            throw new WritingException("Text cannot be null or empty.");
        }
    }
}
