package com.calvitra.acronym.entity;

import com.calvitra.terms.ParagraphInfo;

import lombok.Getter;
import lombok.Setter;

/**
 * Only the acronym text and the flags can change after construction; the positions and the
 * definition are fixed.
 */
@Getter
public class Acronym {

    @Setter
    private String acronym;
    private final Definition definition;
    private final String sentence;
    private final String location;
    private final ParagraphInfo paragraphInfo;
    private final int documentStart;
    private final int paragraphStart;
    private final int sentenceStart;

    /**
     * Stays null unless a caller sets it.
     */
    @Setter
    private Acronym definedAfterUse = null;

    @Setter
    private boolean usedBeforeDefinition;

    @Setter
    private boolean multipleDefinitions;

    @Setter
    private boolean repeatedDefinitions;

    /**
     * No Definition object means the acronym is only used here, not defined.
     */
    public boolean isDefined() {
        return definition != null;
    }

    public boolean hasMultipleDefinitions() {
        return multipleDefinitions;
    }

    public boolean hasRepeatedDefinitions() {
        return repeatedDefinitions;
    }

    public Acronym(ParagraphInfo paragraphInfo, int documentStart, int paragraphStart, int sentenceStart,
                   String acronym, Definition definition, String sentence, String location) {
        this.paragraphInfo = paragraphInfo;
        this.documentStart = documentStart;
        this.paragraphStart = paragraphStart;
        this.sentenceStart = sentenceStart;
        this.acronym = acronym;
        this.definition = definition;
        this.sentence = sentence;
        this.location = location;
    }
}
