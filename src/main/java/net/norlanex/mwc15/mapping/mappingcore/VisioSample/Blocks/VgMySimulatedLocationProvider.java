package net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.visioglobe.libVisioMove.VgICamera;
import com.visioglobe.libVisioMove.VgPosition;
import com.visioglobe.libVisioMove.VgPositionToolbox;
import com.visioglobe.libVisioMove.VgSRSConstRefPtr;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLayerAndCameraHandler;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLocationListener;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Interfaces.VgMyLocationProvider;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMyLocationManager;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.VgMySurfaceView;

/**
 * The main purpose of the VgMySimulatedLocationProvider class is to
 * simulate position reports.
 */
public class VgMySimulatedLocationProvider implements VgMyLocationProvider
{
  /**
   * A non-null timer is the only sign that simulation is running; isSimulatePositionEnabled,
   * enable and disable all depend on it.
   */
  protected Timer                              mSimulateTimer;
  protected Activity                           mActivity;
  protected VgMySurfaceView                    mSurfaceView;
  protected VgMyLayerAndCameraHandler          mLayerAndCameraHandler;
  protected VgMyLocationListener               mLocationListener;
  protected String                             mFloor;
  protected VgPosition                         mPosition;
  /**
   * A fresh random value from 0 to 40 on each tick, reported whether or not the position moved.
   */
  protected int                                mAccuracy;


  /**
   * Constructs a new VgMySimulatedLocationProvider instance.
   */
  public VgMySimulatedLocationProvider(Activity pActivity, VgMySurfaceView pSurfaceView, VgMyLayerAndCameraHandler pLayerAndCameraHandler)
  {
    mActivity               = pActivity;
    mSurfaceView            = pSurfaceView;
    mLayerAndCameraHandler  = pLayerAndCameraHandler;
    mLocationListener       = null;
    mFloor                  = "";
    mPosition               = new VgPosition();
  }

  /**
   * Report synthetic position
   */
  public void simulatePosition()
  {
    // Simulation calls are done on the OpenGL rendering thread.
    mSurfaceView.queueEvent(new Runnable()
      {
        // Runs on the OpenGL thread, where the camera and engine are read. Every notification is
        // posted to the main looper, so the manager is always called on the UI thread. Nothing at
        // all is reported while in global view.
        public void run()
        {
          // We make sure we are not at GlobalView
          if (!mLayerAndCameraHandler.isGlobalView())
          {
            // We retrieve the new focused floor
            String lFloor = mLayerAndCameraHandler.getFocusedLayerName();
            // If the focused layer has changed, we store its name
            if (!mFloor.equals(lFloor))
            {
              mFloor = lFloor;
              // We emit (Name of the provider, Name of the floor);
              Handler mainHandler = new Handler(Looper.getMainLooper());
              Runnable myRunnable = new Runnable()
              {
                public void run()
                {
                  // Reads mFloor when the post runs, not when it was queued.
                  VgMyLocationManager.getInstance().notifyFloorDidChange(getName(), mFloor);
                }
              };
              mainHandler.post(myRunnable);
            }

            // We retrieve the camera
            VgICamera   lCamera = mSurfaceView.getApplication().editEngine().editCamera();
            // We retrieve the camera position
            VgPosition  lCameraPosition = lCamera.getPosition();
            // We retrieve the pitch
            double      lPitch = lCamera.getPitch();
            // We retrieve the heading
            double      lHeading = lCamera.getHeading();
            // We compute the distance to the ground
            //          distance=altitude * 1/|sin(lPitch)| = altitude / |sin(lPitch)|
            double      lDistanceToGround = lCameraPosition.getMZOrAltitude() / Math.abs(Math.sin(Math.PI*lPitch/180));

            // We retrieve an object to handle position
            VgPositionToolbox lPositionToolbox = mSurfaceView.getApplication().editEngine().getPositionToolbox();

            // We compute the position of the ground point just below the center of the screen
            VgPosition  lGroundPositionOnCenterScreen = lPositionToolbox.offsetPosition(lCameraPosition, lHeading, lPitch, lDistanceToGround);
            // We convert the position to the null SRS
            lPositionToolbox.convert(lGroundPositionOnCenterScreen, VgSRSConstRefPtr.getNull());

            // Pitch is in degrees. The ground distance is altitude / |sin(pitch)|: altitude 100 at
            // pitch 30 gives 200, and at pitch 90 it equals the altitude. A position is reported
            // only when some coordinate differs exactly from the last one stored.
            if((mPosition.getMXOrLongitude() != lGroundPositionOnCenterScreen.getMXOrLongitude()) ||
                    (mPosition.getMYOrLatitude() != lGroundPositionOnCenterScreen.getMYOrLatitude()) ||
                    (mPosition.getMZOrAltitude() != lGroundPositionOnCenterScreen.getMZOrAltitude()))
            {
              // Keeps the toolbox result itself. The posted runnable reads mPosition when it runs.
              mPosition = lGroundPositionOnCenterScreen;
              // We emit the location (Name of the provider, Longitude, Latitude, Altitude);
              Handler mainHandler = new Handler(Looper.getMainLooper());
              Runnable myRunnable = new Runnable()
              {
                public void run()
                {
                  VgMyLocationManager.getInstance().notifyPositionDidChange(getName(), mPosition);
                }
              };
              mainHandler.post(myRunnable);
            }


            //Generating a random number between 0 and 40
            mAccuracy = randInt(0, 40);
            // We emit the accuracy (Name of the provider, accuracy)
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable()
            {
              public void run()
              {
                VgMyLocationManager.getInstance().notifyAccuracyDidChange(getName(), mAccuracy);
              }
            };
            mainHandler.post(myRunnable);
          }
        }
      });
  }

