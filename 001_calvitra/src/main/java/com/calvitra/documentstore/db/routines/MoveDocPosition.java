package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Wrapper for move_doc_position. It takes a folder id, two document ids and a before flag, and
 * returns nothing.
 */
public class MoveDocPosition extends AbstractRoutine<Void> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.move_doc_position.this_folder_id</code>.
     */
    public static final Parameter<Integer> THIS_FOLDER_ID = Internal.createParameter("this_folder_id", SQLDataType.INTEGER, false, false);

    /**
     * The parameter <code>public.move_doc_position.src_doc_id</code>.
     */
    public static final Parameter<Integer> SRC_DOC_ID = Internal.createParameter("src_doc_id", SQLDataType.INTEGER, false, false);

    /**
     * The parameter <code>public.move_doc_position.dest_doc_id</code>.
     */
    public static final Parameter<Integer> DEST_DOC_ID = Internal.createParameter("dest_doc_id", SQLDataType.INTEGER, false, false);

    /**
     * The parameter <code>public.move_doc_position.before</code>.
     */
    public static final Parameter<Boolean> BEFORE = Internal.createParameter("before", SQLDataType.BOOLEAN.defaultValue(org.jooq.impl.DSL.field(org.jooq.impl.DSL.raw("true"), org.jooq.impl.SQLDataType.BOOLEAN)), true, false);

    /**
     * Create a new routine call instance
     */
    public MoveDocPosition() {
        super("move_doc_position", Public.PUBLIC);

        // The four inputs bind in this order. The folder id comes first here, unlike in the
        // one-position move routines.
        addInParameter(THIS_FOLDER_ID);
        addInParameter(SRC_DOC_ID);
        addInParameter(DEST_DOC_ID);
        // before is flagged as defaulted with true, so when setBefore is never called, the
        // function's own default applies.
        addInParameter(BEFORE);
    }

    /**
     * Set the <code>this_folder_id</code> parameter IN value to the routine
     */
    public void setThisFolderId(Integer value) {
        setValue(THIS_FOLDER_ID, value);
    }

    /**
     * Set the <code>src_doc_id</code> parameter IN value to the routine
     */
    public void setSrcDocId(Integer value) {
        setValue(SRC_DOC_ID, value);
    }

    /**
     * Set the <code>dest_doc_id</code> parameter IN value to the routine
     */
    public void setDestDocId(Integer value) {
        setValue(DEST_DOC_ID, value);
    }

    /**
     * Set the <code>before</code> parameter IN value to the routine
     */
    public void setBefore(Boolean value) {
        setValue(BEFORE, value);
    }
}
