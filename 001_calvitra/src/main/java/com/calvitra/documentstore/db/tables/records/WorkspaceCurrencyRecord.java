/*
 * Holds one row of the workspace currency table as an updatable jOOQ record keyed by a Long id,
 * with typed accessors over positional get and set calls on WorkspaceCurrency.WORKSPACE_CURRENCY.
 * Each row pairs a workspace with a currency code, a decimal rate and a default flag, plus
 * creation and update times. Constructors leave the record detached, either empty or fully filled,
 * and then trim change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.WorkspaceCurrency;

import java.math.BigDecimal;
import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class WorkspaceCurrencyRecord extends UpdatableRecordImpl<WorkspaceCurrencyRecord> {

    private static final long serialVersionUID = 1L;

    // Long is the only 64-bit column here; every other id in these records is an Integer.
    public void setId(Long value) {
        set(0, value);
    }

    public Long getId() {
        return (Long) get(0);
    }

    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(1);
    }

    public void setCurrencyCode(String value) {
        set(2, value);
    }

    public String getCurrencyCode() {
        return (String) get(2);
    }

    public void setRate(BigDecimal value) {
        set(3, value);
    }

    public BigDecimal getRate() {
        // BigDecimal keeps the exact scale. Rates such as 1.50 and 1.5 are unequal by equals but
        // equal by compareTo, so compare rates with compareTo.
        return (BigDecimal) get(3);
    }

    public void setIsDefault(Boolean value) {
        set(4, value);
    }

    public Boolean getIsDefault() {
        // Boxed and nullable; a null default flag is neither true nor false, so test it with
        // Boolean.TRUE.equals.
        return (Boolean) get(4);
    }

    public void setCreatedDate(OffsetDateTime value) {
        set(5, value);
    }

    public OffsetDateTime getCreatedDate() {
        return (OffsetDateTime) get(5);
    }

    public void setUpdatedDate(OffsetDateTime value) {
        set(6, value);
    }

    public OffsetDateTime getUpdatedDate() {
        return (OffsetDateTime) get(6);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Long> key() {
        // The key's single Long part is the id column at index 0, the only Long field in this
        // record.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached WorkspaceCurrencyRecord
     */
    public WorkspaceCurrencyRecord() {
        super(WorkspaceCurrency.WORKSPACE_CURRENCY);
    }

    /**
     * Create a detached, initialised WorkspaceCurrencyRecord
     */
    public WorkspaceCurrencyRecord(Long id, Integer workspaceId, String currencyCode, BigDecimal rate, Boolean isDefault, OffsetDateTime createdDate, OffsetDateTime updatedDate) {
        super(WorkspaceCurrency.WORKSPACE_CURRENCY);

        setId(id);
        setWorkspaceId(workspaceId);
        setCurrencyCode(currencyCode);
        setRate(rate);
        setIsDefault(isDefault);
        setCreatedDate(createdDate);
        setUpdatedDate(updatedDate);
        
        // Null values in NOT NULL columns lose their change flag, so an insert lets the database
        // supply them.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised WorkspaceCurrencyRecord
     */
    public WorkspaceCurrencyRecord(com.calvitra.documentstore.db.tables.pojos.WorkspaceCurrency value) {
        super(WorkspaceCurrency.WORKSPACE_CURRENCY);
        
        // A null POJO yields an empty record.
        if (value != null) {
            setId(value.getId());
            setWorkspaceId(value.getWorkspaceId());
            setCurrencyCode(value.getCurrencyCode());
            setRate(value.getRate());
            setIsDefault(value.getIsDefault());
            setCreatedDate(value.getCreatedDate());
            setUpdatedDate(value.getUpdatedDate());
            
            resetChangedOnNotNull();
        }
    }
}
