/*
 * Tracks in-progress run records of type R by integer id, limited in count and age. open builds a
 * record through a factory that receives the start time, mutate changes a live record, and close
 * removes the record and returns it. open and close take one shared lock. Before adding, open
 * drops entries older than the TTL, then the oldest ones until there is room. Exceptions in open
 * and mutate are logged by guard instead of being propagated.
 */
package com.calvitra.common.service;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Consumer;
import java.util.function.Function;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public final class InFlightRunRegistry<R> {

  private final String subject;
  private final int maxEntries;
  private final long ttlMinutes;
  private final Clock clock;
  private final ConcurrentMap<Integer, Entry<R>> entries = new ConcurrentHashMap<>();
  private final Object mutationLock = new Object();

  public InFlightRunRegistry(String subject, int maxEntries, long ttlMinutes, Clock clock) {
    this.subject = subject;
    this.maxEntries = Math.max(1, maxEntries);
    this.ttlMinutes = ttlMinutes;
    this.clock = clock;
  }

  /**
   * Opening an id that is already present replaces its entry and gives it a new start time.
   */
  public void open(Integer id, Function<Instant, R> runFactory) {
    guard(() -> {
      synchronized (mutationLock) {
        evictExpired();
        evictOldestIfFull();

        Instant startedAt = Instant.now(clock);
        entries.put(id, new Entry<>(startedAt, runFactory.apply(startedAt)));
      }
    });
  }

  /**
   * An unknown or already closed id is ignored, so updates that arrive after close are dropped.
   */
  public void mutate(Integer id, Consumer<R> mutation) {
    guard(() -> {
      Entry<R> entry = entries.get(id);
      if (entry != null) {
        mutation.accept(entry.run());
      }
    });
  }

  public R close(Integer id) {
    synchronized (mutationLock) {
      Entry<R> entry = entries.remove(id);
      return entry == null ? null : entry.run();
    }
  }

  public void guard(Runnable action) {
    try {
      action.run();
    } catch (Exception e) {
      log.warn("{} run record update failed: {}", subject, e.getMessage());
    }
  }

  private void evictExpired() {
    Instant cutoff = Instant.now(clock).minus(Duration.ofMinutes(ttlMinutes));
    entries.entrySet().removeIf(entry -> entry.getValue().startedAt().isBefore(cutoff));
  }

  /**
   * With maxEntries 3 and three live entries, opening a fourth first removes the entry that
   * started earliest, so the map never exceeds the cap.
   */
  private void evictOldestIfFull() {
    while (entries.size() >= maxEntries) {
      entries.entrySet().stream()
          .min(Comparator.comparing(entry -> entry.getValue().startedAt()))
          .map(Map.Entry::getKey)
          .ifPresent(entries::remove);
    }
  }

  private record Entry<R>(Instant startedAt, R run) {

  }

}
