/*
 * Creates a new ExcelReport for a report type on each call, through a static method of a class
 * that cannot be instantiated.
 */
package com.calvitra.report.excel.factory;

import com.calvitra.report.ReportType;
import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.impl.compare.CompareReportHelper;
import com.calvitra.report.excel.impl.dictionary.CategoryShred;
import com.calvitra.report.excel.impl.dictionary.SimpleShred;
import com.calvitra.report.excel.impl.discovery.Discovery;
import com.calvitra.report.excel.impl.readability.ClearLanguage;

public class ExcelReportFactory
{
   private ExcelReportFactory(){}

   public static ExcelReport createExcelReport(ReportType reportType)
   {
      final ExcelReport excelReport;
      // A null reportType throws NullPointerException; both compare types share
      // CompareReportHelper, and any unlisted type gets SimpleShred.
      switch (reportType) {
         case EXCEL_CATEGORY_SHRED:
            excelReport = new CategoryShred();
            break;
         case PLAIN_LANGUAGE_EXCEL:
            excelReport = new ClearLanguage();
            break;
         case EXCEL_COMPARE_DOC:
         case EXCEL_COMPARE_EXCEL:
            excelReport = new CompareReportHelper();
            break;
         case EXCEL_DISCOVERY:
            excelReport = new Discovery();
            break;
         default:
            excelReport = new SimpleShred();
      }

      return excelReport;
   }
}
