-- Tables the upgrade window reads its download list from (calypso.Network.ClientSession).
CREATE TABLE upgrade_product (id VARCHAR(20) PRIMARY KEY, host VARCHAR(255), domain VARCHAR(255));
CREATE TABLE upgrade_part (product_id VARCHAR(20), part_id VARCHAR(20));
