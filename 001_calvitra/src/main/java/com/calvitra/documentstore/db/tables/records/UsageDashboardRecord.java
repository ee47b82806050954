/*
 * Holds one row of the usage dashboard table as a jOOQ record: a workspace name and id, a user
 * name, a last-seen date and sixteen Long activity counters (sign-ins, uploads, comparisons,
 * shreds, reports, exports, and dictionary and snapshot changes). Each getter and setter reads or
 * writes one positional slot through get(int) or set(int, Object), so slot numbers must follow the
 * table's field order. All three constructors bind the record to UsageDashboard.USAGE_DASHBOARD.
 * The two that take values copy them in through the setters and then call resetChangedOnNotNull.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.UsageDashboard;

import java.time.LocalDate;

import org.jooq.impl.TableRecordImpl;

/**
 * Extends TableRecordImpl rather than UpdatableRecordImpl, so the record has no primary key. It
 * can be fetched or inserted, but jOOQ's key-based update, delete and refresh are not available on
 * it.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class UsageDashboardRecord extends TableRecordImpl<UsageDashboardRecord> {

    private static final long serialVersionUID = 1L;

    // Each setter writes a fixed slot and, as jOOQ's set does, marks that field as changed. Slots
    // run from 0 for the workspace name to 19, in the same order as the constructor parameters.
    public void setWorkspaceName(String value) {
        set(0, value);
    }

    public String getWorkspaceName() {
        // The cast is unchecked at compile time. If the table's field at slot 0 were declared with
        // another type, this line would throw ClassCastException at run time.
        return (String) get(0);
    }

    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(1);
    }

    public void setUserName(String value) {
        set(2, value);
    }

    public String getUserName() {
        return (String) get(2);
    }

    // LocalDate carries no time of day, so last-seen is kept to the calendar day.
    public void setLastSeen(LocalDate value) {
        set(3, value);
    }

    public LocalDate getLastSeen() {
        return (LocalDate) get(3);
    }

    // Slots 4 to 19 all hold Long counters. A null in any of them is distinct from zero, so
    // callers that add or compare counters must handle null before unboxing.
    public void setSignIns(Long value) {
        set(4, value);
    }

    public Long getSignIns() {
        return (Long) get(4);
    }

    public void setFilesUploaded(Long value) {
        set(5, value);
    }

    public Long getFilesUploaded() {
        return (Long) get(5);
    }

    public void setNumDocsCompared(Long value) {
        set(6, value);
    }

    public Long getNumDocsCompared() {
        return (Long) get(6);
    }

    public void setNumExcelCompared(Long value) {
        set(7, value);
    }

    public Long getNumExcelCompared() {
        return (Long) get(7);
    }

    public void setSimpleShred(Long value) {
        set(8, value);
    }

    public Long getSimpleShred() {
        return (Long) get(8);
    }

    public void setCategoryShred(Long value) {
        set(9, value);
    }

    public Long getCategoryShred() {
        return (Long) get(9);
    }

    public void setAcronymReports(Long value) {
        set(10, value);
    }

    public Long getAcronymReports() {
        return (Long) get(10);
    }

    public void setAnnotatedDocsGen(Long value) {
        set(11, value);
    }

    public Long getAnnotatedDocsGen() {
        return (Long) get(11);
    }

    public void setDictionarySearchExport(Long value) {
        set(12, value);
    }

    public Long getDictionarySearchExport() {
        return (Long) get(12);
    }

    public void setDiscoveryExport(Long value) {
        set(13, value);
    }

    public Long getDiscoveryExport() {
        return (Long) get(13);
    }

    public void setReadPdfExport(Long value) {
        set(14, value);
    }

    public Long getReadPdfExport() {
        return (Long) get(14);
    }

    public void setReadExcelExport(Long value) {
        set(15, value);
    }

    public Long getReadExcelExport() {
        return (Long) get(15);
    }

    public void setDictionaryCreated(Long value) {
        set(16, value);
    }

    public Long getDictionaryCreated() {
        return (Long) get(16);
    }

    public void setDictionaryEdited(Long value) {
        set(17, value);
    }

    public Long getDictionaryEdited() {
        return (Long) get(17);
    }

    public void setCreatedDiscoverySnapshots(Long value) {
        set(18, value);
    }

    public Long getCreatedDiscoverySnapshots() {
        return (Long) get(18);
    }

    public void setDeletedDiscoverySnapshots(Long value) {
        set(19, value);
    }

    public Long getDeletedDiscoverySnapshots() {
        return (Long) get(19);
    }

    /**
     * Create a detached UsageDashboardRecord
     */
    public UsageDashboardRecord() {
        // Leaves every slot null and every change flag clear. The record is detached, so it must
        // be attached to a configuration before it can be inserted.
        super(UsageDashboard.USAGE_DASHBOARD);
    }

    /**
     * Create a detached, initialised UsageDashboardRecord
     */
    public UsageDashboardRecord(String workspaceName, Integer workspaceId, String userName, LocalDate lastSeen, Long signIns, Long filesUploaded, Long numDocsCompared, Long numExcelCompared, Long simpleShred, Long categoryShred, Long acronymReports, Long annotatedDocsGen, Long dictionarySearchExport, Long discoveryExport, Long readPdfExport, Long readExcelExport, Long dictionaryCreated, Long dictionaryEdited, Long createdDiscoverySnapshots, Long deletedDiscoverySnapshots) {
        // The setters write distinct slots, so their relative order does not matter, but all of
        // them must run before resetChangedOnNotNull.
        super(UsageDashboard.USAGE_DASHBOARD);

        setWorkspaceName(workspaceName);
        setWorkspaceId(workspaceId);
        setUserName(userName);
        setLastSeen(lastSeen);
        setSignIns(signIns);
        setFilesUploaded(filesUploaded);
        setNumDocsCompared(numDocsCompared);
        setNumExcelCompared(numExcelCompared);
        setSimpleShred(simpleShred);
        setCategoryShred(categoryShred);
        setAcronymReports(acronymReports);
        setAnnotatedDocsGen(annotatedDocsGen);
        setDictionarySearchExport(dictionarySearchExport);
        setDiscoveryExport(discoveryExport);
        setReadPdfExport(readPdfExport);
        setReadExcelExport(readExcelExport);
        setDictionaryCreated(dictionaryCreated);
        setDictionaryEdited(dictionaryEdited);
        setCreatedDiscoverySnapshots(createdDiscoverySnapshots);
        setDeletedDiscoverySnapshots(deletedDiscoverySnapshots);
        // Clears the change flag on slots still null whose column is declared non-nullable. A
        // later insert then omits those columns and leaves them to the database instead of sending
        // NULL; slots given real values stay flagged as changed.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised UsageDashboardRecord
     */
    public UsageDashboardRecord(com.calvitra.documentstore.db.tables.pojos.UsageDashboard value) {
        super(UsageDashboard.USAGE_DASHBOARD);

        // A null argument yields the same empty record as the no-argument constructor, with
        // nothing set and no change flags.
        if (value != null) {
            // Copies field by field from the POJO of the same name. A POJO field that is null is
            // copied as null and then handled by resetChangedOnNotNull below.
            setWorkspaceName(value.getWorkspaceName());
            setWorkspaceId(value.getWorkspaceId());
            setUserName(value.getUserName());
            setLastSeen(value.getLastSeen());
            setSignIns(value.getSignIns());
            setFilesUploaded(value.getFilesUploaded());
            setNumDocsCompared(value.getNumDocsCompared());
            setNumExcelCompared(value.getNumExcelCompared());
            setSimpleShred(value.getSimpleShred());
            setCategoryShred(value.getCategoryShred());
            setAcronymReports(value.getAcronymReports());
            setAnnotatedDocsGen(value.getAnnotatedDocsGen());
            setDictionarySearchExport(value.getDictionarySearchExport());
            setDiscoveryExport(value.getDiscoveryExport());
            setReadPdfExport(value.getReadPdfExport());
            setReadExcelExport(value.getReadExcelExport());
            setDictionaryCreated(value.getDictionaryCreated());
            setDictionaryEdited(value.getDictionaryEdited());
            setCreatedDiscoverySnapshots(value.getCreatedDiscoverySnapshots());
            setDeletedDiscoverySnapshots(value.getDeletedDiscoverySnapshots());
            resetChangedOnNotNull();
        }
    }
}
