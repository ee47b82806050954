/*
 * Carries one nullable enabled flag; Lombok supplies accessors, a builder and both constructors.
 */
package com.calvitra.integration.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class EnabledIntegration
{
	private Boolean enabled;
}
