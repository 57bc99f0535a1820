/*
 * Keeps the bottom bar in step with the pager. Each selected page checks the bar item at the same
 * index, so page order must match the order the items were added.
 */
package garronex.example.com.activity.home.daohang;

import android.support.v4.view.ViewPager;

/**
 * ViewPager翻页时同步底部导航栏的选中项
 */
public class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    private CustomRadioGroup group;

    public MainPageChangeListener(CustomRadioGroup group) {
        this.group = group;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        group.setCheckedIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
