/*
 * Copies user data between the login response and the UserInfo singleton in both directions.
 * fillUserInfo copies the response fields, passing most strings through
 * StringValidation.checkNull, and resolves country, interest categories and roles through a
 * content provider and helpers. It then settles the pass type, marks the user initialized and
 * persists the data. transformToLoginDao rebuilds a LoginResponseDataDAO from the singleton,
 * turning interests and roles back into numbered sub-entities. Both entry points store the
 * singleton in the static field that the static helpers read, so those helpers rely on an entry
 * point having set it first.
 */
package net.norlanex.mwc15.badge.saveinfo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.mwc15.entityobjects.Interest;
import net.norlanex.mwc15.entityobjects.InterestsContainer;
import net.norlanex.mwc15.entityobjects.VisitorRole;
import net.norlanex.mwc15.entityobjects.VisitorSubEntity;
import net.norlanex.mwc15.loginregistration.restobjects.LoginDAO;
import net.norlanex.mwc15.loginregistration.restobjects.LoginResponseDataDAO;
import net.norlanex.mwc15.servicesimplementations.country.provider.CountryProvider;
import net.norlanex.mwc15.servicesimplementations.interests.implementations.InterestsHelper;
import net.norlanex.mwc15.servicesimplementations.visitorRoles.implementations.VisitorRolesHelper;
import net.norlanex.mwc15.singletones.Enums;
import net.norlanex.mwc15.utils.commonutils.StringValidation;
import net.norlanex.mwc15.utils.singletones.UserInfo;

public class SaveUserInfo {
    /**
     * Static and shared by every instance and by the static helpers; it is reassigned at the start
     * of both fillUserInfo and transformToLoginDao.
     */
    private static UserInfo userInfo ;


