package com.calvitra.vtapi.model;

/**
 * A sentence identified as passive voice.
 *
 * @param start start offset of the sentence
 * @param end end offset of the sentence
 * @param verb the main verb or verb phrase identifying the sentence as passive
 * @param passivePiece the additional text that gives away the passive form
 */
public record PassiveSentence(int start, int end, String verb, String passivePiece) {}
