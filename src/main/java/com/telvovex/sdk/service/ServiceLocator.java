/*
 * A process-wide registry mapping names to SDK objects. Callers cast what they get back to the
 * type they expect.
 */
package com.telvovex.sdk.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's shared objects by name, e.g. "user_context" and "download_context".
 */
public class ServiceLocator {
    /**
     * Shared by all threads, and every access goes through the synchronized static methods. When a
     * name is registered twice, the latest object replaces the earlier one.
     */
    private static final Map<String, Object> services = new HashMap<String, Object>();

    public static synchronized void register(String name, Object service) {
        services.put(name, service);
    }

    /**
     * Answers null for a name that was never registered.
     */
    public static synchronized Object getService(String name) {
        return services.get(name);
    }
}
