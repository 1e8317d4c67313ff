package net.norlanex.mwc15.servicesimplementations.visitor.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

import net.norlanex.mwc15.entityobjects.Skills;
import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.entityobjects.VisitorSubEntity;
import net.norlanex.mwc15.servicesimplementations.favNotes.provider.FavNotesOpenHelper;

/**
 * The content provider to manage the {@link net.norlanex.mwc15.entityobjects.Visitor} entity.
 */
public class VisitorProvider extends ContentProvider {

	/**
	 * Base authority of this content provider.
	 */
	public static  String AUTHORITY = "net.norlanex.mwc15.servicesimplementations.visitor.provider.VisitorProvider";

	/**
	 * The URI MIME type of a directory of items.
	 */
	public static final String SUBSET_MIME_TYPE =
			ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.norlanex.mwc15.servicesimplementations.visitor.provider";

	/**
	 * The URI MIME type of a single Visitor.
	 */
	public static final String DEFINITION_MIME_TYPE =
			ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.norlanex.mwc15.servicesimplementations.visitor.provider";

	/**
	 * A UriMatcher instance
	 */
	private static final UriMatcher sURIMatcher = buildUriMatcher();

	/**
	 * An identifier for the {@code #visitorHasNotes/} URI path.
	 */
	private static final int VISITOR_HAS_NOTES = 0;

	/**
	 * An identifier for the {@code #visitorIsContact/} URI path.
	 */
	private static final int VISITOR_IS_CONTACT = 1;
	/**
	 * An identifier for the {@code #getRandomVisitors/} URI path.
	 */
	private static final int GET_RANDOM_VISITORS = 2;
	/**
	 * An identifier for the {@code #getVisitorContacts/} URI path.
	 */
	private static final int GET_VISITOR_CONTACTS = 3;
	/**
	 * An identifier for the {@code #getVisitorsWithNotes/} URI path.
	 */
	private static final int GET_VISITOR_CONTACTS_HAS_NOTES = 4;
	/**
	 * An identifier for the {@code #getFavNote/} URI path.
	 */
	private static final int GET_FAV_NOTES = 5;
	/**
	 * An identifier for the {@code #visitorToggleFavourite/} URI path.
	 */
	private static final int TOGGLE_FAVOURITE_VISITOR = 6;
	/**
	 * An identifier for the {@code #visitorInsertData} URI path.
	 */
	private static final int INSERT_VISITOR_DATA = 7;
	/**
	 * An identifier for the {@code #setNote/} URI path.
	 */
	private static final int SET_NOTES = 8;
	/**
	 * An identifier for the {@code #deleteVisitorData/} URI path.
	 */
	private static final int DELETE_VISITOR_DATA = 9;

	/**
	 * An identifier for the {@code #deleteAllContacts/} URI path.
	 */
	private static final int DELETE_ALL_CONTACTS = 10;
	/**
	 * An identifier for the {@code #getCountFavNotes/} URI path.
	 */
	private static final int GET_COUNT_FAVNOTES = 11;
	/**
	 * An identifier for the {@code #getContact/} URI path.
	 */
	private static final int GET_CONTACT = 12;
	/**
	 * An identifier for the {@code #getSkills/} URI path.
	 */
	private static final int GET_SKILLS = 13;
	/**
	 * An identifier for the {@code #getAttendingDays/} URI path.
	 */
	private static final int GET_ATTENDING_DAYS = 14;

	/**
	 * An identifier for the {@code #getInterests/} URI path.
	 */
	private static final int GET_INTERESTS = 15;
	/**
	 * An identifier for the {@code #getRoles/} URI path.
	 */
	private static final int GET_ROLES = 16;
	/**
	 * Access object for the visitor queries.
	 */
	private VisitorDatabase mVisitorDatabase;
	/**
	 * The content URI for this table.
	 */
	public final static Uri VISITOR_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/visitor");

