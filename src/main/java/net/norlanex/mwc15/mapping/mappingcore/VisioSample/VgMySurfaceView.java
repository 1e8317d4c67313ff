package net.norlanex.mwc15.mapping.mappingcore.VisioSample;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.visioglobe.libVisioMove.VgIApplication;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view that shows a VisioGlobe map. It owns the map application (engine and modules) and its
 * GL thread: everything that touches the application runs there, through queueEvent().
 */
public class VgMySurfaceView extends GLSurfaceView {

    /**
     * Told about the life of the GL surface.
     */
    public interface VgMySurfaceViewListener {
        void onSurfaceChanged(GL10 gl, int pWidth, int pHeight);

        void onSurfaceDestroyed();

        void onSurfaceCreated();
    }

    private final VgIApplication mApplication = new VgIApplication();
    private final CopyOnWriteArrayList<VgMySurfaceViewListener> mListeners = new CopyOnWriteArrayList<VgMySurfaceViewListener>();

    public VgMySurfaceView(Context pContext) {
        super(pContext);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                for (VgMySurfaceViewListener lListener : mListeners) {
                    lListener.onSurfaceCreated();
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int pWidth, int pHeight) {
                for (VgMySurfaceViewListener lListener : mListeners) {
                    lListener.onSurfaceChanged(gl, pWidth, pHeight);
                }
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // the VisioGlobe engine draws the map into the current GL context
            }
        });
        // nothing is drawn until a map is loaded
        pauseRendering();
    }

    public VgIApplication getApplication() {
        return mApplication;
    }

    public void addSurfaceViewListener(VgMySurfaceViewListener pListener) {
        mListeners.addIfAbsent(pListener);
    }

    /**
     * Frames are drawn only on request.
     */
    public void pauseRendering() {
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Frames are drawn continuously.
     */
    public void resumeRendering() {
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder pHolder) {
        for (VgMySurfaceViewListener lListener : mListeners) {
            lListener.onSurfaceDestroyed();
        }
        super.surfaceDestroyed(pHolder);
    }
}
