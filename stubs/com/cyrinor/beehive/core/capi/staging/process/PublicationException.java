// Stand-in for the commerce server's API.
package com.cyrinor.beehive.core.capi.staging.process;

/**
 * Thrown when a staging processor fails to publish.
 */
public class PublicationException extends ReplicationException
{
    /**
     * @param key the message key
     * @param cause the cause
     */
    public PublicationException(String key, Throwable cause)
    {
        super(key, cause);
    }
}
