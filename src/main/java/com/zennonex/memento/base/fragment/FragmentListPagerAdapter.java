/*
 * Pager adapter that serves a caller-supplied list of fragments and page titles. setFragments and
 * setTitles supply the data the pager reads through getCount, getItem and getPageTitle. When
 * reloadOnInstantiate is set, instantiateItem puts the list's fragment in place of the one the
 * FragmentManager restored or created, under the same tag. setPrimaryItem records the visible page
 * for getCurrentFragment.
 */
package com.zennonex.memento.base.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * setFragments copies into this list. getFragments returns it directly, so outside changes
     * alter the pages without notifying the pager.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles;
    private Fragment currentFragment;
    private boolean reloadOnInstantiate;

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so a
        // list passed to setFragments takes effect.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (reloadOnInstantiate) {
            // super.instantiateItem finds the fragment by its generated tag or adds getItem's
            // result. Its tag is kept so later lookups find the replacement.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();
            // Replace the restored fragment with the one held in the list, reusing its tag
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragment = getItem(position);
            // The add is skipped when the list's fragment is already added.
            // commitAllowingStateLoss lets the commit go through even after the host's state has
            // been saved.
            if (!fragment.isAdded()) {
                fragmentTransaction.add(container.getId(), fragment, tag)
                        .attach(fragment)
                        .commitAllowingStateLoss();
            }

            return fragment;
        } else {
            return super.instantiateItem(container, position);
        }
    }

    public void setFragments(List<Fragment> fs) {
        fragments.clear();
        fragments.addAll(fs);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof Fragment) {
            // object is the value instantiateItem returned for this page.
            currentFragment = (Fragment) object;
        }
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be set and hold at least getCount entries, or this throws.
        return titles[position];
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }
}