    /**
     * The steps run in a fixed order. Plain fields are copied first, then the lookups that write
     * country, interests and roles. The pass type comes next, and the initialized flag and
     * persistence come last, so the persisted copy includes everything set above it.
     */
    public void fillUserInfo(LoginDAO loginDAO, String uuidHeader,
                             final Context context) {
        userInfo = UserInfo.getInstance();
        LoginResponseDataDAO responseData = loginDAO.getResponseData();
        userInfo.setBonaEventId(responseData.getBonaEventId());
        userInfo.setLogin(StringValidation.checkNull(responseData.getLogin()));
        userInfo.setId(responseData.getId());
        userInfo.setFirstNames(StringValidation.checkNull(responseData
                .getFirstNames()));
        userInfo.setLastNames(StringValidation.checkNull(responseData
                .getLastNames()));
        userInfo.setCompanyName(StringValidation.checkNull(responseData
                .getCompanyName()));
        userInfo.setPhotoUrl(StringValidation.checkNull(responseData
                .getPhotoUrl()));
        userInfo.setUpdates(StringValidation.checkNull(responseData
                .getUpdates()));
        userInfo.setBiography(StringValidation.checkNull(responseData
                .getBiography()));
        userInfo.setReasonForAttending(StringValidation
                .checkNull(responseData.getReasonForAttending()));
        userInfo.setJobTitle(StringValidation.checkNull(responseData
                .getJobTitle()));
        userInfo.setNetworkingEnabled(responseData.isNetworkingEnabled());
        userInfo.setExhibitorId(StringValidation.checkNull(responseData
                .getExhibitorId()));
        userInfo.setAddress(StringValidation.checkNull(responseData
                .getAddress()));
        userInfo.setTown(StringValidation.checkNull(responseData.getTown()));
        userInfo.setCounty(StringValidation.checkNull(responseData.getCounty()));
        userInfo.setPostcode(StringValidation.checkNull(responseData
                .getPostcode()));
        userInfo.setCountryId(StringValidation.checkNull(responseData
                .getCountryId()));
        userInfo.setWebsite(StringValidation.checkNull(responseData
                .getWebsite()));
        userInfo.setPhone(StringValidation.checkNull(responseData.getPhone()));
        userInfo.setTwitter(StringValidation.checkNull(responseData
                .getTwitter()));
        userInfo.setPhotoValidationStatus(StringValidation
                .checkNull(responseData.getPhotoValidationStatus()));
        userInfo.setRegStatus(StringValidation.checkNull(responseData
                .getRegStatus()));
        userInfo.setCheckInDate(StringValidation.checkNull(responseData
                .getCheckInDate()));
        userInfo.setTokenLinkedIn(StringValidation.checkNull(responseData
                .getTokenLinkedIn()));
        userInfo.setFree2(StringValidation.checkNull(responseData.getFree2()));
        userInfo.setBadgeId(StringValidation.checkNull(responseData
                .getBadgeId()));
        userInfo.setTechnicalSeminars(StringValidation.checkNull(responseData
                .getTechnicalSeminars()));
        userInfo.setFastTrack(responseData.isFastTrack());
        userInfo.setIdLinkedIn(StringValidation.checkNull(responseData
                .getIdLinkedIn()));

        String newMerchantId = null;
        try {
            newMerchantId = String.valueOf(responseData.getMerchantId());
        } catch (NumberFormatException e) {

        }

        userInfo.setMerchantId(newMerchantId);

        userInfo.setGenieConnectId(StringValidation.checkNull(responseData
                .getGenieConnectId()));
        userInfo.setCreatedDate(responseData.getCreatedDate());
        userInfo.setLocalizador(StringValidation.checkNull(responseData.getLocalizador()));
        userInfo.setVisitorGroupId(responseData.getVisitorGroupId());
        userInfo.setSkills(responseData.getSkills());
        userInfo.setAttendingDays(responseData.getAttendingDays());
        userInfo.setUuidHeader(StringValidation.checkNull(uuidHeader));
        // This list is built straight from the response entries and carries only event id and
        // related id. The categorised lists are filled separately by fillUserInterests.
        userInfo.setInterests((ArrayList) getListInterests(responseData
                .getInterests()));

        fillUserCountry(context, responseData);

        fillUserInterests(context, responseData);

        fillUserRoles(context, responseData);

        // Every branch sets a pass type: an unknown id or a missing one falls back to Visitor, and
        // only the missing case is logged.
        if (responseData.getPassType() != null) {
            final Enums.BadgeType type = Enums.BadgeType
                    .fromId(responseData.getPassType());
            if (type != null) {
                userInfo.setPassType(type);
            } else {
                userInfo.setPassType(Enums.BadgeType.Visitor);
            }

        } else {
            Log.e("USERINFO", "Passtype to null");
            userInfo.setPassType(Enums.BadgeType.Visitor);
        }
        // The temporary partner-app id is cleared on every fill.
        userInfo.setPartnerAppTempId(null);

        // Set only after all fields are written, because other code, such as FinalconfFragment,
        // checks isInitialized to decide whether the singleton is usable.
        userInfo.setInitialized(true);

        userInfo.persistInPreferencesJson(context);
    }

    /**
     * A null or empty list gives an empty result. Only bonaEventId and
     * relatedId are carried over.
     */
    private List<Interest> getListInterests(
            ArrayList<VisitorSubEntity> interests) {
        final List<Interest> interestsList = new ArrayList<>();
        for (final VisitorSubEntity subEntity : interests != null ? interests
                : new ArrayList<VisitorSubEntity>()) {
            final Interest interest = new Interest();
            interest.setBonaEventId(subEntity.getBonaEventId());
            interest.setId(subEntity.getRelatedId());
            interestsList.add(interest);
        }
        return interestsList;
    }

