/*
 * Builds a tabbed about screen: a ViewPager holds three pages (about, credits, translations), and
 * the tab strip is linked to it. The options menu drops its own about entry.
 */
package it.Bratatix.arducontroller.ui.pages.various;

import android.os.Bundle;
import android.view.Menu;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import adapter.TabsAdapter;

import it.Bratatix.arducontroller.activity.FragmentAbout;
import it.Bratatix.arducontroller.activity.FragmentCrediti;
import it.Bratatix.arducontroller.activity.GeneralActivity;

import it.lannono.arducontroller.huawei.R;

import java.util.ArrayList;

public class ActivityAbout extends GeneralActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tab);
        setActivityTitle(R.string.about);
        final ViewPager viewPager = findViewById(R.id.pager);
        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        TabsAdapter mSectionsPagerAdapter = new TabsAdapter(
                getSupportFragmentManager());
        // fragments and titles are parallel lists, so each title is added right after its page to
        // keep the indices matched.
        ArrayList fragments = mSectionsPagerAdapter.fragments;
        ArrayList titles = mSectionsPagerAdapter.titles;
        fragments.add(new FragmentAbout());
        titles.add(getString(R.string.about));
        fragments.add(new FragmentCrediti());
        titles.add(getString(R.string.crediti));
        fragments.add(new FragmentTraduzioni());
        titles.add(getString(R.string.traduzioni));
        viewPager.setAdapter(mSectionsPagerAdapter);
        // Called after the adapter is set, so the tab strip is built from the pager's three pages.
        tabLayout.setupWithViewPager(viewPager);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Removing the about item stops this screen from offering to open itself.
        menu.removeItem(R.id.about);
        return true;
    }
}
