/*
 * Lombok data bean with a builder for a trial workspace reply. Success is carried as a String, not
 * a boolean.
 */
package com.calvitra.common.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TrialWorkspacesReponse {
    private String success;
    private String message;
    private String workspaceName;
}