    private static void fillUserCountry(final Context context,
                                        final LoginResponseDataDAO responseData) {
        try {
            final Uri uri = Uri.parse("content://" + CountryProvider.AUTHORITY
                    + "/getCountryById/" + responseData.getCountryId());
            final Cursor cursor = context.getContentResolver().query(uri, null,
                    null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        if (!cursor.getString(0).isEmpty()) {
                            userInfo.setCountry(cursor.getString(0));
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the cursor is released even when reading the row
                    // throws.
                    cursor.close();
                }
            }
        } catch (final Exception e) {
            userInfo.setCountry("");
        }
    }

    /**
     * Only a non-empty interest list updates the three category lists, so a null or empty response
     * keeps whatever the singleton held before.
     */
    private void fillUserInterests(final Context context,
                                   final LoginResponseDataDAO responseData) {

        if (responseData.getInterests() != null
                && responseData.getInterests().size() > 0) {
            final InterestsContainer interestsContainer = InterestsHelper
                    .getListOfInterests(context,
                            getIDs(responseData.getInterests()));
            userInfo.setNeworkingInterests(interestsContainer
                    .getNetworkingInterestsLists());
            userInfo.setAreaOfResponsabilityList(interestsContainer
                    .getAreaOfResponsabilityList());
            userInfo.setCompanyMainActivityList(interestsContainer
                    .getCompanyMainActivityList());
        }

    }

    /**
     * As with interests, roles are replaced only when the response has at least one, and a null or
     * empty list keeps the previous roles.
     */
    private void fillUserRoles(final Context context,
                               final LoginResponseDataDAO responseData) {
        if (responseData.getRoles() != null && responseData.getRoles().size() > 0) {
            userInfo.setRoles(VisitorRolesHelper.getListOfRoles(context,
                    getIDs(responseData.getRoles())));
        }
    }

    /**
     * Collects each entity's related id in order. An entity whose id conversion throws
     * NumberFormatException is logged and skipped, so the result can be shorter than the input.
     */
    private static ArrayList<Long> getIDs(List<VisitorSubEntity> entities) {
        final ArrayList<Long> ids = new ArrayList<>(entities.size());
        for (int i = 0; i < entities.size(); i++) {
            final VisitorSubEntity entity = entities.get(i);
            try {
                ids.add(entity.getRelatedId());
            } catch (final NumberFormatException e) {
                Log.e("SAVEUSERINFO",
                        "Exception converting id:" + e.getMessage());
            }
        }
        return ids;
    }


