package net.norlanex.mwc15.mapping.mwc.common.fragment;

public interface IBackAwareFragment {

    /**
     *
     * @return If the onBackPressed has consumed the event it should return true. False otherwise.
     */
    boolean onBackPressed();
}
