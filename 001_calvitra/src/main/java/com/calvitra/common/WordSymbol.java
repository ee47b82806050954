package com.calvitra.common;

/**
 * A distinct list number string of a Word document (such as "1." or "a)") with the id the parser
 * gave it; the id is kept as text, the form the analysis stores it in.
 */
public class WordSymbol {

    private final String id;
    private final String value;

    public WordSymbol(int id, String value) {
        this.id = Integer.toString(id);
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
