/*
 * Holds one row of pgp_armor_headers, a key and a value, as a serializable object. Equality and
 * hash code both depend on the two fields.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;


/**
 * text, OUT key text, OUT value text
 */
public class PgpArmorHeaders implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public PgpArmorHeaders() {}

    public PgpArmorHeaders(PgpArmorHeaders value) {
        // Inside this constructor, value is the row being copied and value.value is that row's
        // field.
        this.key = value.key;
        this.value = value.value;
    }

    public PgpArmorHeaders(
        String key,
        String value
    ) {
        this.key = key;
        this.value = value;
    }

    /**
     * Getter for <code>public.pgp_armor_headers.key</code>.
     */
    public String getKey() {
        return this.key;
    }

    /**
     * Setter for <code>public.pgp_armor_headers.key</code>.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Getter for <code>public.pgp_armor_headers.value</code>.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Setter for <code>public.pgp_armor_headers.value</code>.
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match is required, so a subclass instance never equals this one.
        if (getClass() != obj.getClass())
            return false;
        final PgpArmorHeaders other = (PgpArmorHeaders) obj;
        // Two null keys count as equal; a null and a non-null key do not.
        if (this.key == null) {
            if (other.key != null)
                return false;
        }
        else if (!this.key.equals(other.key))
            return false;
        // Values are compared by the same null-aware rule as keys.
        if (this.value == null) {
            if (other.value != null)
                return false;
        }
        else if (!this.value.equals(other.value))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Matches equals: a row with both fields null gives 31 * (31 * 1 + 0) + 0 = 961.
        int result = 1;
        result = prime * result + ((this.key == null) ? 0 : this.key.hashCode());
        result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // For key "k" and value "v" this gives "PgpArmorHeaders (k, v)"; a null field prints as
        // "null".
        StringBuilder sb = new StringBuilder("PgpArmorHeaders (");

        sb.append(key);
        sb.append(", ").append(value);

        sb.append(")");
        return sb.toString();
    }
}
