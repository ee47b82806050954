package com.calvitra.documentstore.db.enums;

import com.calvitra.documentstore.db.Public;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * Java side of document_entity_type. OPPORTUNITY and MISC_ANALYSIS also exist in TaOwnerType, but
 * the two enums are separate types and do not convert into each other.
 */
public enum DocumentEntityType implements EnumType {

    OPPORTUNITY("OPPORTUNITY"),

    PROPOSAL("PROPOSAL"),

    CONTRACT("CONTRACT"),

    MISC_ANALYSIS("MISC_ANALYSIS"),

    UNLINKED("UNLINKED");

    private final String literal;

    private DocumentEntityType(String literal) {
        this.literal = literal;
    }

    @Override
    public Catalog getCatalog() {
        return getSchema().getCatalog();
    }

    @Override
    public Schema getSchema() {
        return Public.PUBLIC;
    }

    @Override
    public String getName() {
        // Must match the database type name exactly.
        return "document_entity_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>,
     * if no such value could be found, see {@link EnumType#lookupLiteral(Class, String)}.
     */
    public static DocumentEntityType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(DocumentEntityType.class, literal);
    }
}
