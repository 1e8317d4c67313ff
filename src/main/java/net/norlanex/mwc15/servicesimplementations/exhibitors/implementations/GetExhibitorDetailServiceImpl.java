/*
 * Builds an exhibitor's full detail record by querying several content providers through URIs, and
 * delivers the results and stored notes as events on the default EventBus instead of returning
 * them. setContext must be called first, because every query and insert goes through the stored
 * Context's ContentResolver. getExhibitorDetail is the only method that checks for a missing
 * context and throws UnInitializedException; the note methods use the context directly.
 * getExhibitorDetail reads one exhibitor row, and createExhibitorDetail then runs helper queries
 * for the country name, favourite flag, locations, products, downloadables and notes flag. setNote
 * and getNote read and write the shared getFavNote/setNote row for one exhibitor.
 */
package net.norlanex.mwc15.servicesimplementations.exhibitors.implementations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

import net.norlanex.mwc15.services.downloadable.GetDownloadableFactory;
import net.norlanex.mwc15.services.downloadable.GetDownloadableService;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorDetailService;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorDetailEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadExhibitorNoteEvent;
import net.norlanex.mwc15.services.exhibitors.exceptions.UnInitializedException;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorDetail;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorDownloadable;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorLocation;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorProduct;
import net.norlanex.mwc15.services.products.GetProductFactory;
import net.norlanex.mwc15.services.products.GetProductService;
import net.norlanex.mwc15.servicesimplementations.country.provider.CountryProvider;
import net.norlanex.mwc15.servicesimplementations.downloadable.provider.DownloadableProvider;
import net.norlanex.mwc15.servicesimplementations.exhibitors.provider.ExhibitorProvider;
import net.norlanex.mwc15.servicesimplementations.products.provider.ProductProvider;
import net.norlanex.mwc15.utils.commonutils.StringValidation;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class GetExhibitorDetailServiceImpl implements GetExhibitorDetailService {
	
	/**
	 * Used by every query and insert in this class; it stays null until setContext is called.
	 */
	private Context context;

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Maps the cursor's current row to an ExhibitorLocation using only the name, idhall and
	 * idStand columns. The caller must already have moved the cursor onto a row.
	 */
	private ExhibitorLocation createExhibitorLocation(Cursor c){
		String name = StringValidation.checkNull(c.getString(c.getColumnIndex("name")));
		String hall = StringValidation.checkNull(c.getString(c.getColumnIndex("idhall")));
		String standNumber = StringValidation.checkNull(c.getString(c.getColumnIndex("idStand")));

		double latitude = 0;
		double longitude = 0;
		
		ExhibitorLocation exhibitorLocation = new ExhibitorLocation(latitude, longitude, name, hall, standNumber);
		
		return exhibitorLocation;
	}
	
	private ArrayList<ExhibitorLocation> getExhibitorLocations(long id){
		ArrayList<ExhibitorLocation> exhibitorLocations = new ArrayList<>();
		
		Uri uri = Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorLocations/" + String.valueOf(id));
		Cursor c = this.context.getContentResolver().query(uri, null, null, null, null);
		if(c != null){
			// The do-while reads before it advances, so the cursor has to be placed on the first
			// row here.
			c.moveToFirst();
			try{
				do{
					ExhibitorLocation location = createExhibitorLocation(c);
					exhibitorLocations.add(location);
				}while(c.moveToNext());
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Closing in finally releases the cursor whether the loop ends normally or by an
				// exception.
				c.close();
			}
		}
		
		return exhibitorLocations;
	}
	
	/**
	 * Returns true only when the first column of the first row is a positive int: 1 gives true and
	 * 0 gives false. An empty cursor, a null cursor or a read error all fall through to false.
	 */
	private Boolean getExhibitorIsFavourite(long id){
		Uri uri = Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorIsFavourite/" + String.valueOf(id));
		Cursor c = this.context.getContentResolver().query(uri, null, null, null, null);
		if(c != null){
			try{
				// The count check keeps an empty result from reaching getInt, so an empty result
				// means not a favourite.
				if(c.getCount() > 0){
					c.moveToFirst();
					return c.getInt(0) > 0 ? true : false;
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				c.close();
			}
		}
		return false;
	}
	
	/**
	 * Builds the detail from the cursor's current row, which the caller must already have
	 * selected. Columns are looked up by name, so their order in the provider's projection does
	 * not matter. All follow-up queries are keyed by the _id read first. Any exception here
	 * propagates to getExhibitorDetail, which catches it.
	 */
	private ExhibitorDetail createExhibitorDetail(Cursor c){
		
		//basic info
		long id = c.getLong(c.getColumnIndex("_id"));
		
		String name = StringValidation.checkNull(c.getString(c.getColumnIndex("name")));
		
		String urlCompanyIcon = StringValidation.checkNull(c.getString(c.getColumnIndex("logoUrl")));

		String description = StringValidation.checkNull(c.getString(c.getColumnIndex("fullDescription")));
		
		String addressCounty = StringValidation.checkNull(c.getString(c.getColumnIndex("addressCounty")));
		
		String addressPostCode = StringValidation.checkNull(c.getString(c.getColumnIndex("addressPostCode")));
		
		String addressTown = StringValidation.checkNull(c.getString(c.getColumnIndex("addressTown")));
		
		// The addressCountry column holds a country id, which is resolved to a display name
		// through CountryProvider. If the checked id equals "", the lookup is skipped. A null
		// cursor, an empty result or a read error also leaves the name as "".
		String id_country = StringValidation.checkNull(c.getString(c.getColumnIndex("addressCountry")));
		String addressCountry = "";
		if(!"".equals(id_country)){
			Uri uri = Uri.parse("content://" + CountryProvider.AUTHORITY + "/getCountryById/" + id_country);
			Cursor ct = this.context.getContentResolver().query(uri, null, null, null, null);
			if(ct != null){
				try{
					if(ct.getCount() > 0){
						ct.moveToFirst();
						addressCountry = StringValidation.checkNull(ct.getString(ct.getColumnIndex("name")));
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					ct.close();
				}
			}
		}
		
		String contactWww = StringValidation.checkNull(c.getString(c.getColumnIndex("contactWww")));
		
		String contactTelephone = StringValidation.checkNull(c.getString(c.getColumnIndex("contactTelephone")));
		
		String contactEmail = StringValidation.checkNull(c.getString(c.getColumnIndex("contactEmail")));
		
		String contactFacebook = StringValidation.checkNull(c.getString(c.getColumnIndex("contactFacebook")));

		String contactTwitter = StringValidation.checkNull(c.getString(c.getColumnIndex("contactTwitter")));
		
		String contactLinkedIn = StringValidation.checkNull(c.getString(c.getColumnIndex("contactLinkedIn")));
		
		String contactYoutube = StringValidation.checkNull(c.getString(c.getColumnIndex("contactYoutubeUrl")));
		
		String contactBlog = StringValidation.checkNull(c.getString(c.getColumnIndex("contactBlogUrl")));
		
		String contactFax = StringValidation.checkNull(c.getString(c.getColumnIndex("contactFax")));
		
		String contactTelephone2 = StringValidation.checkNull(c.getString(c.getColumnIndex("contactTelephone2")));

		String addressAddress1 = StringValidation.checkNull(c.getString(c.getColumnIndex("addressAddress1")));
		
		String addressAddress2 = StringValidation.checkNull(c.getString(c.getColumnIndex("addressAddress2")));
		
		String addressAddress3 = StringValidation.checkNull(c.getString(c.getColumnIndex("addressAddress3")));
		
		String shareUrl = StringValidation.checkNull(c.getString(c.getColumnIndex("shareUrl")));
		
		String logo = StringValidation.checkNull(c.getString(c.getColumnIndex("logo")));
		
		// The featured flag is stored as text, and only exactly "1" counts as true: "1" gives
		// true, while "0" or "true" gives false.
		boolean isFeatured = c.getString(c.getColumnIndex("featured")).equals("1") ? true : false;
		
		String loginEmailSent = StringValidation.checkNull(c.getString(c.getColumnIndex("loginEmailSent")));
		
		boolean isFavourite = getExhibitorIsFavourite(id);
		
		// Same text rule as featured: only "1" marks a partner app.
		boolean isPartnerApp = c.getString(c.getColumnIndex("partnerApp")).equals("1") ? true : false;
		
		// partnerAppUrl is passed through as read, without the checkNull wrapping that the other
		// text columns get.
		String stringPartnerAppURL = c.getString(c.getColumnIndex("partnerAppUrl"));
		
		//locations
		ArrayList<ExhibitorLocation> locations = getExhibitorLocations(id);

		ArrayList<ExhibitorDownloadable> downloadables = new ArrayList<>();
		// Downloadables are queried only for featured exhibitors; all others keep the empty list
		// created above.
		if(isFeatured) downloadables = getExhibitorDownloadables(id);
		
		//products
		ArrayList<ExhibitorProduct> products = getExhibitorProducts(id);
	    
		//notes
		Boolean notes = getExhibitorHasNotes(id);
	    
		// Arguments must follow the ExhibitorDetail constructor's order exactly. Most neighbouring
		// parameters are Strings, so two swapped arguments would still compile and would silently
		// put values in the wrong fields.
		ExhibitorDetail exhibitorDetail = new ExhibitorDetail(id,  contactTwitter, contactLinkedIn,  contactEmail,  contactFacebook, contactYoutube,
				contactWww,  contactBlog,  contactFax,  contactTelephone, contactTelephone2,  description,  addressCounty, addressPostCode, addressTown, addressCountry, addressAddress1, addressAddress2,
				addressAddress3,  urlCompanyIcon,  shareUrl,  logo, isFeatured, loginEmailSent, locations, name, downloadables, products, isFavourite, notes, isPartnerApp, stringPartnerAppURL);

		return exhibitorDetail;
	}
	
	/**
	 * The result is never returned; it arrives only as a UIThreadExhibitorDetailEvent. The detail
	 * inside is null when the query cursor is null or building it throws.
	 */
	@Override
	public void getExhibitorDetail(long exhibitorId) throws UnInitializedException {
		ExhibitorDetail exhibitor = null;
		
		if(this.context == null){
			throw new UnInitializedException("Exhibitor service has an uninitialized context");
		}
		
		// The exhibitor id is appended to the exhibitorDetailInfo path, and only the first row of
		// the result is used.
		Uri uri = Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorDetailInfo/" + String.valueOf(exhibitorId));
		Cursor c = this.context.getContentResolver().query(uri, null, null, null, null);
		if(c !=null){
			c.moveToFirst();
			try{
				exhibitor = createExhibitorDetail(c);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				c.close();
			}
		}
		

		// The event is posted even when the detail is null, so subscribers always get exactly one
		// event per call.
		UIThreadExhibitorDetailEvent event = new UIThreadExhibitorDetailEvent(exhibitor);
		EventBus.getDefault().post(event);
	}
	
	/**
	 * Same rule as the favourite lookup: true only when the first column of the first row is
	 * positive, and false for a null cursor, no rows or a read error.
	 */
	private Boolean getExhibitorHasNotes(long idExhibitor){
		Uri uri = Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorHasNotes/" + idExhibitor);
		Cursor c = this.context.getContentResolver().query(uri, null, null, null, null);
		if(c != null){
			try{
				if(c.getCount() > 0){
					c.moveToFirst();
					boolean hasNotes = (c.getInt(0)>0);
					return hasNotes;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			finally{
				c.close();
			}
		}
		return false;
	}
	
	/**
	 * Maps a downloadable row from DownloadableProvider. id and exhibitor are read as long, while
	 * size and permissionGroup are read as int.
	 */
	private ExhibitorDownloadable createExhibitorDownloadable(Cursor c){
		long id = c.getLong(c.getColumnIndex("_id"));
		String name = StringValidation.checkNull(c.getString(c.getColumnIndex("name")));
		String downloadUrl = StringValidation.checkNull(c.getString(c.getColumnIndex("downloadUrl")));
		String md5Hash = StringValidation.checkNull(c.getString(c.getColumnIndex("md5Hash")));
		String fullDescription = StringValidation.checkNull(c.getString(c.getColumnIndex("fullDescription")));
		String thumbnailUrl = StringValidation.checkNull(c.getString(c.getColumnIndex("thumbnailUrl")));
		String mimeType = StringValidation.checkNull(c.getString(c.getColumnIndex("mimeType")));
		String fileType = StringValidation.checkNull(c.getString(c.getColumnIndex("fileType")));
		String assosiatedDataFile = StringValidation.checkNull(c.getString(c.getColumnIndex("assosiatedDataFile")));
		int size = c.getInt(c.getColumnIndex("size"));
		String thumbnail = StringValidation.checkNull(c.getString(c.getColumnIndex("thumbnail")));
		String fileName = StringValidation.checkNull(c.getString(c.getColumnIndex("fileName")));
		long exhibitor = c.getLong(c.getColumnIndex("exhibitor"));
		int permissionGroup = c.getInt(c.getColumnIndex("permissionGroup"));
		
		ExhibitorDownloadable exhibitorDownloadable = new ExhibitorDownloadable( id,  name, downloadUrl,  md5Hash,  fullDescription,
				thumbnailUrl,  mimeType, fileType,  assosiatedDataFile,  size,
				thumbnail,  fileName,  exhibitor,  permissionGroup);
		
		return exhibitorDownloadable;
	}
	
	/**
	 * Maps one product row from ProductProvider. Most columns go through checkNull, while the two
	 * ids are read as long.
	 */
	private ExhibitorProduct createExhibitorProduct(Cursor c){
		long id = c.getLong(c.getColumnIndex("_id"));
		String name = StringValidation.checkNull(c.getString(c.getColumnIndex("name")));
		String contactTelephone = StringValidation.checkNull(c.getString(c.getColumnIndex("contactTelephone")));
		String contactTelephone2 = StringValidation.checkNull(c.getString(c.getColumnIndex("contactTelephone2")));
		String contactYoutubeUrl = StringValidation.checkNull(c.getString(c.getColumnIndex("contactYoutubeUrl")));
		String contactTwitterUrl = StringValidation.checkNull(c.getString(c.getColumnIndex("contactTwitter")));
		String contactLinkedInUrl = StringValidation.checkNull(c.getString(c.getColumnIndex("contactLinkedIn")));
		String contactFax = StringValidation.checkNull(c.getString(c.getColumnIndex("contactFax")));
		String contactEmail = StringValidation.checkNull(c.getString(c.getColumnIndex("contactEmail")));
		String contactFacebookUrl = StringValidation.checkNull(c.getString(c.getColumnIndex("contactFacebook")));
		String contactWwwUrl = StringValidation.checkNull(c.getString(c.getColumnIndex("contactWww")));
		String contactBlogUrl = StringValidation.checkNull(c.getString(c.getColumnIndex("contactBlogUrl")));
		String mainImage = StringValidation.checkNull(c.getString(c.getColumnIndex("mainImage")));
		String mainImageUrl = StringValidation.checkNull(c.getString(c.getColumnIndex("mainImageUrl")));
		String fullDescription	 = StringValidation.checkNull(c.getString(c.getColumnIndex("fullDescription")));
		String customField1 = StringValidation.checkNull(c.getString(c.getColumnIndex("customField1")));
		String customField2 = StringValidation.checkNull(c.getString(c.getColumnIndex("customField2")));
		String customField3 = StringValidation.checkNull(c.getString(c.getColumnIndex("customField3")));
		String customField4 = StringValidation.checkNull(c.getString(c.getColumnIndex("customField4")));
		String customField5 = StringValidation.checkNull(c.getString(c.getColumnIndex("customField5")));
		String shareUrl = StringValidation.checkNull(c.getString(c.getColumnIndex("shareUrl")));
		long exhibitorId = c.getLong(c.getColumnIndex("exhibitorId"));

		ExhibitorProduct exhibitorProduct = new ExhibitorProduct( id,  name, contactTelephone,  contactTelephone2,
				contactYoutubeUrl,  contactTwitterUrl,  contactLinkedInUrl,  contactFax,  contactEmail,
				contactFacebookUrl,  contactWwwUrl,  contactBlogUrl,  mainImage,  mainImageUrl,
				fullDescription,  customField1,  customField2,  customField3,  customField4,
				customField5,  shareUrl,  exhibitorId);
		
		return exhibitorProduct;
	}
	
	/**
	 * The exhibitorProducts query returns link rows whose relatedId column holds a product id.
	 * Each id is looked up on its own under ProductProvider's product path, and the first row of
	 * that lookup becomes an ExhibitorProduct. Link rows with a null relatedId add nothing. A
	 * failed product lookup is caught inside the loop, so the next link is still processed. An
	 * exception in the outer loop ends it, and the products collected so far are kept.
	 */
	private ArrayList<ExhibitorProduct> getExhibitorProducts(long idExhibitor) {
		ArrayList<ExhibitorProduct> exhibitorsProducts = new ArrayList<>();
		Uri uri = Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorProducts/" + String.valueOf(idExhibitor));
		Cursor c = this.context.getContentResolver().query(uri, null, null, null, null);
		if(c != null){
			c.moveToFirst();
			try {
				do {
					String id_product = c.getString(c.getColumnIndex("relatedId"));
					
					GetProductService productService = GetProductFactory.getInstance();
					productService.setContext(this.context);
					
					if(id_product != null){
						
						// The product id string from the link row is appended to the URI as read.
						Uri uriProduct = Uri.parse("content://" + ProductProvider.AUTHORITY + "/product/" + id_product);
						Cursor cursor = this.context.getContentResolver().query(uriProduct, null, null, null, null);
						if(cursor != null){
							try{
								cursor.moveToFirst();
								ExhibitorProduct exhibitorProduct = createExhibitorProduct(cursor);
								exhibitorsProducts.add(exhibitorProduct);
							}catch(Exception e){
								e.printStackTrace();
							}finally{
								cursor.close();
							}
						}
						
					}
				} while (c.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				c.close();
			}
			
		}
		
		return exhibitorsProducts;
	}
	
	/**
	 * Same two-step scheme as getExhibitorProducts. Link rows from exhibitorDownloadables give
	 * relatedId values, and each one is resolved under DownloadableProvider's downloadable path
	 * and converted from its first row.
	 */
	private ArrayList<ExhibitorDownloadable> getExhibitorDownloadables(long idExhibitor) {
		ArrayList<ExhibitorDownloadable> exhibitorsDownloadables = new ArrayList<>();
		Uri uri = Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/exhibitorDownloadables/" + String.valueOf(idExhibitor));
		Cursor c = this.context.getContentResolver().query(uri, null, null, null, null);
		if(c != null){
			c.moveToFirst();
			try {
				do {
					String idDownloadable = c.getString(c.getColumnIndex("relatedId"));
					GetDownloadableService downloadableService = GetDownloadableFactory.getInstance();
					downloadableService.setContext(this.context);
					
					// A null relatedId skips the row instead of building a URI that ends in
					// "null".
					if(idDownloadable != null){
						Uri uriDownloadable = Uri.parse("content://" + DownloadableProvider.AUTHORITY + "/downloadable/" +idDownloadable);
						Cursor cursor = this.context.getContentResolver().query(uriDownloadable, null, null, null, null);
						if(cursor != null){
							try{
								cursor.moveToFirst();
								ExhibitorDownloadable exhibitorDownloadable = createExhibitorDownloadable(cursor);
								exhibitorsDownloadables.add(exhibitorDownloadable);
							}catch(Exception e){
								e.printStackTrace();
							}finally{
								cursor.close();
							}
						}
					}
				} while (c.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				c.close();
			}
		}
		return exhibitorsDownloadables;
	}

	/**
	 * Reads the existing favourite flag first so the write keeps it. Because favourite starts at
	 * 0, a null cursor or a read error saves the entry as not a favourite. The row is then
	 * inserted through the setNote path with the current user's visitor and event ids, updated set
	 * to 1, and the current time in epoch milliseconds.
	 */
	@Override
	public void setNote(Long id, String note) {
		int favourite = 0;
		int markAsDeleted = 0;

		//get favorite mark
		Uri uri = Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/getFavNote/" + String.valueOf(id));
		Cursor c = this.context.getContentResolver().query(uri, null, null, null, null);
		if(c != null){
			c.moveToFirst();
			try{
				favourite = c.getInt(c.getColumnIndex("favorite"));
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				c.close();
			}
		}
		
		// An empty note on an exhibitor that is not a favourite marks the row deleted. For
		// example, "" with favourite 0 gives 1, and "" with favourite 1 gives 0, so the favourite
		// mark survives. A null note or any non-empty text never sets the flag.
		if(note != null && note.equals("") && favourite == 0) markAsDeleted = 1;
		
		
		ContentValues values = new ContentValues();
		// The visitor id and bonaEventId both come from the UserInfo singleton obtained with this
		// context.
		values.put("visitor", UserInfo.getInstance(this.context).getId());
		values.put("relatedId", id);
		// The note goes through the same checkNull helper that is used when reading it back in
		// getNote.
		values.put("note", StringValidation.checkNull(note));
		values.put("favorite", favourite);
		values.put("markAsDeleted", markAsDeleted);
		values.put("updated", 1);
		values.put("bonaEventId", UserInfo.getInstance(this.context).getBonaEventId());
		values.put("modifiedDate", new Date().getTime());
		values.put("type", "exhibitor");
		this.context.getContentResolver().insert(Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/setNote"), values);
	}

	/**
	 * Reads the note column from the same getFavNote row that setNote consults, and posts it in a
	 * UIThreadExhibitorNoteEvent. When the cursor is null or the read throws, the posted note is
	 * "".
	 */
	@Override
	public void getNote(Long id) {
		String note = "";
		
		//get note text
		Uri uri = Uri.parse("content://" + ExhibitorProvider.AUTHORITY + "/getFavNote/" + String.valueOf(id));
		Cursor c = this.context.getContentResolver().query(uri, null, null, null, null);
		if(c != null){
			c.moveToFirst();
			try{
				note = StringValidation.checkNull(c.getString(c.getColumnIndex("note")));
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				c.close();
			}
		}
		

		// An event is posted on every call, even when no note was read.
		UIThreadExhibitorNoteEvent event = new UIThreadExhibitorNoteEvent(note);
		EventBus.getDefault().post(event);
		
	}
}
