/*
 * Reads exhibitor data from the exhibitor content provider through ContentResolver URIs, turns
 * each cursor row into a view object (ExhibitorHome, PartnerApp, MapExhibitorData or a plain
 * label), and delivers the list by posting an event on the default EventBus instead of returning
 * it. setContext must run before any other call, since every query goes through the stored
 * context. Rows are read with moveToFirst followed by a do/while loop; a read error is printed and
 * the list built so far is still delivered. Exhibitor rows are built in two ways: one makes extra
 * per-exhibitor queries for locations, notes and favourite state, the other reads them from
 * columns of the same row. The user's partner-exhibitor id in the UserInfo singleton decides which
 * exhibitor leads the landing and partner-app lists.
 */
package net.norlanex.mwc15.servicesimplementations.exhibitors.implementations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

import net.norlanex.mwc15.services.countries.GetCountriesFactory;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeService;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadDiscoverExhibitorsEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorAllEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorCountriesEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorFilteredEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorHallsEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorProductsEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadFavouriteExhibitorsEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadLandingExhibitorsEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadMapExhibitorDataEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadPartnerAppListEvent;
import net.norlanex.mwc15.services.exhibitors.exceptions.UnInitializedException;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorLocation;
import net.norlanex.mwc15.services.exhibitors.objects.MapExhibitorData;
import net.norlanex.mwc15.services.exhibitors.objects.PartnerApp;
import net.norlanex.mwc15.servicesimplementations.exhibitors.provider.ExhibitorProvider;
import net.norlanex.mwc15.utils.commonutils.StringValidation;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class GetExhibitorsHomeServiceImpl implements GetExhibitorsHomeService {

  /**
   * Set only by setContext and used for every ContentResolver query and factory setContext call in
   * this class; it stays null until setContext runs.
   */
  private Context context;

  @Override public void setContext(Context context) {
    this.context = context;
  }

  /**
   * Builds a landing list of about three exhibitors. Rows for the user's own partner exhibitor, if
   * there is one, come first. General landing rows that differ from that id fill the rest.
   */
  @Override public void getDiscoverLandingExhibitors() {

    boolean isUserLogged = UserInfo.getInstance().getRegStatus() != null;
    boolean hasPartnerAppInvited = UserInfo.getInstance().getMerchantId() != null;
    boolean hasPartnerAppTemp = UserInfo.getInstance().getPartnerAppTempId() != null;
    // -1 means the user has no own partner exhibitor, so the first query is skipped.
    Long exhibitorId = -1L;

    // A logged-in user prefers the temporary partner id and falls back to the merchant id. A
    // logged-out user can only use the temporary id.
    if (isUserLogged) {
      if (hasPartnerAppTemp) {
        exhibitorId = UserInfo.getInstance().getPartnerAppTempId();
      } else if (hasPartnerAppInvited) {
        // A merchant id that is not numeric leaves newId at 0, so the first query runs with
        // exhibitorId=0 instead of being skipped.
        long newId = 0;
        try {
          newId = Long.parseLong(UserInfo.getInstance().getMerchantId());
        } catch (NumberFormatException e) {
        }
        exhibitorId = newId;
      }
    } else {
      if (hasPartnerAppTemp) {
        exhibitorId = UserInfo.getInstance().getPartnerAppTempId();
      }
    }


    // Guards the boxed Long before it is unboxed in the comparisons below.
    if (exhibitorId == null) {
      exhibitorId = -1l;
    }

    ArrayList<ExhibitorHome> discoverExhibitors = new ArrayList<ExhibitorHome>();
    Cursor cursor;

    // Unboxes exhibitorId and compares it by value with -1, not by reference.
    if (exhibitorId != -1l) {

      Uri.Builder builder = new Uri.Builder();
      builder.scheme("content")
          .authority(ExhibitorProvider.AUTHORITY)
          .appendPath("discoverLandingExhibitors")
          .appendQueryParameter("exhibitorId", String.valueOf(exhibitorId));
      // Every row of this result is added, each through the three-argument builder. Each row
      // therefore costs a locations query plus a notes query and a favourite query.
      cursor = this.context.getContentResolver().query(builder.build(), null, null, null, null);

      if (cursor != null) {
        // An empty cursor makes the first column read throw. The catch prints it and the list
        // stays as it was.
        cursor.moveToFirst();
        try {
          GetExhibitorsHomeFactory.getInstance().setContext(this.context);
          do {
            discoverExhibitors.add(createExhibitorHome(cursor, false, false));
          } while (cursor.moveToNext());
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          cursor.close();
        }
      }
    }

    // Second query with exhibitorId "-1" fetches the general landing rows that fill the remaining
    // places.
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("content")
        .authority(ExhibitorProvider.AUTHORITY)
        .appendPath("discoverLandingExhibitors")
        .appendQueryParameter("exhibitorId", "-1");
    cursor = this.context.getContentResolver().query(builder.build(), null, null, null, null);

    if (cursor != null) {
      cursor.moveToFirst();
      try {
        GetExhibitorsHomeFactory.getInstance().setContext(this.context);
        do {
          ExhibitorHome exhibitorHome = createExhibitorHome(cursor, false, false);
          // Skips a general row whose id equals the own exhibitor already added, so it does not
          // appear twice.
          if (exhibitorHome.getId() != exhibitorId) {
            discoverExhibitors.add(exhibitorHome);
            // The limit counts rows from the first query too, and it is checked only after an add.
            // For example, one own row plus two general rows reaches 3 and stops. If the first
            // query already gave three rows, one general row is still added before the break.
            if (discoverExhibitors.size() >= 3) {
              break;
            }
          }
        } while (cursor.moveToNext());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    UIThreadLandingExhibitorsEvent uiThreadLandingExhibitorsEvent =
        new UIThreadLandingExhibitorsEvent(discoverExhibitors);
    // Posted as a landing event, the same type getDiscoverExhibitors posts for featured lists.
    EventBus.getDefault().post(uiThreadLandingExhibitorsEvent);
  }

  /**
   * isFeature goes to the provider as the text "true" or "false". It also picks the event: landing
   * for featured, discover otherwise.
   */
  @Override public void getDiscoverExhibitors(boolean isFeature) {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("content")
        .authority(ExhibitorProvider.AUTHORITY)
        .appendPath("discoverExhibitors")
        .appendQueryParameter("isFeature", String.valueOf(isFeature));
    Uri discoverUri = builder.build();
    Cursor cursor = this.context.getContentResolver().query(discoverUri, null, null, null, null);

    ArrayList<ExhibitorHome> discoverExhibitors = new ArrayList<ExhibitorHome>();

    if (cursor != null) {
      cursor.moveToFirst();
      try {
        GetExhibitorsHomeFactory.getInstance().setContext(this.context);
        do {
          // The three-argument builder runs three extra queries per row (locations, notes,
          // favourite), so cost grows with the row count.
          discoverExhibitors.add(createExhibitorHome(cursor, false, false));
        } while (cursor.moveToNext());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    if (isFeature) {
      UIThreadLandingExhibitorsEvent uiThreadLandingExhibitorsEvent =
          new UIThreadLandingExhibitorsEvent(discoverExhibitors);
      EventBus.getDefault().post(uiThreadLandingExhibitorsEvent);
    } else {

      UIThreadDiscoverExhibitorsEvent uiThreadDiscoverExhibitorsEvent =
          new UIThreadDiscoverExhibitorsEvent(discoverExhibitors);
      EventBus.getDefault().post(uiThreadDiscoverExhibitorsEvent);
    }
  }

  @Override public void getDiscoverExhibitorsWithNotes(ArrayList<Long> exhibitorsIds) {
  }

  // ////////////////////////////
  // Everything related to all
  // ////////////////////////////

  @Override public void getExhibitorAll() {

    // Uses the same exhibitorFiltered route and single-argument row builder as
    // getExhibitorFiltered, with every filter value null. Only the posted event type differs.
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("content")
        .authority(ExhibitorProvider.AUTHORITY)
        .appendPath("exhibitorFiltered")
        .appendQueryParameter("pattern", null)
        .appendQueryParameter("product", null)
        .appendQueryParameter("country", null)
        .appendQueryParameter("hall", null)
        .appendQueryParameter("notes", null)
        .appendQueryParameter("favourite", null);

    Uri filteredUri = builder.build();

    Cursor cursor = this.context.getContentResolver().query(filteredUri, null, null, null, null);

    ArrayList<ExhibitorHome> allExhibitors = new ArrayList<ExhibitorHome>();

    if (cursor != null) {
      cursor.moveToFirst();
      try {
        GetExhibitorsHomeFactory.getInstance().setContext(this.context);
        do {
          allExhibitors.add(createExhibitorHome(cursor));
        } while (cursor.moveToNext());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    UIThreadExhibitorAllEvent uiThreadExhibitorAllEvent =
        new UIThreadExhibitorAllEvent(allExhibitors);
    EventBus.getDefault().post(uiThreadExhibitorAllEvent);
  }

  /**
   * notes and favourite are boxed Booleans. String.valueOf on a null Boolean resolves to the
   * Object overload and sends the literal text "null", not an empty value.
   */
  @Override public void getExhibitorFiltered(String pattern, String product, String country, String hall,
      Boolean notes, Boolean favourite) {
    Uri.Builder builder = new Uri.Builder();
    builder.scheme("content")
        .authority(ExhibitorProvider.AUTHORITY)
        .appendPath("exhibitorFiltered")
        .appendQueryParameter("pattern", pattern)
        .appendQueryParameter("product", product)
        .appendQueryParameter("country", country)
        .appendQueryParameter("hall", hall)
        .appendQueryParameter("notes", String.valueOf(notes))
        .appendQueryParameter("favourite", String.valueOf(favourite));

    Uri filteredUri = builder.build();

    Cursor cursor = this.context.getContentResolver().query(filteredUri, null, null, null, null);

    ArrayList<ExhibitorHome> filteredExhibitors = new ArrayList<ExhibitorHome>();

    if (cursor != null) {
      cursor.moveToFirst();
      try {
        GetExhibitorsHomeFactory.getInstance().setContext(this.context);
        do {
          // The single-argument builder reads locations, notes and favourite from joined columns
          // of this row, so no extra query runs per exhibitor.
          filteredExhibitors.add(createExhibitorHome(cursor));
        } while (cursor.moveToNext());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    UIThreadExhibitorFilteredEvent uiThreadExhibitorFilteredEvent =
        new UIThreadExhibitorFilteredEvent(filteredExhibitors);
    EventBus.getDefault().post(uiThreadExhibitorFilteredEvent);

  }

  /**
   * Builds an exhibitor from a row that has only base columns. Locations always come from a
   * separate query. A true flag skips the notes or favourite query and forces that value to true,
   * which callers use when the source query already proves it. For example, getFavouriteExhibitors
   * passes alreadyFavourite=true.
   */
  private ExhibitorHome createExhibitorHome(Cursor cursor, boolean alreadyFavourite, boolean alreadyHasNotes) {
    // 1) COMPANY ICON URL
    String urlCompanyIcon = cursor.getString(cursor.getColumnIndex("logoUrl"));
    // 2) EXHIBITOR NAME
    String exhibitorName = cursor.getString(cursor.getColumnIndex("name"));
    // 3) EXHIBITOR ID
    long id = cursor.getLong(cursor.getColumnIndex("_id"));
    // 4) LOCATIONS
    ArrayList<ExhibitorLocation> locations = getExhibitorLocations(id);
    // 5) PARTNER APP URL
    String partnerAppUrl =
        cursor.getString(cursor.getColumnIndex("partnerAppUrl"));
    // 6) IS FEATURE
    boolean isFeature = cursor.getInt(cursor.getColumnIndex("featured")) > 0;

    boolean hasNotes;
    boolean isFavourite;

    // Each flag needs its own provider query only when the caller has not already settled it.
    if (alreadyHasNotes) {
      hasNotes = true;
    } else {
      hasNotes = getExhibitorHasNotes(id);
    }

    if (alreadyFavourite) {
      isFavourite = true;
    } else {
      isFavourite = getExhibitorIsFavourite(id);
    }

    return new ExhibitorHome(exhibitorName, urlCompanyIcon, locations, isFeature, hasNotes, isFavourite,
        id, partnerAppUrl);
  }

  /**
   * Builds an exhibitor from an exhibitorFiltered row, which carries Location, NoteId and
   * FavouriteId alongside the base columns. No further queries are made.
   */
  private ExhibitorHome createExhibitorHome(Cursor cursor) {
    // 1) COMPANY ICON URL
    String urlCompanyIcon = cursor.getString(cursor.getColumnIndex("logoUrl"));
    // 2) EXHIBITOR NAME
    String exhibitorName = cursor.getString(cursor.getColumnIndex("name"));
    // 3) EXHIBITOR ID
    long id = cursor.getLong(cursor.getColumnIndex("_id"));
    // 4) LOCATIONS
    ArrayList<ExhibitorLocation> locations = new ArrayList<ExhibitorLocation>();
    String locationsList = cursor.getString(cursor.getColumnIndex("Location"));
    // Hall and stand ids stay empty here because the Location column gives only names.
    String idHall = "";
    String idStand = "";

    // 5) PARTNER APP URL
    String partnerAppUrl =
        cursor.getString(cursor.getColumnIndex("partnerAppUrl"));

    if (locationsList != null) {
      // Location holds several names joined by the two-character separator. For example, "H1ñçH2"
      // gives two locations named H1 and H2. An empty string gives one location with an empty
      // name, and a null column gives none.
      String[] auxLocations = locationsList.split("ñç");
      for (String name : auxLocations) {
        // Coordinates are fixed at 0.0 because this row has no position data.
        locations.add(new ExhibitorLocation(0.0, 0.0, name, idHall, idStand));
      }
    }

    // 6) IS FEATURE
    boolean isFeature = cursor.getInt(cursor.getColumnIndex("featured")) > 0;

    // 7) HAS NOTES
    boolean hasNotes = false;
    // Any non-empty NoteId counts as having notes. Null and "" both mean none.
    String notesBBDD = cursor.getString(cursor.getColumnIndex("NoteId"));
    if (notesBBDD != null) {
      if (!notesBBDD.equals("")) {
        hasNotes = true;
      }
    }

    // 8) IS FAVOURITE
    boolean isFavourite = false;
    // Only a FavouriteId above zero marks a favourite. Zero or a negative value leaves it false.
    long isFavBBDD = cursor.getLong(cursor.getColumnIndex("FavouriteId"));
    if (isFavBBDD > 0) {
      isFavourite = true;
    }

    return new ExhibitorHome(exhibitorName, urlCompanyIcon, locations, isFeature, hasNotes, isFavourite,
        id, partnerAppUrl);
  }

  /**
   * Queries exhibitorLocations/<id> with the id in the path and maps every row to a location. A
   * null cursor gives an empty list.
   */
  private ArrayList<ExhibitorLocation> getExhibitorLocations(long exhibitorId) {

    ArrayList<ExhibitorLocation> exhibitorLocations = new ArrayList<ExhibitorLocation>();

    Uri singleExhibitorLocation =
        Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorLocations/" + exhibitorId);
    Cursor cursor;
    cursor = this.context.getContentResolver().query(singleExhibitorLocation, null, null, null, null);

    if (cursor != null) {

      cursor.moveToFirst();

      try {
        do {
          exhibitorLocations.add(createExhibitorLocation(cursor));
        } while (cursor.moveToNext());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    return exhibitorLocations;
  }

  private ExhibitorLocation createExhibitorLocation(Cursor cursor) {
    // The three columns are passed through StringValidation.checkNull before building the
    // location, and coordinates are again fixed at 0.0.
    String locationName = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("name")));
    String idHall = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("idhall")));
    String idStand = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("idStand")));

    return new ExhibitorLocation(0.0, 0.0, locationName, idHall, idStand);
  }

  /**
   * Reads the first column of the first row and treats a value above zero as true. A null cursor,
   * an empty cursor or a read error all give false. The finally still closes the cursor when the
   * try returns early.
   */
  private Boolean getExhibitorHasNotes(long exhibitorId) {

    Uri singleExhibitorNotesUri =
        Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorHasNotes/" + exhibitorId);
    Cursor cursor;
    cursor = this.context.getContentResolver().query(singleExhibitorNotesUri, null, null, null, null);

    if (cursor != null) {
      try {
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          if (cursor.getInt(0) > 0) {
            return true;
          } else {
            return false;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    return false;
  }

  /**
   * Same pattern as getExhibitorHasNotes, against the exhibitorIsFavourite/<id> route.
   */
  private Boolean getExhibitorIsFavourite(long exhibitorId) {

    Uri singleExhibitorIsFavouriteUri =
        Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorIsFavourite/" + exhibitorId);
    Cursor cursor;
    cursor = this.context.getContentResolver().query(singleExhibitorIsFavouriteUri, null, null, null, null);

    if (cursor != null) {
      try {
        if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          if (cursor.getInt(0) > 0) {
            return true;
          } else {
            return false;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    return false;
  }

  /**
   * Works in two levels. The outer query lists favourite records; for each non-null relatedId, an
   * inner query fetches that exhibitor's row. Only the first inner row is used, and an error there
   * is caught inside, so the remaining favourites are still processed.
   */
  @Override public void getFavouriteExhibitors() throws UnInitializedException {

    ArrayList<ExhibitorHome> favouriteExhibitors = new ArrayList<ExhibitorHome>();
    Uri myFavouriteValues =
        Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/favouriteExhibitors");
    Cursor cursor;
    cursor = this.context.getContentResolver().query(myFavouriteValues, null, null, null, null);

    if (cursor != null) {

      cursor.moveToFirst();
      try {
        GetExhibitorsHomeFactory.getInstance().setContext(this.context);
        do {
          String id_favouriteExhibitor =
              cursor.getString(cursor.getColumnIndex("relatedId"));
          GetExhibitorsHomeFactory.getInstance().setContext(this.context);
          if (id_favouriteExhibitor != null) {
            Uri singleExhibitorUri =
                Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitor/" + id_favouriteExhibitor);
            Cursor cursor2;
            cursor2 = this.context.getContentResolver().query(singleExhibitorUri, null, null, null, null);
            if (cursor2 != null) {
              try {
                cursor2.moveToFirst();
                // alreadyFavourite=true skips the favourite lookup because the record already
                // proves it. Notes are still queried.
                favouriteExhibitors.add(createExhibitorHome(cursor2, true, false));
              } catch (Exception e) {
                e.printStackTrace();
              } finally {
                cursor2.close();
              }
            }
          }
        } while (cursor.moveToNext());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    UIThreadFavouriteExhibitorsEvent uiThreadFavouriteExhibitorsEvent =
        new UIThreadFavouriteExhibitorsEvent(favouriteExhibitors);
    EventBus.getDefault().post(uiThreadFavouriteExhibitorsEvent);
  }

  // ///////////////////////
  // MARK FAV FUNCTIONS
  // ///////////////////////

  // TOGGLE EXHIBITOR AS FAVOURITE
  @Override public void toggleFavourite(Long id) {

    Uri getfavuri =
        Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/getFavNote/" + id);
    Cursor cursor;
    cursor = this.context.getContentResolver().query(getfavuri, null, null, null, null);

    // Defaults hold when no row is read. A null cursor, or an empty one whose read throws, leaves
    // favorite at 0, so the toggle marks the exhibitor as favourite.
    String note = null;
    Integer favorite = 0;

    if (cursor != null) {

      cursor.moveToFirst();
      try {
        note = StringValidation.checkNull(cursor.getString(cursor.getColumnIndex("note")));
        favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    int isFav = 1;
    int markAsDeleted = 0;
    int modifiedInd = 1; // indica que ha sido modificado
    // Flips the flag. For example, a stored favorite of 1 gives isFav 0, and 0 gives isFav 1.
    if (favorite != null) {
      if (favorite > 0) {
        isFav = 0;
      } else {
        isFav = 1;
      }
    } else {
      isFav = 1;
    }

    // A record being unfavourited with an empty note keeps nothing, so it is flagged for deletion.
    // For example, favorite=1 and note="" give isFav 0 and markAsDeleted 1. A non-empty note keeps
    // markAsDeleted at 0.
    if (note != null) {
      if (note.equals("") && isFav == 0) {
        markAsDeleted = 1;
      }
    }

    ContentValues values = new ContentValues();
    // The visitor and event ids come from the UserInfo instance bound to this context.
    values.put("visitor", UserInfo.getInstance(this.context).getId());
    values.put("relatedId", id);
    values.put("note", StringValidation.checkNull(note));
    values.put("favorite", isFav);
    values.put("markAsDeleted", markAsDeleted);
    values.put("updated", modifiedInd);
    values.put("bonaEventId",
        UserInfo.getInstance(this.context).getBonaEventId());
    // Modification time in milliseconds since the epoch.
    values.put("modifiedDate", (new Date()).getTime());
    values.put("type", "exhibitor");

    Uri exhibitorToggleFavauri =
        Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorToggleFavourite");
    // Always inserts on the exhibitorToggleFavourite route with the full record, whether or not
    // one already exists.
    this.context.getContentResolver().insert(exhibitorToggleFavauri, values);
  }

  ///////////////////////////////
  // ALL COUNTRIES WITH EXHIBITORS
  ///////////////////////////////
  @Override public void getExhibitorCountries() {
    // Lists country labels. The event is posted only from the finally block inside the null check.
    // A null cursor therefore posts no event, while a read error still posts the partial list.
    Uri exhibitorCountriesUri =
        Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/countriesWithExhibitors");
    Cursor cursor;
    cursor = this.context.getContentResolver().query(exhibitorCountriesUri, null, null, null, null);

    ArrayList<String> countriesWithExhibitor = new ArrayList<String>();

    if (cursor != null) {

      cursor.moveToFirst();

      try {
        GetCountriesFactory.getInstance().setContext(this.context);
        do {
          countriesWithExhibitor.add(createExhibitorCountry(cursor));
        } while (cursor.moveToNext());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
        UIThreadExhibitorCountriesEvent uiThreadExhibitorCountriesEvent =
            new UIThreadExhibitorCountriesEvent(countriesWithExhibitor);
        EventBus.getDefault().post(uiThreadExhibitorCountriesEvent);
      }
    }
  }

  private String createExhibitorCountry(Cursor cursor) {
    // Only the label column is kept; countries are delivered as plain names.
    String countryName = cursor.getString(cursor.getColumnIndex("label"));
    return countryName;
  }

  ///////////////////////////////
  //  ALL HALLS WITH EXHIBITORS
  ///////////////////////////////
  @Override public void getExhibitorHalls() {
    // Same flow as getExhibitorCountries: hall labels, posted from finally, with no event when the
    // cursor is null.
    Uri allHallsUri = Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/getHalls");
    Cursor cursor;
    cursor = this.context.getContentResolver().query(allHallsUri, null, null, null, null);
    ArrayList<String> halls = new ArrayList<String>();

    if (cursor != null) {

      cursor.moveToFirst();

      try {
        GetCountriesFactory.getInstance().setContext(this.context);
        do {
          halls.add(createHall(cursor));
        } while (cursor.moveToNext());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
        UIThreadExhibitorHallsEvent uiThreadExhibitorHallsEvent = new UIThreadExhibitorHallsEvent(halls);
        EventBus.getDefault().post(uiThreadExhibitorHallsEvent);
      }
    }
  }

  private String createHall(Cursor cursor) {
    String name;
    name = cursor.getString(cursor.getColumnIndex("label"));
    return name;
  }

  ///////////////////////////////
  // ALL PRODUCTS WITH EXHIBITORS
  ///////////////////////////////
  @Override public void getExhibitorProducts() {
    // Unlike countries and halls, the products event is posted after the null check, so a null
    // cursor still yields an empty-list event.
    Uri allProductsUri = Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/getProducts");

    Cursor cursor;
    cursor = this.context.getContentResolver().query(allProductsUri, null, null, null, null);

    ArrayList<String> products = new ArrayList<String>();

    if (cursor != null) {

      cursor.moveToFirst();

      try {
        GetCountriesFactory.getInstance().setContext(this.context);
        do {
          products.add(createProduct(cursor));
        } while (cursor.moveToNext());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    UIThreadExhibitorProductsEvent uiThreadExhibitorProductsEvent = new UIThreadExhibitorProductsEvent(products);
    EventBus.getDefault().post(uiThreadExhibitorProductsEvent);
  }

  private String createProduct(Cursor cursor) {
    String name;
    name = cursor.getString(cursor.getColumnIndex("label"));
    return name;
  }

  /////////////////////
  // PARTNER APPS LIST
  ////////////////////

  @Override public void getPartnerApps() {

    // Same identity rules as getDiscoverLandingExhibitors. Here exhibitorId is a primitive long,
    // so the temporary id is unboxed when assigned.
    boolean isUserLogged = UserInfo.getInstance().getRegStatus() != null;
    boolean hasPartnerAppInvited = UserInfo.getInstance().getMerchantId() != null;
    boolean hasPartnerAppTemp = UserInfo.getInstance().getPartnerAppTempId() != null;
    long exhibitorId = -1;

    if (isUserLogged) {
      if (hasPartnerAppTemp) {
        exhibitorId = UserInfo.getInstance().getPartnerAppTempId();
      } else if (hasPartnerAppInvited) {
        long newId = 0;
        try {
          newId = Long.parseLong(UserInfo.getInstance().getMerchantId());
        } catch (NumberFormatException e) {
        }
        exhibitorId = newId;
      }
    } else {
      if (hasPartnerAppTemp) {
        exhibitorId = UserInfo.getInstance().getPartnerAppTempId();
      }
    }

    Uri partnerAppsUri = Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/getPartnerApps");

    Cursor cursor;
    cursor = this.context.getContentResolver().query(partnerAppsUri, null, null, null, null);
    ArrayList<PartnerApp> partnerApps = new ArrayList<PartnerApp>();

    if (cursor != null) {

      cursor.moveToFirst();

      try {
        GetExhibitorsHomeFactory.getInstance().setContext(this.context);
        do {
          PartnerApp partnerApp = createPartnerApp(cursor);

          // The user's own partner app moves to the front while the others keep cursor order. For
          // example, ids 5, 7, 9 with own id 7 give 7, 5, 9. -1 disables the match.
          if (exhibitorId != -1 && partnerApp.getId() == exhibitorId) {
            partnerApps.add(0, partnerApp);
          } else {
            partnerApps.add(partnerApp);
          }

        } while (cursor.moveToNext());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    UIThreadPartnerAppListEvent uiThreadPartnerAppListEvent =
        new UIThreadPartnerAppListEvent(partnerApps);
    EventBus.getDefault().post(uiThreadPartnerAppListEvent);
  }

  private PartnerApp createPartnerApp(Cursor cursor) {
    // The id is read as a long and boxed for the PartnerApp constructor.
    Long id = cursor.getLong(cursor.getColumnIndex("_id"));
    String name = cursor.getString(cursor.getColumnIndex("name"));
    String url = cursor.getString(cursor.getColumnIndex("partnerAppUrl"));
    return new PartnerApp(id, name, url);
  }

  //////////////////////////////
  /// Map Exhibitor Data
  //////////////////////////////

  @Override public void getMapExhibitorNames(String stand) {

    // Without this, String.valueOf on a null String picks the Object overload and sends "null".
    // With it, the provider gets an empty standId.
    if (stand == null) {
      stand = "";
    }
    Uri.Builder builder = new Uri.Builder();

    builder.scheme("content")
        .authority(ExhibitorProvider.AUTHORITY)
        .appendPath("getMapExhibitorNames")
        .appendQueryParameter("standId", String.valueOf(stand));

    Uri exhibitorNamesUri = builder.build();
    Cursor cursor = this.context.getContentResolver().query(exhibitorNamesUri, null, null, null, null);

    ArrayList<MapExhibitorData> mapExhibitorDatas = new ArrayList<MapExhibitorData>();

    if (cursor != null) {
      cursor.moveToFirst();
      try {
        GetExhibitorsHomeFactory.getInstance().setContext(this.context);
        do {
          mapExhibitorDatas.add(createMapExhibitorData(cursor));
        } while (cursor.moveToNext());
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }

    UIThreadMapExhibitorDataEvent newEvent = new UIThreadMapExhibitorDataEvent(mapExhibitorDatas);
    EventBus.getDefault().post(newEvent);
  }

  /**
   * The exhibitor id is read as a string, and the constructor takes stand, then name, then id.
   */
  private MapExhibitorData createMapExhibitorData(Cursor cursor) {
    String name = cursor.getString(cursor.getColumnIndex("name"));
    String stand = cursor.getString(cursor.getColumnIndex("idStand"));
    String idExhibitor = cursor.getString(cursor.getColumnIndex("_id"));
    return new MapExhibitorData(stand, name, idExhibitor);
  }

}
