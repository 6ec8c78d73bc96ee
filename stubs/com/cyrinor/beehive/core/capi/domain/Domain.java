// Stand-in for the commerce server's API: a domain the host created.
package com.cyrinor.beehive.core.capi.domain;

import java.util.Map;

/**
 * A named domain with its site and its string attributes.
 */
public class Domain
{
    final String name;

    private final Domain site;

    private final Map<String, String> attributes;

    /**
     * @param name the domain name
     * @param site the site the domain belongs to, or null for a site
     * @param attributes the string attributes
     */
    public Domain(String name, Domain site, Map<String, String> attributes)
    {
        this.name = name;
        this.site = site;
        this.attributes = attributes;
    }

    /**
     * @return the site
     */
    public Domain getSite()
    {
        return site;
    }

    /**
     * @param attributeName the attribute name
     * @return the attribute's value, or null
     */
    public String getString(String attributeName)
    {
        return attributes.get(attributeName);
    }
}
