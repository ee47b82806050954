package com.calvitra.technicalalignment.service;

/**
 * Source of the prompt templates used by the technical-alignment LLM calls, looked up by key.
 */
public interface PromptProvider {

    /** The template stored under {@code key}, or null when there is none. */
    String getPrompt(String key);
}
