package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Field;
import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class XmlEscape extends AbstractRoutine<String> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.xml_escape.RETURN_VALUE</code>.
     */
    public static final Parameter<String> RETURN_VALUE = Internal.createParameter("RETURN_VALUE", SQLDataType.CLOB, false, false);

    /**
     * The parameter <code>public.xml_escape.s</code>.
     */
    public static final Parameter<String> S = Internal.createParameter("s", SQLDataType.CLOB, false, false);

    /**
     * Create a new routine call instance
     */
    public XmlEscape() {
        // Binds the call to public.xml_escape with a CLOB result, which is read back as a String.
        super("xml_escape", Public.PUBLIC, SQLDataType.CLOB);

        setReturnParameter(RETURN_VALUE);
        // s is the only IN argument; jOOQ passes arguments in the order they are added here.
        addInParameter(S);
    }

    /**
     * Set the <code>s</code> parameter IN value to the routine
     */
    public void setS(String value) {
        setValue(S, value);
    }

    /**
     * Set the <code>s</code> parameter to the function to be used with a
     * {@link org.jooq.Select} statement
     */
    public void setS(Field<String> field) {
        // Unlike setS(String), this passes a column or expression, so the call is evaluated per
        // row inside a query.
        setField(S, field);
    }
}
