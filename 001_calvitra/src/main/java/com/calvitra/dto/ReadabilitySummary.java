/*
 * Groups a readability check's threshold settings, whitelist hits, recheck flag and issue count;
 * with no FieldDefaults here, the fields stay package-private beside Lombok's accessors.
 */
package com.calvitra.dto;

import com.calvitra.settings.dto.ReadabilityThresholdSettings;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ReadabilitySummary {
    ReadabilityThresholdSettings thresholdSettings;
    ReadabilityWhitelistHits whitelistHits;
    Boolean recheck;
    Integer issuesCount;
}
