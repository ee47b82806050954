/*
 * Holds the filters, paging and sorting for an OCDS opportunity search, and fromRequest fills most
 * of them from an incoming request. That method turns page number and size into a row offset,
 * splits the CPV code string into a list, parses the date and estimated value bounds, and then
 * rejects any from/to pair that is out of order. Lombok supplies accessors, builder and
 * constructors. fromRequest never sets conversionRates or workspaceId, so they keep whatever value
 * they already had.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.common.enums.SortDirection;
import com.calvitra.nextgen.util.OpportunityUtils;
import com.calvitra.utils.CSVUtils;
import com.calvitra.utils.CommonUtils;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Data
@Builder
@Slf4j
@NoArgsConstructor
@AllArgsConstructor
public class OpportunitySearchOcdsCriteria {

  private Map<String, BigDecimal> conversionRates;
  private String keywords;
  private String sourceCode;
  private String titles;
  private String buyerName;
  private List<String> cpvCodes;
  private OffsetDateTime publishedFrom;
  private OffsetDateTime publishedTo;
  private OffsetDateTime submissionDeadlineFrom;
  private OffsetDateTime submissionDeadlineTo;
  private BigDecimal estimatedValueFrom;
  private BigDecimal estimatedValueTo;
  private List<String> noticeTypeCodes;
  private List<String> procurementStages;
  private String buyerTypes;
  private String buyerRegions;
  private String deliveryRegions;
  private String procedureType;
  private List<String> statuses;
  private String tenderReference;
  private Boolean aboveThreshold;
  private Boolean frameworkAgreement;
  private int workspaceId;
  private Integer offset;
  private Integer pageSize;
  private String sortColumn;
  private SortDirection sortOrder;

  public void fromRequest(OpportunitySearchOcdsRequest request) {
    // Page numbers count from zero here: page 0 gives offset 0, and page 2 with size 25 gives
    // offset 50.
    this.offset = request.getPageNumber() * request.getPageSize();
    this.pageSize = request.getPageSize();
    this.sortColumn = request.getSortColumn();
    this.sortOrder = SortDirection.from(request.getSortOrder());
    this.titles = request.getTitle();
    this.buyerName = request.getBuyerName();
    // The request carries CPV codes as one comma-separated string, and CSVUtils splits it into a
    // list.
    this.cpvCodes = CSVUtils.getCsvValues(request.getCpvCode());
    this.tenderReference = request.getTenderReference();
    this.procurementStages = request.getProcurementStage();
    this.buyerTypes = request.getBuyerType();
    this.buyerRegions = request.getBuyerRegion();
    this.deliveryRegions = request.getDeliveryRegion();
    this.sourceCode = request.getSourceCode();
    this.noticeTypeCodes = request.getNoticeTypeCode();
    this.procedureType = request.getProcedureType();
    this.statuses = request.getStatus();
    this.aboveThreshold = request.getAboveThreshold();
    this.frameworkAgreement = request.getFrameworkAgreement();
    this.keywords = request.getKeywords();

    ZoneId zoneId = CommonUtils.zoneId;
    // Each lower bound passes false and each upper bound passes true as the last argument. All
    // four dates use the same formatter and zone.
    this.publishedFrom =
        CommonUtils.getOffsetDateTime(
            request.getPublishedFrom(), CommonUtils.usDateFormatter, zoneId, false);
    this.publishedTo =
        CommonUtils.getOffsetDateTime(
            request.getPublishedTo(), CommonUtils.usDateFormatter, zoneId, true);
    this.submissionDeadlineFrom =
        CommonUtils.getOffsetDateTime(
            request.getSubmissionDeadlineFrom(), CommonUtils.usDateFormatter, zoneId, false);
    this.submissionDeadlineTo =
        CommonUtils.getOffsetDateTime(
            request.getSubmissionDeadlineTo(), CommonUtils.usDateFormatter, zoneId, true);

    // Both bounds are reset before parsing. Without this, a value from an earlier call would
    // survive when the request omits it or sends text that cannot be parsed.
    this.estimatedValueFrom = null;
    this.estimatedValueTo = null;
    if (request.getEstimatedValueFrom() != null) {
      try {
        this.estimatedValueFrom =
            OpportunityUtils.parseBigDecimal(
                request.getEstimatedValueFrom());
      } catch (NumberFormatException nfe) {
        // A bad number is only logged. The bound stays null and that filter is dropped instead of
        // the whole request being rejected.
        log.warn("Can't parse BigDecimal {}", request.getEstimatedValueFrom());
      }
    }
    if (request.getEstimatedValueTo() != null) {
      try {
        this.estimatedValueTo =
            OpportunityUtils.parseBigDecimal(
                request.getEstimatedValueTo());
      } catch (NumberFormatException nfe) {
        log.warn("Can't parse BigDecimal {}", request.getEstimatedValueTo());
      }
    }

    // These checks run after every field is assigned, so a throw leaves the object partly updated.
    // Equal bounds pass because only isAfter triggers the exception.
    if (this.publishedFrom != null && this.publishedTo != null) {
      if (this.publishedFrom.isAfter(this.publishedTo)) {
        throw new IllegalArgumentException("Published from must be before published to");
      }
    }

    if (this.submissionDeadlineFrom != null && this.submissionDeadlineTo != null) {
      if (this.submissionDeadlineFrom.isAfter(this.submissionDeadlineTo)) {
        throw new IllegalArgumentException("Due from must be before due to");
      }
    }

    if (this.estimatedValueFrom != null && this.estimatedValueTo != null) {
      // compareTo ignores scale, so 100 and 100.00 count as equal and pass. A bound that failed to
      // parse is null and skips this check.
      if (this.estimatedValueFrom.compareTo(this.estimatedValueTo) > 0) {
        throw new IllegalArgumentException("Value from must be before value to");
      }
    }
  }

}
