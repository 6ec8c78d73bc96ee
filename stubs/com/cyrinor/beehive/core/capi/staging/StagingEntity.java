// Stand-in for the commerce server's API.
package com.cyrinor.beehive.core.capi.staging;

/**
 * Something a staging group holds, such as a table.
 */
public interface StagingEntity
{
}
