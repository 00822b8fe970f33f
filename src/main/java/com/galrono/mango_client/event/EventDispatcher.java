/*
 * Gives the app one shared dispatcher that keeps no state of its own and passes each posted event
 * type string to ListenerRegistry's broadcast.
 */
package com.galrono.mango_client.event;

/**
 * 事件分发
 *
 * Hands each event to every listener in ListenerRegistry.
 */
public class EventDispatcher {

    private static EventDispatcher instance = null;

    private EventDispatcher() {
    }

    /**
     * Synchronized so that two threads calling this first at the same moment still create only one
     * instance.
     */
    public synchronized static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * 发送事件
     */
    public void postEvent(String eventType) {
        ListenerRegistry.getInstance().broadcast(eventType);
    }
}
