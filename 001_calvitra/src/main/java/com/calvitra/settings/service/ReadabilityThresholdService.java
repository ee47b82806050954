/*
 * Reads and writes the readability threshold settings of the current workspace, which are stored
 * as separate workspace properties. Reading fetches each of the fifteen property names from
 * getReadabilityThresholdPropertyNames into a map keyed by the enum's text and hands that map to
 * the settings mapper. Writing goes the other way: the settings are turned into a text-keyed map
 * and each entry is stored. A value round-trips only if the enum's toString output and
 * WorkspaceProperties.fromText agree.
 */
package com.calvitra.settings.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.repository.WorkspacePropertiesRepository;
import com.calvitra.settings.dto.ReadabilityThresholdSettings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Handles readability threshold specific requests
 */
@Service
public class ReadabilityThresholdService {

    private final WorkspacePropertiesRepository workspacePropertiesRepository;
    private final ContextManagerService contextManagerService;

    public ReadabilityThresholdService(WorkspacePropertiesRepository workspacePropertiesRepository,
                                       ContextManagerService contextManagerService) {
        this.workspacePropertiesRepository = workspacePropertiesRepository;
        this.contextManagerService = contextManagerService;
    }

    /**
     * returns the readability Threshold Settings
     * @return ReadabilityThresholdSettings the readability Threshold Settings
     */
    public ReadabilityThresholdSettings getReadabilityThresholdSettings() throws SQLException {
        List<WorkspaceProperties> propNames = getReadabilityThresholdPropertyNames();
        HashMap<String, String> properties = new HashMap<>();
        for (WorkspaceProperties propName: propNames) {
            // One repository call per property, fifteen in all, and the workspace id is fetched
            // from the context again on each pass.
            properties.put(propName.toString(), workspacePropertiesRepository.getPropertyValue(contextManagerService.getContext().getWorkspaceId(), propName));
        }
        return ReadabilityThresholdSettings.mapPropertiesToReadabilityThresholdSettings(properties);
    }

    /**
     * sets the readability Threshold Settings
     * @param readabilityThresholdSettings the threshold settings to be set
     */
    public ReadabilityThresholdSettings setReadabilityThresholdSettings(ReadabilityThresholdSettings readabilityThresholdSettings) throws SQLException {
        Map<String, String> properties = ReadabilityThresholdSettings.mapReadabilityThresholdSettingsToProperties(readabilityThresholdSettings);
        // Each key is turned back into an enum with fromText, so every key the mapper produces
        // must be a valid property text.
        for (var entry : properties.entrySet()) {
            workspacePropertiesRepository.setPropertyValue(contextManagerService.getContext().getWorkspaceId(), WorkspaceProperties.fromText(entry.getKey()), entry.getValue());
        }
        // Returns the argument as given, not a re-read of the stored values.
        return readabilityThresholdSettings;
    }

    /**
     * Gets list of property names that correspond to "Readability" in the Settings Menu
     * @return List The list of property names
     */
    public static List<WorkspaceProperties> getReadabilityThresholdPropertyNames() {
        // A new mutable list is built on every call, so a caller can change it without affecting
        // later calls; this is the full set that getReadabilityThresholdSettings reads.
        List<WorkspaceProperties> propNames = new ArrayList<>();
        propNames.add(WorkspaceProperties.TRESHOLD_LONG_SENTENCE_LOWER);
        propNames.add(WorkspaceProperties.TRESHOLD_LONG_SENTENCE_UPPER);
        propNames.add(WorkspaceProperties.TRESHOLD_AVG_SENTENCE_LOWER);
        propNames.add(WorkspaceProperties.TRESHOLD_AVG_SENTENCE_UPPER);
        propNames.add(WorkspaceProperties.TRESHOLD_PASSIVE_VOICE_LOWER);
        propNames.add(WorkspaceProperties.TRESHOLD_PASSIVE_VOICE_UPPER);
        propNames.add(WorkspaceProperties.TRESHOLD_READABILITY_LOWER);
        propNames.add(WorkspaceProperties.TRESHOLD_READABILITY_UPPER);
        propNames.add(WorkspaceProperties.TRESHOLD_LIX_READABILITY_LOWER);
        propNames.add(WorkspaceProperties.TRESHOLD_LIX_READABILITY_UPPER);
        propNames.add(WorkspaceProperties.TRESHOLD_GRADE_LEVEL_UPPER);
        propNames.add(WorkspaceProperties.TRESHOLD_GRADE_LEVEL_LOWER);
        propNames.add(WorkspaceProperties.LONG_SENTENCE_CUTOFF);
        propNames.add(WorkspaceProperties.VERY_LONG_SENTENCE_CUTOFF);
        propNames.add(WorkspaceProperties.IS_LIX_ALWAYS_ENABLED);
        return propNames;
    }
}
