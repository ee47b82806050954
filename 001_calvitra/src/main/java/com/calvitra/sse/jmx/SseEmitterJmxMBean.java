package com.calvitra.sse.jmx;

/**
 * JMX exposes each getter of this interface as a read-only attribute named without the get prefix,
 * for example LocalSimpleEmitterCount.
 */
public interface SseEmitterJmxMBean {

    /**
     * Returns the number of local emitters of the simple service.
     */
    int getLocalSimpleEmitterCount();

    /**
     * Returns the number of enhanced emitters on the local instance.
     */
    int getLocalEnhancedEmitterCount();

    /**
     * Returns total emitter count (simple + enhanced).
     */
    int getTotalLocalEmitterCount();

    int getLocalSimpleUserIds();

    int getLocalEnhancedUserIds();

    int getLocalEnhancedConnectionIds();

    /**
     * Returns the instance identifier for this application instance.
     */
    String getInstanceId();

    /**
     * Returns the configured emitter timeout in milliseconds.
     */
    long getEmitterTimeoutMs();

    /**
     * Returns the configured heartbeat interval in milliseconds.
     */
    long getHeartbeatIntervalMs();
}
