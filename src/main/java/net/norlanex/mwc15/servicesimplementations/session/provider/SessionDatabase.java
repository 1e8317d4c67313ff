/*
 * Read-only query layer for conference sessions: each public getter either builds a selection and
 * its arguments or hands straight to a private query method. That method opens a readable database
 * from one of the two helpers and runs raw SQL or an SQLiteQueryBuilder query. It returns the
 * cursor already moved to its first row, or null when there is no cursor or no row. Link tables,
 * notes and favourites are read through the session helper, while detail, day, track, discovery
 * and filtered-search queries go through the agenda-item helper. Returned cursors belong to the
 * caller, who must close them, and no method here writes data.
 */
package net.norlanex.mwc15.servicesimplementations.session.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.norlanex.mwc15.servicesimplementations.agendaItems.provider.AgendaItemOpenHelper;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.date.DateConversion;

public class SessionDatabase {

	/**
	 * Supplies the database for locations by session, notes and favourite checks, downloadables,
	 * speakers, moderators, note rows and the random favourite list.
	 */
	private final SessionOpenHelper sessionOpenHelper;
    /**
     * Supplies the database for session detail, event days, tracks, both discovery lists, location
     * lookups by subquery, sessions by track and the full-text filtered search.
     */
    private final AgendaItemOpenHelper agendaItemOpenHelper;
	
    /**
     * Both helpers are built from the same context, and no database is opened until a query calls
     * getReadableDatabase.
     */
    public SessionDatabase(Context context) {
		sessionOpenHelper = new SessionOpenHelper(context);
        agendaItemOpenHelper = new AgendaItemOpenHelper(context);
    }
    
    /**
     * Maps every requested column to itself, so SQLiteQueryBuilder passes the caller's column
     * names through unchanged. A duplicate name just overwrites the same key, and a null array
     * throws NullPointerException in the loop.
     */
    private static HashMap<String, String> buildProjectionMap(String[] p_columns) {
        HashMap<String, String> map = new HashMap<String, String>();
        for(String column : p_columns){
        	map.put(column, column);
        }
        return map;
    }
    
    public Cursor getSessionDetailInfo(String sessionId){
    	return queryGetSessionDetailInfo(sessionId);
    }
    
    
    public Cursor getSessionLocations(String sessionId){
    	return querySessionLocations(sessionId);
    }
    
    
	public Cursor getSessionHasNotes(String sessionId) {
		return querySessionHasNotes(sessionId);
	}

    public Cursor getSessionIsFavourite(String sessionId) {
        return querySessionIsFavourite(sessionId);
    }
    
    /**
     * Matches downloadable link rows whose ownerId is the session id; the projected columns are
     * whatever the caller passes.
     */
    public Cursor getSessionDownloadables(String sessionId, String[] columns) {
    	String selection = "ownerId = ?";
        String[] selectionArgs = new String[] {sessionId};
    	
    	return querySessionDownloadables(selection, selectionArgs, columns);
	}
    
    
    public Cursor getSessionSpeakers(String sessionId){
    	return querySessionSpeakers(sessionId);
    }
    
    public Cursor getSessionModerators(String sessionId){
    	return querySessionModerators(sessionId);
    }
    
