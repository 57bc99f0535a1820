package garronex.example.com.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView下拉刷新控件，主要是继承PullToRefreshBase,复写里面的方法
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView>
{
	

	public void setSx_hd(SX_HD sx_hd) {
		this.sx_hd = sx_hd;
	}
	public interface SX_HD {
		public void sx10();

	};
	private SX_HD sx_hd;//回调接口
	public PullToRefreshScrollView(Context context)
	{
		this(context, null);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
	}
	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs)
	{
		
		final ScrollView scrollView = new ScrollView(context);
		
		//修改scrollView控件属性
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int dimension;
				// Only the lift of the finger ends a gesture, so sx10 runs at most once per gesture,
				// at the top or else at the bottom.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				if (scrollView.getScrollY() == 0) {
					if (sx_hd!=null) {
						sx_hd.sx10();
					}
					return false;
				}
				View child = scrollView.getChildAt(0);
				// With no child yet there is no bottom to reach.
				if (child == null) {
					return false;
				}
				dimension = (child.getHeight());
				int hd = (scrollView.getHeight());
				// Fires when the scroll offset equals child height minus viewport height, i.e. at
				// the bottom.
				if (dimension-hd == scrollView.getScrollY()) {
					if (sx_hd!=null) {
						sx_hd.sx10();
					}
				}
				return false;
			}
		});
		return scrollView;
	}

	/**
	 * 这个view是否已经滑动到顶部
	 * 
	 * @return
	 */
	@Override
	protected boolean isReadyForPullDown()
	{
		//getScrollY()是它在竖直方向上的位移
		return mRefreshableView.getScrollY() <=8;
	}

	/**
	 * scrollView是否已经滑动到了底部
	 * getScrollY() 当前scrollView竖直方向上的位移
	 * getChildAt(). getHeight()当前scrollview子布局的高度
	 * getHeight()当前控件的高度 
	 * @return
	 */
	@Override
	protected boolean isReadyForPullUp()
	{

		ScrollView scrollView = mRefreshableView;

		View scrollChild = scrollView.getChildAt(0);
		if (null != scrollChild)
		{
			// True once the offset reaches child height minus height, e.g. child 1200 and height
			// 800 give true from scrollY 400 on.
			return mRefreshableView.getScrollY() >= (scrollChild.getHeight() - getHeight()) ;
		}
		// With no child there is nothing to scroll, so pull-up never starts.
		return false;
	}

}
