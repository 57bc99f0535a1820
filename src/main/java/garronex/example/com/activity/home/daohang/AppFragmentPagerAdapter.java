/*
 * Lets a ViewPager show support Fragments that, once added, stay in the FragmentManager.
 * instantiateItem finds each page by its tag and adds or reattaches it through one transaction,
 * opened lazily and shared by every call in an update pass. finishUpdate then commits that
 * transaction at once. setPrimaryItem moves menu visibility and the user-visible hint to the
 * current page.
 */
package garronex.example.com.activity.home.daohang;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 放support Fragment的PagerAdapter。每页的Fragment按getTag(position)加入FragmentManager后一直保持添加状态：
 * destroyItem不detach也不remove，页面的View不会被销毁重建
 * （首页的布局里有&lt;fragment&gt;标签，重建会报id重复）。
 */
public abstract class AppFragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;

    public AppFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * 第position页的Fragment
     */
    public abstract Fragment getItem(int position);

    /**
     * 第position页的Fragment在FragmentManager中的tag
     */
    protected String getTag(int position) {
        // Tags must be unique per position, since lookup is by tag alone; position 2 gives
        // "AppFragmentPagerAdapter:2".
        return "AppFragmentPagerAdapter:" + position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = getTag(position);
        // A fragment already registered under the tag is reused, so getItem runs only when none
        // exists.
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, tag);
        } else if (fragment.isDetached()) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            mCurTransaction.attach(fragment);
        }
        // Pages start with menu and hint off unless they are already primary, so only the primary
        // page shows its menu.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不detach、不remove：页面一直保留
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // A synchronous commit creates the added fragments' views before the ViewPager matches
            // views to objects; allowing state loss keeps the commit from throwing after state is
            // saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matching relies on the fragment's view already existing, which the synchronous commit in
        // finishUpdate provides.
        return ((Fragment) object).getView() == view;
    }
}
