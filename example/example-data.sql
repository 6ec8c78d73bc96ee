-- Editing and live rows for the example's staging process SP1, which covers the domain ORG1.
-- Domain names are their UUIDs.
INSERT INTO STAGINGPROCESSCOMPONENT VALUES ('SP1', 'G1', 'ORG1');
INSERT INTO EDIT_DOMAIN VALUES ('ORG1', NULL), ('ORG2', NULL), ('MARKETSITE', NULL),
    ('PARTNERSITE', NULL), ('LONESITE', NULL), ('MARKET', 'MARKETSITE'), ('PARTNER', 'PARTNERSITE'),
    ('LONE', 'LONESITE');
INSERT INTO EDIT_DOMAININFORMATION SELECT UUID, UUID FROM EDIT_DOMAIN;
-- the market takes part; the partner takes part and names the market; the lone channel does not
INSERT INTO EDIT_DOMAIN_AV VALUES ('MARKETSITE', 'IsMarketDomain', 'true'),
    ('MARKETSITE', 'TakesPartInReplication', 'true'), ('PARTNERSITE', 'TakesPartInReplication', 'true'),
    ('PARTNERSITE', 'MarketDomain', 'MARKET');
INSERT INTO EDIT_REPOSITORY VALUES ('MarketChannel', 'ORG1', 'MARKET', 52),
    ('PartnerChannel', 'ORG1', 'PARTNER', 52), ('LoneChannel', 'ORG1', 'LONE', 52),
    ('Org2Channel', 'ORG2', 'MARKET', 52);
INSERT INTO EDIT_REPOSITORY_AV VALUES ('MarketChannel', 'Currency', 'EUR'), ('PartnerChannel', 'Currency', 'USD');
-- live: a channel since removed from editing, and one of another domain
INSERT INTO REPOSITORY VALUES ('OldChannel', 'ORG1', 'MARKET', 52), ('Org2Live', 'ORG2', 'MARKET', 52);
INSERT INTO REPOSITORY_AV VALUES ('OldChannel', 'Currency', 'CHF');
