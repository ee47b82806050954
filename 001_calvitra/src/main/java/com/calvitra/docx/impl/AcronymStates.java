/*
 * Enumerates the acronym check outcomes, each with the display text getStatus returns.
 */
package com.calvitra.docx.impl;

public enum AcronymStates {

    OK("✔"),

    UNDEFINED("Not defined"),

    NOT_BEFORE("Used before definition"),

    REPEATED("Repeated definition"),

    CONFLICTED("Conflicting definitions");

    private String status;

    public String getStatus() {
        return status;
    }

    AcronymStates(final String status) {
        this.status = status;
    }
}
