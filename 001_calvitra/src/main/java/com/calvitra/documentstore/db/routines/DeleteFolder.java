package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Wrapper for delete_folder. It takes one integer folder id and returns nothing, so it cannot be
 * used as a field in a query.
 */
public class DeleteFolder extends AbstractRoutine<Void> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.delete_folder.folderid</code>.
     */
    public static final Parameter<Integer> FOLDERID = Internal.createParameter("folderid", SQLDataType.INTEGER, false, false);

    /**
     * Create a new routine call instance
     */
    public DeleteFolder() {
        super("delete_folder", Public.PUBLIC);

        addInParameter(FOLDERID);
    }

    /**
     * Set the <code>folderid</code> parameter IN value to the routine
     */
    public void setFolderid(Integer value) {
        setValue(FOLDERID, value);
    }
}
