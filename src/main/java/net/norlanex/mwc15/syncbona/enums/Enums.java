/*
 * Declares the entity kinds as an enum nested in a holder class, with fifteen constants whose
 * names are written in camel case rather than upper case.
 */
package net.norlanex.mwc15.syncbona.enums;

import net.norlanex.mwc15.R;

public class Enums {

	public enum Entities {

		// Entity types, each with its string resource id

		asset(R.string.ASSET),

		country(R.string.COUNTRY),

		downloadable(R.string.DOWNLOADABLE),

		eventDay(R.string.EVENTDAY),

		exhibitor(R.string.EXHIBITOR),

		location(R.string.LOCATION),

		permissionGroup(R.string.PERMISSIONGROUP),

		product(R.string.PRODUCT),

		session(R.string.SESSION),

		speaker(R.string.SPEAKER),

		tag(R.string.TAG),

		track(R.string.TRACK),

		visitorGroup(R.string.VISITORGROUP),

		interest(R.string.INTEREST),

		visitorRole(R.string.VISITORROLE);

		private int resourceId;

		/**
		 * An enum constructor runs once per constant when the class initializes, so each
		 * constant's resourceId is fixed from then on.
		 */
		Entities(int id) {
			resourceId = id;
		}

	}

}
