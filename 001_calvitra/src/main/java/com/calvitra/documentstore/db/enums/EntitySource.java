package com.calvitra.documentstore.db.enums;

import com.calvitra.documentstore.db.Public;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * Java side of entity_source. SAM_GOV and MANUAL share literals with CustomerSource but are
 * distinct types, so moving between them needs a lookup by literal.
 */
public enum EntitySource implements EnumType {

    SAM_GOV("SAM_GOV"),

    MANUAL("MANUAL"),

    EBUY("EBUY"),

    FIND_A_TENDER("FIND_A_TENDER");

    private final String literal;

    private EntitySource(String literal) {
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
        return "entity_source";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>,
     * if no such value could be found, see {@link EnumType#lookupLiteral(Class, String)}.
     */
    public static EntitySource lookupLiteral(String literal) {
        return EnumType.lookupLiteral(EntitySource.class, literal);
    }
}