    public Cursor getSessionDays(){
    	return queryGetSessionDays();
    }
    
    
    public Cursor getSessionTracks(String[] columns){
    	return queryGetSessionTracks(columns);
    }
    
    
    public Cursor getDiscoverSessions(Long userId, States.StateEvent eventStatus){
    	return queryGetDiscoverSessions(userId, eventStatus);
    }
    
    
    public Cursor getDiscoverSessionsLanding(Long userId, States.StateEvent eventStatus){
    	return queryGetDiscoverSessionsLanding(userId, eventStatus);
    }  
    
    
    public Cursor getSessionsByProgram(String program, String[] columns){
    	// Keeps sessions whose track column equals the given value; the trailing space is harmless
    	// inside the generated WHERE.
    	String selection = SessionOpenHelper.S_KEY_TRACK + " = ? ";
        String[] selectionArgs = new String[] {program};
    	
        return querySessionsByProgram(selection, selectionArgs, columns);
    }

    
    public Cursor getSessionLocation(String session, String[] columns){
    	// The subquery collects the relatedId of each session_location row owned by the session,
    	// so rows come straight from the location table rather than through a join.
    	String selection = "_id in (select relatedId from session_location where ownerId = ?)";
        String[] selectionArgs = new String[] {session};
    	
        return querySessionLocation(selection, selectionArgs, columns);
    }
    
    
    /**
     * The text "null" for track or keyword turns that filter off; the day and the two flags are
     * handled in queryGetSessionsFiltered.
     */
    public Cursor getSessionsFiltered(String day, String track, String keyword, boolean notesFilter, boolean myAgendaFilter){
    	return queryGetSessionsFiltered(day, track, keyword, notesFilter, myAgendaFilter);
    }
    
    
    public Cursor getFavNotes(String idFavSession, String[] columns) {
    	String selection = "relatedId = ?";
        String[] selectionArgs = new String[] {idFavSession};
    	
    	return queryGetFavNotes(selection, selectionArgs, columns);
	}
    
    
    public Cursor getCountFavNotes(String[] columns) {
    	// The empty string is bound, so only attribute rows whose note differs from it match. No
    	// aggregate is added here, so any count comes from the columns the caller supplies.
    	String selection = "note != ?";
        String[] selectionArgs = new String[] {""};
    	
    	return queryGetCountFavNotes(columns, selection, selectionArgs);
	}
    
    
    public Cursor getSessionList() {
    	return queryGetSessionList();
	}
    
    
    private Cursor queryGetSessionDetailInfo(String sessionId){
    	
    	// The LEFT JOINs keep a session whose track or event day has no row, with trackName,
    	// colour and evName then null. The square-bracket aliases fix the column names the caller
    	// reads.
    	String detailQuery = "SELECT s._id [_id], s.name[name], t.name[trackName], t.colour [colour] , s.fullDescription[fullDescription], s.addToAgendaMessage[addToAgendaMessage], ed.name[evName], s.runningTimeFrom[runningTimeFrom], s.runningTimeTo[runningTimeTo], s.leadChair[leadChair], s.feedbackUrl[feedbackUrl], s.shareUrl[shareUrl] FROM session s LEFT JOIN track t ON t._id = s.track LEFT JOIN event_day ed ON ed._id = s.eventDay WHERE s._id = ?";
		SQLiteDatabase db = agendaItemOpenHelper.getReadableDatabase();
		// String.valueOf on a null id yields the text "null", which is bound as a string and not
		// as SQL NULL.
		Cursor cursor = db.rawQuery(detailQuery, new String[] {String.valueOf(sessionId)});

		// A null cursor and an empty one both give null; otherwise the open cursor is returned,
		// positioned on its first row.
		if (cursor == null) {
		    return null;
		} else if (!cursor.moveToFirst()) {
		    cursor.close();
		    return null;
		}
		return cursor;
    } 
    
    
    
    private Cursor querySessionLocations(String sessionId){
    	
    	// The WHERE on sl.ownerId drops the NULL-padded rows the LEFT JOIN would add, so only
    	// locations linked to the session remain.
    	String locationsQuery = "SELECT l.name [name], l.idhall [idhall], l.idStand [idStand] FROM location l LEFT JOIN session_location sl ON sl.relatedId = l._id WHERE sl.ownerId = ?";
		SQLiteDatabase db = sessionOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(locationsQuery, new String[] {String.valueOf(sessionId)});

		if (cursor == null) {
		    return null;
		} else if (!cursor.moveToFirst()) {
		    cursor.close();
		    return null;
		}
		return cursor;
    } 
    
    
	private Cursor querySessionHasNotes(String sessionId){
    	
    	// COUNT() without GROUP BY always yields exactly one row, so the empty branch below is not
    	// reached through an absent match. Column 0 holds the number of the session's attribute
    	// rows with a non-empty note, for example 0 when it has none.
    	String hasNotesQuery = "SELECT COUNT() FROM visitor_session_relation_attributes WHERE relatedId = ? AND note != ''";
		SQLiteDatabase db = sessionOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(hasNotesQuery, new String[] {String.valueOf(sessionId)});

		if (cursor == null) {
		    return null;
		} else if (!cursor.moveToFirst()) {
		    cursor.close();
		    return null;
		}
		return cursor;
    } 
    
