/*
 * A jOOQ record for one row of the pgp_armor_headers result, with two text fields: key at index 0
 * and value at index 1. Every constructor binds the record to the PGP_ARMOR_HEADERS table, and the
 * initialising ones fill both fields through the setters.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.PgpArmorHeaders;

import org.jooq.impl.TableRecordImpl;


/**
 * text, OUT key text, OUT value text
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class PgpArmorHeadersRecord extends TableRecordImpl<PgpArmorHeadersRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>public.pgp_armor_headers.key</code>.
     */
    public void setKey(String value) {
        set(0, value);
    }

    /**
     * Getter for <code>public.pgp_armor_headers.key</code>.
     */
    public String getKey() {
        // The cast holds because index 0 is the text key field; index 1 is read the same way
        // below.
        return (String) get(0);
    }

    /**
     * Setter for <code>public.pgp_armor_headers.value</code>.
     */
    public void setValue(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>public.pgp_armor_headers.value</code>.
     */
    public String getValue() {
        return (String) get(1);
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached PgpArmorHeadersRecord
     */
    public PgpArmorHeadersRecord() {
        super(PgpArmorHeaders.PGP_ARMOR_HEADERS);
    }

    /**
     * Create a detached, initialised PgpArmorHeadersRecord
     */
    public PgpArmorHeadersRecord(String key, String value) {
        super(PgpArmorHeaders.PGP_ARMOR_HEADERS);

        setKey(key);
        setValue(value);
        // This runs after both setters because it works on the change flags that they raise.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised PgpArmorHeadersRecord
     */
    public PgpArmorHeadersRecord(com.calvitra.documentstore.db.tables.pojos.PgpArmorHeaders value) {
        super(PgpArmorHeaders.PGP_ARMOR_HEADERS);

        // A null POJO leaves both fields unset and the change flags as the base constructor left
        // them.
        if (value != null) {
            setKey(value.getKey());
            setValue(value.getValue());
            resetChangedOnNotNull();
        }
    }
}
