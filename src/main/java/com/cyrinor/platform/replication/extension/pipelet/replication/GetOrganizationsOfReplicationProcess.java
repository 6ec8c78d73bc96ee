package com.cyrinor.platform.replication.extension.pipelet.replication;

import com.cyrinor.beehive.core.capi.log.Logger;
import com.cyrinor.beehive.core.capi.naming.NamingMgr;
import com.cyrinor.beehive.core.capi.pipeline.Pipelet;
import com.cyrinor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.cyrinor.beehive.core.capi.pipeline.PipelineDictionary;
import com.cyrinor.component.organization.capi.Organization;
import com.cyrinor.component.organization.capi.OrganizationStructureMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/**
 * delivers a collection of Organization objects, which are defined for the provided Replication
 * process ID in a properties file
 * AND optionally
 * an AllChannels flag (or a flag for both channel lists), if defined for the Replication process ID
 * AND optionally
 * a PlaceholderReplicationProcessID, if defined for the Replication process ID.
 * Returns with error, if the properties file cannot be read or an organization does not exist.
 */
public class GetOrganizationsOfReplicationProcess extends Pipelet
{

    /*
     * DictionaryNames
     */
    /**
     * input parameter: File object of properties file, which defines the data replication
     */
    protected static String DN_REPLICATION_ORGANIZATIONS_FILE = "ReplicationOrganizationsFile";

    /**
     * input parameter: Replication Process ID
     */
    protected static String DN_REPLICATION_PROCESS_ID = "ReplicationProcessID";

    /*
     * Constants
     */
    /**
     * prefix for the property key to search in properties file
     */
    public static String REPLICATION_ORGANIZATIONS_PROPERTIES_PREFIX = "ReplicationProcessOrganizations.";

    /**
     * suffix of the property key, which defines whether all channels are replicated
     */
    public static String REPLICATION_ORGANIZATIONS_PROPERTIES_ALLCHANNELS_SUFFIX = ".AllChannels";

    /**
     * value for property key ReplicationProcessOrganizations.<Replication Process ID>.AllChannels to
     * declare, that both channel lists shall be used
     */
    public static String REPLICATION_ORGANIZATIONS_PROPERTIES_ALLCHANNELS_VALUE_BOTH = "both";

    /**
     * suffix of the property key, which defines a replication process ID to use as placeholder
     */
    public static String REPLICATION_ORGANIZATIONS_PROPERTIES_PLACEHOLDERREPLICATIONPROCESSID_SUFFIX = ".PlaceholderReplicationProcessID";

    /**
     * output parameter: collection of organization objects
     */
    protected static String DN_ORGANIZATIONS = "Organizations";

    /**
     * output parameter: Boolean, which is not null, if the AllChannels property is defined
     * with a value other than "both"
     */
    protected static String DN_IS_ALL_CHANNELS = "IsAllChannels";

    /**
     * output parameter: Boolean.TRUE, if the AllChannels property is set to "both"
     */
    protected static String DN_IS_BOTH_CHANNEL_LISTS = "IsBothChannelLists";

    /**
     * output parameter: String with replication process ID to use as replacement of current
     * replication process ID
     */
    protected static String DN_PLACEHOLDER_REPLICATION_PROCESS_ID = "PlaceholderReplicationProcessID";

