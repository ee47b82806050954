/*
 * Contract for sending named events to a keyed client and then completing it.
 */
package com.calvitra.notification;

public interface ClientNotification {
    void notify(String emitterKey, String eventName, Object data);
    void complete(String emitterKey, Object data);
}
