/*
 * Carries one category share as four nullable values: the category, the user it is shared with,
 * the user who created the share, and when it was shared. Callers fill it through the
 * four-argument constructor or the setters. Equals, hashCode and toString each cover all four
 * fields in the same order, and nothing validates or links the ids.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.LocalDateTime;

public class PromptCategoryShares implements Serializable {

    /**
     * Changing this value makes previously serialized instances unreadable, with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * There is no single id field: identity rests on all four values together, so two shares that
     * differ only in sharedOn are unequal.
     */
    private Integer categoryId;
    private Integer sharedWithUserId;
    private Integer createdByUserId;
    /**
     * LocalDateTime has no offset or zone, so the moment it names depends on whichever zone the
     * writer assumed; equals compares only its date and time fields.
     */
    private LocalDateTime sharedOn;

    public PromptCategoryShares() {}

    /**
     * Copies the four references into a new holder; throws NullPointerException when value is
     * null.
     */
    public PromptCategoryShares(PromptCategoryShares value) {
        this.categoryId = value.categoryId;
        this.sharedWithUserId = value.sharedWithUserId;
        this.createdByUserId = value.createdByUserId;
        this.sharedOn = value.sharedOn;
    }

    /**
     * Three Integer parameters come in a row, so swapping sharedWithUserId and createdByUserId
     * still compiles and records the share in the wrong direction.
     */
    public PromptCategoryShares(
        Integer categoryId,
        Integer sharedWithUserId,
        Integer createdByUserId,
        LocalDateTime sharedOn
    ) {
        this.categoryId = categoryId;
        this.sharedWithUserId = sharedWithUserId;
        this.createdByUserId = createdByUserId;
        this.sharedOn = sharedOn;
    }

    public Integer getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getSharedWithUserId() {
        return this.sharedWithUserId;
    }

    public void setSharedWithUserId(Integer sharedWithUserId) {
        this.sharedWithUserId = sharedWithUserId;
    }

    public Integer getCreatedByUserId() {
        return this.createdByUserId;
    }

    public void setCreatedByUserId(Integer createdByUserId) {
        this.createdByUserId = createdByUserId;
    }

    public LocalDateTime getSharedOn() {
        return this.sharedOn;
    }

    public void setSharedOn(LocalDateTime sharedOn) {
        this.sharedOn = sharedOn;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The getClass check means an instance of a subclass never equals an instance of this
        // class.
        if (getClass() != obj.getClass())
            return false;
        final PromptCategoryShares other = (PromptCategoryShares) obj;
        if (this.categoryId == null) {
            if (other.categoryId != null)
                return false;
        }
        else if (!this.categoryId.equals(other.categoryId))
            return false;
        if (this.sharedWithUserId == null) {
            if (other.sharedWithUserId != null)
                return false;
        }
        else if (!this.sharedWithUserId.equals(other.sharedWithUserId))
            return false;
        if (this.createdByUserId == null) {
            if (other.createdByUserId != null)
                return false;
        }
        else if (!this.createdByUserId.equals(other.createdByUserId))
            return false;
        if (this.sharedOn == null) {
            if (other.sharedOn != null)
                return false;
        }
        else if (!this.sharedOn.equals(other.sharedOn))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With all four fields null the result is 31^4 = 923521. With categoryId 2 and the rest
        // null the steps give 33, 1023, 31713, then 983103.
        result = prime * result + ((this.categoryId == null) ? 0 : this.categoryId.hashCode());
        result = prime * result + ((this.sharedWithUserId == null) ? 0 : this.sharedWithUserId.hashCode());
        result = prime * result + ((this.createdByUserId == null) ? 0 : this.createdByUserId.hashCode());
        result = prime * result + ((this.sharedOn == null) ? 0 : this.sharedOn.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PromptCategoryShares (");

        // Values only, in field order; for example, PromptCategoryShares (2, 5, 1, null) for a
        // share with no time set.
        sb.append(categoryId);
        sb.append(", ").append(sharedWithUserId);
        sb.append(", ").append(createdByUserId);
        sb.append(", ").append(sharedOn);

        sb.append(")");
        return sb.toString();
    }
}
