/*
 * Holds the settings service and carries out the four shared settings operations used by both the
 * main and cloud controllers, wrapping each service result in a 200 response. Failures are not
 * caught here. They propagate as exceptions for the controller advice in this package to turn into
 * error responses.
 */
package com.calvitra.systemaisettings.controller;

import com.calvitra.systemaisettings.dto.SaveAiSettingsResponse;
import com.calvitra.systemaisettings.dto.SystemAiSettingsDto;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.SystemAiSettingsService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;

@Slf4j
@RequiredArgsConstructor
public abstract class SystemAiSettingsControllerBase {

    private final SystemAiSettingsService systemAiSettingsService;

    public static final String TEST_CONNECTION_SUCCESS = "Success - The connection was successful.";
    protected static final String SYSTEM_SETTINGS_MESSAGE = "We have successfully updated your system settings.";

    public ResponseEntity<SystemAiSettingsResolvedDto> fetchSystemAiSettings() {
        SystemAiSettingsResolvedDto systemAiSettingsDto = systemAiSettingsService.getSystemAiSettings();
        return ResponseEntity.ok(systemAiSettingsDto);
    }

    public ResponseEntity<String> performTestAiSettings(SystemAiSettingsDto aiSettings) {

        // A failed check shows up only if this call throws, and otherwise the fixed success text
        // is returned.
        systemAiSettingsService.testAiSettings(aiSettings);

        return ResponseEntity.ok(TEST_CONNECTION_SUCCESS);
    }

    public ResponseEntity<SaveAiSettingsResponse> persistAiSettings(SystemAiSettingsDto aiSettings) {

        // The service's id is returned inside SaveAiSettingsResponse, so a saved id of 7 gives a
        // body whose id is 7.
        long id = systemAiSettingsService.saveSystemAiSettings(aiSettings);

        return ResponseEntity.ok(SaveAiSettingsResponse.builder().id(id).build());
    }

    public ResponseEntity<String> performDisableAiSettings(Long id) {

       // The possibly null id is passed on unchanged, and the reply is the same confirmation text
       // whatever it was.
       systemAiSettingsService.disableSystemAiSettings(id);

        return ResponseEntity.ok(SYSTEM_SETTINGS_MESSAGE);
    }
}
