/*
 * Turns exceptions from the kanban stage controllers into HTTP responses. A duplicate stage name
 * gives 409 with the bare message as body. Any other StagesException gives 400, and a
 * LockingException gives 423; both are wrapped in an ErrorResponse with a null first field.
 * @Order(1) puts this advice ahead of advice with lower precedence, and basePackages limits it to
 * the controller package and its subpackages.
 */
package com.calvitra.nextgen.kanbanstages.controller.advisor;

import com.calvitra.exception.LockingException;
import com.calvitra.nextgen.exception.StagesException;
import com.calvitra.nextgen.kanbanstages.exception.StageDuplicateNameException;
import com.calvitra.response.ErrorResponse;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@Order(1)
@ControllerAdvice(basePackages = "com.calvitra.nextgen.kanbanstages.controller")
@Slf4j
public class KanbanStagesControllerAdvisor {

    @ExceptionHandler(StageDuplicateNameException.class)
    public ResponseEntity<String> handleStageDuplicateNameException(StageDuplicateNameException e) {
        log.warn("Kanban stage duplicate name: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.CONFLICT).body(e.getMessage());
    }

    @ExceptionHandler(StagesException.class)
    public ResponseEntity<ErrorResponse> handleStagesException(StagesException e) {
        log.warn("Kanban stage error: {}", e.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                .body(new ErrorResponse(null, e.getMessage()));
    }

    /**
     * Unlike the two handlers above, lock conflicts are answered without logging.
     */
    @ExceptionHandler(LockingException.class)
    public ResponseEntity<ErrorResponse> handleLockingException(LockingException e) {
        return ResponseEntity.status(HttpStatus.LOCKED)
                .body(new ErrorResponse(null, e.getMessage()));
    }
}
