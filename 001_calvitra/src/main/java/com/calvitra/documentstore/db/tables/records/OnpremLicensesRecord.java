/*
 * Holds one row of the onprem licenses table as a mutable jOOQ record with a Short id, a file
 * name, an upload time and the license contents as raw bytes, at positions 0 to 3. A record is
 * built empty, from four values, or from the matching POJO.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OnpremLicenses;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class OnpremLicensesRecord extends UpdatableRecordImpl<OnpremLicensesRecord> {

    private static final long serialVersionUID = 1L;

    
    public void setId(Short value) {
        set(0, value);
    }

    
    public Short getId() {
        return (Short) get(0);
    }

    
    public void setFilename(String value) {
        set(1, value);
    }

    
    public String getFilename() {
        return (String) get(1);
    }

    
    public void setUploadedAt(LocalDateTime value) {
        set(2, value);
    }

    
    public LocalDateTime getUploadedAt() {
        return (LocalDateTime) get(2);
    }

    
    public void setLicense(byte[] value) {
        set(3, value);
    }

    
    public byte[] getLicense() {
        // Returns the byte array held in slot 3; changing its contents in place does not mark the
        // field changed, so the only way to make a store send new bytes is to call setLicense.
        return (byte[]) get(3);
    }

    
    @Override
    public Record1<Short> key() {
        // id is the only Short column, so it is the single-column primary key this cast narrows
        // to.
        return (Record1) super.key();
    }

    
    public OnpremLicensesRecord() {
        super(OnpremLicenses.ONPREM_LICENSES);
    }

    
    public OnpremLicensesRecord(Short id, String filename, LocalDateTime uploadedAt, byte[] license) {
        super(OnpremLicenses.ONPREM_LICENSES);

        setId(id);
        setFilename(filename);
        setUploadedAt(uploadedAt);
        setLicense(license);
        resetChangedOnNotNull();
    }

    
    public OnpremLicensesRecord(com.calvitra.documentstore.db.tables.pojos.OnpremLicenses value) {
        super(OnpremLicenses.ONPREM_LICENSES);

        if (value != null) {
            setId(value.getId());
            setFilename(value.getFilename());
            setUploadedAt(value.getUploadedAt());
            setLicense(value.getLicense());
            resetChangedOnNotNull();
        }
    }
}
