package com.calvitra.documentstore.db.enums;

import com.calvitra.documentstore.db.Public;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * Java side of the database enum customer_source. Values go to and from the database as their
 * literal strings.
 */
public enum CustomerSource implements EnumType {

    /**
     * Each literal must equal a database label exactly, or lookupLiteral returns null for rows
     * holding that label.
     */
    MANUAL("MANUAL"),

    SAM_GOV("SAM_GOV");

    private final String literal;

    private CustomerSource(String literal) {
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
        return "customer_source";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>,
     * if no such value could be found, see {@link EnumType#lookupLiteral(Class, String)}.
     */
    public static CustomerSource lookupLiteral(String literal) {
        return EnumType.lookupLiteral(CustomerSource.class, literal);
    }
}
