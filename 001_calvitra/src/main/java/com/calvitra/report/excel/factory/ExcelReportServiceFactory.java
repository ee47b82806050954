/*
 * Picks the Spring-injected ExcelReportService that handles a report, going by the report's own
 * type enum. The four services are set through qualified setter injection, and the same instances
 * are returned on every call, so all reports of a kind share one service.
 */
package com.calvitra.report.excel.factory;

import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.service.ExcelReportService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ExcelReportServiceFactory
{
   private ExcelReportService dictionaryReportService;
   private ExcelReportService readabilityReportService;
   private ExcelReportService compareReportService;
   private ExcelReportService discoveryReportService;

   public ExcelReportService createExcelReportService(ExcelReport excelReport)
   {
      final ExcelReportService excelReportService;
      // Follows ExcelReportFactory's mapping, except that EXCEL_CATEGORY_SHRED, like every
      // unlisted type, gets the dictionary service; a null type enum throws NullPointerException.
      switch (excelReport.getReportTypeEnum()) {
         case PLAIN_LANGUAGE_EXCEL:
            excelReportService = readabilityReportService;
            break;
         case EXCEL_COMPARE_DOC:
         case EXCEL_COMPARE_EXCEL:
            excelReportService = compareReportService;
            break;
         case EXCEL_DISCOVERY:
            excelReportService = discoveryReportService;
            break;
         default:
            excelReportService = dictionaryReportService;
      }

      return excelReportService;
   }

   @Autowired
   @Qualifier("dictionaryReportService")
   public void setDictionaryReportService(final ExcelReportService dictionaryReportService)
   {
      this.dictionaryReportService = dictionaryReportService;
   }

   @Autowired
   @Qualifier("readabilityReportService")
   public void setReadabilityReportService(final ExcelReportService readabilityReportService)
   {
      this.readabilityReportService = readabilityReportService;
   }

   @Autowired
   @Qualifier("discoveryReportService")
   public void setDiscoveryReportService(final ExcelReportService discoveryReportService)
   {
      this.discoveryReportService = discoveryReportService;
   }

   @Autowired
   @Qualifier("compareReportService")
   public void setCompareReportService(final ExcelReportService compareReportService)
   {
      this.compareReportService = compareReportService;
   }
}
