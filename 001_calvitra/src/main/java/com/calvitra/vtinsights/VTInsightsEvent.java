/*
 * Names two analysis events, "upload" and "re-analysis", and maps numeric event ids onto those
 * names.
 */
package com.calvitra.vtinsights;

public enum VTInsightsEvent {
    UPLOAD("upload"),
    RE_ANALYSIS("re-analysis"),
    ;

    private final String eventName;

    VTInsightsEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getVTInsightsEventName() {
        return eventName;
    }

    /**
     * Ids 0 and 1 give "upload" and 2 gives "re-analysis"; any other value, e.g. 3, falls back to
     * "upload".
     */
    public static String getVTInsightsEventNameBasedOnAnalysisEventId(int analysisEvent) {
        return switch (analysisEvent) {
            case 0 -> UPLOAD.getVTInsightsEventName();
            case 1 -> UPLOAD.getVTInsightsEventName();
            case 2 -> RE_ANALYSIS.getVTInsightsEventName();
            default -> UPLOAD.getVTInsightsEventName();
        };
    }
}
