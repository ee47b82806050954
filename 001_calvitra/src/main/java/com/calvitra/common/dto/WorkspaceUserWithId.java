package com.calvitra.common.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A workspace user's name with the id of the user in that workspace.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class WorkspaceUserWithId {
    private String username;
    private Integer id;
}
