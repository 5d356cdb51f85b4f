package com.ko.tankgameclick.fragment;

import android.support.v4.app.Fragment;

/*
Base fragment for game fragments
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Called by the host when back is pressed; each fragment decides its own navigation.
     */
    public abstract void onBackAction();
}
