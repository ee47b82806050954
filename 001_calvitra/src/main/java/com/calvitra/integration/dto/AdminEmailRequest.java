package com.calvitra.integration.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of the eBuy admin e-mail update.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AdminEmailRequest
{
	private String email;
}