	/**
	 * Builds the {@link UriMatcher} that maps the incoming URI paths to their identifiers.
	 *
	 * @return a {@link UriMatcher} instance
	 */
	private static UriMatcher buildUriMatcher() {

		// buildUriMatcher runs during class initialization and reads AUTHORITY. AUTHORITY is not
		// final, so it is assigned in declaration order and must stay declared above sURIMatcher;
		// otherwise it would still be unassigned here. Reassigning AUTHORITY later changes neither
		// the matcher nor VISITOR_CONTENT_URI.
		final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

		matcher.addURI(AUTHORITY, "getVisitorContacts/", GET_VISITOR_CONTACTS);

		matcher.addURI(AUTHORITY, "getVisitorsWithNotes/",
				GET_VISITOR_CONTACTS_HAS_NOTES);

		// "#" matches only a numeric segment, so a non-numeric visitor id falls through to the
		// default branch of query() and throws.
		matcher.addURI(AUTHORITY, "visitorHasNotes/#", VISITOR_HAS_NOTES);

		matcher.addURI(AUTHORITY, "visitorIsContact/#", VISITOR_IS_CONTACT);

		matcher.addURI(AUTHORITY, "getRandomVisitors/", GET_RANDOM_VISITORS);

		matcher.addURI(AUTHORITY, "getFavNote/#", GET_FAV_NOTES);

		matcher.addURI(AUTHORITY, "visitorToggleFavourite/",
				TOGGLE_FAVOURITE_VISITOR);

		matcher.addURI(AUTHORITY, "visitorInsertData", INSERT_VISITOR_DATA);

		matcher.addURI(AUTHORITY, "setNote/", SET_NOTES);

		// This path carries no id. The visitor to delete is chosen by the selection and
		// selectionArgs passed to delete().
		matcher.addURI(AUTHORITY, "deleteVisitorData/", DELETE_VISITOR_DATA);

		matcher.addURI(AUTHORITY, "deleteAllContacts/", DELETE_ALL_CONTACTS);

		matcher.addURI(AUTHORITY, "getCountFavNotes/",GET_COUNT_FAVNOTES);

		matcher.addURI(AUTHORITY, "getContact/#", GET_CONTACT);

		matcher.addURI(AUTHORITY, "getSkills/#", GET_SKILLS);

		matcher.addURI(AUTHORITY, "getAttendingDays/#", GET_ATTENDING_DAYS);

		matcher.addURI(AUTHORITY, "getInterests/#", GET_INTERESTS);

		matcher.addURI(AUTHORITY, "getRoles/#", GET_ROLES);

		return matcher;
	}

	/**
	 * Implements {@code ContentProvider.onCreate()}.
	 * In this implementation, it simply instantiates a VisitorDatabase.
	 *
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// Returning true reports that the provider loaded. No database is opened here.
		mVisitorDatabase = new VisitorDatabase(getContext());
		return true;
	}

	/**
	 * Implements {@code ContentProvider.query()}
	 *
	 * @see android.content.ContentProvider#query
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursorReturn;

		// Unmatched URIs throw instead of returning null, so callers learn at once that the path
		// is wrong.
		switch (sURIMatcher.match(uri))
		{
			case GET_VISITOR_CONTACTS:
			{
				cursorReturn = getVisitorContacts(uri);
				break;
			}
			case GET_VISITOR_CONTACTS_HAS_NOTES:
			{
				cursorReturn = getVisitorContactsHaveNotes(uri);
				break;
			}
			case VISITOR_HAS_NOTES:
			{
				cursorReturn = getVisitorHasNotes(uri);
				break;
			}
			case VISITOR_IS_CONTACT:
			{
				cursorReturn = getVisitorIsContact(uri);
				break;
			}
			case GET_RANDOM_VISITORS:
			{
				cursorReturn = getRandomVisitors(uri);
				break;
			}
			case GET_FAV_NOTES:
			{
				cursorReturn = getFavNotes(uri);
				break;
			}

			case GET_COUNT_FAVNOTES:
			{
				cursorReturn = getCountFavNotes(uri);
				break;
			}
			case GET_CONTACT:
			{
				cursorReturn = getContact(uri);
				break;
			}
			case GET_SKILLS:
			{
				cursorReturn = getSkills(uri);
				break;
			}
			case GET_ATTENDING_DAYS:
			{
				cursorReturn = getAttendingDays(uri);
				break;
			}
			case GET_INTERESTS:
			{
				cursorReturn = getInterests(uri);
				break;
			}
			case GET_ROLES:
			{
				cursorReturn = getRoles(uri);
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
		return cursorReturn;
	}

	/**
	 * Build a query that gets all visitor contacts.
	 *
	 * @param uri The content provider URI.
	 * @return A {@code Cursor} associated with the {@code Uri}.
	 */
	private Cursor getVisitorContacts (Uri uri){

		// Boolean.valueOf returns true only for "true", ignoring case. A missing or other value
		// for allContacts therefore selects false.
		Boolean selectAllContacts = Boolean.valueOf(uri.getQueryParameter("allContacts"));

		//We don't need any specific projection at all
		String[] projection = { "*" }; // SELECT all

		return mVisitorDatabase.getVisitorContacts(selectAllContacts, projection);
	}

