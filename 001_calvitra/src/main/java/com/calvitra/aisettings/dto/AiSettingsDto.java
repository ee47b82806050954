/*
 * Carries the three booleans returned by /genAi/enabled; Lombok generates accessors, builder and
 * constructors.
 */
package com.calvitra.aisettings.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AiSettingsDto {

    private boolean enabled;
    private boolean ragEnabled;
    private boolean sharepointDownloadEnabled;
}
