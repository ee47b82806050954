/*
 * Holds one opportunity row as a plain mutable bean with fifteen nullable fields, a getter and
 * setter per field, and three constructors: empty, copying, and all-fields. Equality, hashing and
 * the string form each walk the same fifteen fields in declared order, so a new field has to be
 * added to the constructors, equals, hashCode and toString together to keep them consistent. No
 * member validates or normalizes input: whatever a caller passes, null included, is stored,
 * compared and printed as is.
 */
package com.calvitra.documentstore.db.tables.pojos;

import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.enums.EntityType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.OffsetDateTime;

public class Opportunity implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from computing one from the class shape,
     * so a stream written before a compatible field change can still be read without an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field uses a boxed or reference type so each one can hold null, which a primitive
     * could not; for example tracked can be TRUE, FALSE or null, and equals treats those as three
     * distinct values.
     */
    private Integer        id;
    private Integer        workspaceId;
    private String         title;
    private String         description;
    private Boolean        tracked;
    private Boolean        bestfit;
    private String         trackedBy;
    private OffsetDateTime trackedDate;
    private EntitySource   opportunitySource;
    private EntityType     opportunityType;
    private OffsetDateTime archivedAt;
    private String         archivedBy;
    /**
     * Amount and currency are separate fields and nothing in this class ties them together, so
     * either can be set or null independently of the other.
     */
    private BigDecimal     estimatedValue;
    private String         externalLink;
    private String         estimatedValueCurrency;

    /**
     * Creates a bean with every field null, to be filled through the setters.
     */
    public Opportunity() {}

    /**
     * Copies each field reference from value, and throws NullPointerException if value is null.
     * String, OffsetDateTime and BigDecimal are immutable JDK types, so the copy and the source
     * cannot change each other's values through them; a later setter call on either object
     * replaces only that object's reference.
     */
    public Opportunity(Opportunity value) {
        this.id = value.id;
        this.workspaceId = value.workspaceId;
        this.title = value.title;
        this.description = value.description;
        this.tracked = value.tracked;
        this.bestfit = value.bestfit;
        this.trackedBy = value.trackedBy;
        this.trackedDate = value.trackedDate;
        this.opportunitySource = value.opportunitySource;
        this.opportunityType = value.opportunityType;
        this.archivedAt = value.archivedAt;
        this.archivedBy = value.archivedBy;
        this.estimatedValue = value.estimatedValue;
        this.externalLink = value.externalLink;
        this.estimatedValueCurrency = value.estimatedValueCurrency;
    }

    /**
     * Parameters follow field order exactly, and six of them are String, so passing two String
     * arguments in swapped order still compiles and silently stores them in the wrong fields.
     */
    public Opportunity(
        Integer        id,
        Integer        workspaceId,
        String         title,
        String         description,
        Boolean        tracked,
        Boolean        bestfit,
        String         trackedBy,
        OffsetDateTime trackedDate,
        EntitySource   opportunitySource,
        EntityType     opportunityType,
        OffsetDateTime archivedAt,
        String         archivedBy,
        BigDecimal     estimatedValue,
        String         externalLink,
        String         estimatedValueCurrency
    ) {
        this.id = id;
        this.workspaceId = workspaceId;
        this.title = title;
        this.description = description;
        this.tracked = tracked;
        this.bestfit = bestfit;
        this.trackedBy = trackedBy;
        this.trackedDate = trackedDate;
        this.opportunitySource = opportunitySource;
        this.opportunityType = opportunityType;
        this.archivedAt = archivedAt;
        this.archivedBy = archivedBy;
        this.estimatedValue = estimatedValue;
        this.externalLink = externalLink;
        this.estimatedValueCurrency = estimatedValueCurrency;
    }

    public Integer getId() {
        return this.id;
    }

    /**
     * Setters store the argument unchecked. Changing any field of an object already held in a
     * HashSet or used as a HashMap key changes its hashCode, and later lookups for that object
     * will miss.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getWorkspaceId() {
        return this.workspaceId;
    }

    public void setWorkspaceId(Integer workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getTracked() {
        return this.tracked;
    }

    public void setTracked(Boolean tracked) {
        this.tracked = tracked;
    }

    public Boolean getBestfit() {
        return this.bestfit;
    }

    public void setBestfit(Boolean bestfit) {
        this.bestfit = bestfit;
    }

    public String getTrackedBy() {
        return this.trackedBy;
    }

    public void setTrackedBy(String trackedBy) {
        this.trackedBy = trackedBy;
    }

    public OffsetDateTime getTrackedDate() {
        return this.trackedDate;
    }

    public void setTrackedDate(OffsetDateTime trackedDate) {
        this.trackedDate = trackedDate;
    }

    public EntitySource getOpportunitySource() {
        return this.opportunitySource;
    }

    public void setOpportunitySource(EntitySource opportunitySource) {
        this.opportunitySource = opportunitySource;
    }

    public EntityType getOpportunityType() {
        return this.opportunityType;
    }

    public void setOpportunityType(EntityType opportunityType) {
        this.opportunityType = opportunityType;
    }

    public OffsetDateTime getArchivedAt() {
        return this.archivedAt;
    }

    public void setArchivedAt(OffsetDateTime archivedAt) {
        this.archivedAt = archivedAt;
    }

    public String getArchivedBy() {
        return this.archivedBy;
    }

    public void setArchivedBy(String archivedBy) {
        this.archivedBy = archivedBy;
    }

    public BigDecimal getEstimatedValue() {
        return this.estimatedValue;
    }

    public void setEstimatedValue(BigDecimal estimatedValue) {
        this.estimatedValue = estimatedValue;
    }

    public String getExternalLink() {
        return this.externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public String getEstimatedValueCurrency() {
        return this.estimatedValueCurrency;
    }

    public void setEstimatedValueCurrency(String estimatedValueCurrency) {
        this.estimatedValueCurrency = estimatedValueCurrency;
    }

    /**
     * Two beans are equal only when all fifteen fields match pairwise, with null equal only to
     * null; the first mismatching field ends the check with false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass rather than using instanceof means an instance of any subclass is
        // never equal to a plain Opportunity, which keeps the relation symmetric.
        if (getClass() != obj.getClass())
            return false;
        final Opportunity other = (Opportunity) obj;
        if (this.id == null) {
            if (other.id != null)
                return false;
        }
        else if (!this.id.equals(other.id))
            return false;
        if (this.workspaceId == null) {
            if (other.workspaceId != null)
                return false;
        }
        else if (!this.workspaceId.equals(other.workspaceId))
            return false;
        if (this.title == null) {
            if (other.title != null)
                return false;
        }
        else if (!this.title.equals(other.title))
            return false;
        if (this.description == null) {
            if (other.description != null)
                return false;
        }
        else if (!this.description.equals(other.description))
            return false;
        if (this.tracked == null) {
            if (other.tracked != null)
                return false;
        }
        else if (!this.tracked.equals(other.tracked))
            return false;
        if (this.bestfit == null) {
            if (other.bestfit != null)
                return false;
        }
        else if (!this.bestfit.equals(other.bestfit))
            return false;
        if (this.trackedBy == null) {
            if (other.trackedBy != null)
                return false;
        }
        else if (!this.trackedBy.equals(other.trackedBy))
            return false;
        // OffsetDateTime.equals compares both local date-time and offset, so 12:00+02:00 and
        // 10:00Z, though the same instant, make two beans unequal here.
        if (this.trackedDate == null) {
            if (other.trackedDate != null)
                return false;
        }
        else if (!this.trackedDate.equals(other.trackedDate))
            return false;
        if (this.opportunitySource == null) {
            if (other.opportunitySource != null)
                return false;
        }
        else if (!this.opportunitySource.equals(other.opportunitySource))
            return false;
        if (this.opportunityType == null) {
            if (other.opportunityType != null)
                return false;
        }
        else if (!this.opportunityType.equals(other.opportunityType))
            return false;
        if (this.archivedAt == null) {
            if (other.archivedAt != null)
                return false;
        }
        else if (!this.archivedAt.equals(other.archivedAt))
            return false;
        if (this.archivedBy == null) {
            if (other.archivedBy != null)
                return false;
        }
        else if (!this.archivedBy.equals(other.archivedBy))
            return false;
        // BigDecimal.equals also compares scale, so 1.0 and 1.00 make two beans unequal even
        // though compareTo reports them as the same amount.
        if (this.estimatedValue == null) {
            if (other.estimatedValue != null)
                return false;
        }
        else if (!this.estimatedValue.equals(other.estimatedValue))
            return false;
        if (this.externalLink == null) {
            if (other.externalLink != null)
                return false;
        }
        else if (!this.externalLink.equals(other.externalLink))
            return false;
        if (this.estimatedValueCurrency == null) {
            if (other.estimatedValueCurrency != null)
                return false;
        }
        else if (!this.estimatedValueCurrency.equals(other.estimatedValueCurrency))
            return false;
        return true;
    }

    /**
     * Folds the same fields that equals checks, in the same order, so equal beans always produce
     * equal hashes; a null field contributes 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each step multiplies the running value by 31 and adds the next field's hash, wrapping
        // silently on int overflow. With every field null the steps only multiply, giving 31 to
        // the fifteenth power truncated to int.
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        result = prime * result + ((this.workspaceId == null) ? 0 : this.workspaceId.hashCode());
        result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
        result = prime * result + ((this.description == null) ? 0 : this.description.hashCode());
        result = prime * result + ((this.tracked == null) ? 0 : this.tracked.hashCode());
        result = prime * result + ((this.bestfit == null) ? 0 : this.bestfit.hashCode());
        result = prime * result + ((this.trackedBy == null) ? 0 : this.trackedBy.hashCode());
        result = prime * result + ((this.trackedDate == null) ? 0 : this.trackedDate.hashCode());
        result = prime * result + ((this.opportunitySource == null) ? 0 : this.opportunitySource.hashCode());
        result = prime * result + ((this.opportunityType == null) ? 0 : this.opportunityType.hashCode());
        result = prime * result + ((this.archivedAt == null) ? 0 : this.archivedAt.hashCode());
        result = prime * result + ((this.archivedBy == null) ? 0 : this.archivedBy.hashCode());
        result = prime * result + ((this.estimatedValue == null) ? 0 : this.estimatedValue.hashCode());
        result = prime * result + ((this.externalLink == null) ? 0 : this.externalLink.hashCode());
        result = prime * result + ((this.estimatedValueCurrency == null) ? 0 : this.estimatedValueCurrency.hashCode());
        return result;
    }

    /**
     * Prints the class name and then every field in declared order, comma-separated, with null
     * fields shown as the text null, e.g. "Opportunity (5, 2, Bid, null, true, ...)".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Opportunity (");

        sb.append(id);
        sb.append(", ").append(workspaceId);
        sb.append(", ").append(title);
        sb.append(", ").append(description);
        sb.append(", ").append(tracked);
        sb.append(", ").append(bestfit);
        sb.append(", ").append(trackedBy);
        sb.append(", ").append(trackedDate);
        sb.append(", ").append(opportunitySource);
        sb.append(", ").append(opportunityType);
        sb.append(", ").append(archivedAt);
        sb.append(", ").append(archivedBy);
        sb.append(", ").append(estimatedValue);
        sb.append(", ").append(externalLink);
        sb.append(", ").append(estimatedValueCurrency);

        sb.append(")");
        return sb.toString();
    }
}
