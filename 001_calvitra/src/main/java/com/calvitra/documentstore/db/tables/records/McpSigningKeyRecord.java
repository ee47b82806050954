/*
 * Models one MCP_SIGNING_KEY row as a jOOQ updatable record keyed by a single String column.
 * Accessors cover seven columns at indexes 0 to 6. The record can be built empty, from seven
 * values, or from an McpSigningKey pojo.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.McpSigningKey;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class McpSigningKeyRecord extends UpdatableRecordImpl<McpSigningKeyRecord> {

    private static final long serialVersionUID = 1L;

    public void setKid(String value) {
        set(0, value);
    }

    public String getKid() {
        return (String) get(0);
    }

    public void setAlgorithm(String value) {
        set(1, value);
    }

    public String getAlgorithm() {
        return (String) get(1);
    }

    // Both key texts are Strings, and this record does not encode or transform them.
    public void setPublicKey(String value) {
        set(2, value);
    }

    public String getPublicKey() {
        return (String) get(2);
    }

    public void setPrivateKey(String value) {
        set(3, value);
    }

    public String getPrivateKey() {
        return (String) get(3);
    }

    // Boolean rather than boolean, so the column can be null. The record attaches no behaviour to
    // it, and getPrivateKey returns the stored text whatever this flag holds.
    public void setEncrypted(Boolean value) {
        set(4, value);
    }

    public Boolean getEncrypted() {
        return (Boolean) get(4);
    }

    public void setStatus(String value) {
        set(5, value);
    }

    public String getStatus() {
        return (String) get(5);
    }

    public void setCreatedAt(OffsetDateTime value) {
        set(6, value);
    }

    public OffsetDateTime getCreatedAt() {
        return (OffsetDateTime) get(6);
    }

    // Narrows the key to its one String column for update and delete.
    @Override
    public Record1<String> key() {
        return (Record1) super.key();
    }

    public McpSigningKeyRecord() {
        super(McpSigningKey.MCP_SIGNING_KEY);
    }

    public McpSigningKeyRecord(
            String kid,
            String algorithm,
            String publicKey,
            String privateKey,
            Boolean encrypted,
            String status,
            OffsetDateTime createdAt
    ) {
        super(McpSigningKey.MCP_SIGNING_KEY);

        setKid(kid);
        setAlgorithm(algorithm);
        setPublicKey(publicKey);
        setPrivateKey(privateKey);
        setEncrypted(encrypted);
        setStatus(status);
        setCreatedAt(createdAt);
        // Null arguments are left unmarked. For example, with createdAt null, a store does not
        // write that column.
        resetChangedOnNotNull();
    }

    public McpSigningKeyRecord(com.calvitra.documentstore.db.tables.pojos.McpSigningKey value) {
        super(McpSigningKey.MCP_SIGNING_KEY);

        // A null pojo leaves every column null and unmarked.
        if (value != null) {
            setKid(value.getKid());
            setAlgorithm(value.getAlgorithm());
            setPublicKey(value.getPublicKey());
            setPrivateKey(value.getPrivateKey());
            setEncrypted(value.getEncrypted());
            setStatus(value.getStatus());
            setCreatedAt(value.getCreatedAt());
            resetChangedOnNotNull();
        }
    }
}
