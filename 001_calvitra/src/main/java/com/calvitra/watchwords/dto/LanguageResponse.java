package com.calvitra.watchwords.dto;

import lombok.Builder;
import lombok.Data;

/**
 * A language that a watchword term can be limited to: its label and code.
 */
@Data
@Builder
public class LanguageResponse {
    private String name;
    private String code;
}