    /**
     * Reads the current singleton rather than taking a parameter, and writes it into the static
     * field the sub-entity builders use for owner and event ids.
     */
    public static LoginResponseDataDAO transformToLoginDao() {

        final LoginResponseDataDAO dao = new LoginResponseDataDAO();
        userInfo = UserInfo.getInstance();
        dao.setBonaEventId(userInfo.getBonaEventId());
        dao.setLogin(userInfo.getLogin());
        dao.setId(userInfo.getId());
        dao.setFirstNames(userInfo.getFirstNames());
        dao.setLastNames(userInfo.getLastNames());
        dao.setCompanyName(userInfo.getCompanyName());
        dao.setPhotoUrl(userInfo.getPhotoUrl());
        dao.setUpdates(userInfo.getUpdates());
        dao.setBiography(userInfo.getBiography());
        dao.setReasonForAttending(userInfo.getReasonForAttending());
        dao.setJobTitle(userInfo.getJobTitle());
        dao.setNetworkingEnabled(userInfo.isNetworkingEnabled());
        dao.setExhibitorId(userInfo.getExhibitorId());
        dao.setAddress(userInfo.getAddress());
        dao.setTown(userInfo.getTown());
        dao.setCounty(userInfo.getCounty());
        dao.setPostcode(userInfo.getPostcode());
        dao.setCountryId(userInfo.getCountryId());
        dao.setWebsite(userInfo.getWebsite());
        dao.setPhone(userInfo.getPhone());
        dao.setTwitter(userInfo.getTwitter());
        dao.setPhotoValidationStatus(userInfo.getPhotoValidationStatus());
        dao.setRegStatus(userInfo.getRegStatus());
        dao.setCheckInDate(userInfo.getCheckInDate());
        dao.setTokenLinkedIn(userInfo.getTokenLinkedIn());
        dao.setFree2(userInfo.getFree2());
        dao.setTechnicalSeminars(userInfo.getTechnicalSeminars());
        dao.setFastTrack(userInfo.isFastTrack());
        dao.setBadgeId(userInfo.getBadgeId());
        dao.setIdLinkedIn(userInfo.getIdLinkedIn());

        // Long.parseLong throws NumberFormatException for null or non-numeric text, so such a
        // merchant id becomes null; for example "1024" gives 1024L, and "" gives null.
        Long newMerchantId = null;
        try {
            newMerchantId = Long.parseLong(userInfo.getMerchantId());
        } catch (NumberFormatException e) {

        }

        dao.setMerchantId(newMerchantId);

        dao.setGenieConnectId(userInfo.getGenieConnectId());
        dao.setCreatedDate(userInfo.getCreatedDate());
        dao.setLocalizador(userInfo.getLocalizador());
        dao.setVisitorGroupId(userInfo.getVisitorGroupId());
        dao.setSkills(userInfo.getSkills());
        dao.setAttendingDays(userInfo.getAttendingDays());
        List<Interest> allInterests = joinInterests(userInfo);
        dao.setInterests((ArrayList) createSubEntityFromInterest(allInterests));
        dao.setRoles((ArrayList) createSubEntityFromRoles(userInfo.getRoles()));
        // The singleton's pass type must be non-null here; it is sent as the string form of its
        // type id.
        dao.setPassType(String.valueOf(userInfo.getPassType().toTypeId()));
        return dao;
    }

    /**
     * All three category lists must be non-null because addAll rejects null. Their order (area of
     * responsibility, networking, company main activity) fixes the sequence numbers assigned
     * later.
     */
    private static List<Interest> joinInterests(UserInfo userInfo) {
        final List<Interest> interests = new ArrayList<>();
        interests.addAll(userInfo.getAreaOfResponsabilityList());
        interests.addAll(userInfo.getNeworkingInterests());
        interests.addAll(userInfo.getCompanyMainActivityList());
        return interests;
    }

    /**
     * Sequence numbers follow list position from 0, so three interests get 0, 1 and 2. Owner and
     * event ids come from the static singleton set by transformToLoginDao.
     */
    private static List<VisitorSubEntity> createSubEntityFromInterest(
            List<Interest> interests) {

        final List<VisitorSubEntity> list = new ArrayList<>();
        for (int i = 0; i < interests.size(); i++) {
            final Interest interest = interests.get(i);
            final VisitorSubEntity subEntity = new VisitorSubEntity();
            subEntity.setSeqNo(new Long(i));
            subEntity.setBonaEventId(new Long(userInfo.getBonaEventId()));
            subEntity.setOwnerId(userInfo.getId());
            subEntity.setRelatedId(interest.getId());
            subEntity.setModifiedDate(interest.getModifiedDate());

            list.add(subEntity);
        }
        return list;
    }

    /**
     * Mirrors the interest conversion: position gives the sequence number, and the roles list must
     * be non-null because its size is read directly.
     */
    private static List<VisitorSubEntity> createSubEntityFromRoles(
            List<VisitorRole> roles) {
        final List<VisitorSubEntity> list = new ArrayList<>();
        for (int i = 0; i < roles.size(); i++) {
            final VisitorRole role = roles.get(i);
            final VisitorSubEntity subEntity = new VisitorSubEntity();
            subEntity.setSeqNo(new Long(i));
            subEntity.setOwnerId(userInfo.getId());
            subEntity.setBonaEventId(new Long(userInfo.getBonaEventId()));
            subEntity.setRelatedId(role.getId());
            subEntity.setModifiedDate(role.getModifiedDate());
            list.add(subEntity);

        }
        return list;
    }
}
