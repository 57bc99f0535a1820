/*
 * Vertical container that stacks a header tip, the subclass's scrollable view and a footer tip.
 * Negative padding hides the two tips beyond its edges, and the container scrolls itself to reveal
 * them. onInterceptTouchEvent takes over a gesture only for a vertical drag past the touch slop
 * that starts with the content at its top (pull down) or at its bottom (pull up). onTouchEvent
 * then scrolls with friction and moves the header or footer state between reset, pull and release.
 * On lift, onRelease either starts refreshing, keeping the tip shown and calling the listener, or
 * animates back.
 */
package garronex.example.com.view.pullrefreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的基类：竖直的LinearLayout，上面是头部提示，中间是可刷新的控件，下面是底部提示。
 * 头部和底部用负的padding藏在控件外，拖动时滚动整个控件把它们露出来；
 * 拉过头部（底部）的高度后松手即开始刷新（加载），回调OnRefreshListener，
 * 由调用方在完成后调onPullDownRefreshComplete()/onPullUpRefreshComplete()收回。
 *
 * @param <T> 可刷新的控件
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新回调
     */
    public interface OnRefreshListener<V extends View> {
        /** 下拉松手后回调 */
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        /** 上拉松手后回调 */
        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger movement is divided by this, so the content moves half as far as the finger.
     */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 250;

    /**
     * States shared by header and footer, each tracked separately in mHeaderState and
     * mFooterState.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /** 可刷新的控件 */
    protected T mRefreshableView;

    private TextView mHeaderView;
    private TextView mFooterView;
    private int mHeaderHeight;
    private int mFooterHeight;

    private boolean mPullRefreshEnabled = true;
    /**
     * Pull-up loading stays off until setPullLoadEnabled(true) is called.
     */
    private boolean mPullLoadEnabled = false;
    private OnRefreshListener<T> mRefreshListener;

    private int mHeaderState = STATE_RESET;
    private int mFooterState = STATE_RESET;

    private int mTouchSlop;
    /**
     * Y of the last handled event; onTouchEvent scrolls by the difference from this value.
     */
    private float mLastMotionY = -1;
    /**
     * Start point of the gesture; interception compares the total movement from here against the
     * slop.
     */
    private float mDownX;
    private float mDownY;
    /**
     * True while this view owns the current gesture. Set in onInterceptTouchEvent and cleared on
     * up or cancel.
     */
    private boolean mIsHandledTouchEvent = false;
    /** 本次拖动是下拉（true）还是上拉（false） */
    private boolean mPullingDown = true;
    /**
     * Kept so that smoothScrollTo can cancel a running animation before starting the next one.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 50dp converted to pixels; at a density of 3, each tip is 150px tall.
        mHeaderHeight = dp(50);
        mFooterHeight = dp(50);
        mHeaderView = createTipView(context);
        mFooterView = createTipView(context);

        // Called from this constructor, so it runs before the subclass's own field initializers
        // and must not rely on subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);

        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        // Zero height with weight 1 gives the content all the space left after the two
        // fixed-height tips.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        // Sets the initial reset texts before either tip can be seen.
        updateHeaderText();
        updateFooterText();

        // 头部在上边界之外，底部在下边界之外，可刷新控件正好占满本控件
        setPadding(0, -mHeaderHeight, 0, -mFooterHeight);
    }

    private TextView createTipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#888888"));
        return tv;
    }

    private int dp(int value) {
        // The cast to int drops fractional pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 创建可刷新的控件（构造时调用一次）
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新的控件是否已在顶部，可以开始下拉
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 可刷新的控件是否已在底部，可以开始上拉
     */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * 下拉刷新结束：收回头部
     */
    public void onPullDownRefreshComplete() {
        // Does nothing unless the header has left the reset state, so a call with no refresh in
        // progress causes no animation.
        if (mHeaderState != STATE_RESET) {
            mHeaderState = STATE_RESET;
            updateHeaderText();
            // Scrolls back only while the header is still showing (negative scroll), leaving a
            // footer-side scroll alone.
            if (getScrollY() < 0) {
                smoothScrollTo(0);
            }
        }
    }

    /**
     * 上拉加载结束：收回底部
     */
    public void onPullUpRefreshComplete() {
        if (mFooterState != STATE_RESET) {
            mFooterState = STATE_RESET;
            updateFooterText();
            // Same check for the footer, which is shown by a positive scroll.
            if (getScrollY() > 0) {
                smoothScrollTo(0);
            }
        }
    }

    private boolean isRefreshing() {
        return mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pulls disabled, every event goes straight to the child views.
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        // Up and cancel end the gesture here: the ownership flag is cleared and the event is
        // passed on.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        // Once this view owns the gesture, it keeps claiming every further event.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mDownX = event.getX();
                mDownY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // While either tip is refreshing, no new pull can start.
                if (isRefreshing()) {
                    break;
                }
                // Measured from the down point rather than the last move, so a slow drag still
                // crosses the slop.
                float deltaY = event.getY() - mDownY;
                float absDiff = Math.abs(deltaY);
                // 只处理竖直方向、超过touchSlop的拖动，横向拖动留给子控件（如轮播图）
                if (absDiff > mTouchSlop && absDiff > Math.abs(event.getX() - mDownX)) {
                    // A downward drag counts only with refresh enabled and the content at its top;
                    // an upward drag needs loading enabled and the content at its bottom. Any
                    // other drag stays with the child.
                    if (mPullRefreshEnabled && deltaY > 0 && isReadyForPullDown()) {
                        mIsHandledTouchEvent = true;
                        mPullingDown = true;
                    } else if (mPullLoadEnabled && deltaY < 0 && isReadyForPullUp()) {
                        mIsHandledTouchEvent = true;
                        mPullingDown = false;
                    }
                    if (mIsHandledTouchEvent) {
                        // Restarting from this point means the first scroll step leaves out the
                        // slop distance already moved, so the content doesn't jump.
                        mLastMotionY = event.getY();
                    }
                }
                break;
            default:
                break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down does not claim the gesture here; drags reach this method
                // once onInterceptTouchEvent has taken them over.
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (!mIsHandledTouchEvent) {
                    return false;
                }
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                // Worked example: with a 150px header, the finger must travel more than 300px down
                // before -newScrollY passes 150 and the state becomes release-to-refresh.
                int newScrollY = (int) (getScrollY() - deltaY / FRICTION);
                if (mPullingDown) {
                    // 下拉中：scrollY在(-∞, 0]
                    newScrollY = Math.min(newScrollY, 0);
                    scrollTo(0, newScrollY);
                    if (newScrollY < 0) {
                        mHeaderState = -newScrollY > mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
                    } else {
                        mHeaderState = STATE_RESET;
                    }
                    updateHeaderText();
                } else {
                    // 上拉中：scrollY在[0, +∞)
                    newScrollY = Math.max(newScrollY, 0);
                    scrollTo(0, newScrollY);
                    if (newScrollY > 0) {
                        mFooterState = newScrollY > mFooterHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
                    } else {
                        mFooterState = STATE_RESET;
                    }
                    updateFooterText();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsHandledTouchEvent) {
                    return false;
                }
                // Cleared before onRelease so the next gesture starts fresh.
                mIsHandledTouchEvent = false;
                onRelease();
                return true;
            default:
                return mIsHandledTouchEvent;
        }
    }

    private void onRelease() {
        if (mHeaderState == STATE_RELEASE_TO_REFRESH) {
            mHeaderState = STATE_REFRESHING;
            updateHeaderText();
            // Scrolls to exactly one header height so the header stays fully visible while
            // refreshing. The listener is called right after the animation starts, not after it
            // ends.
            smoothScrollTo(-mHeaderHeight);
            if (mRefreshListener != null) {
                mRefreshListener.onPullDownToRefresh(this);
            }
        } else if (mFooterState == STATE_RELEASE_TO_REFRESH) {
            mFooterState = STATE_REFRESHING;
            updateFooterText();
            smoothScrollTo(mFooterHeight);
            if (mRefreshListener != null) {
                mRefreshListener.onPullUpToRefresh(this);
            }
        } else {
            // 没拉够：收回
            if (mHeaderState != STATE_REFRESHING) {
                mHeaderState = STATE_RESET;
                updateHeaderText();
            }
            if (mFooterState != STATE_REFRESHING) {
                mFooterState = STATE_RESET;
                updateFooterText();
            }
            smoothScrollTo(0);
        }
    }

    private void updateHeaderText() {
        switch (mHeaderState) {
            case STATE_RELEASE_TO_REFRESH:
                mHeaderView.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                mHeaderView.setText("正在刷新...");
                break;
            default:
                mHeaderView.setText("下拉刷新");
                break;
        }
    }

    private void updateFooterText() {
        switch (mFooterState) {
            case STATE_RELEASE_TO_REFRESH:
                mFooterView.setText("松开加载更多");
                break;
            case STATE_REFRESHING:
                mFooterView.setText("正在加载...");
                break;
            default:
                mFooterView.setText("上拉加载更多");
                break;
        }
    }

    /**
     * Cancelling first stops an earlier animation from fighting this one over scrollY.
     */
    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int from = getScrollY();
        // When the view is already in place, no animator is created.
        if (from == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(from, y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the scroll position directly from the animated value.
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }
}
