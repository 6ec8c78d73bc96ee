// Stand-in for the commerce server's API.
package com.cyrinor.beehive.core.capi.pipeline;

/**
 * Thrown when a pipelet can't run, for instance when a required dictionary value is missing.
 */
public class PipeletExecutionException extends Exception
{
    /**
     * @param message what went wrong
     */
    public PipeletExecutionException(String message)
    {
        super(message);
    }
}
