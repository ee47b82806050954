package com.calvitra.documentstore.db.enums;

import com.calvitra.documentstore.db.Public;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * Java side of entity_type in schema public. Each value is stored as its literal string.
 */
public enum EntityType implements EnumType {

    /**
     * Literals must match the database labels exactly. An unknown label makes lookupLiteral return
     * null.
     */
    US_GOV_CON("US_GOV_CON"),

    SIMPLE("SIMPLE"),

    OCDS("OCDS");

    private final String literal;

    private EntityType(String literal) {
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
        return "entity_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>,
     * if no such value could be found, see {@link EnumType#lookupLiteral(Class, String)}.
     */
    public static EntityType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(EntityType.class, literal);
    }
}
