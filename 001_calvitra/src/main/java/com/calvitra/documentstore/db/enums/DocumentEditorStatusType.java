package com.calvitra.documentstore.db.enums;

import com.calvitra.documentstore.db.Public;

import org.jooq.Catalog;
import org.jooq.EnumType;
import org.jooq.Schema;

/**
 * Java side of document_editor_status_type in schema public.
 */
public enum DocumentEditorStatusType implements EnumType {

    /**
     * A label added in the database needs a constant here. Without one, lookupLiteral returns null
     * for rows holding it.
     */
    DRAFT("DRAFT"),

    PUBLISHED("PUBLISHED"),

    ARCHIVED("ARCHIVED");

    private final String literal;

    private DocumentEditorStatusType(String literal) {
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
        // Must stay the database type name, since this is the name used for the enum in SQL.
        return "document_editor_status_type";
    }

    @Override
    public String getLiteral() {
        return literal;
    }

    /**
     * Lookup a value of this EnumType by its literal. Returns <code>null</code>,
     * if no such value could be found, see {@link EnumType#lookupLiteral(Class, String)}.
     */
    public static DocumentEditorStatusType lookupLiteral(String literal) {
        return EnumType.lookupLiteral(DocumentEditorStatusType.class, literal);
    }
}
