/*
 * Loads one downloadable by id through DownloadableProvider and delivers it as a
 * UIThreadExhibitorDownloadableEvent on the default EventBus instead of returning it. setContext
 * must run first, or getDownloadable throws UnInitializedException. Each cursor row becomes an
 * ExhibitorDownloadable by reading its columns by the names DownloadableOpenHelper declares.
 */
package net.norlanex.mwc15.servicesimplementations.downloadable.implementations;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.services.downloadable.GetDownloadableService;
import net.norlanex.mwc15.services.downloadable.events.UIThreadExhibitorDownloadableEvent;
import net.norlanex.mwc15.services.downloadable.exceptions.UnInitializedException;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorDownloadable;
import net.norlanex.mwc15.servicesimplementations.downloadable.provider.DownloadableOpenHelper;
import net.norlanex.mwc15.servicesimplementations.downloadable.provider.DownloadableProvider;

public class GetDownloadableServiceImpl implements GetDownloadableService {

    /**
     * Context used to query the downloadable content provider
     **/
    private Context context;


    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The cursor must already sit on a valid row holding all fourteen columns named here. These
     * match the fixed projection the provider's GET_DOWNLOADABLE route returns, so a column added
     * to one side must be added to the other.
     */
    private ExhibitorDownloadable createDownloadable(Cursor cursor){

        long id = cursor.getLong(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_ID));
        String name = cursor.getString(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_NAME));
        String downloadUrl = cursor.getString(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_DOWNLOADURL));
        String md5Hash = cursor.getString(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_MD5HASH));
        String fullDescription = cursor.getString(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_FULLDESCRIPTION));
        String thumbnailUrl = cursor.getString(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_THUMBNAILURL));
        String mimeType = cursor.getString(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_MIMETYPE));
        String fileType = cursor.getString(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_FILETYPE));
        String assosiatedDataFile = cursor.getString(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_ASSOSIATEDDATAFILE));
        int size = cursor.getInt(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_SIZE));
        String thumbnail = cursor.getString(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_THUMBNAIL));
        String filename =  cursor.getString(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_FILENAME));
        long exhibitorId =  cursor.getLong(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_EXHIBITOR));
        int permissionGroup =  cursor.getInt(cursor.getColumnIndex(DownloadableOpenHelper.D_KEY_PERMISSIONGROUP));


        ExhibitorDownloadable exhibitorDownloadable =  new ExhibitorDownloadable(id, name,downloadUrl, md5Hash, fullDescription, thumbnailUrl,
          mimeType, fileType, assosiatedDataFile, size, thumbnail, filename, exhibitorId, permissionGroup);

        return exhibitorDownloadable;
    }

    @Override
    public void getDownloadable(long downloadableId) throws UnInitializedException {


        if(context == null)
            throw new UnInitializedException("Exhibitor service has an uninitialized context");
        ExhibitorDownloadable exhibitorDownloadable = null;

        Uri uri = Uri.parse("content://" + DownloadableProvider.AUTHORITY + "/" + DownloadableOpenHelper.TABLE_DOWNLOADABLE + "/" + downloadableId);

        Cursor cursor = context.getContentResolver().query(uri, null
          , null, null, null);

        // The provider returns null when no row has this id, so nothing is read and the event
        // below carries null.
        if ((cursor != null)){
            cursor.moveToFirst();
            try{
                exhibitorDownloadable = createDownloadable(cursor);
            }
            catch (Exception ex){
                // Any failure while reading the row is printed and swallowed. The event is still
                // posted, carrying null.
                ex.printStackTrace();
            }
            finally {
                cursor.close();
            }
        }

        //Go back to the main thread with the downloadable
        UIThreadExhibitorDownloadableEvent uiThreadExhibitorDownloadableEvent = new UIThreadExhibitorDownloadableEvent(exhibitorDownloadable);
        EventBus.getDefault().post(uiThreadExhibitorDownloadableEvent);
    }
}
