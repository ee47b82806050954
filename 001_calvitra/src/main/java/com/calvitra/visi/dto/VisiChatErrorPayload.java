/*
 * Carries an error code and a user-facing message for a chat error; from() copies both from a
 * VisiChatErrorCode, and Lombok generates the accessors, builder and constructor.
 */
package com.calvitra.visi.dto;

import com.calvitra.visi.exception.VisiChatErrorCode;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class VisiChatErrorPayload {
    private String errorCode;
    private String userMessage;

    public static VisiChatErrorPayload from(VisiChatErrorCode code) {
        return VisiChatErrorPayload.builder()
                .errorCode(code.getCode())
                .userMessage(code.getUserMessage())
                .build();
    }
}
