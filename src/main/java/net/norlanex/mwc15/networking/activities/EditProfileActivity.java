/*
 * Shows the signed-in visitor's profile from the shared UserInfo singleton and lets each section
 * be edited on another screen. Clicks start child activities, most of them for a result.
 * onActivityResult writes the returned value into the matching view and into UserInfo, then
 * persists it and saves it through ProfileRestService. Photo changes go through PhotoChooser,
 * which calls back into this activity to crop or scale the image and upload it. Upload outcomes
 * arrive as main-thread events that unlock the photo control and reload the image. Because
 * onResume re-reads UserInfo, edits made on the contact-detail screen show up when the user comes
 * back.
 */
package net.norlanex.mwc15.networking.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.events.UIThreadRestPostErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadUploadPhotoEvent;
import net.norlanex.mwc15.entityobjects.Interest;
import net.norlanex.mwc15.entityobjects.Skill;
import net.norlanex.mwc15.entityobjects.VisitorRole;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.loginregistration.restobjects.BonaRestStatusErrorDAO;
import net.norlanex.mwc15.loginregistration.restobjects.UploadPhotoResponseDAO;
import net.norlanex.mwc15.networking.profilerest.ProfileRestService;
import net.norlanex.mwc15.utils.photochoser.GenericException;
import net.norlanex.mwc15.utils.photochoser.PhotoChooser;
import net.norlanex.mwc15.utils.photochoser.PhotoChooserReceiver;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the photo-chooser callbacks (image URI, cropped bitmap, cancel) as well as its own
 * click events.
 */
public class EditProfileActivity extends NetworkConnectionAwareActivity implements View.OnClickListener, PhotoChooserReceiver {

	private TextView profileName;
	private TextView profileJobTitle;
	private TextView profileCompany;
	private ImageView profilePhoto;
	private TextView profileBiography;
	private TextView profileReason;
	private TextView profileCompanyActivity;
	private TextView profileResponsability;
	private TextView profileInterests;
	private TextView profileRole;
	private TextView profileContactDetail;

	private LinearLayout profileBiographyContainer;
	private LinearLayout profileReasonContainer;
	private LinearLayout profileResponsabilityContainer;
	private LinearLayout profileCompanyActivityContainer;
	private LinearLayout profileInterestsContainer;
	private LinearLayout profileRoleContainer;
	private LinearLayout profileContactDetailContainer;
	private View profileTakePhoto;
	private PhotoChooser photoChooser;
	private UiUtils uiUtils;
	/**
	 * Pixel size of the square photo, taken from PHOTO_SIZE_DP in onCreate. It is static, so every
	 * instance shares the last value computed.
	 */
	private static int photoSizePx;
	private static final int PHOTO_SIZE_DP = 100;
	/**
	 * A 1:1 ratio asks the cropper for a square image, which matches the equal width and height
	 * passed with it.
	 */
	private static final int PHOTO_ASPECT_RATIO_X = 1;
	private static final int PHOTO_ASPECT_RATIO_Y = 1;
	private ProfileRestService restService;
	private ProgressBar profileProgress;
	private boolean isChoosing;
	/**
	 * Mirrors whether the photo container is currently unclickable; it is set only through
	 * lockPhoto and unlockPhoto.
	 */
	private boolean photoLocked = false;
	private boolean isUploading;
	private UserInfo userInfo;

	/**
	 * Request codes for startActivityForResult. They must stay distinct from one another because
	 * onActivityResult routes each result by this value alone.
	 */
	private static final int BIOGRAPHY = 10003;
	private static final int REASON_FOR_ATTENDING = 10004;
	private static final int AREA_OF_RESPONSIBILITY = 10005;
	private static final int COMPANY_MAIN_ACTIVITY = 10006;
	private static final int NETWORKING_INTERESTS = 10007;
	private static final int ROLE = 10008;
	private static final int CONTACT_DETAIL = 10009;
	private static final int COMPANY = 10010;
	private static final int JOB_TITLE = 10011;

	private int mIntentAction;
	private String mIntentStringTitle;
	
