package com.calvitra.writing.controller;

import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.vtapi.exception.VtApiException;
import com.calvitra.writing.dto.RephraseRequest;
import com.calvitra.writing.dto.SimplifyRequest;
import com.calvitra.writing.service.WritingService;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * REST controller for writing assistance
 */
@Slf4j
@RestController
@RequestMapping("/writing")
@RequiredArgsConstructor
public class WritingController {

    private final FeatureFlagService featureFlagService;
    private final WritingService writingService;

    /**
     * Rephrase text using AI.
     *
     * @param request the rephrase request
     * @return SseEmitter for streaming response
     */
    @PostMapping(value = "/rephrase", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
    public SseEmitter rephrase(@RequestBody RephraseRequest request) {
        // Checked before delegating, so a rejection here happens before any rate-limit token is
        // consumed or any emitter is created. All three endpoints check this same SCORING_MODE
        // flag.
        featureFlagService.requireEnabled(FeatureFlag.SCORING_MODE);
        // Returns the emitter straight away; generated text arrives later as events on it.
        // previousSuggestions is never null here because of the record's compact constructor.
        return writingService.rephrase(
            request.text(),
            request.previousSuggestions()
        );
    }
    /**
     * Score an array of paragraphs via VtApi.
     * Return a list of 'grade levels'. One per paragraph. A grade level is indicative of a reading grade that could
     * comprehend this text. Higher numbers being more complex text.
     *
     * @return List of Float grade level values.
     */
    @PostMapping(value = "/scoreParagraphs")
    public ResponseEntity<List<Float>> scoreParagraphs(@RequestBody String[] paragraphs) throws VtApiException {
        // Gated by the same flag as the streaming endpoints.
        featureFlagService.requireEnabled(FeatureFlag.SCORING_MODE);
        // The list length follows the paragraphs the scan reports, which is not checked against
        // the length of the input array.
        return ResponseEntity.ok(writingService.scoreParagraphs(paragraphs));
    }

    /**
     * Simplify selected text for a specific issue type.
     *
     * @return SseEmitter for streaming response
     */
    @PostMapping(value = "/simplify", produces = MediaType.TEXT_EVENT_STREAM_VALUE)
    public SseEmitter simplify(@RequestBody SimplifyRequest request) {
        featureFlagService.requireEnabled(FeatureFlag.SCORING_MODE);
        return writingService.simplify(request);
    }
}
