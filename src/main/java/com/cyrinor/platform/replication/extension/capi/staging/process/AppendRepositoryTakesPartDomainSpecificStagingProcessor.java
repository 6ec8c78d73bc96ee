package com.cyrinor.platform.replication.extension.capi.staging.process;

import com.google.common.base.Joiner;
import com.cyrinor.beehive.core.capi.staging.ForeignKey;
import com.cyrinor.beehive.core.capi.staging.StagingEntity;
import com.cyrinor.beehive.core.capi.staging.StagingGroup;
import com.cyrinor.beehive.core.capi.staging.StagingNamingUtil;
import com.cyrinor.beehive.core.capi.staging.StagingProcessComponent;
import com.cyrinor.beehive.core.capi.staging.StagingTable;
import com.cyrinor.beehive.core.capi.staging.process.AppendDomainSpecificStagingProcessor;
import com.cyrinor.beehive.core.capi.staging.process.PublicationException;
import com.cyrinor.beehive.core.capi.staging.process.ReplicationException;
import com.cyrinor.beehive.core.capi.staging.process.StagingContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Appends the domain specific data of repositories taking part in replication
 * from the editing tables to the live tables.
 */
public class AppendRepositoryTakesPartDomainSpecificStagingProcessor
                extends AppendDomainSpecificStagingProcessor
{
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = -1012345678965510999L;

    /**
     * Activated before the staging process is executed.<br/>
     * Inserts the missing domain specific rows of repositories taking part in replication
     * into the live tables.
     */
    @Override
    public void onPrePublicationHook(StagingContext ctx, List components) throws ReplicationException
    {
        // get staging process ID
        String stagingProcessID = ((StagingProcessComponent) components.get(0)).getStagingProcessID();

        // One transaction covers the inserts of all groups. Any failure is reported as
        // ISH-CORE-2566, and the commit below is then never reached.
        try
        {
            // open data base connection
            openTxConnection(ctx);

            // iterate staging groups
            for (StagingGroup group : (List<StagingGroup>) getStagingGroups(components))
            {
                // iterate tables of each group
                Iterator<StagingEntity> tables = group.createStagingEntitiesIterator();
                while (tables.hasNext())
                {
                    // Every staging entity is taken to be a table, and any other kind fails this
                    // cast and ends up as a PublicationException.
                    StagingTable table = (StagingTable) tables.next();

                    // table names
                    String srcTableName = StagingNamingUtil.toEditingDBObject(table.getTableName());

                    // generate the primary key column list of the table
                    Collection<String> pk = getJDBCMetaDataMgr().getPrimaryKey(getConnection(),
                                    table.getTableName());

                    // sql custom statement
                    String[] msgEntries = new String[6];
                    // Fills the placeholders of the template below. {1} serves as both the insert
                    // and the select column list, so the two lists match in order.
                    msgEntries[0] = table.getLiveTableName();
                    msgEntries[1] = getViewColumnNameList(table);
                    msgEntries[2] = srcTableName;
                    // The NOT EXISTS on the primary key inserts only rows missing from the live
                    // table. Rows already there are left unchanged, so a rerun adds nothing twice.
                    msgEntries[3] = getColumnComparision(pk, "src.", "dst.");
                    msgEntries[4] = repositoryTakesPartFilter(table);
                    // {4} comes before {5} in the statement but has no ? markers, so every bind
                    // value belongs to {5}. A parameter added to {4} would shift the bind order.
                    msgEntries[5] = domainFilter(table);

                    // generate the INSERT statement
                    String sql = "INSERT INTO {0} ({1}) " + "SELECT {1} FROM {2} src "
                                    + "WHERE NOT EXISTS (SELECT * FROM {0} dst " + "WHERE {3}) AND {4} AND {5}";

                    // SQL statement
                    executeSQL(sql, msgEntries, bindValues(table, stagingProcessID));
                }
            }
        }
        catch (Exception ex)
        {
            // generate an exception
            throw new PublicationException("ISH-CORE-2566", ex);
        }

        // A separate try reports a failed commit under its own key, apart from a failed insert.
        try
        {
            // commit the transaction
            commit();
        }
        catch (Exception ex)
        {
            throw new PublicationException("core.Exception", ex);
        }
    }

    /**
     * Create a an object array based on the given table and staging process ID.
     *
     * @param table the table
     * @param stagingProcessID the staging process ID
     * @return object array
     */
    private Object[] bindValues(StagingTable table, String stagingProcessID)
    {
        // Domain ID column names come joined by ';', and each column gets one domain sub-query
        // with two markers. Example: "DOMAINID;SITEID" gives four values: processID, groupID,
        // processID, groupID.
        String[] columns = getColumnNameOfDomainID(table).split(";");
        Object bindValues[] = new Object[columns.length * 2];
        for (int i = 0; i < columns.length * 2; i += 2)
        {
            bindValues[i] = stagingProcessID;
            bindValues[i + 1] = table.getStagingGroupID();
        }
        return bindValues;
    }

    /**
     * Create a custom domain filter.
     *
     * @param table  the table
     * @return the custom domain filter
     */
    private String domainFilter(StagingTable table)
    {
        // Without a foreign key the result looks like (DOMAINID IN (...) OR SITEID IN (...)). With
        // one, the domain test moves into an IN sub-select on the editing copy of the referenced
        // table.
        StringBuilder filter = new StringBuilder("(");

        // Create IN sub query into filter
        if (table.getForeignKey() != null)
        {
            // foreign is not null
            ForeignKey fk = table.getForeignKey();

            // create filter
            boolean multipleSourceColumns = fk.getSourceColumnNames().size() > 1;

            // Several source columns need parentheses to form a row value such as (A,B) IN (SELECT
            // X,Y ...), while a single column stays bare.
            if (multipleSourceColumns)
            {
                filter.append("(");
            }
            filter.append(Joiner.on(",").join(fk.getSourceColumnNames()));

            if (multipleSourceColumns)
            {
                filter.append(")");
            }
            filter.append(" IN (SELECT ");
            filter.append(Joiner.on(",").join(fk.getTargetColumnNames()));
            filter.append(" FROM ");
            filter.append(StagingNamingUtil.toEditingDBObject(fk.getTargetTableName()));
            filter.append(" WHERE ");
        }

        // Create domain filter
        String[] columns = getColumnNameOfDomainID(table).split(";");
        String domainSubQuery = "(SELECT stagingdomainid FROM stagingprocesscomponent"
                        + " WHERE stagingprocessid=? AND staginggroupid=?)";
        for (int i = 0; i < columns.length; i++)
        {
            if (i > 0)
            {
                filter.append(" OR ");
            }
            filter.append(columns[i]);
            filter.append(" IN ");
            filter.append(domainSubQuery);
        }

        // Create IN sub query into filter
        if (table.getForeignKey() != null)
        {
            // Closes the IN sub-select opened above and must stay paired with it.
            filter.append(")");
        }

        filter.append(")");

        return filter.toString();
    }

    /**
     * Create repository takes part filter.
     *
     * @param table  the table
     * @return the repository takes part filter.
     */
    protected String repositoryTakesPartFilter(StagingTable table)
    {
        // Every name points at an editing table, so the flags are read from the data being
        // published, not from the live state.
        String editTableNameRepository = StagingNamingUtil.toEditingDBObject("REPOSITORY");
        String editTableNameDomain = StagingNamingUtil.toEditingDBObject("DOMAIN");
        String editTableNameDomainAV = StagingNamingUtil.toEditingDBObject("DOMAIN_AV");
        String editTableNameDomainInformation = StagingNamingUtil.toEditingDBObject("DOMAININFORMATION");
        String editTableNameOrganization = StagingNamingUtil.toEditingDBObject("ORGANIZATION");

        // This text is appended after " UUID ", so the filter reads UUID IN (...). A repository of
        // type code 52 qualifies when its site has IsMarketDomain 'true'. It also qualifies when
        // its site has TakesPartInReplication 'true' and either has no MarketDomain set or names a
        // market whose site also has TakesPartInReplication 'true'. SQL binds AND before OR, which
        // gives this grouping. Every repository of another type code qualifies regardless of
        // flags. So does every repository owned by an organization whose type code is not 30. The
        // text has no ? markers, so it adds no bind values.
        String body = "" +
        // set only market channel or channle marked with
        // replication flag or a partner channel marked with
        // replication flag but belonging to a market
        "IN ( " +
        // query all needed tables
        "SELECT srcRep.UUID " +
        "FROM " + editTableNameRepository + " srcRep, " + editTableNameDomain + " srcRepDomain, "
        + editTableNameDomainInformation + " srcRepDomainInfo, " + editTableNameDomain + " srcDomain, "
        + editTableNameDomainInformation + " srcDomainInfo, " + editTableNameDomain + " srcRepDomainSite, "
        + editTableNameDomainInformation + " srcRepDomainSiteInfo " +

        // all relations between needed tables
        "WHERE srcRep.TypeCode = 52 " + "AND srcRep.REPOSITORYDOMAINID = srcRepDomain.UUID "
        + "AND srcRepDomain.UUID = srcRepDomainInfo.DOMAINID " + "AND srcRep.DOMAINID = srcDomain.UUID "
        + "AND srcDomain.UUID = srcDomainInfo.DOMAINID " + "AND srcRepDomain.SITEID = srcRepDomainSite.UUID "
        + "AND srcRepDomainSite.UUID = srcRepDomainSiteInfo.DOMAINID " + "AND ( " +
        // channel is market domain
        "EXISTS (SELECT 1 " + "FROM " + editTableNameDomainAV + " srcRepDomainSiteAVIsMarket "
        + "WHERE srcRepDomainSiteAVIsMarket.OWNERID = srcRepDomainSite.UUID "
        + "AND srcRepDomainSiteAVIsMarket.NAME = 'IsMarketDomain' "
        + "AND srcRepDomainSiteAVIsMarket.STRINGVALUE = 'true') " + "OR " +
        // channel takes part in replication
        "EXISTS (SELECT 1 " + "FROM " + editTableNameDomainAV + " srcRepDomainSiteAVTakesPart "
        + "WHERE srcRepDomainSiteAVTakesPart.OWNERID = srcRepDomainSite.UUID "
        + "AND srcRepDomainSiteAVTakesPart.NAME = 'TakesPartInReplication' "
        + "AND srcRepDomainSiteAVTakesPart.STRINGVALUE = 'true') " +

        "AND ( " +
        // channel is no partner domain
        "NOT EXISTS (SELECT 1 " +
        "FROM " + editTableNameDomainAV + " srcRepDomainSiteAVMarketDomain "
        + "WHERE srcRepDomainSiteAVMarketDomain.OWNERID = srcRepDomainSite.UUID "
        + "AND srcRepDomainSiteAVMarketDomain.NAME = 'MarketDomain' "
        + "AND srcRepDomainSiteAVMarketDomain.STRINGVALUE IS NOT NULL "
        + "AND srcRepDomainSiteAVMarketDomain.STRINGVALUE <> '''') "
        + "AND " +
        // partner channel takes part in replication
        "EXISTS (SELECT 1 " + "FROM " + editTableNameDomainAV + " srcRepDomainSiteAVTakesPart "
        + "WHERE srcRepDomainSiteAVTakesPart.OWNERID = srcRepDomainSite.UUID "
        + "AND srcRepDomainSiteAVTakesPart.NAME = 'TakesPartInReplication' "
        + "AND srcRepDomainSiteAVTakesPart.STRINGVALUE = 'true') "
        + "OR " +
        // partner channel belongs to a replication market domain
        "EXISTS ( " + "SELECT 1 " + "FROM " + editTableNameDomainAV + " srcRepDomainSiteAVMarketDomain, "
        + editTableNameDomainInformation + " srcMarketRepDomainInfo, " + editTableNameDomain
        + " srcMarketRepDomain, " + editTableNameDomainAV + " srcMktRepDomainSiteAVTakesPart "
        + "WHERE srcRepDomainSiteAVMarketDomain.OWNERID = srcRepDomainSite.UUID "
        + "AND srcRepDomainSiteAVMarketDomain.NAME = 'MarketDomain' "
        + "AND srcRepDomainSiteAVMarketDomain.STRINGVALUE = srcMarketRepDomainInfo.DOMAINNAME "
        + "AND srcMarketRepDomainInfo.DOMAINID = srcMarketRepDomain.UUID "
        + "AND srcMktRepDomainSiteAVTakesPart.OWNERID = srcMarketRepDomain.SITEID "
        + "AND srcMktRepDomainSiteAVTakesPart.NAME = 'TakesPartInReplication' "
        + "AND srcMktRepDomainSiteAVTakesPart.STRINGVALUE = 'true' " + ") " + ") " + ") " +

        // all repositories of other type codes
        "UNION " + "SELECT srcRep.UUID " + "FROM " + editTableNameRepository + " srcRep " + "WHERE srcRep.TypeCode <> 52 " +

        // all repositories of organizations with a type code other than 30
        "UNION " + "SELECT srcRep.UUID " + "FROM " + editTableNameRepository + " srcRep, "
        + editTableNameOrganization + " srcOrg " + "WHERE srcRep.DOMAINID = srcOrg.ORGANIZATIONDOMAINID "
        + "AND srcOrg.TypeCode <> 30 " + ")";

        // Same wrapping as domainFilter. With a foreign key, the UUID test sits inside the
        // sub-select on the referenced editing table.
        StringBuilder filter = new StringBuilder("(");

        // Create IN sub query into filter
        if (table.getForeignKey() != null)
        {
            // foreign is not null
            ForeignKey fk = table.getForeignKey();

            // create filter
            boolean multipleSourceColumns = fk.getSourceColumnNames().size() > 1;

            if (multipleSourceColumns)
            {
                filter.append("(");
            }
            filter.append(Joiner.on(",").join(fk.getSourceColumnNames()));

            if (multipleSourceColumns)
            {
                filter.append(")");
            }
            filter.append(" IN (SELECT ");
            filter.append(Joiner.on(",").join(fk.getTargetColumnNames()));
            filter.append(" FROM ");
            filter.append(StagingNamingUtil.toEditingDBObject(fk.getTargetTableName()));
            filter.append(" WHERE ");
        }

        // Create repository filter
        filter.append(" UUID ");
        filter.append(body);

        // Create IN sub query into filter
        if (table.getForeignKey() != null)
        {
            filter.append(")");
        }

        filter.append(")");

        return filter.toString();
    }
}
