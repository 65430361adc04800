/*
 * Shows the launcher_titles strings as a list and, on a tap, opens the screen named at the same
 * position of launcher_screens, passing that title along with it.
 */
package com.mivorio.dev130378.app146527;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The app's start: lists the screens and opens the chosen one through ActivityLauncher.
 */
public class Launcher extends SherlockListActivity {
    private String[] screens;
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screens = getResources().getStringArray(R.array.launcher_screens);
        titles = getResources().getStringArray(R.array.launcher_titles);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Both arrays are indexed by the tapped position, so each title needs a screen entry at
        // the same index. A shorter screens array would throw ArrayIndexOutOfBoundsException.
        ActivityLauncher.launchActivityByName(this, screens[position], titles[position]);
    }
}
