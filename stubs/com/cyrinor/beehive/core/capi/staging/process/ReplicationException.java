// Stand-in for the commerce server's API.
package com.cyrinor.beehive.core.capi.staging.process;

/**
 * Thrown when a staging process fails.
 */
public class ReplicationException extends Exception
{
    /**
     * @param key the message key
     * @param cause the cause
     */
    public ReplicationException(String key, Throwable cause)
    {
        super(key, cause);
    }
}
