package com.bm001.arena.na.app.jzj.page.home.rights;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 权益 tab page. Its tab opens the RN member centre instead (MainActivity.switchPage), so this
 * page is only a blank placeholder in the pager.
 */
public class RightsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }
}