    private Cursor querySessionIsFavourite(String sessionId){
        // This uses the same single-row COUNT shape as the notes check; a value above 0 in column
        // 0 means at least one attribute row marks the session as favourite.
        String favoriteQuery = "SELECT COUNT() FROM visitor_session_relation_attributes WHERE relatedId = ? AND favorite > 0";
        SQLiteDatabase db = sessionOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(favoriteQuery, new String[] {String.valueOf(sessionId)});

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
    
    
    /**
     * This builder-based form mirrors the raw queries: an empty cursor is closed and the result
     * stays null, so callers still get either a positioned cursor or null.
     */
    private Cursor querySessionDownloadables(String selection,
			String[] selectionArgs, String[] columns) {
    	
    	Cursor cursor = null;
    	final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(SessionOpenHelper.TABLE_SESSION_DOWNLOADABLE);
		builder.setProjectionMap(buildProjectionMap(columns));
		final SQLiteDatabase db = sessionOpenHelper.getReadableDatabase();
		final Cursor cursor1 = builder.query(db, columns, selection, selectionArgs, null, null, null);
		
		if (cursor1 != null) {
			if (!cursor1.moveToFirst()) {
				cursor1.close();
			} else {
				cursor = cursor1;
			}
		}
		
		return cursor;
	}
    
    
    private Cursor querySessionSpeakers(String sessionId){
    	
    	// Each LEFT JOIN checks the session id inside its ON clause, so every speaker survives the
    	// joins and the WHERE keeps those linked through either table. SQLite sorts NULLs last
    	// under DESC, so session_speaker links come before key-only speakers. Each group is then
    	// sorted by company, first names and last names.
    	String speakersQuery = "SELECT s._id [_id], s.lastNames [lastNames], s.firstNames [firstNames], s.companyName [companyName],  s.jobTitle [jobTitle], s.mugShotUrl [mugShotUrl]  "
				+ "FROM speaker s  "
				+ "LEFT JOIN session_speaker ss on ss.ownerId = ? and s._id = ss.relatedId  "
				+ "LEFT JOIN session_key_speaker sks on sks.ownerId = ? and s._id = sks.relatedId  "
				+ "WHERE (ss.ownerId IS NOT NULL OR sks.ownerId IS NOT NULL)  "
				+ "ORDER BY ss.ownerId DESC, sks.ownerId DESC, s.companyName ASC, s.firstNames ASC, s.lastNames ASC;";

		SQLiteDatabase db = sessionOpenHelper.getReadableDatabase();
		String idArg = String.valueOf(sessionId);
		// The same id fills both placeholders, one for each join.
		Cursor cursor = db.rawQuery(speakersQuery, new String[] {idArg, idArg});

		if (cursor == null) {
		    return null;
		} else if (!cursor.moveToFirst()) {
		    cursor.close();
		    return null;
		}
		return cursor;
    } 
    
    
    private Cursor querySessionModerators(String sessionId){
    	
    	// The lead chair is matched through the session row whose _id is the id and whose
    	// leadChair is the speaker, and co-chairs through session_cochair. Sorting sc.ownerId DESC
    	// lists co-chairs first, and a lead chair who is not also a co-chair comes last.
    	String speakersQuery = "SELECT s._id [_id], s.lastNames [lastNames], s.firstNames [firstNames], s.companyName [companyName],  s.jobTitle [jobTitle], s.mugShotUrl [mugShotUrl]  "
				+ "FROM speaker s  "
				+ "LEFT JOIN session se on se._id = ? and s._id = se.leadChair  "
				+ "LEFT JOIN session_cochair sc on sc.ownerId = ? and s._id = sc.relatedId  "
				+ "WHERE (sc.ownerId IS NOT NULL OR se.leadChair IS NOT NULL)  "
				+ "ORDER BY sc.ownerId DESC, s.companyName ASC, s.firstNames ASC, s.lastNames ASC";

		SQLiteDatabase db = sessionOpenHelper.getReadableDatabase();
		String idArg = String.valueOf(sessionId);
		Cursor cursor = db.rawQuery(speakersQuery, new String[] {idArg, idArg});

		if (cursor == null) {
		    return null;
		} else if (!cursor.moveToFirst()) {
		    cursor.close();
		    return null;
		}
		return cursor;
    } 
    
	
    private Cursor queryGetSessionDays(){
    	
    	// count(s.eventDay) counts only matched sessions. Because grouping is on s.eventDay, every
    	// event day without sessions falls into one NULL group, which appears as a single row with
    	// count 0 and the name of one of those days.
    	String infoQuery = "SELECT ed.name [name], count(s.eventDay) [eventDay] "
				+ "FROM event_day ed LEFT JOIN session s ON ed._id = s.eventDay GROUP BY s.eventDay ORDER BY ed.runningTimeFrom";

		SQLiteDatabase db = agendaItemOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(infoQuery, null);

		if (cursor == null) {
		    return null;
		} else if (!cursor.moveToFirst()) {
		    cursor.close();
		    return null;
		}
		return cursor;
    }

    
    private Cursor queryGetSessionTracks(String[] columns) {
    	Cursor cursor = null;
    	final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("track");
		builder.setProjectionMap(buildProjectionMap(columns));
		final SQLiteDatabase db = agendaItemOpenHelper.getReadableDatabase();
		// Every track row is returned, ordered by priority and then by name.
		final Cursor cursor1 = builder.query(db, columns, null, null, null, null, "priority, name");
		
		if (cursor1 != null) {
			if (!cursor1.moveToFirst()) {
				cursor1.close();
			} else {
				cursor = cursor1;
			}
		}
		
		return cursor;
	}   
    
    
    private Cursor queryGetDiscoverSessions(Long userId, States.StateEvent eventStatus){
    	
    	// now is the current time in milliseconds, and today is that instant formatted by
    	// DateConversion for comparison with event_day.name.
    	Long now = new Date().getTime();
		String today = DateConversion.formatLike_01_01_2015(now);

		String sqlQuery = "";
		String sqlSelect = "SELECT DISTINCT s._id, ed.name [eventDay] ,s.name, s.runningTimeFrom, s.runningTimeTo, t.colour [colour] ";
		String sqlFrom = " FROM session s ";
		String sqlTrack = " LEFT JOIN track t on t._id = s.track ";
		String sqlEventDay = " LEFT JOIN event_day ed ON ed._id = s.eventDay ";
		String sqlJoin = "";
		String sqlWherePart = "";
		String sqlOrderPart = "";

		// Only EVENT depends on the clock. A null eventStatus makes the switch throw
		// NullPointerException, and any other unlisted state leaves WHERE and ORDER empty, so any
		// 3 sessions come back.
		switch(eventStatus){
			case PRE_EVENT: 
				sqlOrderPart = " ORDER BY RANDOM()";
				break;
			case EVENT:
				// Both values are written into the SQL text rather than bound. Only sessions on
				// today's event day whose start compares greater than the current millisecond
				// value remain, earliest first.
				sqlWherePart = " WHERE ed.name = '" + today + "' AND s.runningTimeFrom > '" + now + "'";
				sqlOrderPart = " ORDER BY s.runningTimeFrom, s.runningTimeTo";
				break;
			case POST_EVENT:
				// The two INNER JOINs keep only sessions with at least one linked downloadable.
				// DISTINCT merges the repeated rows that a session with several downloadables
				// would otherwise give.
				sqlJoin = " INNER JOIN session_downloadable sd on sd.ownerId = s._id "
					 		+ " INNER JOIN downloadable d ON d._id = sd.relatedId";
				sqlWherePart = " WHERE t.name = 'Conference' ";
				sqlOrderPart = " ORDER BY RANDOM()";
				break;
			default:
				break;
		}

		// The pieces are joined in clause order, and each carries its own leading space, so an
		// empty piece drops out without breaking the statement.
		String sqlLimit = " LIMIT 3 ";
		sqlQuery = sqlQuery
				.concat(sqlSelect)
				.concat(sqlFrom)
				.concat(sqlTrack)
				.concat(sqlEventDay)
				.concat(sqlJoin)
				.concat(sqlWherePart)
				.concat(sqlOrderPart)
				.concat(sqlLimit);
		
    	SQLiteDatabase db = agendaItemOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sqlQuery, null);

		if (cursor == null) {
		    return null;
		} else if (!cursor.moveToFirst()) {
		    cursor.close();
		    return null;
		}
		return cursor;
    }
    
    
    /**
     * Landing variant: it uses the same SELECT and joins as the discovery query, but every listed
     * state limits rows to the track named 'Conference'. No downloadable join is added in any
     * case, and up to 4 rows are returned.
     */
    private Cursor queryGetDiscoverSessionsLanding(Long userId, States.StateEvent eventStatus){
    	
    	Long now = new Date().getTime();
		String today = DateConversion.formatLike_01_01_2015(now);

		String sqlQuery = "";
		String sqlSelect = "SELECT DISTINCT s._id, ed.name [eventDay] ,s.name, s.runningTimeFrom, s.runningTimeTo, t.colour [colour] ";
		String sqlFrom = " FROM session s ";
		String sqlTrack = " LEFT JOIN track t on t._id = s.track ";
		String sqlEventDay = " LEFT JOIN event_day ed ON ed._id = s.eventDay ";
		String sqlJoin = "";
		String sqlWherePart = "";
		String sqlOrderPart = "";

		switch(eventStatus){
			case PRE_EVENT: 
				sqlWherePart = " WHERE t.name = 'Conference' ";
				sqlOrderPart = " ORDER BY RANDOM()";
				break;
			case EVENT:
				// As above, today and now are inlined. The track condition sits in WHERE, so
				// sessions without a matching track row drop out.
				sqlWherePart = " WHERE ed.name = '" + today + "' AND s.runningTimeFrom > '" + now + "' AND  t.name = 'Conference' ";
				sqlOrderPart = " ORDER BY s.runningTimeFrom, s.runningTimeTo";
				break;
			case POST_EVENT:
				sqlWherePart = " WHERE t.name = 'Conference' ";
				sqlOrderPart = " ORDER BY RANDOM()";
				break;
			default:
				break;
		}

		String sqlLimit = " LIMIT 4 ";
		sqlQuery = sqlQuery
				.concat(sqlSelect)
				.concat(sqlFrom)
				.concat(sqlTrack)
				.concat(sqlEventDay)
				.concat(sqlJoin)
				.concat(sqlWherePart)
				.concat(sqlOrderPart)
				.concat(sqlLimit);
		
    	SQLiteDatabase db = agendaItemOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sqlQuery, null);

