/*
 * Streaming workbook built over an XSSFWorkbook, keeping only rowAccessWindowSize rows in memory.
 */
package com.calvitra.common;

import lombok.extern.slf4j.Slf4j;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@Slf4j
public class VTStreamingWorkbook extends SXSSFWorkbook {

  public VTStreamingWorkbook(XSSFWorkbook wb, int rowAccessWindowSize, boolean compressTmpFiles,
                             boolean useSharedStringsTable) {
    super(wb, rowAccessWindowSize, compressTmpFiles, useSharedStringsTable);
  }

  /**
   * Acts on the argument, not on this object: it disposes the argument's temporary files, then
   * closes it, logging any failure instead of throwing it.
   */
  public void close(Workbook wb) {
    try {
      ((SXSSFWorkbook) wb).dispose();
      wb.close();
    } catch (Exception e) {
      log.error("Failed to close workbook", e);
    }
  }

}
