/*
 * Carries, for one entity type, the Intents and extra-key names that open a detail screen for a
 * single hit or a list screen for more hits. A caller builds a list of these and passes it under
 * MainOmniSearchActivity.PARM_REQUESTS. The activity picks one with getRequestByType, stores the
 * clicked id in it and reads its Intents. Parcel support writes and reads the fields in one fixed
 * order, so both sides must change together.
 */
package net.norlanex.mwc15.omnisearch;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.List;

import net.norlanex.mwc15.services.fts.objects.FtsEntity;

public class OmniSearchRequest implements Parcelable {
	
	// Request - used for the search parameters detecting
	Intent intentDetail; // Intent for redirect after clicking on individual search result. Will receive parm ID
	String PARM_ID; // Indicates parameter name to put in intent detailt, using Intent.putExtra
	
	Intent intentList;  // Intent for redirect to a list of results (user wants to see more results). Will receive parm QUERY
	String PARM_QUERY;
	String PARM_TYPE;

    // Response - used to get the search parameters result
	Long idEntity;
	String query; // Query to search
	FtsEntity.EntityType searchType; // Type of search
	/**
	 * Label the list screen receives under PARM_TYPE; the activity substitutes "omnisearch" when
	 * this is null or empty.
	 */
	String type;  // Type of search passed to the list screen
	
	/**
	 * Leaves idEntity, query and type null; only the setters fill them.
	 */
	public OmniSearchRequest( FtsEntity.EntityType searchType,
			Intent intentDetail, String pARM_ID, Intent intentList,
			String pARM_QUERY, String PARM_TYPE) {
		super();
		this.searchType = searchType;
		this.intentDetail = intentDetail;
		PARM_ID = pARM_ID;
		this.intentList = intentList;
		PARM_QUERY = pARM_QUERY;
		this.PARM_TYPE = PARM_TYPE;
	}

	public FtsEntity.EntityType getSearchType() {
		return searchType;
	}




	public void setSearchType(FtsEntity.EntityType searchType) {
		this.searchType = searchType;
	}




	public Intent getIntentDetail() {
		return intentDetail;
	}


	public void setIntentDetail(Intent intentDetail) {
		this.intentDetail = intentDetail;
	}


	public String getPARM_ID() {
		return PARM_ID;
	}


	public void setPARM_ID(String pARM_ID) {
		PARM_ID = pARM_ID;
	}


	public Long getIdEntity() {
		return idEntity;
	}


	public void setIdEntity(Long idEntity) {
		this.idEntity = idEntity;
	}


	public Intent getIntentList() {
		return intentList;
	}


	public void setIntentList(Intent intentList) {
		this.intentList = intentList;
	}


	public String getPARM_QUERY() {
		return PARM_QUERY;
	}


	public void setPARM_QUERY(String pARM_QUERY) {
		PARM_QUERY = pARM_QUERY;
	}


	public String getQuery() {
		return query;
	}


	public void setQuery(String query) {
		this.query = query;
	}


	public String getPARM_TYPE() {
		return PARM_TYPE;
	}


	public void setPARM_TYPE(String PARM_TYPE) {
		this.PARM_TYPE = PARM_TYPE;
	}


	public String getType() {
		return type;
	}
	

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcelable implementation
	 * 
	 */
	protected OmniSearchRequest(Parcel in) {
		// Reads fields in exactly the order writeToParcel writes them; any change of order or an
		// added field must be made in both places.
		searchType = (FtsEntity.EntityType) in.readValue(FtsEntity.EntityType.class.getClassLoader());
		intentDetail = (Intent) in.readValue(Intent.class.getClassLoader());
		PARM_ID = in.readString();
		// A zero presence byte means the id was null; any other value is followed by the long.
		idEntity = in.readByte() == 0x00 ? null : in.readLong();
		intentList = (Intent) in.readValue(Intent.class.getClassLoader());
		PARM_QUERY = in.readString();
		query = in.readString();
		PARM_TYPE = in.readString();
		type    	= 		in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(searchType);
		dest.writeValue(intentDetail);
		dest.writeString(PARM_ID);
		// Writes 0x00 for a null id, or 0x01 followed by the long, because writeLong cannot carry
		// null.
		if (idEntity == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeLong(idEntity);
		}
		dest.writeValue(intentList);
		dest.writeString(PARM_QUERY);
		dest.writeString(query);
		dest.writeString(PARM_TYPE);
		dest.writeString(type);
		
	}

	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator<OmniSearchRequest> CREATOR = new Parcelable.Creator<OmniSearchRequest>() {
		@Override
		public OmniSearchRequest createFromParcel(Parcel in) {
			return new OmniSearchRequest(in);
		}

		@Override
		public OmniSearchRequest[] newArray(int size) {
			return new OmniSearchRequest[size];
		}
	};

	/**
	 * Linear scan that returns the first request whose type equals the given one, or null if none
	 * does. With duplicate types, the earliest request in the list wins. requests must not be
	 * null, and each request scanned must have a non-null search type, since equals is called on
	 * it.
	 */
	public static OmniSearchRequest getRequestByType(List<OmniSearchRequest> requests, FtsEntity.EntityType type) {
		Iterator<OmniSearchRequest> iterator = requests.iterator();
		
		OmniSearchRequest request = null;
		while (iterator.hasNext()) {
			request = iterator.next();
			if (request.getSearchType().equals(type)) {
				return request;
			}
		}
		
		return null;
	}


}
