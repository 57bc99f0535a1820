/*
 * Runs an image carousel as a Fragment. setData hands in the page views and their entries, and
 * bindData builds the indicator dots and a fresh adapter. onPageSelected and
 * onPageScrollStateChanged keep currentPosition and the lit dot in step, and snap back from the
 * copy pages in cycle mode. While isWheel is set, wheelRunnable reposts itself every time ms and
 * moves forward one page, skipping a turn during a drag or just after one. bindData reads isCycle
 * for the dot count and start page, so setCycle must come before the data is bound. Data given
 * before the view exists is bound in onCreateView.
 */
package garronex.example.com.activity.home.lunhuantu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import garronex.example.com.R;

/**
 * 轮播图：一个ViewPager加一排指示圆点。
 * 循环模式下views比infos多两项：[最后一张的副本, 第1张..第n张, 第一张的副本]，
 * 滑到两端的副本后无动画地跳回对应的真实页，所以当前页号总在1..n；
 * 点击回调的position就是这个页号，info是infos.get(position-1)。
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * 轮播图点击回调
     */
    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private ImageCycleViewListener mImageCycleViewListener;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Empty until bindData runs, so setIndicator loops zero times before then.
     */
    private ImageView[] indicators = new ImageView[0];
    /**
     * Created only in onCreateView. Until then startWheel does nothing, which is why onCreateView
     * starts the wheel when isWheel was set earlier.
     */
    private CycleViewPagerHandler handler;

    /** 自动轮播间隔，毫秒 */
    private int time = 5000;
    /** 当前页（循环模式下为1..n） */
    private int currentPosition = 0;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private boolean isScrolling = false;
    private boolean indicatorCenter = false;
    /** 上次手动滑动结束的时间 */
    private long releaseTime = 0;

    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain once the fragment is detached, the view
            // is destroyed or the wheel is turned off.
            if (getActivity() == null || viewPager == null || !isWheel) {
                return;
            }
            if (imageViews.size() > 1) {
                long now = System.currentTimeMillis();
                // 手指刚滑过的话等满一个间隔再自动翻页
                if (!isScrolling && now - releaseTime > time - 500) {
                    int next = viewPager.getCurrentItem() + 1;
                    // In cycle mode with 3 real images (5 views), page 3 moves to 4, the copy of
                    // the first; onPageSelected maps 4 to 1 and the idle state snaps back.
                    // Wrapping to 0 happens only from the last index, as in non-cycle mode.
                    if (next >= imageViews.size()) {
                        next = 0;
                    }
                    viewPager.setCurrentItem(next, true);
                }
            }
            // Reposts even on skipped turns and single-image lists, so the chain keeps ticking
            // until run returns early.
            handler.postDelayed(this, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
        viewPager.addOnPageChangeListener(this);
        handler = new CycleViewPagerHandler(getActivity());
        applyIndicatorGravity();
        // Data set before the view existed was only stored, so it is bound here.
        if (!imageViews.isEmpty()) {
            bindData();
        }
        if (isWheel) {
            startWheel();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Removes the pending tick; run also checks for a null viewPager in case one already
            // fired.
            handler.removeCallbacks(wheelRunnable);
        }
        viewPager = null;
        indicatorLayout = null;
    }

    /**
     * 设置数据（可重复调用，每次都重建页面和指示点）
     *
     * @param views    页面，循环模式下为n+2张
     * @param list     n条数据
     * @param listener 点击回调
     */
    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        // Both lists are copied, so later changes to the caller's lists do not reach the carousel.
        imageViews = new ArrayList<ImageView>(views);
        infos = new ArrayList<ADInfo>(list);
        mImageCycleViewListener = listener;
        if (viewPager != null) {
            bindData();
        }
    }

    private void bindData() {
        indicatorLayout.removeAllViews();
        // In cycle mode n+2 views give n dots: 5 views give 3. Fewer views than copies would go
        // negative, so count is clamped at 0.
        int count = isCycle ? imageViews.size() - 2 : imageViews.size();
        if (count < 0) {
            count = 0;
        }
        indicators = new ImageView[count];
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(indicatorLayout.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half a dot of margin on each side leaves a full dot width between neighbours: 8 dp
            // dots with 4 dp margins give 8 dp gaps.
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
            dot.setImageResource(R.drawable.cycle_dot_normal);
            indicators[i] = dot;
            indicatorLayout.addView(dot, lp);
        }

        // 换新的adapter：旧页面由ViewPager通过destroyItem移除
        viewPager.setAdapter(new ViewPagerAdapter());
        // Starts on page 1, the first real image, only in cycle mode with more than 2 views;
        // otherwise on page 0.
        int start = isCycle && imageViews.size() > 2 ? 1 : 0;
        currentPosition = start;
        viewPager.setCurrentItem(start, false);
        setIndicator(start);
    }

    /**
     * 按页号高亮指示点
     */
    private void setIndicator(int pagePosition) {
        // In cycle mode page 1 lights dot 0. A copy page would give -1 or n and light nothing,
        // which is why onPageSelected maps copies to real pages first.
        int selected = isCycle ? pagePosition - 1 : pagePosition;
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setImageResource(i == selected ? R.drawable.cycle_dot_focused : R.drawable.cycle_dot_normal);
        }
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * 是否自动轮播
     */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        if (isWheel) {
            startWheel();
        } else if (handler != null) {
            handler.removeCallbacks(wheelRunnable);
        }
    }

    /**
     * 自动轮播间隔，毫秒
     */
    public void setTime(int time) {
        this.time = time;
        if (isWheel) {
            startWheel();
        }
    }

    private void startWheel() {
        if (handler == null) {
            return;
        }
        // Removing first keeps repeated calls from stacking ticks; at most one stays pending.
        handler.removeCallbacks(wheelRunnable);
        handler.postDelayed(wheelRunnable, time);
    }

    /**
     * 指示点居中显示（默认靠右）
     */
    public void setIndicatorCenter() {
        indicatorCenter = true;
        applyIndicatorGravity();
    }

    private void applyIndicatorGravity() {
        if (indicatorLayout == null) {
            return;
        }
        // The layout must place indicatorLayout directly inside a FrameLayout, or this cast
        // throws.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | (indicatorCenter ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
        indicatorLayout.setLayoutParams(lp);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int max = imageViews.size() - 1;
        currentPosition = position;
        // With 5 views (max 4), page 0 maps to 3, the last real image, and page 4 maps to 1. max
        // >= 2 means at least one real page plus both copies.
        if (isCycle && max >= 2) {
            if (position == 0) {
                currentPosition = max - 1;
            } else if (position == max) {
                currentPosition = 1;
            }
        }
        // On a copy page the dot of the matching real page lights.
        setIndicator(currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            isScrolling = true;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Every settle, including one after an automatic turn, restarts the wait checked in
            // wheelRunnable.
            releaseTime = System.currentTimeMillis();
            isScrolling = false;
            // 停在两端的副本上时跳回对应的真实页
            if (viewPager != null && viewPager.getCurrentItem() != currentPosition) {
                // Jumps without animation from a copy to its real page; on a real page the two
                // values already match and nothing moves.
                viewPager.setCurrentItem(currentPosition, false);
            }
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; instantiateItem adds the same ImageView from imageViews
            // again later.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView v = imageViews.get(position);
            // A View may have only one parent, so it is removed from any old container before
            // addView.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mImageCycleViewListener == null) {
                        return;
                    }
                    // The tap uses currentPosition at click time; cycle page 2 sends infos.get(1).
                    // An index outside infos sends no callback.
                    int index = isCycle ? currentPosition - 1 : currentPosition;
                    if (index >= 0 && index < infos.size()) {
                        mImageCycleViewListener.onImageClick(infos.get(index), currentPosition, v);
                    }
                }
            });
            container.addView(v);
            return v;
        }
    }
}
