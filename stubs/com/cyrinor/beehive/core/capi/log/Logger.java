// Stand-in for the commerce server's API: its log, handed on to SLF4J.
package com.cyrinor.beehive.core.capi.log;

import org.slf4j.LoggerFactory;

/**
 * Logs under the caller's class; messages use SLF4J's {} placeholders.
 */
public class Logger
{
    /**
     * @param caller the logging object
     * @param message the message
     * @param args the placeholders' values
     */
    public static void error(Object caller, String message, Object... args)
    {
        LoggerFactory.getLogger(caller.getClass()).error(message, args);
    }

    /**
     * @param caller the logging object
     * @param message the message
     * @param args the placeholders' values
     */
    public static void debug(Object caller, String message, Object... args)
    {
        LoggerFactory.getLogger(caller.getClass()).debug(message, args);
    }
}
