/*
 * Unchecked exception whose message says the given name is already taken by a misc analysis in
 * this workspace.
 */
package com.calvitra.nextgen.miscanalysis.exception;

public class MiscAnalysisDuplicateNameException extends RuntimeException {

    public MiscAnalysisDuplicateNameException(String name) {
        super("A Misc Analysis with the name '" + name + "' already exists in this workspace");
    }
}
