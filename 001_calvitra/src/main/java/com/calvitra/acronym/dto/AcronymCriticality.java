package com.calvitra.acronym.dto;

/**
 * UNMARKED is a separate value from IGNORE and from the three assigned levels.
 */
public enum AcronymCriticality {
    HIGH,
    MEDIUM,
    LOW,
    IGNORE,
    UNMARKED
}
