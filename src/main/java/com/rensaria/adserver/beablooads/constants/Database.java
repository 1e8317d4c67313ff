/*
 * SQL statements for the local ad database, held as string arrays meant to run one after another
 * in array order. creates_tables builds the full schema on a fresh install, and upgrade_v2_to_v3
 * migrates an existing version 2 database.
 */
package com.rensaria.adserver.beablooads.constants;

public interface Database {

	interface Queries {
		/**
		 * bb_ads_offline has a composite primary key on contentId, organizationId, locationId and
		 * zoneId, so a repeated combination is rejected. bb_events has no key and accepts
		 * duplicate rows.
		 */
		String[] creates_tables = { 
				"CREATE TABLE bb_ads_offline (" +
					"contentId long DEFAULT NULL," +
					"organizationId TEXT DEFAULT NULL," +
					"locationId TEXT DEFAULT NULL," +
					"zoneId TEXT DEFAULT NULL," +
					"clickUrl TEXT DEFAULT NULL," +
					"priority INTEGER DEFAULT NULL," +
					"imageUrl TEXT DEFAULT NULL," +
					"width INTEGER DEFAULT NULL," +
					"height INTEGER DEFAULT NULL," +
					"position INTEGER DEFAULT 0," +
				"PRIMARY KEY (contentId, organizationId, locationId, zoneId))",
			
				"CREATE TABLE bb_events (" +
					"contentId long DEFAULT NULL," + 
					"organizationId TEXT DEFAULT NULL," +
					"locationId TEXT DEFAULT NULL," +
					"zoneId TEXT DEFAULT NULL," +					
					"time long DEFAULT 0," +
					"event INTEGER DEFAULT 0)"
					};
		
		/**
		 * Drops the old bb_ads table, creates bb_ads_offline exactly as in creates_tables, then
		 * adds two columns at the end of bb_events. Running it twice fails on the duplicate
		 * columns.
		 */
		String[] upgrade_v2_to_v3 = {
				"DROP TABLE IF EXISTS bb_ads",
				"CREATE TABLE bb_ads_offline (" +
						"contentId long DEFAULT NULL," +
						"organizationId TEXT DEFAULT NULL," +
						"locationId TEXT DEFAULT NULL," +
						"zoneId TEXT DEFAULT NULL," +
						"clickUrl TEXT DEFAULT NULL," +
						"priority INTEGER DEFAULT NULL," +
						"imageUrl TEXT DEFAULT NULL," +
						"width INTEGER DEFAULT NULL," +
						"height INTEGER DEFAULT NULL," +
						"position INTEGER DEFAULT 0," +
					"PRIMARY KEY (contentId, organizationId, locationId, zoneId))",
				"ALTER TABLE bb_events ADD COLUMN organizationId TEXT DEFAULT NULL",
				"ALTER TABLE bb_events ADD COLUMN locationId TEXT DEFAULT NULL",
		};
	}
}
