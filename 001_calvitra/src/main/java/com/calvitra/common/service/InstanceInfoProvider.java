/*
 * Records, once at construction, facts that identify the running process: start time, host name,
 * process id and a generated instance id, exposed through getters. If the host name or pid lookup
 * fails, it is logged and left null, and startup continues.
 */
package com.calvitra.common.service;

import java.net.InetAddress;
import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Getter
@Service
public class InstanceInfoProvider {

  private final String instanceId;
  private final String hostname;
  private final Long processId;
  private final LocalDateTime startTime;

  public InstanceInfoProvider() {
    this.startTime = LocalDateTime.now();
    this.hostname = resolveHostname();
    this.processId = resolveProcessId();
    // Must run after the host name and pid are resolved, because generateInstanceId reads both
    // fields.
    this.instanceId = generateInstanceId();

    log.info("InstanceInfoProvider initialized - instanceId: {}, hostname: {}, pid: {}",
        instanceId, hostname, processId);
  }

  /**
   * Joins host, pid, current millis and the first eight UUID characters with underscores, for
   * example "web1_pid42_<millis>_1a2b3c4d". A null host becomes "unknown-host", and a null pid
   * leaves out the pid part.
   */
  private String generateInstanceId() {
    StringBuilder id = new StringBuilder();
    id.append(hostname != null ? hostname : "unknown-host");
    if (processId != null) {
      id.append("_pid").append(processId);
    }
    id.append("_").append(System.currentTimeMillis());
    id.append("_").append(UUID.randomUUID().toString().substring(0, 8));

    return id.toString();
  }

  private String resolveHostname() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      log.warn("Could not resolve hostname", e);
      return null;
    }
  }

  private Long resolveProcessId() {
    try {
      return ProcessHandle.current().pid();
    } catch (Exception e) {
      log.debug("Could not resolve process ID (requires Java 9+)", e);
      return null;
    }
  }

}