  /**
   * Generate a random int between min an max
   */
  public  static  int  randInt(int min, int max)
  {
    // randInt(0, 40) calls nextInt(41), which gives 0 to 40 inclusive. max must be at least min;
    // otherwise nextInt gets a bound below 1 and throws IllegalArgumentException.
    Random rand = new Random();

    // nextInt is normally exclusive of the top value,
    // so add 1 to make it inclusive
    return rand.nextInt((max - min) + 1) + min;
  }

  /**
   * Return true, if a timer is started to report a synthetic position
   */
  public boolean isSimulatePositionEnabled()
  {
     return (null != mSimulateTimer);
  }

  /**
   * Start a timer to report a synthetic position
   */
  public void startSimulatePosition()
  {
    // The first tick runs at once, then one runs every 2000 ms on the timer's own thread. Each
    // tick only queues work onto the OpenGL thread.
    mSimulateTimer = new Timer();
    mSimulateTimer.schedule(new TimerTask()
    {
      @Override
      public void run()
      {
        simulatePosition();
      }
    }, 0, 2000);
  }

  /**
   * Stop the timer to report a synthetic position
   */
  public void stopSimulatePosition()
  {
    if (mSimulateTimer != null)
    {
      // Cancel stops future ticks, but a tick already queued on the OpenGL thread still runs and
      // reports.
      mSimulateTimer.cancel();
      mSimulateTimer.purge();
      // Clearing the field lets enable start a new timer.
      mSimulateTimer = null;
    }
  }

  // Methods of VgMyLocationProvider

  public String getName(){return "test";}

  public void enable()
  {
    // Only a change from off to on sends a notice. The enabled notice is posted before the timer
    // is started.
    if(false == isSimulatePositionEnabled())
    {
      // We emit
      Handler mainHandler = new Handler(Looper.getMainLooper());
      Runnable myRunnable = new Runnable()
      {
        public void run()
        {
          // Name of the provider indicates that this provider has been enabled
          VgMyLocationManager.getInstance().notifyLocationProviderEnabled(getName());
        }
      };
      mainHandler.post(myRunnable);

      // We activate monitoring of position
      startSimulatePosition();
    }
  }
  public boolean isEnabled(){return isSimulatePositionEnabled();}
  public void disable()
  {
    if(true == isSimulatePositionEnabled())
    {
      // The timer is stopped before the disabled notice is posted.
      stopSimulatePosition();
      // We emit
      Handler mainHandler = new Handler(Looper.getMainLooper());
      Runnable myRunnable = new Runnable()
      {
        public void run()
        {
          // Name of the provider indicates that this provider has been disabled
          VgMyLocationManager.getInstance().notifyLocationProviderDisabled(getName());
        }
      };
      mainHandler.post(myRunnable);
    }
  }
  public boolean supportsPosition() { return true; }

  @Override
  public boolean supportsAccuracy() {
    return true;
  }

  public boolean supportsContext(){return false;}
  /**
   * True because focused-floor changes are reported through notifyFloorDidChange.
   */
  public boolean supportsFloor(){return true;}
  public boolean supportsHeading(){return false;}
  /**
   * The listener is ignored. Every notification goes to VgMyLocationManager.getInstance() instead.
   */
  public void  setListener(VgMyLocationListener pListener)
  {
  }
  public void  release()
  {
    stopSimulatePosition();
    mLocationListener       = null;
    mActivity               = null;
    mLayerAndCameraHandler  = null;
  }
}
