package com.calvitra.acronym.dto;

import com.calvitra.acronym.AcronymTableRow;
import com.calvitra.nextgen.domain.AcronymReportCriticalitySummary;
import com.calvitra.nextgen.domain.AcronymReportStatusSummary;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AcronymReport implements Serializable {

    /**
     * Changing this breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = -5492951464045181401L;

    private String iconClass;
    private List<AcronymTableRow> acronyms;
    private Integer undefinedCount;
    private Integer multipleDefinitionsCount;
    private Integer usedBeforeDefinitionCount;
    private Integer validCount;
    private Integer uniqueCount;
    private Integer percentValid;
    private String docName;
    private Integer folderId;
    private Integer documentId;
    private Boolean isWordFile;
    private Boolean isDocxFile;
    private AcronymReportStatusSummary statusSummary;
    private AcronymReportCriticalitySummary criticalitySummary;

    /**
     * Lombok fills in the rest of this builder; this class only adds a method.
     */
    public static class AcronymReportBuilder {

        /**
         * Recomputes both summaries from the rows, replacing any summaries set on the builder.
         */
        public AcronymReport buildWithSummaries() {

            AcronymReport result = this.build();

            //fix acronym counts
            result.statusSummary = result.buildStatusSummary();

            //fix criticality summary counts
            result.criticalitySummary = result.buildCriticalitySummary();

            return result;
        }
    }

    /**
     * Null acronyms give an empty summary; rows with a null status are skipped.
     */
    public AcronymReportStatusSummary buildStatusSummary() {
        AcronymReportStatusSummary statusSummary = new AcronymReportStatusSummary();

        if (this.acronyms != null) {
            for(AcronymTableRow row : this.acronyms) {
                if(row.getStatus() != null) {
                    statusSummary.handleRowStatus(row.getStatus());
                }
            }
        }

        return statusSummary;
    }

    /**
     * Unlike the status summary, rows are not filtered here, so a null criticality is passed on as
     * is.
     */
    public AcronymReportCriticalitySummary buildCriticalitySummary() {
        AcronymReportCriticalitySummary criticalitySummary = new AcronymReportCriticalitySummary();

        if (this.acronyms != null) {
            for(AcronymTableRow row : this.acronyms) {
                criticalitySummary.handleRowCriticality(row.getCriticality());
            }
        }

        return criticalitySummary;
    }
}
