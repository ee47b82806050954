package com.calvitra.nextgen.enums;

/**
 * Direction for moving an item forward or backward within a list.
 */
public enum MoveDirection {
    /**
     * These are the only two values, so a switch expression over them needs no default.
     */
    FORWARD,
    BACKWARD
}
