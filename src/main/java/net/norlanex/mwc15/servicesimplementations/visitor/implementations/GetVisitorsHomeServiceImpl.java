/*
 * Reads visitor contacts and visitors with notes from the visitor content provider, posts them to
 * the UI through the default EventBus, and toggles a visitor's favourite state by writing back
 * through the same provider. Each public read builds a content URI and walks the returned cursor
 * row by row. For every row it runs further per-visitor queries for skills, attending days,
 * interests and roles, plus either the notes flag or the contact flag, and then assembles a
 * VisitorContact. The public methods return nothing: results arrive as events, and an event is
 * posted even when the list is empty. All provider access goes through the Context stored by
 * setContext, so that must be called before anything else.
 */
package net.norlanex.mwc15.servicesimplementations.visitor.implementations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.norlanex.mwc15.entityobjects.Skills;
import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.entityobjects.VisitorSubEntity;
import net.norlanex.mwc15.services.visitor.GetVisitorsHomeFactory;
import net.norlanex.mwc15.services.visitor.GetVisitorsHomeService;
import net.norlanex.mwc15.services.visitor.events.UIThreadGetAllVisitorContactsEvent;
import net.norlanex.mwc15.services.visitor.events.UIThreadGetDiscoverVisitorContactsEvent;
import net.norlanex.mwc15.services.visitor.events.UIThreadGetVisitorWithNotesEvent;
import net.norlanex.mwc15.services.visitor.objects.VisitorContact;
import net.norlanex.mwc15.servicesimplementations.visitor.provider.VisitorProvider;
import net.norlanex.mwc15.utils.commonutils.StringValidation;
import net.norlanex.mwc15.utils.singletones.UserInfo;

/**
 * Stateless apart from the stored Context, so one instance can serve repeated calls; each call
 * opens and closes its own cursors.
 */
public class GetVisitorsHomeServiceImpl implements GetVisitorsHomeService {

    /**
     * Used for every ContentResolver query, insert and delete below, and passed on to
     * GetVisitorsHomeFactory and UserInfo; it is null until setContext runs.
     */
    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void getVisitorContacts(boolean allContacts) {

        ArrayList<VisitorContact> contacts = new ArrayList<>();
        Uri queryUri;
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content");
        uriBuilder.authority(VisitorProvider.AUTHORITY);
        uriBuilder.appendPath("getVisitorContacts");
        // String.valueOf turns the boolean into the literal text "true" or "false", which is the
        // form the provider receives.
        uriBuilder.appendQueryParameter("allContacts", String.valueOf(allContacts));
        queryUri = uriBuilder.build();
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);

        // A null cursor skips reading entirely, and an empty list is still posted below.
        if (cursor != null) {
            // The do/while reads the current row before checking moveToNext. If the cursor has no
            // rows, the first column read in createContact throws, the catch logs it, and the list
            // stays empty.
            cursor.moveToFirst();
            try {
                GetVisitorsHomeFactory.getInstance().setContext(context);
                do {
                    VisitorContact temp = createContact(cursor);
                    contacts.add(temp);
                } while (cursor.moveToNext());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Closing in finally releases the cursor whether the loop finished or threw.
                cursor.close();
            }
        }

