package com.calvitra.documentstore.db.enums;

import com.calvitra.documentstore.db.Public;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * Java side of ta_owner_type. It holds a narrower set than DocumentEntityType: only OPPORTUNITY
 * and MISC_ANALYSIS.
 */
public enum TaOwnerType implements EnumType {

    OPPORTUNITY("OPPORTUNITY"),

    MISC_ANALYSIS("MISC_ANALYSIS");

    private final String literal;

    private TaOwnerType(String literal) {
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
        return "ta_owner_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>,
     * if no such value could be found, see {@link EnumType#lookupLiteral(Class, String)}.
     */
    public static TaOwnerType lookupLiteral(String literal) {
        // Returns null for any literal other than those two.
        return EnumType.lookupLiteral(TaOwnerType.class, literal);
    }
}
