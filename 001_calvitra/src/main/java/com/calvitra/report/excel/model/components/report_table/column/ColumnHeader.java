/*
 * Holds a column's header text, width, row height and header style in final fields, set once
 * through Builder so callers pass only the values they need.
 */
package com.calvitra.report.excel.model.components.report_table.column;

import com.calvitra.report.excel.model.content.cell.CellContent;
import com.calvitra.report.excel.style.ExcelStylesEnum;

import lombok.Getter;

@Getter
public class ColumnHeader {

    private final CellContent header;
    private final Integer width;
    private final Integer height;
    private final ExcelStylesEnum.Cell headerCellStyle;

    private ColumnHeader(Builder builder) {
        header = builder.header;
        width = builder.width;
        height = builder.height;
        headerCellStyle = builder.headerCellStyle;
    }

    public static final class Builder {

        private CellContent header;
        private Integer width;
        /**
         * Height defaults to 24. Header text, width and style stay null unless they are set.
         */
        private Integer height = 24;
        private ExcelStylesEnum.Cell headerCellStyle;

        public Builder() {
        }

        public Builder header(CellContent val) {
            header = val;
            return this;
        }

        public Builder width(Integer val) {
            width = val;
            return this;
        }

        public Builder height(Integer val) {
            height = val;
            return this;
        }

        public Builder headerCellStyle(ExcelStylesEnum.Cell val) {
            headerCellStyle = val;
            return this;
        }

        /**
         * Copies the builder's current values, so changing the builder afterwards leaves already
         * built headers unchanged. Each build call returns a new instance.
         */
        public ColumnHeader build() {
            return new ColumnHeader(this);
        }
    }
}
