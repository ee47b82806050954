/*
 * Turns TaOwnerNotFoundException raised by controllers in this package into a 404 carrying a
 * TechnicalAlignmentResponse error body. Only exceptions that escape a handler reach it, so one
 * thrown inside a catch-all try block is handled there instead.
 */
package com.calvitra.technicalalignment.controller;

import com.calvitra.technicalalignment.dto.TechnicalAlignmentErrorCode;
import com.calvitra.technicalalignment.dto.TechnicalAlignmentResponse;
import com.calvitra.technicalalignment.exception.TaOwnerNotFoundException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@Slf4j
@ControllerAdvice(basePackages = "com.calvitra.technicalalignment.controller")
public class TechnicalAlignmentControllerAdvisor {

    /**
     * The ANALYSIS_NOT_FOUND code is paired with the exception's own message as the error detail;
     * the message is also logged at warn level.
     */
    @ExceptionHandler(TaOwnerNotFoundException.class)
    public ResponseEntity<TechnicalAlignmentResponse<Object>> handleOwnerNotFound(TaOwnerNotFoundException ex) {
        log.warn("Owner not found: {}", ex.getMessage());
        return ResponseEntity.status(HttpStatus.NOT_FOUND)
                .body(TechnicalAlignmentResponse.error(TechnicalAlignmentErrorCode.ANALYSIS_NOT_FOUND, ex.getMessage()));
    }
}
