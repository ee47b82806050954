/*
 * Publishes SSE emitter counts and the enhanced service's settings as a platform MBean under a
 * fixed dashboard ObjectName. A static initializer creates the single instance and registers it
 * when the class loads. The two services arrive later through static setters and are shared by
 * every getter, which reads them live on each call. Both must be registered before any attribute
 * is read, or the getter throws NullPointerException.
 */
package com.calvitra.sse.jmx;

import com.calvitra.notification.ServerSentEventsService;
import com.calvitra.sse.service.EnhancedSseService;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class SseEmitterJmx extends NotificationBroadcasterSupport
        implements SseEmitterJmxMBean {

    private static final MBeanServer MBEANS
            = ManagementFactory.getPlatformMBeanServer();
    private static final String SSE_EMITTERS_NAME
            = "com.calvitra:type=Dashboard,name="
                    + ObjectName.quote("SseEmitters");

    private static ServerSentEventsService serverSentEventsService;
    private static EnhancedSseService enhancedSseService;
    private static SseEmitterJmx instance = null;

    static {
        try {
            instance = new SseEmitterJmx();
            try {
                // If a bean is already registered under this name, it is unregistered and this
                // instance is registered in its place.
                MBEANS.registerMBean(instance, new ObjectName(SSE_EMITTERS_NAME));
            } catch (InstanceAlreadyExistsException | MalformedObjectNameException e) {
                MBEANS.unregisterMBean(new ObjectName(SSE_EMITTERS_NAME));
                MBEANS.registerMBean(instance, new ObjectName(SSE_EMITTERS_NAME));
            }
            log.info("Registered SseEmitters MBean");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Register the simple service for JMX metrics.
     */
    public static void registerSimpleService(ServerSentEventsService service) {
        // Stored in a static field, so a later call replaces the earlier service for every reader.
        serverSentEventsService = service;
    }

    /**
     * Register the enhanced service for JMX metrics.
     */
    public static void registerEnhancedService(EnhancedSseService service) {
        enhancedSseService = service;
    }

    @Override
    public int getLocalSimpleEmitterCount() {
        return serverSentEventsService.getEmitters().size();
    }

    @Override
    public int getLocalEnhancedEmitterCount() {
        return enhancedSseService.getLocalEmitters().size();
    }

    @Override
    public int getTotalLocalEmitterCount() {
        // Adds the two counts above, e.g. 3 simple plus 5 enhanced gives 8.
        return getLocalSimpleEmitterCount() + getLocalEnhancedEmitterCount();
    }

    @Override
    public int getLocalSimpleUserIds() {
        // Counts the map's keys, so several emitters under one key count once; the list copy does
        // not change the size.
        return serverSentEventsService.getEmitters().keySet().stream().toList().size();
    }

    @Override
    public int getLocalEnhancedUserIds() {
        return enhancedSseService.getLocalEmitters().keySet().stream().toList().size();
    }

    @Override
    public int getLocalEnhancedConnectionIds() {
        // Counts the service's local connection ids, which may differ from the per-key emitter
        // count.
        return enhancedSseService.getLocalConnectionIds().stream().toList().size();
    }

    @Override
    public String getInstanceId() {
        return enhancedSseService.getInstanceId();
    }

    @Override
    public long getEmitterTimeoutMs() {
        return enhancedSseService.getEmitterTimeout();
    }

    @Override
    public long getHeartbeatIntervalMs() {
        return enhancedSseService.getHeartbeatInterval();
    }

}
