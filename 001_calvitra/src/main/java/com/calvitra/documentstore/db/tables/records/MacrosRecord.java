/*
 * Keeps one MACROS row as a jOOQ updatable record: an Integer key, a workspace id, binary content
 * and a filename, at indexes 0 to 3. The record can be built empty, from four values, or from a
 * Macros pojo.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.Macros;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class MacrosRecord extends UpdatableRecordImpl<MacrosRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(1);
    }

    // Content is raw bytes. An empty array is not null, so, unlike null, it stays marked changed
    // in the constructors.
    public void setContent(byte[] value) {
        set(2, value);
    }

    public byte[] getContent() {
        return (byte[]) get(2);
    }

    public void setFilename(String value) {
        set(3, value);
    }

    public String getFilename() {
        return (String) get(3);
    }

    @Override
    public Record1<Integer> key() {
        return (Record1) super.key();
    }

    public MacrosRecord() {
        super(Macros.MACROS);
    }

    public MacrosRecord(
            Integer id,
            Integer workspaceId,
            byte[] content,
            String filename
    ) {
        super(Macros.MACROS);

        setId(id);
        setWorkspaceId(workspaceId);
        setContent(content);
        setFilename(filename);
        // Clears flags on null columns. For example, with id null and the rest set, an insert
        // sends only workspaceId, content and filename.
        resetChangedOnNotNull();
    }

    public MacrosRecord(com.calvitra.documentstore.db.tables.pojos.Macros value) {
        super(Macros.MACROS);

        if (value != null) {
            setId(value.getId());
            setWorkspaceId(value.getWorkspaceId());
            setContent(value.getContent());
            setFilename(value.getFilename());
            resetChangedOnNotNull();
        }
    }
}
