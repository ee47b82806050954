/*
 * Serves the same four system AI settings operations as the main settings controller, but under
 * /genAiSettings/cloud, by handing each request to the shared base class. Reading returns the
 * resolved settings, testing returns a fixed success text when no exception is raised, saving
 * returns the stored id, and disabling returns a fixed confirmation.
 */
package com.calvitra.systemaisettings.controller;

import com.calvitra.systemaisettings.dto.SaveAiSettingsResponse;
import com.calvitra.systemaisettings.dto.SystemAiSettingsDto;
import com.calvitra.systemaisettings.dto.SystemAiSettingsResolvedDto;
import com.calvitra.systemaisettings.service.SystemAiSettingsService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/genAiSettings/cloud")
public class SystemAiSettingsCloudController extends SystemAiSettingsControllerBase {

    public SystemAiSettingsCloudController(SystemAiSettingsService systemAiSettingsService) {
        super(systemAiSettingsService);
    }

    /**
     * Matches GET /genAiSettings/ai in the main controller, and both read through the same service
     * method.
     */
    @GetMapping("/ai")
    public ResponseEntity<SystemAiSettingsResolvedDto> getSystemAiSettings() {
        return super.fetchSystemAiSettings();
    }

    /**
     * Errors thrown during the test are turned into responses by the controller advice for this
     * package.
     */
    @PostMapping("/ai/test")
    public ResponseEntity<String> testAiSettings(@RequestBody SystemAiSettingsDto aiSettings) {
        return super.performTestAiSettings(aiSettings);
    }

    @PostMapping("/ai/save")
    public ResponseEntity<SaveAiSettingsResponse> saveAiSettings(@RequestBody SystemAiSettingsDto aiSettings) {
        return super.persistAiSettings(aiSettings);
    }

    @DeleteMapping("/ai/disable")
    public ResponseEntity<String> disableAiSettings(@RequestParam(required = false) Long id){
        return super.performDisableAiSettings(id);
    }
}