	/**
	 * Build a query that gets all visitor contacts that have notes/Tags, or are favourites.
	 *
	 * @param uri The content provider URI.
	 * @return A {@code Cursor} associated with the {@code Uri}.
	 */
	private Cursor getVisitorContactsHaveNotes (Uri uri){

		return mVisitorDatabase.getVisitorContactsHaveNotes();
	}

	/**
	 * Build a query that gets note/tag attributes for a specified visitor_id.
	 *
	 * @param uri The content provider URI.
	 * @return A {@code Cursor} associated with the {@code Uri}.
	 */
	private Cursor getVisitorHasNotes(Uri uri){
		// The "#" pattern guarantees this segment is all digits, but it is passed on as a String.
		String selectedVisitor_id = uri.getLastPathSegment();
		return mVisitorDatabase.getVisitorHasNotes(selectedVisitor_id);
	}

	/**
	 * Build a query that gets contact attribute for a specified visitor_id.
	 *
	 * @param uri The content provider URI.
	 * @return A {@code Cursor} associated with the {@code Uri}.
	 */
	private Cursor getVisitorIsContact(Uri uri){
			String selectedVisitor_id = uri.getLastPathSegment();
			return mVisitorDatabase.getVisitorIsContact(selectedVisitor_id);
	}

	/**
	 * Build a query that gets a list of random visitors.
	 *
	 * @param uri The content provider URI.
	 * @return A {@code Cursor} associated with the {@code Uri}.
	 */
	private Cursor getRandomVisitors(Uri uri){
		return mVisitorDatabase.getRandomVisitors();
	}

	/**
	 * Reads only the note and favorite columns for the visitor whose numeric id is the last path
	 * segment.
	 */
	private Cursor getFavNotes(Uri uri){
		String selectedVisitor_id = uri.getLastPathSegment();

		//We just want the note and favorite fields
		String [] projection = {"note","favorite"};
		return mVisitorDatabase.getFavNotes(selectedVisitor_id,projection);
	}



	/**
	 * Build a query that obtains the count of visitors with fav's in the favTable
	 *
	 * @param uri The content provider URI.
	 * @return A {@code Cursor} associated with the {@code Uri}.
	 */
	private Cursor getCountFavNotes(Uri uri){
		 // The column list is a single aggregate expression, so the cursor holds one row with one
		 // count column.
		 String[] colsss = { "Count() " };

		 return mVisitorDatabase.getCountFavNotes(colsss);
	}

	/**
	 * Build a query that obtains data for a given contact.
	 *
	 * @param uri The content provider URI.
	 * @return A {@code Cursor} associated with the {@code Uri}.
	 */
	private Cursor getContact(Uri uri){

		String selection = uri.getLastPathSegment();

		String[] columns = { "*" }; // SELECT all
		return mVisitorDatabase.getContact(selection, columns);
	}

	/**
	 * Build a query that obtains skills associated with a given contact.
	 *
	 * @param uri The content provider URI.
	 * @return A {@code Cursor} associated with the {@code Uri}.
	 */
	private Cursor getSkills(Uri uri){

		String selection = uri.getLastPathSegment();
		String[] columns = { "*" }; // SELECT all
		return mVisitorDatabase.getSkills(selection, columns);
	}

