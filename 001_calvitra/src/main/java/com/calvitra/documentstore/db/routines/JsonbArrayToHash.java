package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Field;
import org.jooq.JSONB;
import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Wrapper for jsonb_array_to_hash. It takes a jsonb array and returns text.
 */
public class JsonbArrayToHash extends AbstractRoutine<String> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.jsonb_array_to_hash.RETURN_VALUE</code>.
     */
    public static final Parameter<String> RETURN_VALUE = Internal.createParameter("RETURN_VALUE", SQLDataType.CLOB, false, false);

    /**
     * The parameter <code>public.jsonb_array_to_hash.arr</code>.
     */
    public static final Parameter<JSONB[]> ARR = Internal.createParameter("arr", SQLDataType.JSONB.array(), false, false);

    /**
     * Create a new routine call instance
     */
    public JsonbArrayToHash() {
        super("jsonb_array_to_hash", Public.PUBLIC, SQLDataType.CLOB);

        setReturnParameter(RETURN_VALUE);
        // arr is the only input. A Java JSONB[] maps to the database jsonb[] type.
        addInParameter(ARR);
    }

    /**
     * Set the <code>arr</code> parameter IN value to the routine
     */
    public void setArr(JSONB[] value) {
        setValue(ARR, value);
    }

    /**
     * Set the <code>arr</code> parameter to the function to be used with a {@link org.jooq.Select} statement
     */
    public void setArr(Field<JSONB[]> field) {
        // Use this overload when the array comes from a column or expression in a select rather
        // than from Java values.
        setField(ARR, field);
    }
}
