package talmeria.core.shops;

import java.util.List;

import unnamed.AppConfig;

/**
 * 
 * Shop's concept.
 * 
 */
public class Shop {
	// Unique ID of the shop
	public int idStore;
	// Name
	public String name;
	// City and zip code
	public String city;
	public String zipcode;
	// Address
	public String address;
	// Geo loc
	public double latitude;
	public double longitude;
	public String phone;
	// Distance from the user
	public float distance;

	public List<Object> schedules;

	// Is the shop favorite
	public boolean favorite;
	// Info : name of the category
	public String category;
	public String type;
	public String description;
	// Info : full information about the schedule
	public String scheduleString;
	public double altitude;
	public String hallId;
	// Is this shop web Order
	public boolean isWebOrder;
	/**
	 * Private, so it is read only through getImgUrl.
	 */
	private String imgURL;

	public String getImgUrl(int wIcone, int hIcone) {
		return "http://" + AppConfig.getInstance().getBasePath() + "/" + wIcone + "x" + hIcone + "/" + imgURL;
	}

	/**
	 * Leaves every field at its default: null, 0 or false.
	 */
	public Shop() {
	}

	public Shop(int idStore, String name, String city, String zipcode, String address, double latitude, double longitude, String phone, float distance,
			List<Object> schedules, boolean favorite, String category, String type, String description, String scheduleString, double altitude, String hallId,
			boolean isWebOrder, String imgURL) {
		this.idStore = idStore;
		this.name = name;
		this.city = city;
		this.zipcode = zipcode;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.phone = phone;
		this.distance = distance;
		this.schedules = schedules;
		this.favorite = favorite;
		this.category = category;
		this.type = type;
		this.description = description;
		this.scheduleString = scheduleString;
		this.altitude = altitude;
		this.hallId = hallId;
		this.isWebOrder = isWebOrder;
		this.imgURL = imgURL;
	}

}
