// Stand-in for the commerce server's API: where the host registers its managers.
package com.cyrinor.beehive.core.capi.naming;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the manager instance that the host registered for a type.
 */
public class NamingMgr
{
    private static final Map<Class<?>, Object> managers = new HashMap<Class<?>, Object>();

    /**
     * Registers the manager for a type; done by the host.
     *
     * @param type the manager type
     * @param manager the instance
     */
    public static <T> void register(Class<T> type, T manager)
    {
        managers.put(type, manager);
    }

    /**
     * @param type the manager type
     * @return the registered instance, or null
     */
    public static <T> T getManager(Class<T> type)
    {
        return type.cast(managers.get(type));
    }
}