        // The flag chooses the event type, and the subscribers of that type receive the list.
        if (allContacts) {
            UIThreadGetAllVisitorContactsEvent event = new UIThreadGetAllVisitorContactsEvent(contacts);
            EventBus.getDefault().post(event);
        } else {
            UIThreadGetDiscoverVisitorContactsEvent event = new UIThreadGetDiscoverVisitorContactsEvent(contacts);
            EventBus.getDefault().post(event);
        }

    }

    /**
     * Maps the current cursor row to a Visitor by column name, then attaches four sub-entity lists
     * fetched by the row's _id. The order of arguments to the Visitor constructor must match its
     * parameter list, with id passed last.
     */
    private VisitorContact createContact(Cursor cursor) {

        //fields created from visitor.
        Long bonaEventId = cursor.getLong(cursor.getColumnIndex("bonaEventId"));
        Long modifiedDate = cursor.getLong(cursor.getColumnIndex("modifiedDate"));
        Long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String login = cursor.getString(cursor.getColumnIndex("login"));
        String lastNames = cursor.getString(cursor.getColumnIndex("lastNames"));
        String firstNames = cursor.getString(cursor.getColumnIndex("firstNames"));
        String companyName = cursor.getString(cursor.getColumnIndex("companyName"));
        String photoUrl = cursor.getString(cursor.getColumnIndex("photoUrl"));
        String updates = cursor.getString(cursor.getColumnIndex("updates"));
        String biography = cursor.getString(cursor.getColumnIndex("biography"));
        String reasonForAttending = cursor.getString(cursor.getColumnIndex("reasonForAttending"));
        String jobTitle = cursor.getString(cursor.getColumnIndex("jobTitle"));
        // Integer columns are read as booleans: any value above 0 gives true, so 1 gives true and
        // 0 gives false.
        Boolean networkingEnabled = cursor.getInt(cursor.getColumnIndex("networkingEnabled")) > 0;
        Long exhibitorId = cursor.getLong(cursor.getColumnIndex("exhibitorId"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        String town = cursor.getString(cursor.getColumnIndex("town"));
        String county = cursor.getString(cursor.getColumnIndex("county"));
        String postcode = cursor.getString(cursor.getColumnIndex("postcode"));
        Long countryId = cursor.getLong(cursor.getColumnIndex("countryId"));
        String website = cursor.getString(cursor.getColumnIndex("website"));
        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        String twitter = cursor.getString(cursor.getColumnIndex("twitter"));
        String photoValidationStatus = cursor.getString(cursor.getColumnIndex("photoValidationStatus"));
        String regStatus = cursor.getString(cursor.getColumnIndex("regStatus"));
        Long checkInDate = cursor.getLong(cursor.getColumnIndex("checkInDate"));
        String tokenLinkedIn = cursor.getString(cursor.getColumnIndex("tokenLinkedIn"));
        String passType = cursor.getString(cursor.getColumnIndex("passType"));
        Long merchantId = cursor.getLong(cursor.getColumnIndex("merchantId"));
        Long genieConnectId = cursor.getLong(cursor.getColumnIndex("genieConnectId"));
        Long createdDate = cursor.getLong(cursor.getColumnIndex("createdDate"));
        String idLinkedIn = cursor.getString(cursor.getColumnIndex("idLinkedIn"));
        String localizador = cursor.getString(cursor.getColumnIndex("localizador"));
        Long visitorGroupId = cursor.getLong(cursor.getColumnIndex("visitorGroupId"));
        String free2 = cursor.getString(cursor.getColumnIndex("free2"));
        String badgeId = cursor.getString(cursor.getColumnIndex("badgeId"));
        String technicalSeminars = cursor.getString(cursor.getColumnIndex("technicalSeminars"));
        // Same integer-to-boolean rule as networkingEnabled.
        Boolean fastTrack = cursor.getInt(cursor.getColumnIndex("fastTrack")) > 0;

        //field to be populated by sub-entity.
        List<Skills> skills = getSkills(id);
        // Each of these calls issues its own provider query keyed by the same visitor id, so four
        // queries run for each row.
        List<VisitorSubEntity> attendingDays = getAttendingDays(id);
        List<VisitorSubEntity> interests = getInterests(id);
        List<VisitorSubEntity> roles = getRoles(id);

        Visitor temp = new Visitor(bonaEventId, modifiedDate, login, lastNames,
                firstNames, companyName, photoUrl, updates, biography, reasonForAttending, jobTitle,
                networkingEnabled, exhibitorId, address, town, county, postcode, countryId, website,
                phone, twitter, photoValidationStatus, regStatus, checkInDate, tokenLinkedIn,
                passType, merchantId, genieConnectId, createdDate, idLinkedIn, localizador, visitorGroupId,
                free2, badgeId, technicalSeminars, fastTrack, skills, attendingDays, interests, roles, id);

        // Every row from this query is marked as a contact without a lookup, while haveNotes is
        // queried per visitor; createVisitorWithNotes does the reverse.
        boolean isContact = true;
        boolean haveNotes = getContactHasNotes(id);

        // The last flag is true whenever tokenLinkedIn is non-null, even if it is an empty string.
        return new VisitorContact(temp, isContact, haveNotes, !(tokenLinkedIn == null));
    }


    private List<Skills> getSkills(long id) {
        List<Skills> skills = new ArrayList<>();
        Uri queryUri;
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content");
        uriBuilder.authority(VisitorProvider.AUTHORITY);
        uriBuilder.appendPath("getSkills");
        // The id becomes a path segment rather than a query parameter, so the provider has to
        // match it by URI path.
        uriBuilder.appendPath(String.valueOf(id));
        queryUri = uriBuilder.build();
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);


        if (cursor != null) {
            cursor.moveToFirst();
            try {
                // Repeated before each cursor walk, with the same context each time.
                GetVisitorsHomeFactory.getInstance().setContext(context);
                do {
                    Skills temp = createSkill(cursor);
                    skills.add(temp);
                } while (cursor.moveToNext());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return skills;
    }

    /**
     * Reads visitorId, name and _id from the current row; the first two constructor arguments are
     * passed as null.
     */
    private Skills createSkill(Cursor cursor) {

        Long visitorId = cursor.getLong(cursor.getColumnIndex("visitorId"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        Long id = cursor.getLong(cursor.getColumnIndex("_id"));

        // The row's own _id goes in the last position, after visitorId and name.
        return new Skills(null, null, visitorId, name, id);

    }

    /**
     * Same pattern as getSkills, against the getAttendingDays/{id} path, producing
     * VisitorSubEntity rows.
     */
    private List<VisitorSubEntity> getAttendingDays(long id) {
        List<VisitorSubEntity> days = new ArrayList<>();
        Uri queryUri;
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content");
        uriBuilder.authority(VisitorProvider.AUTHORITY);
        uriBuilder.appendPath("getAttendingDays");
        uriBuilder.appendPath(String.valueOf(id));
        queryUri = uriBuilder.build();
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);


        if (cursor != null) {
            cursor.moveToFirst();
            try {
                GetVisitorsHomeFactory.getInstance().setContext(context);
                do {
                    VisitorSubEntity temp = createAttendingDay(cursor);
                    days.add(temp);
                } while (cursor.moveToNext());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return days;
    }

    /**
     * Reads seqNo, ownerId and relatedId and leaves the other three VisitorSubEntity arguments
     * null. createInterest and createRole build their objects the same way.
     */
    private VisitorSubEntity createAttendingDay(Cursor cursor) {

        Long seqNo = cursor.getLong(cursor.getColumnIndex("seqNo"));
        Long ownerId = cursor.getLong(cursor.getColumnIndex("ownerId"));
        Long relatedId = cursor.getLong(cursor.getColumnIndex("relatedId"));

        return new VisitorSubEntity(null, null, seqNo, ownerId, relatedId, null);

    }

    /**
     * Same pattern as getSkills, against the getInterests/{id} path.
     */
    private List<VisitorSubEntity> getInterests(long id) {
        List<VisitorSubEntity> interests = new ArrayList<>();
        Uri queryUri;
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content");
        uriBuilder.authority(VisitorProvider.AUTHORITY);
        uriBuilder.appendPath("getInterests");
        uriBuilder.appendPath(String.valueOf(id));
        queryUri = uriBuilder.build();
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);


        if (cursor != null) {
            cursor.moveToFirst();
            try {
                GetVisitorsHomeFactory.getInstance().setContext(context);
                do {
                    VisitorSubEntity temp = createInterest(cursor);
                    interests.add(temp);
                } while (cursor.moveToNext());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return interests;
    }

    /**
     * Same column mapping as createAttendingDay; only the source query differs.
     */
    private VisitorSubEntity createInterest(Cursor cursor) {

        Long seqNo = cursor.getLong(cursor.getColumnIndex("seqNo"));
        Long ownerId = cursor.getLong(cursor.getColumnIndex("ownerId"));
        Long relatedId = cursor.getLong(cursor.getColumnIndex("relatedId"));

        return new VisitorSubEntity(null, null, seqNo, ownerId, relatedId, null);

    }

    /**
     * Same pattern as getSkills, against the getRoles/{id} path.
     */
    private List<VisitorSubEntity> getRoles(long id) {
        List<VisitorSubEntity> roles = new ArrayList<>();
        Uri queryUri;
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content");
        uriBuilder.authority(VisitorProvider.AUTHORITY);
        uriBuilder.appendPath("getRoles");
        uriBuilder.appendPath(String.valueOf(id));
        queryUri = uriBuilder.build();
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);


        if (cursor != null) {
            cursor.moveToFirst();
            try {
                GetVisitorsHomeFactory.getInstance().setContext(context);
                do {
                    VisitorSubEntity temp = createRole(cursor);
                    roles.add(temp);
                } while (cursor.moveToNext());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return roles;
    }

    /**
     * Same column mapping as createAttendingDay, applied to role rows.
     */
    private VisitorSubEntity createRole(Cursor cursor) {

        Long seqNo = cursor.getLong(cursor.getColumnIndex("seqNo"));
        Long ownerId = cursor.getLong(cursor.getColumnIndex("ownerId"));
        Long relatedId = cursor.getLong(cursor.getColumnIndex("relatedId"));

        return new VisitorSubEntity(null, null, seqNo, ownerId, relatedId, null);
    }

    /**
     * Asks the provider at visitorIsContact/{id} for a single value and reads column 0 of the
     * first row. For example, a row holding 3 gives true, while 0, no rows or a null cursor give
     * false. Only createVisitorWithNotes calls it.
     */
    private Boolean getVisitorIsContact(long id) {
        Boolean isContact = false;
        Uri queryUri;
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content");
        uriBuilder.authority(VisitorProvider.AUTHORITY);
        uriBuilder.appendPath("visitorIsContact");
        uriBuilder.appendPath(String.valueOf(id));
        queryUri = uriBuilder.build();
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);

        if (cursor != null) {
            try {
                // The row count is checked before moving, so unlike the list readers, an empty
                // result never reaches a column read and simply returns false.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Reads by position 0 rather than by name, so the provider's first column must
                    // carry the count or flag.
                    if (cursor.getInt(0) > 0) {
                        isContact = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return isContact;
    }

    /**
     * Same single-value check as getVisitorIsContact, against visitorHasNotes/{id}; any positive
     * first column means the visitor has notes.
     */
    private Boolean getContactHasNotes(long id) {
        Boolean hasNotes = false;
        Uri queryUri;
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content");
        uriBuilder.authority(VisitorProvider.AUTHORITY);
        uriBuilder.appendPath("visitorHasNotes");
        uriBuilder.appendPath(String.valueOf(id));
        queryUri = uriBuilder.build();
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);


        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.getInt(0) > 0) {
                        hasNotes = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return hasNotes;
    }

    /**
     * Lists visitors that have notes via the getVisitorsWithNotes path, with no query parameters,
     * and posts them as a UIThreadGetVisitorWithNotesEvent. Error and empty-cursor handling match
     * getVisitorContacts.
     */
    @Override
    public void getVisitorsWithNotes() {
        Uri queryUri;
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("content");
        uriBuilder.authority(VisitorProvider.AUTHORITY);
        uriBuilder.appendPath("getVisitorsWithNotes");
        queryUri = uriBuilder.build();

        // The query runs before the list is created; both are needed only once per call.
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);
        ArrayList<VisitorContact> contacts = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();
            try {
                GetVisitorsHomeFactory.getInstance().setContext(context);
                do {
                    VisitorContact temp = createVisitorWithNotes(cursor);
                    contacts.add(temp);
                } while (cursor.moveToNext());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        // Posted even when the cursor was null or empty, so subscribers receive an empty list
        // rather than nothing.
        UIThreadGetVisitorWithNotesEvent event = new UIThreadGetVisitorWithNotesEvent(contacts);
        EventBus.getDefault().post(event);


    }

    /**
     * Builds the same Visitor as createContact from identical columns and sub-entity queries. Here
     * haveNotes is fixed and the contact flag is looked up, so each row costs five extra queries.
     */
    private VisitorContact createVisitorWithNotes(Cursor cursor) {

        //fields created from visitor.
        Long bonaEventId = cursor.getLong(cursor.getColumnIndex("bonaEventId"));
        Long modifiedDate = cursor.getLong(cursor.getColumnIndex("modifiedDate"));
        Long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String login = cursor.getString(cursor.getColumnIndex("login"));
        String lastNames = cursor.getString(cursor.getColumnIndex("lastNames"));
        String firstNames = cursor.getString(cursor.getColumnIndex("firstNames"));
        String companyName = cursor.getString(cursor.getColumnIndex("companyName"));
        String photoUrl = cursor.getString(cursor.getColumnIndex("photoUrl"));
        String updates = cursor.getString(cursor.getColumnIndex("updates"));
        String biography = cursor.getString(cursor.getColumnIndex("biography"));
        String reasonForAttending = cursor.getString(cursor.getColumnIndex("reasonForAttending"));
        String jobTitle = cursor.getString(cursor.getColumnIndex("jobTitle"));
        Boolean networkingEnabled = cursor.getInt(cursor.getColumnIndex("networkingEnabled")) > 0;
        Long exhibitorId = cursor.getLong(cursor.getColumnIndex("exhibitorId"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        String town = cursor.getString(cursor.getColumnIndex("town"));
        String county = cursor.getString(cursor.getColumnIndex("county"));
        String postcode = cursor.getString(cursor.getColumnIndex("postcode"));
        Long countryId = cursor.getLong(cursor.getColumnIndex("countryId"));
        String website = cursor.getString(cursor.getColumnIndex("website"));
        String phone = cursor.getString(cursor.getColumnIndex("phone"));
        String twitter = cursor.getString(cursor.getColumnIndex("twitter"));
        String photoValidationStatus = cursor.getString(cursor.getColumnIndex("photoValidationStatus"));
        String regStatus = cursor.getString(cursor.getColumnIndex("regStatus"));
        Long checkInDate = cursor.getLong(cursor.getColumnIndex("checkInDate"));
        String tokenLinkedIn = cursor.getString(cursor.getColumnIndex("tokenLinkedIn"));
        String passType = cursor.getString(cursor.getColumnIndex("passType"));
        Long merchantId = cursor.getLong(cursor.getColumnIndex("merchantId"));
        Long genieConnectId = cursor.getLong(cursor.getColumnIndex("genieConnectId"));
        Long createdDate = cursor.getLong(cursor.getColumnIndex("createdDate"));
        String idLinkedIn = cursor.getString(cursor.getColumnIndex("idLinkedIn"));
        String localizador = cursor.getString(cursor.getColumnIndex("localizador"));
        Long visitorGroupId = cursor.getLong(cursor.getColumnIndex("visitorGroupId"));
        String free2 = cursor.getString(cursor.getColumnIndex("free2"));
        String badgeId = cursor.getString(cursor.getColumnIndex("badgeId"));
        String technicalSeminars = cursor.getString(cursor.getColumnIndex("technicalSeminars"));
        Boolean fastTrack = cursor.getInt(cursor.getColumnIndex("fastTrack")) > 0;

        //field to be populated by sub-entity.
        List<Skills> skills = getSkills(id);
        List<VisitorSubEntity> attendingDays = getAttendingDays(id);
        List<VisitorSubEntity> interests = getInterests(id);
        List<VisitorSubEntity> roles = getRoles(id);

        Visitor temp = new Visitor(bonaEventId, modifiedDate, login, lastNames,
                firstNames, companyName, photoUrl, updates, biography, reasonForAttending, jobTitle,
                networkingEnabled, exhibitorId, address, town, county, postcode, countryId, website,
                phone, twitter, photoValidationStatus, regStatus, checkInDate, tokenLinkedIn,
                passType, merchantId, genieConnectId, createdDate, idLinkedIn, localizador, visitorGroupId,
                free2, badgeId, technicalSeminars, fastTrack, skills, attendingDays, interests, roles, id);

        // Rows come from the notes query, so contact status is not implied and must be queried per
        // visitor.
        boolean isContact = getVisitorIsContact(id);
        boolean haveNotes = true;

        // As in createContact, the LinkedIn flag depends only on whether tokenLinkedIn is null.
        return new VisitorContact(temp, isContact, haveNotes, !(tokenLinkedIn == null));
    }

    /**
     * Delegates with sendLinkedinInvitation set to false.
     */
    @Override
    public void toggleContact(Visitor visitor) {
        toggleContact(visitor, false);
    }

    /**
     * Flips the favourite flag for the given visitor as seen by the current user. It first reads
     * the stored note and favourite, then writes a toggle record, then either deletes or stores
     * the visitor's local data. The insert happens before the delete or store, so the toggle
     * record is written whichever branch follows.
     */
    @Override
    public void toggleContact(Visitor visitor, boolean sendLinkedinInvitation) {
        Long id = visitor.getId();
        String notes = null;
        Integer favorite = null;

        // Reads the existing note and favourite for this visitor id through the getFavNote/{id}
        // path.
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + VisitorProvider.AUTHORITY + "/getFavNote/" + id),
                null, null, null, null);
        if (cursor != null) {
            // If there is no row, the first column read throws and is caught, so both notes and
            // favorite stay null.
            cursor.moveToFirst();
            try {
                // notes is assigned before favorite, so a failure reading the favourite column
                // keeps the note but leaves favorite null.
                notes = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("note")));
                favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                cursor.close();
            }
        }


        // Inverts the stored flag: a favourite above 0 becomes 0, while 0, a negative value or
        // null (no row) becomes 1. For example, favorite 1 gives toFav 0.
        int toFav = ((favorite != null && favorite > 0) ? 0 : 1);
        // Deletion is chosen only when the visitor is being un-favourited and the note equals "".
        // For example, favorite 1 with note "" gives toFav 0 and markAsDeleted 1. Favorite 1 with
        // note "met at stand" gives markAsDeleted 0, and a null note also gives 0.
        int markAsDeleted = ((notes != null && notes.equals("") && toFav == 0) ? 1 : 0);
        // Every toggle record is flagged as updated.
        int toUpdated = 1;


        ContentValues values = new ContentValues();
        // The owner of the record is the signed-in user from UserInfo, while relatedId below is
        // the visitor being toggled.
        values.put("visitor", UserInfo.getInstance(context).getId());
        values.put("relatedId", id);
        values.put("note", StringValidation.checkNull(notes));
        values.put("favorite", toFav);
        values.put("markAsDeleted", markAsDeleted);
        values.put("updated", toUpdated);
        values.put("bonaEventId", UserInfo.getInstance(context).getBonaEventId());
        // Timestamp in milliseconds since the epoch, taken at the moment of the toggle.
        values.put("modifiedDate", new Date().getTime());
        values.put("type", "visitor");
        // The invitation choice travels with the toggle record as a boolean value.
        values.put("sendInvitation", sendLinkedinInvitation);

        // This insert is the write that records the new favourite state; the branch below only
        // removes or stores local visitor data.
        context.getContentResolver().insert(Uri.parse(
                "content://" + VisitorProvider.AUTHORITY + "/visitorToggleFavourite"), values);

        // Once the visitor is un-favourited and has an empty note, its local data is removed; in
        // every other case the visitor is saved again.
        if (markAsDeleted > 0) {
            final String selection = "_id =?";
            final String[] selectionArgs = {String.valueOf(visitor.getId())};

            // Deletes by _id matching the visitor's id, passed as a bound selection argument.
            context.getContentResolver().delete(Uri.parse("content://" + VisitorProvider.AUTHORITY + "/deleteVisitorData"), selection, selectionArgs);
        } else {
            // The whole Visitor, including its sub-entity lists, is serialized to JSON with Gson
            // and stored under a single "json" value.
            ContentValues valuesToInsert = new ContentValues();
            valuesToInsert.put("json", new Gson().toJson(visitor));
            context.getContentResolver().insert(
                    Uri.parse("content://" + VisitorProvider.AUTHORITY + "/visitorInsertData"), valuesToInsert);
        }

    }
}
