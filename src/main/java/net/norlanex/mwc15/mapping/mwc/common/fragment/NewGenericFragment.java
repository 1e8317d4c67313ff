/*
 * Base fragment that inflates its layout only once and keeps that view when the fragment's view is
 * created again, so subclasses bind views and listeners only the first time. onAttach builds a
 * UiUtils from the activity. onCreateView either inflates getLayoutResourceId() and then calls
 * attachViewsById and setViewsListeners in that order, or detaches the cached view from its old
 * parent and returns it again.
 */
package net.norlanex.mwc15.mapping.mwc.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.norlanex.mwc15.utils.ui.UiUtils;

public abstract class NewGenericFragment extends Fragment {

    protected UiUtils uiUtils;

    private View innerView = null;

    public NewGenericFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        uiUtils = new UiUtils(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView;
        if (innerView != null) {
            inflatedView = innerView;
            //We remove the inner_view from its previous parent before reusing it
            if(inflatedView.getParent() != null && inflatedView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) inflatedView.getParent();
                parent.removeView(inflatedView);
            }
        }else{
            // Passing false for attachToRoot leaves adding the view to the container to the
            // fragment manager.
            innerView = inflater.inflate(getLayoutResourceId(), container, false);
            inflatedView = innerView;
            attachViewsById(innerView);
            setViewsListeners();
        }

        return inflatedView;
    }

    protected View getInnerView(){
        return innerView;
    }


    protected abstract void attachViewsById(View inflatedView);

    protected abstract void setViewsListeners();

    protected abstract int getLayoutResourceId();

}