	/**
	 * Views must be bound before anything else runs. uiUtils must exist before photoSizePx is
	 * computed, and the chooser is given this activity both as its host and as its receiver.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		findViewsByIds();
		uiUtils = new UiUtils(this);
		photoChooser = new PhotoChooser(this, this);
		photoSizePx = uiUtils.dpToPx(PHOTO_SIZE_DP);
		restService = new ProfileRestService(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The singleton is fetched again on every resume, so changes written to it by other
		// screens are displayed.
		userInfo = UserInfo.getInstance();
		setData();
	}

	/**
	 * Fills every view from UserInfo and then decides whether a new photo may be taken.
	 */
	private void setData() {
		profileName.setText(userInfo.getFirstNames().concat(" ").concat(userInfo.getLastNames()));
		profileJobTitle.setText(userInfo.getJobTitle());
		profileCompany.setText(userInfo.getCompanyName());
		profileBiography.setText(userInfo.getBiography());
		profileReason.setText(userInfo.getReasonForAttending());
		profileResponsability.setText(getMyResponsabilities(userInfo.getAreaOfResponsabilityList()));
		profileCompanyActivity.setText(getMyCompanyActivity(userInfo.getCompanyMainActivityList()));
		profileInterests.setText(getMyNetworkingInterests(userInfo.getNeworkingInterests()));
		profileRole.setText(getMyRoles(userInfo.getRoles()));
		profileContactDetail.setText(getTextContactDetail());
		setImage(false);
		// A photo whose status is "validated" makes the photo container unclickable; any other
		// status allows a new photo to be chosen.
		if (userInfo.getPhotoValidationStatus().equals("validated")) {
			lockPhoto();
		} else {
			unlockPhoto();
		}
	}

	/**
	 * Appends "," to the text, or "." when last is true, and returns "" for null. For example,
	 * ("Leeds", false) gives "Leeds," and (null, true) gives "".
	 */
	private String stringify(String text, Boolean last) {
		return last ? text != null ? text + "." : "" : text != null ? text + "," : "";
	}

	private String getTextContactDetail() {
		String textContactDetail = "";
		textContactDetail += stringify(userInfo.getAddress(), false);
		textContactDetail += stringify(userInfo.getTown(), false);
		textContactDetail += stringify(userInfo.getCounty(), false);
		textContactDetail += stringify(userInfo.getPostcode(), false);
		textContactDetail += stringify(userInfo.getWebsite(), false);
		textContactDetail += stringify(userInfo.getTwitter(), true);
		return textContactDetail;
	}

	/**
	 * Joins role names with ", ". For example, [A, B, C] gives "A, B, C", and an empty list gives
	 * "".
	 */
	private String getMyRoles(ArrayList<VisitorRole> roles) {
		String listStr = "";
		for (int i = 0; i < roles.size(); i++) {
			if (i == 0) {
				listStr += roles.get(i).getName();
			} else {
				listStr += ", " + roles.get(i).getName();
			}
		}
		return listStr;
	}

	/**
	 * Same joining rule as getMyRoles, applied to Interest names.
	 */
	private String getMyResponsabilities(ArrayList<Interest> responsibilities) {
		String listStr = "";
		for (int i = 0; i < responsibilities.size(); i++) {
			if (i == 0) {
				listStr += responsibilities.get(i).getName();
			} else {
				listStr += ", " + responsibilities.get(i).getName();
			}
		}
		return listStr;
	}

	private String getMyCompanyActivity(ArrayList<Interest> companyActivity) {
		String listStr = "";
		for (int i = 0; i < companyActivity.size(); i++) {
			if (i == 0) {
				listStr += companyActivity.get(i).getName();
			} else {
				listStr += ", " + companyActivity.get(i).getName();
			}
		}
		return listStr;
	}

	private String getMyNetworkingInterests(ArrayList<Interest> networkingInterests) {
		String listStr = "";
		for (int i = 0; i < networkingInterests.size(); i++) {
			if (i == 0) {
				listStr += networkingInterests.get(i).getName();
			} else {
				listStr += ", " + networkingInterests.get(i).getName();
			}
		}
		return listStr;
	}

