package com.calvitra.documentstore.db.routines;

import com.calvitra.documentstore.db.Public;

import org.jooq.Field;
import org.jooq.Parameter;
import org.jooq.XML;
import org.jooq.impl.AbstractRoutine;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Wrapper for getgroupterms. It returns an array of XML values, with one Java XML object per
 * element.
 */
public class Getgroupterms extends AbstractRoutine<XML[]> {

    private static final long serialVersionUID = 1L;

    /**
     * The parameter <code>public.getgroupterms.RETURN_VALUE</code>.
     */
    public static final Parameter<XML[]> RETURN_VALUE = Internal.createParameter("RETURN_VALUE", SQLDataType.XML.array(), false, false);

    /**
     * The parameter <code>public.getgroupterms.group_name</code>.
     */
    public static final Parameter<String> GROUP_NAME = Internal.createParameter("group_name", SQLDataType.CLOB, false, false);

    /**
     * The parameter <code>public.getgroupterms.dictionary_xml</code>.
     */
    public static final Parameter<String> DICTIONARY_XML = Internal.createParameter("dictionary_xml", SQLDataType.CLOB, false, false);

    /**
     * Create a new routine call instance
     */
    public Getgroupterms() {
        // The return type is declared as an XML array both here and on RETURN_VALUE, and the two
        // must agree.
        super("getgroupterms", Public.PUBLIC, SQLDataType.XML.array());

        setReturnParameter(RETURN_VALUE);
        addInParameter(GROUP_NAME);
        // dictionary_xml is passed as text, not as the XML type, so callers hand over the raw
        // document string. group_name binds first.
        addInParameter(DICTIONARY_XML);
    }

    /**
     * Set the <code>group_name</code> parameter IN value to the routine
     */
    public void setGroupName(String value) {
        setValue(GROUP_NAME, value);
    }

    /**
     * Set the <code>group_name</code> parameter to the function to be used with a {@link org.jooq.Select} statement
     */
    public void setGroupName(Field<String> field) {
        setField(GROUP_NAME, field);
    }

    /**
     * Set the <code>dictionary_xml</code> parameter IN value to the routine
     */
    public void setDictionaryXml(String value) {
        setValue(DICTIONARY_XML, value);
    }

    /**
     * Set the <code>dictionary_xml</code> parameter to the function to be used with a {@link org.jooq.Select} statement
     */
    public void setDictionaryXml(Field<String> field) {
        setField(DICTIONARY_XML, field);
    }
}
