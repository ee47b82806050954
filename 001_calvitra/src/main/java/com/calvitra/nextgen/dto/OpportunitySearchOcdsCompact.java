package com.calvitra.nextgen.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calvitra.currency.dto.MonetaryAmount;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The no-argument constructor lets Jackson create instances when reading JSON, while the builder
 * relies on the all-arguments constructor.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OpportunitySearchOcdsCompact {

    private String sourceCode;

    private String ocid;

    private String title;
    private String buyerName;

    private String cpvCode;

    private String publishedDate;

    private String submissionDeadline;

    /**
     * Read together with currency, which names the unit of this amount.
     */
    private BigDecimal estimatedValue;

    /** Currency of the estimated value. */
    private String currency;

    /** Estimated value converted to another currency. */
    private MonetaryAmount estimatedValueConverted;

    private String noticeType;

    private String procurementStage;

    private String buyerType;

    /** Buyer region name. */
    private String buyerRegion;

    /** Delivery region names. */
    private String[] deliveryRegion;

    /** Whether the procurement relates to a framework agreement. */
    private Boolean isFrameworkAgreement;

    /** Procurement procedure type. */
    private String procedureType;

    /** Whether the procurement value is above the threshold. */
    private Boolean aboveThreshold;

    private String status;

    /** Tender reference/identifier. */
    private String tenderReference;

    /**
     * Serialized as a date string only, so the time of day held in this value never reaches the
     * JSON output.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
    private LocalDateTime updatedAt;

    /** {@code id} of this opportunity. */
    private Integer opportunityId;

    /** Whether this tender is currently on the caller's watchlist. */
    private boolean tracked;

    /** When the watchlist entry was archived. */
    private LocalDateTime archivedAt;

    /** Business alignment score. */
    private UkTenderBusinessAlignmentScore score;

    /** Whether the caller has a profile defined. */
    private boolean profileDefined;
}
