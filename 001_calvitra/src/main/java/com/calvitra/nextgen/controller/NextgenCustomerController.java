/*
 * Read-only customer listings for the workspace in the current request context, with
 * CustomerService doing the lookup and the controller only wrapping results in 200 responses.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.domain.CustomerAgencyDTO;
import com.calvitra.nextgen.domain.CustomerDTO;
import com.calvitra.nextgen.service.CustomerService;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/nextgen")
@RequiredArgsConstructor
public class NextgenCustomerController {
    private final ContextManagerService contextManagerService;
    private final CustomerService customerService;
    @GetMapping("/customers")
    public ResponseEntity<List<CustomerDTO>> getCustomers() {
        // The workspace comes from the request context, not from a parameter, so callers only see
        // the customers of their current workspace.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<CustomerDTO> customers = customerService.getCustomers(workspaceId);
        return ResponseEntity.ok(customers);
    }

    @GetMapping("/customers/with-agencies")
    public ResponseEntity<List<CustomerAgencyDTO>> getCustomersWithAgencies() {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // Same workspace scoping as getCustomers, but each entry pairs a customer with agency data
        // from a separate service method.
        List<CustomerAgencyDTO> data = customerService.getCustomersWithAgencies(workspaceId);
        return ResponseEntity.ok().body(data);
    }
}
