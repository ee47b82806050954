/*
 * Writes activity events through ActivitySummaryRepository on a best-effort basis.
 */
package com.calvitra.activitylog.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.repository.ActivitySummaryRepository;
import com.calvitra.utils.CommonUtils;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class ActivityLogService {

    private final ActivitySummaryRepository repository;

    public void record(ActivityEvent event) {
        try {
            repository.insert(event);
        } catch (Exception e) {
            log.warn("Failed to record activity log entry: {} {}", event, CommonUtils.getStackTrace(e));
        }
    }
}