	/**
	 * The back control is looked up inside the header bar view. The name field gets no listener,
	 * so it is the only displayed field that cannot be edited from here.
	 */
	private void findViewsByIds() {
		FrameLayout back = (FrameLayout) findViewById(R.id.bar_header_edit_detail).findViewById(R.id.back_container);
		back.setOnClickListener(this);

		profileProgress = (ProgressBar) findViewById(R.id.networking_photo_progress);
		profileName = (TextView) findViewById(R.id.edit_profile_name);
		profileJobTitle = (TextView) findViewById(R.id.edit_profile_job_title);
		profileCompany = (TextView) findViewById(R.id.edit_profile_company);
		profilePhoto = (ImageView) findViewById(R.id.edit_profile_photo);
		profileTakePhoto = findViewById(R.id.mybadge_photo_container);
		profileBiography = (TextView) findViewById(R.id.edit_profile_biography);
		profileReason = (TextView) findViewById(R.id.edit_profile_reason_attending);
		profileResponsability = (TextView) findViewById(R.id.edit_profile_responsability);
		profileCompanyActivity = (TextView) findViewById(R.id.edit_profile_company_main_activity);
		profileInterests = (TextView) findViewById(R.id.edit_profile_networking_interests);
		profileRole = (TextView) findViewById(R.id.edit_profile_role);
		profileContactDetail = (TextView) findViewById(R.id.edit_profile_contact_detail);
		profileBiographyContainer = (LinearLayout) findViewById(R.id.biography_container);
		profileReasonContainer = (LinearLayout) findViewById(R.id.reason_container);
		profileResponsabilityContainer = (LinearLayout) findViewById(R.id.area_container);
		profileCompanyActivityContainer = (LinearLayout) findViewById(R.id.company_container);
		profileInterestsContainer = (LinearLayout) findViewById(R.id.interests_container);
		profileRoleContainer = (LinearLayout) findViewById(R.id.role_container);
		profileContactDetailContainer = (LinearLayout) findViewById(R.id.contact_container);

		profileJobTitle.setOnClickListener(this);
		profileCompany.setOnClickListener(this);
		profileBiographyContainer.setOnClickListener(this);
		profileReasonContainer.setOnClickListener(this);
		profileResponsabilityContainer.setOnClickListener(this);
		profileCompanyActivityContainer.setOnClickListener(this);
		profileInterestsContainer.setOnClickListener(this);
		profileRoleContainer.setOnClickListener(this);
		profileContactDetailContainer.setOnClickListener(this);
		profileTakePhoto.setOnClickListener(this);
	}