		if (cursor == null) {
		    return null;
		} else if (!cursor.moveToFirst()) {
		    cursor.close();
		    return null;
		}
		return cursor;
    }
    
    private Cursor querySessionLocation(String selection,
			String[] selectionArgs, String[] columns) {
    	
    	Cursor cursor = null;
    	final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("location");
		builder.setProjectionMap(buildProjectionMap(columns));
		final SQLiteDatabase db = agendaItemOpenHelper.getReadableDatabase();
		// The selection built by getSessionLocation, with its subquery, is applied to the location
		// table.
		final Cursor cursor1 = builder.query(db, columns, selection, selectionArgs, null, null, null);
		
		if (cursor1 != null) {
			if (!cursor1.moveToFirst()) {
				cursor1.close();
			} else {
				cursor = cursor1;
			}
		}
		
		return cursor;
	}
    
	private Cursor querySessionsByProgram(String selection,
			String[] selectionArgs, String[] columns) {
    	
    	Cursor cursor = null;
    	final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("session");
		builder.setProjectionMap(buildProjectionMap(columns));
		final SQLiteDatabase db = agendaItemOpenHelper.getReadableDatabase();
		// Here the selection is the track match built by getSessionsByProgram.
		final Cursor cursor1 = builder.query(db, columns, selection, selectionArgs, null, null, null);
		
		if (cursor1 != null) {
			if (!cursor1.moveToFirst()) {
				cursor1.close();
			} else {
				cursor = cursor1;
			}
		}
		
		return cursor;
	}
    
    
    private Cursor queryGetSessionsFiltered(String day, String track, String keyword, boolean notesFilter, boolean myAgendaFilter) {
    	
    	String sqlQuery = "";
		String sqlSelect = "SELECT DISTINCT s._id [_id], s.name[name], ed.name[eventDay], s.runningTimeFrom [runningTimeFrom], s.runningTimeTo [runningTimeTo], t.colour [colour]";
		// The FTS table drives the query, and f.entityId links each of its rows to a session. One
		// session can match through several FTS rows, which DISTINCT merges.
		String sqlFrom = " FROM FTS f INNER JOIN session s ON f.entityId = s._id";
		String sqlTrack = " LEFT JOIN track t ON t._id = s.track";
        String sqlEventDay = " LEFT JOIN event_day ed ON ed._id = s.eventDay";
        // The attribute table is LEFT JOINed so that sessions with no note or favourite row still
        // appear unless the notes or agenda filter is on.
        String sqlRelationAttr = " LEFT JOIN visitor_session_relation_attributes vsra ON vsra.relatedId = s._id";
		String sqlWherePart = " WHERE f.entity = 'session' ";
        // Filter fragments stay separated through the trailing space of the WHERE part or of the
        // previous fragment, or through their own leading space.
        String sqlTrackFilter = "AND t.name = ? ";
        String sqlDayFilter = "AND ed.name = ?";
        String sqlKeywordFilter = " AND value MATCH ? ";
        String sqlNotesFilter = " AND (vsra.relatedId = s._id AND vsra.note != '')";
        String sqlMyAgendaFilter = " AND (vsra.relatedId = s._id AND vsra.favorite > 0)";
		String sqlOrderPart = " ORDER BY f.weight, s.runningTimeFrom, s.runningTimeTo";
		// Values bound to the filter placeholders, in the order they are appended
		List<String> args = new ArrayList<String>();

		sqlQuery = sqlQuery.concat(sqlSelect);

		sqlQuery = sqlQuery.concat(sqlFrom);

		sqlQuery = sqlQuery.concat(sqlTrack);

		sqlQuery = sqlQuery.concat(sqlEventDay);

        sqlQuery = sqlQuery.concat(sqlRelationAttr);

		sqlQuery = sqlQuery.concat(sqlWherePart);

		// The text "null" means no track filter, while an actual null track throws
		// NullPointerException here.
		if(!track.equals("null")) {
			sqlQuery = sqlQuery.concat(sqlTrackFilter);
			args.add(track);
		}

		// Any of these three day strings skips the day filter; every other value is bound against
		// ed.name.
		if(!day.equals("31-12-1969") && !day.equals("01-01-1970") && !day.equals("02-01-1970")) {
			sqlQuery = sqlQuery.concat(sqlDayFilter);
			args.add(day);
		}

		if(!keyword.equals("null")) {
			sqlQuery = sqlQuery.concat(sqlKeywordFilter);
			// The appended * makes MATCH a prefix search. For example, track "Keynote", one of the
			// three skipped day strings and keyword "net" add "AND t.name = ?  AND value MATCH ? "
			// and bind ["Keynote", "net*"].
			args.add(keyword + "*");
		}

        // The notes and agenda filters bind no value, so appending them last keeps the
        // placeholders and args aligned.
        if(notesFilter)
            sqlQuery = sqlQuery.concat(sqlNotesFilter);

        if(myAgendaFilter)
            sqlQuery = sqlQuery.concat(sqlMyAgendaFilter);

		// Rows are ordered by FTS weight first, then by start and end time.
		sqlQuery = sqlQuery.concat(sqlOrderPart);
		
    	SQLiteDatabase db = agendaItemOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sqlQuery, args.toArray(new String[0]));

		if (cursor == null) {
		    return null;
		} else if (!cursor.moveToFirst()) {
		    cursor.close();
		    return null;
		}
		return cursor;
	}
    
    
   private Cursor queryGetFavNotes(String selection,
		String[] selectionArgs, String[] columns) {
    	
    	Cursor cursor = null;
    	final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("visitor_session_relation_attributes");
		builder.setProjectionMap(buildProjectionMap(columns));
		// Returns the attribute rows whose relatedId is the given session id, with the caller's
		// columns.
		final SQLiteDatabase db = sessionOpenHelper.getReadableDatabase();
		final Cursor cursor1 = builder.query(db, columns, selection, selectionArgs, null, null, null);
		
		if (cursor1 != null) {
			if (!cursor1.moveToFirst()) {
				cursor1.close();
			} else {
				cursor = cursor1;
			}
		}
		
		return cursor;
	}
   
   
   private Cursor queryGetCountFavNotes(String[] columns, String selection, String[] selectionArgs) {
	   
	    Cursor cursor = null;
	   	final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("visitor_session_relation_attributes");
		builder.setProjectionMap(buildProjectionMap(columns));
		final SQLiteDatabase db = sessionOpenHelper.getReadableDatabase();
		// The selection from getCountFavNotes keeps only rows with a note; its parameter order
		// differs from queryGetFavNotes.
		final Cursor cursor1 = builder.query(db, columns, selection, selectionArgs, null, null, null);
		
		if (cursor1 != null) {
			if (!cursor1.moveToFirst()) {
				cursor1.close();
			} else {
				cursor = cursor1;
			}
		}
		
		return cursor;
	}
   
   
   /**
    * Picks up to 3 random favourite sessions.
    */
   private Cursor queryGetSessionList(){
    	
    	String sqlQuery = "";
		String sqlSelect = "SELECT session._id, session.name, ed.name [eventDay], session.runningTimeFrom, session.runningTimeTo, t.colour";
		// favorite > 0 sits in the join condition, so only sessions with a favourite attribute row
		// survive the INNER JOIN. Track and event day are LEFT JOINed, so a missing one just gives
		// a null colour or eventDay.
		String sqlFrom = " FROM session INNER JOIN visitor_session_relation_attributes a ON a.relatedId = session._id AND favorite > 0";
		String sqlTrack = "  LEFT JOIN track t on t._id = session.track LEFT JOIN event_day ed ON ed._id = session.eventDay";
		String sqlOrderPart = " ORDER BY RANDOM() LIMIT 3";

		sqlQuery = sqlQuery
				.concat(sqlSelect)
				.concat(sqlFrom)
				.concat(sqlTrack)
				.concat(sqlOrderPart);
		
    	// This runs on the session helper's database, so that database must also hold the track
    	// and event_day tables the query joins.
    	SQLiteDatabase db = sessionOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sqlQuery, null);

		if (cursor == null) {
		    return null;
		} else if (!cursor.moveToFirst()) {
		    cursor.close();
		    return null;
		}
		return cursor;
    }
    
}
