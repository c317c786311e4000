/*
 * Hosts three forum tabs (nearby, featured, followed) as child fragments in a NoScrollViewPager
 * that the code switches through change(index). onCreateView finds the pager, then builds the
 * three fragments into fragmentsList and attaches a FragmentStatePagerAdapter over that list. The
 * adapter's instantiateItem writes the instance the FragmentManager actually uses back into the
 * list and the typed fields. Because of that, initListAsDistance and initList reach the live
 * nearby fragment.
 */
package com.example.admin.haidiaoapp.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.admin.haidiaoapp.R;
import com.example.admin.haidiaoapp.View.NoScrollViewPager;

import java.util.ArrayList;

//论坛专门的fragment
public class ForumFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    NoScrollViewPager forum_fragment_vp;

    public ForumFragment() {
        // Required empty public constructor
    }

    /**
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ForumFragment.
     */
    public static ForumFragment newInstance(String param1, String param2) {
        ForumFragment fragment = new ForumFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Set in onCreateView before initView reads it to find the pager.
     */
    View v;
    ArrayList<Fragment> fragmentsList;
    ForumViewPagerAdapter forumViewPagerAdapter;

    ForumNearFragment forumNearFragment;//附近
    ForumChoiceFragment forumChoiceFragment;//精华
    ForumFollowFragment forumFollowFragment;//关注



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_forum, container, false);
        // This order matters: initInternalFragment uses forum_fragment_vp, which initView assigns.
        initView();
        initInternalFragment();
        return v;
    }

    private void initInternalFragment() {
        fragmentsList = new ArrayList<Fragment>();
        forumNearFragment = ForumNearFragment.newInstance(null, null);
        forumChoiceFragment = ForumChoiceFragment.newInstance(null, null);
        forumFollowFragment = ForumFollowFragment.newInstance(null, null);
        fragmentsList.add(forumNearFragment);
        fragmentsList.add(forumChoiceFragment);
        fragmentsList.add(forumFollowFragment);

        // The child fragment manager nests the tab fragments inside this fragment's lifecycle.
        forumViewPagerAdapter = new ForumViewPagerAdapter(getChildFragmentManager());
        forum_fragment_vp.setAdapter(forumViewPagerAdapter);
        forum_fragment_vp.setCurrentItem(0);
        // With three pages and current page 0, a limit of 2 keeps pages 0 to 2 alive, so all three
        // tabs stay created once built.
        forum_fragment_vp.setOffscreenPageLimit(2);
        forum_fragment_vp.setNoScroll(true);

    }

    /**
     * forumNearFragment is only set once onCreateView has run, so this must be called after that.
     */
    public void initListAsDistance(int dis) {
        forumNearFragment.initListAsDistance(dis);
    }

    /**
     * Does nothing when called before the view, and so the nearby tab, exists.
     */
    public void initList() {
        if (forumNearFragment != null) {
            forumNearFragment.initListFromTop();
        }
    }

    private void initView() {
        forum_fragment_vp = (NoScrollViewPager) v.findViewById(R.id.forum_fragment_vp);
    }


    public void change(int index) {
        forum_fragment_vp.setCurrentItem(index);
    }

    /**
     * Appends a page and notifies the adapter so getCount grows by one.
     */
    private void addIt(Fragment fragment) {
        fragmentsList.add(fragment);
        forumViewPagerAdapter.notifyDataSetChanged();
    }

    class ForumViewPagerAdapter extends FragmentStatePagerAdapter {


        public ForumViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        /**
         * super.instantiateItem may return a fragment the FragmentManager restored from saved
         * state instead of the one in the list. Putting it back into the list and the matching
         * field keeps later calls aimed at the fragment on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentsList.set(position, fragment);
            if (fragment instanceof ForumNearFragment) {
                forumNearFragment = (ForumNearFragment) fragment;
            } else if (fragment instanceof ForumChoiceFragment) {
                forumChoiceFragment = (ForumChoiceFragment) fragment;
            } else if (fragment instanceof ForumFollowFragment) {
                forumFollowFragment = (ForumFollowFragment) fragment;
            }
            return fragment;
        }
    }

    public void notifyCheckMsg(){

    }


}