	/**
	 * Builds {"visitorId": id}. putOpt leaves the key out when the id is null, which yields an
	 * empty object.
	 */
	private JSONObject profileParamsObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("visitorId", UserInfo.getInstance().getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Routes by view id: free-text sections go to NetworkingEditSectionActivity, list sections go
	 * to MultipleFilterSelectionActivity with the current items marked as Skills, and each one
	 * passes its request code.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.biography_container) {
			Intent intent = NetworkingEditSectionActivity.makeIntentForEdition(this, "Biography", userInfo.getBiography(),
					new Integer(21844));
			intent.putExtra("kpi_screen", getString(R.string.nwk_profile_biography));
			startActivityForResult(intent, BIOGRAPHY);
		} else if (v.getId() == R.id.reason_container) {
			Intent intent = NetworkingEditSectionActivity.makeIntentForEdition(this, "Reasons for attending",
					userInfo.getReasonForAttending(), new Integer(500));
			intent.putExtra("kpi_screen", getString(R.string.nwk_profile_reasonatt));
			startActivityForResult(intent, REASON_FOR_ATTENDING);
		} else if (v.getId() == R.id.area_container) {
			Intent intent = MultipleFilterSelectionActivity.makeIntent(this, "Area of Responsibility",
					convertFromInterestToSkill(userInfo.getAreaOfResponsabilityList()));
			intent.putExtra("kpi_screen", getString(R.string.nwk_profile_list_arearesp));
			startActivityForResult(intent, AREA_OF_RESPONSIBILITY);
		} else if (v.getId() == R.id.company_container) {
			Intent intent = MultipleFilterSelectionActivity.makeIntent(this, "Company Main Activity",
					convertFromInterestToSkill(userInfo.getCompanyMainActivityList()));
			intent.putExtra("kpi_screen", getString(R.string.nwk_profile_list_compactivity));
			startActivityForResult(intent, COMPANY_MAIN_ACTIVITY);
		} else if (v.getId() == R.id.interests_container) {
			Intent intent = MultipleFilterSelectionActivity.makeIntent(this, "Networking Interests",
					convertFromInterestToSkill(userInfo.getNeworkingInterests()));
			intent.putExtra("kpi_screen", getString(R.string.nwk_profile_list_nwkinterests));
			startActivityForResult(intent, NETWORKING_INTERESTS);
		} else if (v.getId() == R.id.role_container) {
			Intent intent = MultipleFilterSelectionActivity.makeIntent(this, "Role",
					convertFromRoleToSkill(userInfo.getRoles()));
			intent.putExtra("kpi_screen", getString(R.string.nwk_profile_list_role));
			startActivityForResult(intent, ROLE);
		} else if (v.getId() == R.id.contact_container) {
			// Started without a result; what that screen saves reaches this one through the shared
			// UserInfo and the setData call in onResume.
			Intent intentEditorProfile = new Intent(this,
					EditorProfileContactDetail.class);
			this.startActivity(intentEditorProfile);
		} else if (v.getId() == R.id.mybadge_photo_container) {
			// Logs the tap as an analytics event before the chooser opens; the picked image comes
			// back through onActivityResult.
			GoogleAnalitycsHelper.sendEvent(getString(R.string.category_general),
					getString(R.string.myb_edit_photo),
					getString(R.string.label_click),
					AnalitycsApplication.getInstance(getBaseContext()));
			photoChooser.chooseImage();
		} else if (v.getId() == R.id.edit_profile_company) {
			Intent intent = NetworkingEditSectionActivity.makeIntentForEdition(this, "Company Name", userInfo.getCompanyName(),
					new Integer(100));
			// Company and job title send "is_mandatory" instead of the "kpi_screen" extra that the
			// other sections send.
			intent.putExtra("is_mandatory", true);
			startActivityForResult(intent, COMPANY);
		} else if (v.getId() == R.id.edit_profile_job_title) {
			Intent intent = NetworkingEditSectionActivity.makeIntentForEdition(this, "Job Title", userInfo.getJobTitle(),
					new Integer(100));
			intent.putExtra("is_mandatory", true);
			startActivityForResult(intent, JOB_TITLE);
		} else if (v.getId() == R.id.back_container) {
			// Persists UserInfo before leaving. FLAG_ACTIVITY_CLEAR_TOP removes the activities
			// above an existing PrivateProfileVisitorActivity in the task, including this one.
			userInfo.persistInPreferencesJson(this);
			Intent intentBack = new Intent(this, PrivateProfileVisitorActivity.class);
        	intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(intentBack);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result other than RESULT_OK leaves both the views and UserInfo unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BIOGRAPHY:
				String biography = data.getStringExtra("result_data");
				setEditedText(biography, profileBiography);
				userInfo.setBiography(biography);
				updateProfile();
				break;
			case REASON_FOR_ATTENDING:
				String reasonForAttending = data.getStringExtra("result_data");
				setEditedText(reasonForAttending, profileReason);
				userInfo.setReasonForAttending(reasonForAttending);
				updateProfile();
				break;
			case AREA_OF_RESPONSIBILITY:
				// The selection screen returns the chosen items as a serialized List<Skill> under
				// "object"; the cast is unchecked.
				List<Skill> skillListAreaResp = (List<Skill>) data.getSerializableExtra("object");
				String stringAreaResp = stringyfySkillList(skillListAreaResp);
				setEditedText(stringAreaResp, profileResponsability);
				userInfo.setAreaOfResponsabilityList(convertFromSkillToInterest(skillListAreaResp));
				updateProfile();
				break;
			case COMPANY_MAIN_ACTIVITY:
				List<Skill> skillListCompMainAct = (List<Skill>) data.getSerializableExtra("object");
				String stringCompMainAct = stringyfySkillList(skillListCompMainAct);
				setEditedText(stringCompMainAct, profileCompanyActivity);
				userInfo.setCompanyMainActivityList(convertFromSkillToInterest(skillListCompMainAct));
				updateProfile();
				break;
			case NETWORKING_INTERESTS:
				List<Skill> skillListNwkInterests = (List<Skill>) data.getSerializableExtra("object");
				String stringNwkInterests = stringyfySkillList(skillListNwkInterests);
				setEditedText(stringNwkInterests, profileInterests);
				userInfo.setNeworkingInterests(convertFromSkillToInterest(skillListNwkInterests));
				updateProfile();
				break;
			case ROLE:
				List<Skill> skillListRole = (List<Skill>) data.getSerializableExtra("object");
				String stringRole = stringyfySkillList(skillListRole);
				setEditedText(stringRole, profileRole);
				userInfo.setRoles(convertFromSkillToRole(skillListRole));
				updateProfile();
				break;
			case COMPANY:
				String company = data.getStringExtra("result_data");
				setEditedText(company, profileCompany);
				userInfo.setCompanyName(company);
				updateProfile();
				break;
			case JOB_TITLE:
				String jobTitle = data.getStringExtra("result_data");
				setEditedText(jobTitle, profileJobTitle);
				userInfo.setJobTitle(jobTitle);
				updateProfile();
				break;
			default:
				break;
			}
		}

		// Every result also reaches the chooser, whatever its request code, so a code used both
		// here and by the chooser would be handled twice.
		photoChooser.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Joins descriptions with "," and ends with "." after the last one. For example, [A, B] gives
	 * "A,B.", an empty list gives "", and a null last description gives "A,".
	 */
	private String stringyfySkillList(List<Skill> skillList) {
		Iterator<Skill> iterator = skillList.iterator();
		String finalString = new String();
		while (iterator.hasNext()) {
			Skill skill = iterator.next();
			finalString += stringify(skill.getDescription(), !iterator.hasNext());
		}
		return finalString;
	}

	/**
	 * Writes to local preferences first, so the edit is kept on the device whatever the REST call
	 * does. Each call creates a new service instance.
	 */
	private void updateProfile() {
		userInfo.persistInPreferencesJson(this);
		ProfileRestService restService = new ProfileRestService(this);
		restService.saveUserInfo();
	}

	private void setEditedText(String text, TextView mTextViewToChange) {
		mTextViewToChange.setText(text);
	}

	/**
	 * Asks the chooser for a square crop at photoSizePx. A null URI does nothing.
	 */
	@Override
	public void doSthWithImageUri(Uri imageUri) {
		if (imageUri != null) {
			try {
				photoChooser.cropImage(imageUri, photoSizePx, photoSizePx, PHOTO_ASPECT_RATIO_X,
						PHOTO_ASPECT_RATIO_Y);
			} catch (GenericException e) {
				// When cropping throws GenericException, the full image is loaded, scaled to the
				// same square size, shown at once and uploaded. An IOException only logs its
				// message.
				try {
					Bitmap photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
					photoBitmap = photoChooser.scaleBitmap(photoBitmap, photoSizePx, photoSizePx);
					profilePhoto.setImageBitmap(photoBitmap);
					restService.uploadPhoto(photoBitmap, userInfo);
				} catch (IOException e1) {
					Log.e("PHOTO", e1.getMessage());
				}
			}
		}
	}

	@Override
	public void doSthWithCroppedBitmap(Bitmap photoBitmap) {
		// Scaled again even after cropping, so the upload always goes through scaleBitmap at
		// photoSizePx.
		Bitmap mBitmap = photoChooser.scaleBitmap(photoBitmap, photoSizePx, photoSizePx);
		profilePhoto.setImageBitmap(mBitmap);
		restService.uploadPhoto(mBitmap, userInfo);
	}

	/**
	 * A cancelled choice clears the choosing and uploading flags and re-enables the photo control.
	 */
	@Override
	public void onChoosePhotoCancelled() {
		unlockPhoto();
		isChoosing = false;
		isUploading = false;
	}

	private void unlockPhoto() {
		profileTakePhoto.setClickable(true);
		photoLocked = false;
	}

	private void lockPhoto() {
		profileTakePhoto.setClickable(false);
		photoLocked = true;
	}

	// Events
	public void onEventMainThread(UIThreadRestPostErrorEvent event) {
		BonaRestStatusErrorDAO response = event.getResponse();

		unlockPhoto();
		isUploading = false;

		Log.v("UPLOAD", "Post error:" + response.getStatus());
	}

	/**
	 * After a successful upload, the new URL is stored and persisted before setImage reloads the
	 * view from it.
	 */
	public void onEventMainThread(UIThreadUploadPhotoEvent event) {
		UploadPhotoResponseDAO response = event.getResponseDAO();

		unlockPhoto();
		userInfo.setPhotoUrl(response.getPhotoUrl());
		userInfo.persistInPreferencesJson(this);
		isUploading = false;

		setImage(true);
		Log.v("UPLOAD", "Photo uploaded :" + response.getPhotoUrl());
	}

	/**
	 * With no photo URL, the view keeps whatever image it already shows.
	 */
	private void setImage(boolean recent) {
		if (userInfo.getPhotoUrl() != null) {
			if (recent) {
				uiUtils.setImage(userInfo.getPhotoUrl(), profilePhoto, profileProgress, 0.0f,
						true, R.drawable.thumb_contact);
			} else {
				uiUtils.setImage(userInfo.getPhotoUrl(), profilePhoto, profileProgress, 0.0f,
						true, R.drawable.thumb_contact);
			}
		}
	}
	
	/**
	 * Each Skill becomes an Interest with a fixed 1, the current time in milliseconds, the skill
	 * description, a fixed -1 and the skill id; order is kept.
	 */
	private ArrayList<Interest> convertFromSkillToInterest(List<Skill> list){
		ArrayList<Interest> convertedArray = new ArrayList<Interest>();
		for (Skill skill : list) {
			Interest inter = new Interest(new Long(1), new Date().getTime(), skill.getDescription(), new Long(-1), skill.getId());
			convertedArray.add(inter);
		}
		return convertedArray;
	}
	
	/**
	 * Same mapping for roles, without the -1 argument.
	 */
	private ArrayList<VisitorRole> convertFromSkillToRole(List<Skill> list){
		ArrayList<VisitorRole> convertedArray = new ArrayList<VisitorRole>();
		for (Skill skill : list) {
			VisitorRole role = new VisitorRole(new Long(1), new Date().getTime(), skill.getDescription(), skill.getId());
			convertedArray.add(role);
		}
		return convertedArray;
	}

	/**
	 * Builds the preselected items for the selection screen from the label and id of each
	 * Interest, with true as the middle argument.
	 */
	private ArrayList<Skill> convertFromInterestToSkill(ArrayList<Interest> list){
		ArrayList<Skill> convertedArray = new ArrayList<Skill>();
		for (Interest interest : list) {
			Skill skill = new Skill(interest.getLabel(), true, interest.getId());
			convertedArray.add(skill);
		}
		return convertedArray;
	}
	
	private ArrayList<Skill> convertFromRoleToSkill(ArrayList<VisitorRole> list){
		ArrayList<Skill> convertedArray = new ArrayList<Skill>();
		for (VisitorRole visitorRole : list) {
			Skill skill = new Skill(visitorRole.getName(), true, visitorRole.getId());
			convertedArray.add(skill);
		}
		return convertedArray;
	}
	
	/**
	 * Same action/label pair that the contact-detail editor passes to
	 * GoogleAnalitycsHelper.sendScreen.
	 */
	@Override
	protected String getKPIScreenAction() {
		return getString(R.string.nwk_profile_edit);
	}

	@Override
	protected String getKPIScreenLabel() {
		return "";
	}
}
