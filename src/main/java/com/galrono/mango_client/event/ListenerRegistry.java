/*
 * Keeps a list of MainThreadListener objects and sends a text message to each one. Because each
 * listener re-posts the message to the main thread, broadcast can be called from any thread. One
 * shared instance holds the list, and add, remove and broadcast all lock on it.
 */
package com.galrono.mango_client.event;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听者注册
 */
public class ListenerRegistry {

    /**
     * 单例实例
     */
    private volatile static ListenerRegistry instance = null;

    /**
     * 监听者集合
     */
    private List<MainThreadListener> listeners;


    /**
     * 私有构造函数
     */
    private ListenerRegistry() {
        listeners = new ArrayList<>();
    }


    /**
     * 获取实例
     */
    public synchronized static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    /**
     * 添加监听器
     */
    public void addListener(MainThreadListener listener) {
        synchronized (listeners) {
            // Null listeners and listeners already present (by equals) are skipped, so adding the
            // same listener twice does not deliver messages to it twice.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除监听器
     */
    public void removeListener(MainThreadListener listener) {
        synchronized (listeners) {
            // Removing a listener that is not registered does nothing.
            int ind = listeners.indexOf(listener);
            if (ind >= 0) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 广播消息
     */
    public void broadcast(String message) {
        // Returns without doing anything for a null message or an empty list. Delivery follows
        // registration order.
        if (listeners != null && listeners.size() > 0 && message != null) {
            synchronized (listeners) {
                for (MainThreadListener listener : listeners) {
                    // postResult only queues work on the main handler, so the lock is held briefly
                    // and each onResult runs later, after broadcast has returned.
                    listener.postResult(message);
                }
            }
        }
    }


}