	/**
	 * Build a query that obtains attending_days associated with a given contact.
	 *
	 * @param uri The content provider URI.
	 * @return A {@code Cursor} associated with the {@code Uri}.
	 */
	private Cursor getAttendingDays(Uri uri){

		String selection = uri.getLastPathSegment();
		String[] columns = { "*" }; // SELECT all
		return mVisitorDatabase.getAttendingDays(selection, columns);
	}

	/**
	 * Build a query that obtains interests associated with a given contact.
	 *
	 * @param uri The content provider URI.
	 * @return A {@code Cursor} associated with the {@code Uri}.
	 */
	private Cursor getInterests(Uri uri){
		String selection = uri.getLastPathSegment();
		String[] columns = { "*" }; // SELECT all
		return mVisitorDatabase.getInterests(selection, columns);
	}

	/**
	 * Build a query that obtains roles associated with a given contact.
	 *
	 * @param uri The content provider URI.
	 * @return A {@code Cursor} associated with the {@code Uri}.
	 */
	private Cursor getRoles(Uri uri){
		String selection = uri.getLastPathSegment();
		String[] columns = { "*" }; // SELECT all
		return mVisitorDatabase.getRoles(selection, columns);
	}




	/**
	 * Implements {@code ContentProvider.getType()}.
	 *
	 * @see android.content.ContentProvider#getType(Uri)
	 */
	@Override
	public String getType(Uri uri) {
		// Only these two patterns report a type. Every other URI, including ones query() accepts,
		// throws here.
		switch (sURIMatcher.match(uri)) {
			case VISITOR_HAS_NOTES:
			case VISITOR_IS_CONTACT:
			{
				return DEFINITION_MIME_TYPE;
			}
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	/**
	 * Implements {@code ContentProvider.update()}; updates are not supported.
	 *
	 * @see android.content.ContentProvider#update(Uri, ContentValues, String, String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		// Any update request throws. Rows change only through insert and delete.
		throw new UnsupportedOperationException();
	}

	/**
	 * Implements {@code ContentProvider.insert()}
	 *
	 * @see android.content.ContentProvider#insert(Uri, ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertUri;

		// Inserts are dispatched by path alone. The same ContentValues are passed straight to the
		// table for notes and favourites.
		switch (sURIMatcher.match(uri)) {

			case SET_NOTES:
			{
				insertUri = setNotes(uri,values);
				break;
			}
			case TOGGLE_FAVOURITE_VISITOR:
			{
				insertUri = toggleFavourite(uri,values);
				break;
			}


			case INSERT_VISITOR_DATA:
			{
				// Precondition: values must carry the visitor JSON as a String under the key
				// "json". Any other type there throws ClassCastException.
				Visitor selectedVisitor = createVisitor((String)values.get("json"));
				insertUri = insertVisitor(uri,selectedVisitor);
				break;
			}

			default: {
				throw new IllegalArgumentException("Unknown Uri: " + uri);
			}
		}
		return insertUri;
	}

	/**
	 * Build a {@link net.norlanex.mwc15.entityobjects.Visitor} from a json response.
	 *
	 * @return A {@code Visitor} object
	 */
	private Visitor createVisitor (String json){

		Gson gson = new Gson();

		return gson.fromJson(json, Visitor.class);
	}

	/**
	 * Build a {@link android.content.ContentValues} from a {@link net.norlanex.mwc15.entityobjects.Visitor}.
	 *
	 * @return A {@code ContentValues} with all of the visitor fields that we would store in the database
	 */
	private ContentValues createVisitorValues (Visitor selectedVisitor){

		ContentValues insertValues = new ContentValues();

		// The server id becomes _id. Inserting a visitor with an id that already exists replaces
		// the whole row because of CONFLICT_REPLACE below.
		insertValues.put("_id", selectedVisitor.getId());
		insertValues.put("lastNames", selectedVisitor.getLastNames());
		insertValues.put("firstNames", selectedVisitor.getFirstNames());
		insertValues.put("companyName", selectedVisitor.getCompanyName());
		insertValues.put("jobTitle",selectedVisitor.getJobTitle());
		insertValues.put("photoUrl",selectedVisitor.getPhotoUrl());
		insertValues.put("address",selectedVisitor.getAddress());
		insertValues.put("town",selectedVisitor.getTown());
		insertValues.put("county",selectedVisitor.getCounty());
		insertValues.put("postcode",selectedVisitor.getPostcode());
		insertValues.put("countryId",selectedVisitor.getCountryId());
		insertValues.put("phone",selectedVisitor.getPhone());
		insertValues.put("login",selectedVisitor.getLogin());
		insertValues.put("website",selectedVisitor.getWebsite());
		insertValues.put("idLinkedIn",selectedVisitor.getIdLinkedIn());
		insertValues.put("twitter",selectedVisitor.getTwitter());
		insertValues.put("visitorGroupId",selectedVisitor.getVisitorGroupId());
		insertValues.put("biography",selectedVisitor.getBiography());
		insertValues.put("reasonForAttending",selectedVisitor.getReasonForAttending());
		insertValues.put("exhibitorId",selectedVisitor.getExhibitorId());
		insertValues.put("modifiedDate",selectedVisitor.getModifiedDate());
		insertValues.put("bonaEventId", selectedVisitor.getBonaEventId());
		// A missing createdDate is stored as the current time in epoch milliseconds, so rows
		// always get a value.
		insertValues.put("createdDate", (selectedVisitor.getCreatedDate() != null
				? selectedVisitor.getCreatedDate()
				: new Date().getTime()));
		insertValues.put("networkingEnabled",selectedVisitor.getNetworkingEnabled());
		insertValues.put("photoValidationStatus",selectedVisitor.getPhotoValidationStatus());
		insertValues.put("regStatus",selectedVisitor.getRegStatus());
		insertValues.put("checkInDate",selectedVisitor.getCheckInDate());
		insertValues.put("tokenLinkedIn",selectedVisitor.getTokenLinkedIn());
		insertValues.put("passType",selectedVisitor.getPassType());
		insertValues.put("merchantId",selectedVisitor.getMerchantId());
		insertValues.put("genieConnectId",selectedVisitor.getGenieConnectId());
		insertValues.put("updates",selectedVisitor.getUpdates());
		insertValues.put("localizador",selectedVisitor.getLocalizador());
		insertValues.put("free2",selectedVisitor.getFree2());
		insertValues.put("badgeId",selectedVisitor.getBadgeId());
		insertValues.put("technicalSeminars",selectedVisitor.getTechnicalSeminars());
		insertValues.put("fastTrack",selectedVisitor.getFastTrack());




		return  insertValues;

	}

	/**
	 * Insert visitor Data into the database.
	 *
	 * @param selectedVisitor A {@link net.norlanex.mwc15.entityobjects.Visitor} object
	 * @return The content {@code Uri} of the inserted visitor, or null if the insert failed.
	 */
	private Uri insertVisitor(Uri uri, Visitor selectedVisitor){

		//Open the database
		VisitorOpenHelper mOpenHelper = new VisitorOpenHelper(this.getContext());
		// A new helper and database handle are opened for every insert and closed before
		// returning. Nothing is kept open between calls.
		SQLiteDatabase mSpecialFinder = mOpenHelper.getWritableDatabase();

		// Roles, interests, attending days and skills are written before the visitor row, each row
		// in its own transaction. They stay stored even if the visitor insert below returns -1 or
		// throws.
		insertVisitorSubEntities(selectedVisitor.getRoles(), mSpecialFinder,"visitor_visitor_role");
		insertVisitorSubEntities(selectedVisitor.getInterests(), mSpecialFinder,"visitor_interest");
		insertVisitorSubEntities(selectedVisitor.getAttendingDays(), mSpecialFinder,"visitor_attending_day");
		insertVisitorSkills(selectedVisitor.getSkills(), mSpecialFinder,"visitor_skills");


		// Insert the values from the selectedVisitor into the visitor table
		ContentValues values = createVisitorValues(selectedVisitor);


		// Start a transaction
		mSpecialFinder.beginTransaction();
		// Stays -1 if the insert reports an error. Only an id above 0 builds a Uri and notifies
		// observers.
		long id = -1;

		try
		{
			id = mSpecialFinder.insertWithOnConflict(
					"visitor",
					null,
					values,
					SQLiteDatabase.CONFLICT_REPLACE);

			// Set the transaction as successful
			mSpecialFinder.setTransactionSuccessful();
		}
		finally
		{
			// End the transaction
			mSpecialFinder.endTransaction();
		}
		// Close the database to release resources
		mSpecialFinder.close();

		// Construct the query result Uri
		Uri returnValue = null;
		// Did we add the visitor to the database?
		if (id > 0)
		{
			// Return a content Uri for the visitor
			returnValue = ContentUris.withAppendedId(VISITOR_CONTENT_URI, id);

			// And notify the content resolver that our data has changed
			getContext().getContentResolver().notifyChange(returnValue, null);
		}
		else
		{
			// The visitor id is concatenated into the log tag. The message text follows as the
			// second argument.
			Log.e("The visitor with id".concat(Long.toString(selectedVisitor.getId())), " has thrown an error");
		}

		return returnValue;
	}

	/**
	 * Insert VisitorSubEntities into the database.
	 *
	 * @param visitorSubEntities a {@link java.util.List} of items to be inserted
	 */
	private void insertVisitorSubEntities(List<VisitorSubEntity> visitorSubEntities,SQLiteDatabase mSpecialFinder, String vendorName){


		if(visitorSubEntities!=null) {

			// Each row commits in its own transaction. A duplicate under the table's constraints
			// replaces the earlier row instead of failing.
			for(int i=0;i< visitorSubEntities.size();i++){

				ContentValues insertValues = createVisitorSubEntityValues(visitorSubEntities.get(i));

				mSpecialFinder.beginTransaction();

				try
				{
					mSpecialFinder.insertWithOnConflict(
							vendorName,
							null,
							insertValues,
							SQLiteDatabase.CONFLICT_REPLACE);


					mSpecialFinder.setTransactionSuccessful();

				}
				finally
				{
					// End the transaction
					mSpecialFinder.endTransaction();
				}
			}
		}
	}

	/**
	 * Build a {@link android.content.ContentValues} from a {@link net.norlanex.mwc15.entityobjects.VisitorSubEntity}.
	 *
	 * @return A {@code ContentValues} with all of the sub entity fields that we would store in the database
	 */
	private ContentValues createVisitorSubEntityValues(VisitorSubEntity selectedVisitorSubEntity){

		ContentValues insertValues = new ContentValues();
		insertValues.put("ownerId", selectedVisitorSubEntity.getOwnerId());
		insertValues.put("relatedId", selectedVisitorSubEntity.getRelatedId());
		insertValues.put("seqNo", selectedVisitorSubEntity.getSeqNo());

		return  insertValues;
	}

	/**
	 * Insert VisitorSkills into the database; skills without an id are skipped.
	 *
	 * @param visitorSkills a {@link java.util.List} of items to be inserted
	 */
	private void insertVisitorSkills(List<Skills> visitorSkills,SQLiteDatabase mSpecialFinder, String vendorName) {

		if (visitorSkills != null) {

			for (int i = 0; i < visitorSkills.size(); i++) {

				// Skills without an id are skipped because their _id could not identify the row
				// for replacement.
				if (visitorSkills.get(i).getId()!=null){
					ContentValues insertValues = createVisitorSkillsValues(visitorSkills.get(i));

					mSpecialFinder.beginTransaction();

					try {
						mSpecialFinder.insertWithOnConflict(
								vendorName,
								null,
								insertValues,
								SQLiteDatabase.CONFLICT_REPLACE);


						mSpecialFinder.setTransactionSuccessful();

					} finally {
						mSpecialFinder.endTransaction();
					}
				}
			}
		}
	}
	/**
	 * Build a {@link android.content.ContentValues} from a {@link net.norlanex.mwc15.entityobjects.Skills}.
	 *
	 * @return A {@code ContentValues} with all of the skill fields that we would store in the database
	 */
	private ContentValues createVisitorSkillsValues(Skills selectedVisitorSkills){

		ContentValues insertValues = new ContentValues();
		insertValues.put("_id", selectedVisitorSkills.getId());
		insertValues.put("visitorId", selectedVisitorSkills.getVisitorId());
		insertValues.put("name", selectedVisitorSkills.getName());

		return  insertValues;
	}

	/**
	 * Insert fav note into the database.
	 *
	 * @param uri The content URI
	 * @return The content {@code Uri} of the inserted row, or null if the insert failed.
	 */
	private Uri toggleFavourite(Uri uri, ContentValues values){

		//Open the database
		FavNotesOpenHelper mOpenHelper = new FavNotesOpenHelper(this.getContext());
		SQLiteDatabase mSpecialFinder = mOpenHelper.getWritableDatabase();

		// Start a transaction
		mSpecialFinder.beginTransaction();
		// Stays -1 when insertWithOnConflict reports an error, so no Uri is returned and no change
		// is notified. The returned Uri appends the relation row id to VISITOR_CONTENT_URI, not a
		// visitor id.
		long id = -1;

		try
		{
			id = mSpecialFinder.insertWithOnConflict(
					"visitor_visitor_relation_attributes",
					null,
					values,
					SQLiteDatabase.CONFLICT_REPLACE);


			// Set the transaction as successful
			mSpecialFinder.setTransactionSuccessful();

		}
		finally
		{
			// End the transaction
			mSpecialFinder.endTransaction();

			// Close the database to release resources
			mSpecialFinder.close();
		}

		// Construct the query result Uri
		Uri returnValue = null;
		// Did we add the row to the database?
		if (id > 0)
		{
			// Return a content Uri for the visitor
			returnValue = ContentUris.withAppendedId(VISITOR_CONTENT_URI, id);

			// And notify the content resolver that our data has changed
			getContext().getContentResolver().notifyChange(returnValue, null);
		}

		return returnValue;
	}


	/**
	 * Writes the caller's values to visitor_visitor_relation_attributes. CONFLICT_REPLACE deletes
	 * the conflicting row and inserts a new one, so any column left out of values falls back to
	 * its default rather than keeping its old value. The request lands in the same table as
	 * toggleFavourite; only the URI path differs.
	 */
	private Uri setNotes(Uri uri, ContentValues values){

		//Open the database
		FavNotesOpenHelper mOpenHelper = new FavNotesOpenHelper(this.getContext());
		SQLiteDatabase mSpecialFinder = mOpenHelper.getWritableDatabase();

		// Start a transaction
		mSpecialFinder.beginTransaction();
		long id = -1;

		try
		{
			id = mSpecialFinder.insertWithOnConflict(
					"visitor_visitor_relation_attributes",
					null,
					values,
					SQLiteDatabase.CONFLICT_REPLACE);



			// Set the transaction as successful
			mSpecialFinder.setTransactionSuccessful();
		}
		finally
		{
			// End the transaction
			mSpecialFinder.endTransaction();

			// Close the database to release resources
			mSpecialFinder.close();
		}

		// Construct the query result Uri
		Uri returnValue = null;
		// Did we add the row to the database?
		if (id > 0)
		{
			// Return a content Uri for the visitor
			returnValue = ContentUris.withAppendedId(VISITOR_CONTENT_URI, id);

			// And notify the content resolver that our data has changed
			getContext().getContentResolver().notifyChange(returnValue, null);
		}

		return returnValue;
	}


	/**
	 * Implements {@code ContentProvider.delete()}
	 *
	 * @see android.content.ContentProvider#delete(Uri, String, String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleteCount;

		// Choose the proper action based on the incoming URI
		switch (sURIMatcher.match(uri))
		{
			case DELETE_VISITOR_DATA:
			{
				deleteCount = deleteVisitorData(uri,selection, selectionArgs);
				break;
			}
			case DELETE_ALL_CONTACTS:
			{
				deleteCount = deleteAllContacts(uri);
				break;
			}

			default:
			{
				// If the incoming pattern is invalid,
				// throws an IllegalArgumentException.
				throw new IllegalArgumentException("Unknown Uri: " + uri);
			}
		}
		// Returns the number of rows deleted.
		return deleteCount;
	}

	/**
	 * The notification goes to the incoming uri, not to a per-visitor content Uri.
	 */
	public int deleteVisitorData(Uri uri, String selection, String[] selectionArgs) {

		VisitorOpenHelper mOpenHelper = new VisitorOpenHelper(this.getContext());
		SQLiteDatabase mSpecialFinder = mOpenHelper.getWritableDatabase();

		// The child rows are deleted before the visitor row. Each call opens its own database and
		// commits on its own, so they are not undone if the visitor delete fails. Each child
		// selection has one placeholder, so selectionArgs must hold exactly one value, the visitor
		// id, and selection must use that same single argument.
		deleteVisitorSubEntities("visitor_visitor_role","ownerId = ?",selectionArgs);
		deleteVisitorSubEntities("visitor_interest","ownerId = ?",selectionArgs);
		deleteVisitorSubEntities("visitor_attending_day","ownerId = ?",selectionArgs);
		deleteVisitorSubEntities("visitor_skills","visitorId = ?",selectionArgs);

		int rowDeleted;

		mSpecialFinder.beginTransaction();
		try {
			// Does the delete, returning the number of rows deleted.
			rowDeleted = mSpecialFinder.delete("visitor",
					selection,
					selectionArgs);
			// Sets the transaction success flag.
			mSpecialFinder.setTransactionSuccessful();
		} finally {
			mSpecialFinder.endTransaction();
		}
		// Closes the database.
		mSpecialFinder.close();

		// Notifies registered observers that deleted rows exist.
		getContext().getContentResolver().notifyChange(uri,null);

		return rowDeleted;
	}

	/**
	 * Deletes the rows of tableName that match selection, in a separate database handle and
	 * transaction that is closed before returning. Returns the number of rows removed; no change
	 * notification is sent.
	 */
	private int deleteVisitorSubEntities(String tableName, String selection, String[] selectionArgs) {

		VisitorOpenHelper mOpenHelper = new VisitorOpenHelper(this.getContext());
		SQLiteDatabase mSpecialFinder = mOpenHelper.getWritableDatabase();

		int rowDeleted;

		mSpecialFinder.beginTransaction();
		try {
			// Does the delete, returning the number of rows deleted.
			rowDeleted = mSpecialFinder.delete(tableName,
					selection,
					selectionArgs);
			// Sets the transaction success flag.
			mSpecialFinder.setTransactionSuccessful();
		} finally {
			mSpecialFinder.endTransaction();
		}
		// Closes the database.
		mSpecialFinder.close();


		return rowDeleted;
}

	/**
	 * Removes every row from the visitor table and its four child tables and notifies observers of
	 * the given uri. Returns the number of visitor rows deleted.
	 */
	public int deleteAllContacts(Uri uri) {

		VisitorOpenHelper mOpenHelper = new VisitorOpenHelper(this.getContext());
		SQLiteDatabase mSpecialFinder = mOpenHelper.getWritableDatabase();

		int rowDeleted;

		// Unlike deleteVisitorData, all five tables are cleared inside one transaction, so either
		// every delete commits or none does. Only the visitor row count is returned; child rows
		// removed are not counted.
		mSpecialFinder.beginTransaction();
		try {
			// Does the delete, returning the number of rows deleted.
			mSpecialFinder.delete("visitor_visitor_role",
					null,
					null);
			mSpecialFinder.delete("visitor_interest",
					null,
					null);

			mSpecialFinder.delete("visitor_skills",
					null,
					null);


			mSpecialFinder.delete("visitor_attending_day",
					null,
					null);

			rowDeleted = mSpecialFinder.delete("visitor",
					null,
					null);
			// Sets the transaction success flag.
			mSpecialFinder.setTransactionSuccessful();
		} finally {
			mSpecialFinder.endTransaction();
		}
		// Closes the database.
		mSpecialFinder.close();

		// Notifies registered observers that deleted rows exist.
		getContext().getContentResolver().notifyChange(uri,null);

		return rowDeleted;
	}
}
