package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Field;
import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Wrapper for update_schema_version. It takes _from and _to as text and returns text.
 */
public class UpdateSchemaVersion extends AbstractRoutine<String> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.update_schema_version.RETURN_VALUE</code>.
     */
    public static final Parameter<String> RETURN_VALUE = Internal.createParameter("RETURN_VALUE", SQLDataType.CLOB, false, false);

    /**
     * The parameter <code>public.update_schema_version._from</code>.
     */
    public static final Parameter<String> _FROM = Internal.createParameter("_from", SQLDataType.CLOB, false, false);

    /**
     * The parameter <code>public.update_schema_version._to</code>.
     */
    public static final Parameter<String> _TO = Internal.createParameter("_to", SQLDataType.CLOB, false, false);

    /**
     * Create a new routine call instance
     */
    public UpdateSchemaVersion() {
        super("update_schema_version", Public.PUBLIC, SQLDataType.CLOB);

        setReturnParameter(RETURN_VALUE);
        // _from binds before _to. The leading underscores belong to the database parameter names
        // and carry into the setter names.
        addInParameter(_FROM);
        addInParameter(_TO);
    }

    /**
     * Set the <code>_from</code> parameter IN value to the routine
     */
    public void set_From(String value) {
        setValue(_FROM, value);
    }

    /**
     * Set the <code>_from</code> parameter to the function to be used with a {@link org.jooq.Select} statement
     */
    public void set_From(Field<String> field) {
        setField(_FROM, field);
    }

    /**
     * Set the <code>_to</code> parameter IN value to the routine
     */
    public void set_To(String value) {
        setValue(_TO, value);
    }

    /**
     * Set the <code>_to</code> parameter to the function to be used with a {@link org.jooq.Select} statement
     */
    public void set_To(Field<String> field) {
        // The Field overloads let either argument be a SQL expression when the call is used inside
        // a select.
        setField(_TO, field);
    }
}
