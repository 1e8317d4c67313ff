/*
 * Declares the app's custom permission name as a string constant.
 */
package net.norlanex.mwc15;

 public final class Manifest {

 	public static final class permission {

 		public static final String UA_DATA="com.geniemobile.app3188488.permission.UA_DATA";

 	}

 }
