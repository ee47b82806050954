/*
 * Exposes a GET endpoint that reads the readability threshold settings and a POST endpoint that
 * replaces them. Both delegate to ReadabilityThresholdService and return its result with status
 * 200, letting SQLException propagate.
 */
package com.calvitra.settings.controller;

import com.calvitra.settings.dto.ReadabilityThresholdSettings;
import com.calvitra.settings.service.ReadabilityThresholdService;

import java.sql.SQLException;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/readabilityThreshold")
@SuppressWarnings("Duplicates")
public class ReadabilityThresholdController {

    /**
     * Constructor-injected; the controller's only state.
     */
    private final ReadabilityThresholdService readabilityThresholdService;

    public ReadabilityThresholdController(final ReadabilityThresholdService readabilityThresholdService) {
        this.readabilityThresholdService = readabilityThresholdService;
    }

    @GetMapping("/")
    public ResponseEntity<ReadabilityThresholdSettings> getReadabilityThresholdSettings() throws SQLException {
        return ResponseEntity.ok(readabilityThresholdService.getReadabilityThresholdSettings());
    }

    @PostMapping("/edit")
    public ResponseEntity<ReadabilityThresholdSettings> setReadabilityThresholdSettings(@RequestBody ReadabilityThresholdSettings readabilityThresholdSettings) throws SQLException {
        // The whole request body goes to the service, and the response carries what the service
        // returns rather than echoing the input back.
        return ResponseEntity.ok(readabilityThresholdService.setReadabilityThresholdSettings(readabilityThresholdSettings));
    }
}
