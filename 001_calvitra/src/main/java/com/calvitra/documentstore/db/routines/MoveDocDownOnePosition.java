package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Parameter;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Wrapper for move_doc_down_one_position, which returns nothing.
 */
public class MoveDocDownOnePosition extends AbstractRoutine<Void> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.move_doc_down_one_position.docid</code>.
     */
    public static final Parameter<Integer> DOCID = Internal.createParameter("docid", SQLDataType.INTEGER, false, false);

    /**
     * The parameter <code>public.move_doc_down_one_position.folderid</code>.
     */
    public static final Parameter<Integer> FOLDERID = Internal.createParameter("folderid", SQLDataType.INTEGER, false, false);

    /**
     * Create a new routine call instance
     */
    public MoveDocDownOnePosition() {
        super("move_doc_down_one_position", Public.PUBLIC);

        // Binds docid before folderid, the reverse of MoveDocPosition, where the folder id comes
        // first.
        addInParameter(DOCID);
        addInParameter(FOLDERID);
    }

    /**
     * Set the <code>docid</code> parameter IN value to the routine
     */
    public void setDocid(Integer value) {
        setValue(DOCID, value);
    }

    /**
     * Set the <code>folderid</code> parameter IN value to the routine
     */
    public void setFolderid(Integer value) {
        setValue(FOLDERID, value);
    }
}
