/*
 * A thin service that passes acceptance checks and writes straight to the repository, with each
 * write run inside a transaction.
 */
package com.calvitra.aup.service;

import com.calvitra.aup.repository.AupAcceptanceRepository;

import java.sql.SQLException;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class AupAcceptanceService {
    private final AupAcceptanceRepository repository;

    public boolean hasAccepted(String userName, String aupVersion) {
        return repository.exists(userName, aupVersion);
    }

    /**
     * Rolls back on SQLException as well as on the unchecked exceptions Spring rolls back for by
     * default, so the lookup and the insert share one transaction.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void recordAcceptance(String userName, String aupVersion) {
        repository.insertIfAbsent(userName, aupVersion);
    }
}
