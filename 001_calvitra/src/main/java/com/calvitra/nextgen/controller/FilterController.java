/*
 * Exposes create, read, update, delete and list over filters at /nextgen/filter, each handler
 * passing straight to FilterService and wrapping the result in a 200 response.
 */
package com.calvitra.nextgen.controller;

import com.calvitra.nextgen.dto.Filter;
import com.calvitra.nextgen.service.FilterService;

import jakarta.validation.Valid;

import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/nextgen/filter")
@RequiredArgsConstructor
public class FilterController {
    private final FilterService filterService;

    @GetMapping("/{id}")
    public ResponseEntity<Filter> getFilter(@PathVariable Integer id) throws SQLException {
        return ResponseEntity.ok(filterService.getFilter(id));
    }

    /**
     * Both boolean flags default to true when absent. Spring treats a parameter that has a
     * defaultValue as optional, so required = true on allFilters does not reject requests that
     * omit it. category and name arrive as null when missing.
     */
    @GetMapping
    public ResponseEntity<List<Filter>> listFilters(
            @RequestParam(value = "simpleOnly", required = false, defaultValue = "true") Boolean simpleOnly,
            @RequestParam(value = "category", required = false) String category,
            @RequestParam(value = "name", required = false) String name,
            @RequestParam(value = "allFilters", required = true, defaultValue = "true") Boolean allFilters) {
        return ResponseEntity.ok(filterService.getFilters(simpleOnly, category, name, allFilters));
    }

    @PostMapping
    public ResponseEntity<Integer> create(@Valid @RequestBody Filter filter) throws SQLException {
        // Only create validates the body; the new filter's id from the service is returned as the
        // response body.
        int filterId = filterService.createFilter(filter);
        return ResponseEntity.ok(filterId);
    }

    @PutMapping("/{id}")
    public ResponseEntity<Void> update(@PathVariable Integer id, @RequestBody Filter filter) throws SQLException {
        // The path id overwrites any id in the body, so the URL decides which filter is updated;
        // unlike create, the body is not validated.
        filter.setId(id);

        filterService.updateFilter(filter);
        return ResponseEntity.ok().build();
    }

    @DeleteMapping("/{id}")
    public ResponseEntity<Void> delete(@PathVariable Integer id) throws SQLException {
        // Returns 200 with an empty body once the service returns; what happens for an unknown id
        // depends on the service.
        filterService.removeFilter(id);
        return ResponseEntity.ok().build();
    }
}