    /**
     * executes the pipelet
     */
    public int execute(PipelineDictionary aPipelineDictionary) throws PipeletExecutionException
    {
        // get required parameters
        File replicationOrganizationsFile = (File) aPipelineDictionary
                .getRequired(DN_REPLICATION_ORGANIZATIONS_FILE);
        String replicationProcessID = (String) aPipelineDictionary.getRequired(DN_REPLICATION_PROCESS_ID);

        try
        {
            // read property file
            Properties properties = new Properties();
            // The try-with-resources block closes the stream even when load throws, and the
            // IOException then reaches the outer catch.
            try (FileInputStream inputStream = new FileInputStream(replicationOrganizationsFile))
            {
                properties.load(inputStream);
            }

            // Example: ID "Nightly" gives the key "ReplicationProcessOrganizations.Nightly", and
            // the optional keys "ReplicationProcessOrganizations.Nightly.AllChannels" and
            // "...Nightly.PlaceholderReplicationProcessID".
            String propertyKey = REPLICATION_ORGANIZATIONS_PROPERTIES_PREFIX
                            + replicationProcessID;
            String propertyValue = properties.getProperty(propertyKey);

            // propertyKey found in properties file
            if (propertyValue != null)
            {
                // parse organizations
                String[] organizationIDs = propertyValue.split(",");
                OrganizationStructureMgr organizationStructureMgr = NamingMgr
                                .getManager(OrganizationStructureMgr.class);
                // An ArrayList keeps the order of the file and its duplicates, so "A,A" yields the
                // same organization twice.
                Collection<Organization> organizations = new ArrayList<Organization>();

                for (String organizationID : organizationIDs)
                {
                    organizationID = organizationID.trim();
                    // Blank entries are skipped, so "A,,B, " yields A and B. A value holding only
                    // commas or spaces still writes an empty Organizations collection.
                    if (organizationID.length() > 0)
                    {
                        Organization organization = organizationStructureMgr.getOrganizationByID(organizationID);

                        if (organization == null)
                        {
                            Logger.error(
                                            this,
                                            "organization \"{}\" read from properties file \"{}\", property key \"{}\" does not exist",
                                            new Object[] { organizationID, replicationOrganizationsFile.getAbsolutePath(),
                                                            propertyKey });
                            // Returns on the first unknown ID before any output is written, so a
                            // failed lookup leaves the dictionary without Organizations, channel
                            // flags or placeholder.
                            return PIPELET_ERROR;
                        }

                        organizations.add(organization);
                    }
                }

                // write output parameter
                aPipelineDictionary.put(DN_ORGANIZATIONS, organizations);

                // check, whether all channels option is defined for the replication process
                String propertyKeyAllChannels = propertyKey
                                + REPLICATION_ORGANIZATIONS_PROPERTIES_ALLCHANNELS_SUFFIX;
                String propertyKeyAllChannelsValue = properties.getProperty(propertyKeyAllChannels);

                if (propertyKeyAllChannelsValue != null)
                {

                    // This is an exact, case-sensitive match, and it is checked before the boolean
                    // parse. When it matches, only IsBothChannelLists is written and IsAllChannels
                    // stays unset.
                    if (propertyKeyAllChannelsValue.equals(REPLICATION_ORGANIZATIONS_PROPERTIES_ALLCHANNELS_VALUE_BOTH))
                    {
                        aPipelineDictionary.put(DN_IS_BOTH_CHANNEL_LISTS, Boolean.TRUE);
                    }
                    else
                    {
                        // Boolean.valueOf gives TRUE only for "true" in any letter case. Any other
                        // value, such as "yes" or "Both", gives FALSE, so IsAllChannels is set
                        // whenever the property exists and is not exactly "both".
                        Boolean allChannels = Boolean.valueOf(propertyKeyAllChannelsValue);
                        // write output parameter
                        aPipelineDictionary.put(DN_IS_ALL_CHANNELS, allChannels);
                    }
                }

                // check, whether replication process ID should be replaced with other ID
                String propertyKeyPlaceholderReplicationProcessID = propertyKey
                                + REPLICATION_ORGANIZATIONS_PROPERTIES_PLACEHOLDERREPLICATIONPROCESSID_SUFFIX;
                String propertyKeyPlaceholderReplicationProcessIDValue = properties
                                .getProperty(propertyKeyPlaceholderReplicationProcessID);

                // A value made only of whitespace counts as absent. Otherwise the value is written
                // as stored, without trimming.
                if (propertyKeyPlaceholderReplicationProcessIDValue != null
                                && propertyKeyPlaceholderReplicationProcessIDValue.trim().length() > 0)
                {
                    // write output parameter
                    aPipelineDictionary.put(DN_PLACEHOLDER_REPLICATION_PROCESS_ID,
                                    propertyKeyPlaceholderReplicationProcessIDValue);
                }
            }
            else
            {
                // property key not found
                Logger.debug(this, "property key \"{}\" for Replication Process ID \"{}\" not found in properties file \"{}\"",
                                new Object[] { propertyKey, replicationProcessID,
                                                replicationOrganizationsFile.getAbsolutePath() });
            }
            // A process ID missing from the file is not an error: the pipelet continues with no
            // output written.
            return PIPELET_NEXT;
        }
        catch (FileNotFoundException e)
        {
            // Also reached when the path is a directory or cannot be opened. This catch must come
            // before IOException, its supertype, or it would not compile.
            Logger.error(this, "\"{}\" not found", new Object[] { replicationOrganizationsFile.getAbsolutePath() });
        }
        catch (IOException e)
        {
            Logger.error(this, "unable to read properties file \"{}\"",
                         new Object[] { replicationOrganizationsFile.getAbsolutePath() });
        }
        // Both read failures end here. No output has been written, because the file is read before
        // any put.
        return PIPELET_ERROR;
    }
}
