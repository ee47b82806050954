package com.calvitra.report.helper;

import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.report.ReportType;

/**
 * @brief Helper class for mapping report types to Intercom export events
 *
 */

public class ReportHelper {

    /**
     * Utility class, not meant to be instantiated
     */
    private ReportHelper() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Returns the Intercom export event name matching the given report type
     *
     * @param reportType- report type
     * @return the Intercom event name, defaulting to the annotated clear language document event
     */
    public static String createIntercomExportEvent(ReportType reportType) {

        // Compares from the constant side, so a null reportType falls through to the default
        // instead of throwing.
        if(ReportType.PLAIN_LANGUAGE_EXCEL.equals(reportType)) {
            return IntercomEvents.PLNLNGRPRT.toString();
        } else if(ReportType.EXCEL_DISCOVERY.equals(reportType)){
            return IntercomEvents.DSCVRYRPRT.toString();
        }
        else if(ReportType.EXCEL_SIMPLE_SHRED.equals(reportType)){
            return IntercomEvents.SIMPLESHRED.toString();
        }
        else if(ReportType.EXCEL_CATEGORY_SHRED.equals(reportType)){
            return IntercomEvents.RACIRPRT.toString();
        }
        // Every other type, including ANNOTATED_DOCX_CLEAR_LANGUAGE and null, maps to this event.
        return IntercomEvents.VTANNTDCLRLNGDOC.toString();
    }

}
