package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Field;
import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Wrapper for get_folder_document_size, returning a bigint as Long. workspace is required, while
 * folderid may be omitted.
 */
public class GetFolderDocumentSize extends AbstractRoutine<Long> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.get_folder_document_size.RETURN_VALUE</code>.
     */
    public static final Parameter<Long> RETURN_VALUE = Internal.createParameter("RETURN_VALUE", SQLDataType.BIGINT, false, false);

    /**
     * The parameter <code>public.get_folder_document_size.workspace</code>.
     */
    public static final Parameter<Integer> WORKSPACE = Internal.createParameter("workspace", SQLDataType.INTEGER, false, false);

    /**
     * The parameter <code>public.get_folder_document_size.folderid</code>.
     */
    public static final Parameter<Integer> FOLDERID = Internal.createParameter("folderid", SQLDataType.INTEGER.defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("'-1'::integer"), org.jooq.impl.SQLDataType.INTEGER)), true, false);

    /**
     * Create a new routine call instance
     */
    public GetFolderDocumentSize() {
        super("get_folder_document_size", Public.PUBLIC, SQLDataType.BIGINT);

        setReturnParameter(RETURN_VALUE);
        addInParameter(WORKSPACE);
        // folderid is flagged as defaulted, so it may be left unset; the function's default of -1
        // then applies instead.
        addInParameter(FOLDERID);
    }

    /**
     * Set the <code>workspace</code> parameter IN value to the routine
     */
    public void setWorkspace(Integer value) {
        setValue(WORKSPACE, value);
    }

    /**
     * Set the <code>workspace</code> parameter to the function to be used with a {@link org.jooq.Select} statement
     */
    public void setWorkspace(Field<Integer> field) {
        setField(WORKSPACE, field);
    }

    /**
     * Set the <code>folderid</code> parameter IN value to the routine
     */
    public void setFolderid(Integer value) {
        setValue(FOLDERID, value);
    }

    /**
     * Set the <code>folderid</code> parameter to the function to be used with a {@link org.jooq.Select} statement
     */
    public void setFolderid(Field<Integer> field) {
        // The Field overloads let each argument be a SQL expression when the call is embedded in a
        // select.
        setField(FOLDERID, field);
    }
}
