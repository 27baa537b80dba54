/*
 * Shows the about screen as three tabs (about, credits, translations) in a ViewPager. Each
 * fragment and its title are appended to the adapter's fragments and titles lists in the same
 * order, so tab i shows fragments.get(i) under titles.get(i). The adapter is attached to the pager
 * only after all three tabs are added, and the TabLayout is then linked to the pager.
 */
package it.Bratatix.arducontroller.activity;

import android.os.Bundle;
import android.view.Menu;

import androidx.viewpager.widget.ViewPager;

import adapter.TabsAdapter;

import it.lannono.arducontroller.huawei.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class ActivityAbout extends GeneralActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        setActionBarTitle(R.string.about);
        ViewPager vp = findViewById(R.id.pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());

        FragmentAbout aboutFragment = new FragmentAbout();
        String aboutTabTitle = getString(R.string.about);
        // These locals refer to the adapter's own list objects, so adding to them fills the
        // adapter directly.
        ArrayList fragments = adapter.fragments;
        fragments.add(aboutFragment);
        ArrayList titles = adapter.titles;
        titles.add(aboutTabTitle);

        FragmentCrediti creditiFragment = new FragmentCrediti();
        String creditiTabTitle = getString(R.string.crediti);
        fragments.add(creditiFragment);
        titles.add(creditiTabTitle);

        FragmentTraduzioni traduzioniFragment = new FragmentTraduzioni();
        String traduzioniTabTitle = getString(R.string.traduzioni);
        fragments.add(traduzioniFragment);
        titles.add(traduzioniTabTitle);

        vp.setAdapter(adapter);
        tabLayout.setupWithViewPager(vp);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Drops the about item from the menu built by the superclass, since this screen already
        // shows it.
        menu.removeItem(R.id.about);
        return true;
    }
}
