/*
 * Turns exceptions thrown by controllers in com.calvitra.prompts.controller into plain-text
 * responses that carry the exception message. @Order(1) gives this advice precedence over advice
 * with a higher order value.
 */
package com.calvitra.prompts.controller.advisor;

import com.calvitra.exception.CSVReportException;
import com.calvitra.prompts.exceptions.PromptCategoryLockedException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@Slf4j
@Order(1)
@ControllerAdvice("com.calvitra.prompts.controller")
public class PromptCategoriesControllerAdvisor {

    @ExceptionHandler(PromptCategoryLockedException.class)
    public ResponseEntity<String> handlePromptCategoriesLockedException(PromptCategoryLockedException e) {
      // The status is 423 LOCKED.
      return ResponseEntity.status(HttpStatus.LOCKED).body(e.getMessage());
    }

    @ExceptionHandler(CSVReportException.class)
    public ResponseEntity<String> handleCsvReportException(CSVReportException e) {
        // CSV export or import problems are answered with 400 and the exception message as the
        // body.
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(e.getMessage());
    }
}
