/*
 * Reports whether the database pool has room for more work. After construction it reads the Hikari
 * pool bean from the injected DataSource, which must be a VTDataSource or the cast fails. The
 * check then reads the current idle connection count on each call.
 */
package com.calvitra.queue.service;

import com.calvitra.config.VTDataSource;
import com.zaxxer.hikari.HikariDataSource;
import com.zaxxer.hikari.HikariPoolMXBean;

import jakarta.annotation.PostConstruct;

import javax.sql.DataSource;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class WorkCapacityService {
    private final DataSource publicDataSource;
    private static final int MIN_FREE_CONNECTIONS = 2;

    private HikariPoolMXBean pool;

    @PostConstruct
    public void postConstruct() {
        VTDataSource vtDataSource = (VTDataSource) publicDataSource;
        HikariDataSource hikari = vtDataSource.getHikariDataSource();
        pool = hikari.getHikariPoolMXBean();
    }

    public boolean canAcceptMoreWork() {
        // Returns true when at least two connections are idle.
        return pool.getIdleConnections() >= MIN_FREE_CONNECTIONS;
    }
}
