package com.calvitra.nextgen.kanbanstages.dto;

import com.calvitra.nextgen.enums.GateMode;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Envelope for a stage-list edit request.
 *
 * <p>Carries the config's gate mode alongside the stage list.
 *
 * @param <D> the stage DTO type
 */
@Setter
@Getter
@NoArgsConstructor
public class StagesEditRequest<D extends StageDTO> {
	/**
	 * Left null when absent from the request body, since nothing here gives it a default.
	 */
	private GateMode gateMode;
	private List<D> stages;
}
