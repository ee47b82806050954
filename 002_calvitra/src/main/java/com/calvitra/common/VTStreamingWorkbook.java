package com.calvitra.common;

import com.calvitra.utils.SystemUtils;

import lombok.extern.slf4j.Slf4j;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@Slf4j
public class VTStreamingWorkbook extends SXSSFWorkbook {
    /**
     * Constructs an SXSSFWorkbook given a number of rows that are kept in memory until flushed out.
     *
     * @param xssfWorkbook          the template workbook
     * @param rowAccessWindowSize   the number of rows that are kept in memory until
     *                              flushed out (or -1 to never flush)
     * @param compressTmpFiles      true to use gzip compression for temporary files
     * @param useSharedStringsTable true to use a shared strings table
     */
    public VTStreamingWorkbook(XSSFWorkbook xssfWorkbook, int rowAccessWindowSize, boolean compressTmpFiles, boolean useSharedStringsTable) {
        // The template workbook is wrapped, and rows are streamed to temporary files once more
        // than rowAccessWindowSize are held.
        super(xssfWorkbook, rowAccessWindowSize, compressTmpFiles, useSharedStringsTable);

        if (SystemUtils.isGovMode()) {
            // The creator is set on the wrapped workbook's core properties, which are written out
            // with the streamed sheets.
            getXSSFWorkbook().getProperties().getCoreProperties().setCreator("CalviTra GovCloud");
        }
    }

    public void close(Workbook wb) {
        try {
            ((SXSSFWorkbook) wb).dispose();
            wb.close();
        } catch (Exception e) {
            log.error("Failed to close workbook", e);
        }
    }


}
