// Stand-in for the commerce server's API: the values a pipeline hands from step to step.
package com.cyrinor.beehive.core.capi.pipeline;

import java.util.HashMap;
import java.util.Map;

/**
 * The named values of a running pipeline.
 */
public class PipelineDictionary
{
    private final Map<String, Object> values = new HashMap<String, Object>();

    /**
     * @param key the name
     * @param value the value
     */
    public void put(String key, Object value)
    {
        values.put(key, value);
    }

    /**
     * @param key the name
     * @return the value, or null when there is none
     */
    public Object getOptional(String key)
    {
        return values.get(key);
    }

    /**
     * @param key the name
     * @return the value
     * @throws PipeletExecutionException when there is no value for the key
     */
    public Object getRequired(String key) throws PipeletExecutionException
    {
        Object value = values.get(key);
        if (value == null)
        {
            throw new PipeletExecutionException("required value \"" + key + "\" is missing");
        }
        return value;
    }
}
