package com.calvitra.systemaisettings.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Id of the saved AI settings.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SaveAiSettingsResponse {
    private long id;
}
