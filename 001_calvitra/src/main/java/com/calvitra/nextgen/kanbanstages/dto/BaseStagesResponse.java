/*
 * Board-level fields shared by the opportunity and proposal stage responses: gate mode, lock flag
 * and last editor.
 */
package com.calvitra.nextgen.kanbanstages.dto;

import com.calvitra.nextgen.enums.GateMode;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public abstract class BaseStagesResponse {
    private GateMode gateMode;
    private Boolean locked;
    private String updatedBy;
}
