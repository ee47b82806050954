package com.calvitra.activitylog.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActivitySourceType;
import com.calvitra.activitylog.repository.ActivitySummaryRepository;
import com.calvitra.addinauth.enums.ClientOrigin;
import com.calvitra.common.SecurityContextHolderService;
import com.calvitra.utils.CommonUtils;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Writes activity log entries.
 *
 * <p>Best-effort: the log is a side effect of the user's action, not part
 * of it. A failed write is logged but never fails the action that
 * triggered it.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class ActivityLogService {

    private final ActivitySummaryRepository repository;
    private final SecurityContextHolderService securityContextHolderService;

    /** Records one event. Never throws — failures are logged and swallowed. */
    public void record(ActivityEvent event) {
        try {
            // Source resolution sits inside the try, so a failure reading the caller's client
            // origin is swallowed just like a failed insert.
            repository.insert(withResolvedSource(event));
        } catch (Exception e) {
            // Swallowed by design: activity logging must not impact the user's action.
            log.warn("Failed to record activity log entry: {} {}", event, CommonUtils.getStackTrace(e));
        }
    }

    /**
     * Fills in the caller-derived source when the event does not set one:
     * ADD_IN when the caller's client origin is the Word add-in, otherwise
     * WEB_APP. A source already set on the event is kept.
     */
    private ActivityEvent withResolvedSource(ActivityEvent event) {
        // A source set explicitly on the event wins. The caller's origin is consulted only when
        // none is set.
        if (event.source() != null) {
            return event;
        }
        return event.withSource(callerSource());
    }

    private ActivitySourceType callerSource() {
        // Any origin other than WORD_ADDIN, including null, maps to WEB_APP. Comparing the enum
        // with == cannot throw on null.
        return securityContextHolderService.getCurrentClientOrigin() == ClientOrigin.WORD_ADDIN
            ? ActivitySourceType.ADD_IN
            : ActivitySourceType.WEB_APP;
    }
}
