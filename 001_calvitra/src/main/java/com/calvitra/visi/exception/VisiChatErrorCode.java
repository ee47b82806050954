/*
 * Each constant pairs a client-facing code with the text shown to the user. Every constant here
 * passes its own constant name as the code. Both values are fixed at construction and read back
 * through getCode and getUserMessage.
 */
package com.calvitra.visi.exception;

/**
 * Client-facing error codes for Visi chat, each paired with the
 * message shown to the user.
 */
public enum VisiChatErrorCode {

    RAG_UPSTREAM_AUTH(
            "RAG_UPSTREAM_AUTH",
            "The document search service rejected the request. Please contact your administrator."),

    RAG_UPSTREAM_UNAVAILABLE(
            "RAG_UPSTREAM_UNAVAILABLE",
            "The document search service is temporarily unavailable. Please try again."),

    RATE_LIMIT(
            "RATE_LIMIT",
            "You've sent too many messages in a short period. Please wait a moment and try again."),

    AI_DISABLED(
            "AI_DISABLED",
            "Generative AI is disabled for this workspace. Please contact your administrator."),

    INVALID_PROMPT(
            "INVALID_PROMPT",
            "Your message is empty. Please type a question and try again."),

    LLM_STREAM_ERROR(
            "LLM_STREAM_ERROR",
            "The AI assistant ran into a problem generating a response. Please try again."),

    INTERNAL(
            "INTERNAL",
            "Something went wrong while processing your request. Please try again.");

    /**
     * Stored apart from name(), although every constant shown sets it to the same text.
     */
    private final String code;
    private final String userMessage;

    /**
     * Enum constructors run once per constant when the class loads, so both fields never change
     * afterwards.
     */
    VisiChatErrorCode(String code, String userMessage) {
        this.code = code;
        this.userMessage = userMessage;
    }

    public String getCode() {
        return code;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
