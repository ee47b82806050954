/*
 * Abstract base that holds one StyledCell, set at construction and read through a getter.
 */
package com.calvitra.report.excel.model.content.cell;

import com.calvitra.report.excel.model.content.styled.StyledCell;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public abstract class CellStyle {

	private final StyledCell styledCell;
}
