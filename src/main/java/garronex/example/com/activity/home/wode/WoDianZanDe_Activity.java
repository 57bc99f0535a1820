/*
 * Shows a paged list of the user's articles and opens an article's detail screen when a row is
 * tapped, posting to sourceConfig.mypraise when the "flag" extra is "zan" and to
 * sourceConfig.mylike otherwise. onCreate builds the views, adapter and listeners, then starts a
 * first GetData load if the network checks pass. Pulling to refresh, scrolling near the end and
 * tapping the empty-state view each start another GetData task. Each task fetches and parses a
 * page in the background, then on the main thread replaces or extends meizis, the list MyAdapter
 * reads, and toggles the empty-state and loading views. currentPage is shared by all tasks: a
 * first load or refresh sets it to 2, and each non-empty next page raises it by one.
 */
package garronex.example.com.activity.home.wode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.activity.home.sanji_detail.SanJI_Detail_Activity;
import garronex.example.com.config.Get_User_Id;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.entity.Brick;
import garronex.example.com.guard.GuardServer;
import garronex.example.com.guard.GuardServerImpl;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.Utils;
import garronex.example.com.utils.zSugar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoDianZanDe_Activity extends Activity_Father {
	/**
	 * Activity reference used where a Context is needed, including the network-type check in
	 * doInBackground.
	 */
	private Context context = WoDianZanDe_Activity.this;
	public ZhangZhen_ zz_ = new ZhangZhen_Impl();
	private GuardServer jsonParser = new GuardServerImpl();
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayoutManager mLayoutManager;
	private LinearLayout ll_jiazai;
	public Intent intent;
	LinearLayout no_mess;
	/**
	 * MyAdapter reads whatever list this field holds when it binds, so reassigning it in
	 * onPostExecute takes effect at the next notifyDataSetChanged.
	 */
	private List<Brick> meizis = new ArrayList<>();
	private static RecyclerView recyclerview;
	private MyAdapter mAdapter;
	/**
	 * Written on every scroll event and read when scrolling stops to decide whether to fetch the
	 * next page.
	 */
	private int lastVisibleItem; // 最后一个可见项
	private static final int LOAD_FIRST = 0; // 第一次加载
	/**
	 * These codes are both the task parameter and the task result, so they must stay distinct from
	 * the negative error results -1, -2 and -3.
	 */
	private static final int LOAD_UP = 272; // 下拉刷新
	private static final int LOAD_DOWN = 273; // 上拉加载
	/**
	 * Page number the next LOAD_DOWN will request.
	 */
	int currentPage = 1;
	private String flag = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodianzande);

		// flag also selects the request endpoint in GetData and is not changed after this point,
		// so every load from this screen uses the same endpoint.
		flag = getIntent().getStringExtra("flag");
		// Any value other than "zan" shows the liked list.
		if (flag.equals("zan")) {
			houtui("我点赞的");
		} else {
			houtui("我喜欢的");
		}
		initView();
		setdate();
		setListener();
		// Loading needs two checks: sugar_getAPNType must not return -1, and Wi-Fi or mobile data
		// must be connected. Each failed check shows its own toast. The same two checks guard
		// every later load and every item tap.
		if (zz_.sugar_getAPNType(this) != -1) {
			if (!Utils.isWifiConnected(this) && !Utils.isMobileConnected(this)) {
				zSugar.toast(this,
						getResources().getString(R.string.internet_buhaoshi));
			} else {
				new GetData().execute(LOAD_FIRST);
			}

		} else {
			zSugar.toast(this,
					getResources().getString(R.string.z_internet_error));
		}

	}

	private void initView() {

		ll_jiazai = (LinearLayout) findViewById(R.id.ll_jiazai);
		// Giving the loading view a listener makes it clickable, so taps on it are consumed by it
		// rather than reaching the views behind it.
		ll_jiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		no_mess = (LinearLayout) findViewById(R.id.no_mess);
		recyclerview = (RecyclerView) findViewById(R.id.address_recycler);
		mLayoutManager = new LinearLayoutManager(this);
		recyclerview.setLayoutManager(mLayoutManager);
		// 设置item间距
		int space = getResources().getDimensionPixelSize(R.dimen.dp8);
		recyclerview.addItemDecoration(new SpaceItemDecoration(space));
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.address_swipe_refresh);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		// Places the refresh spinner so that it ends 24dp below the top, converted to pixels for
		// the current screen density.
		swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));
	}

	/**
	 * 设置item间距
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

		/**
		 * Gap in pixels added above each item.
		 */
		private int space;

		public SpaceItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view,
								   RecyclerView parent, RecyclerView.State state) {
			// Only position 0 gets no top offset. For example, with space = 8px every later item
			// starts 8px below the one before it, while the first item sits flush with the top.
			if(parent.getChildPosition(view) != 0) {
				outRect.top = space; // 除第一项外的顶部间距
			}
		}
	}

	// 使用RecyclerView适配器
	private void setdate() {

		// The list starts empty, so the adapter reports zero items until the first load finishes.
		meizis = new ArrayList<>();
		/**
		 * 绑定数据到rv
		 */
		recyclerview.setAdapter(mAdapter = new MyAdapter());
		// Tapping the empty-state view retries the first load. After the same network checks, it
		// hides itself, shows the loading view and runs LOAD_FIRST.
		no_mess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (zz_.sugar_getAPNType(WoDianZanDe_Activity.this) != -1) {
					if (!Utils.isWifiConnected(WoDianZanDe_Activity.this)
							&& !Utils.isMobileConnected(WoDianZanDe_Activity.this)) {
						zSugar.toast(WoDianZanDe_Activity.this,
								getResources().getString(R.string.internet_buhaoshi));
					} else {
						no_mess.setVisibility(View.GONE);
						ll_jiazai.setVisibility(View.VISIBLE);
						new GetData().execute(LOAD_FIRST);
					}

				} else {
					zSugar.toast(WoDianZanDe_Activity.this,
							getResources().getString(R.string.z_internet_error));
				}

			}
		});
	}

	private void setListener() {

		// A pull-to-refresh reloads page 1 through LOAD_UP, which replaces the current list in
		// onPostExecute.
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (zz_.sugar_getAPNType(WoDianZanDe_Activity.this) != -1) {
							if (!Utils.isWifiConnected(WoDianZanDe_Activity.this)
									&& !Utils.isMobileConnected(WoDianZanDe_Activity.this)) {
								zSugar.toast(WoDianZanDe_Activity.this,
										getResources().getString(R.string.internet_buhaoshi));
							} else {
								new GetData().execute(LOAD_UP);
							}

						} else {
							zSugar.toast(WoDianZanDe_Activity.this,
									getResources().getString(R.string.z_internet_error));
						}

					}
				});

		recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
											 int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				int totalItemCount = mLayoutManager.getItemCount();
				// The next page is requested only when scrolling has stopped, the last visible
				// position is within two of the end, and at least 7 items are loaded. For example,
				// with 10 items, lastVisibleItem 8 gives 8 + 2 = 10 >= 10 and LOAD_DOWN runs,
				// while 7 gives 9 < 10 and nothing runs. With 6 items nothing loads, even at the
				// bottom.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItem + 2 >= totalItemCount
						&& mLayoutManager.getItemCount() >= 7) {
					if (zz_.sugar_getAPNType(WoDianZanDe_Activity.this) != -1) {
						if (!Utils.isWifiConnected(WoDianZanDe_Activity.this)
								&& !Utils.isMobileConnected(WoDianZanDe_Activity.this)) {
							zSugar.toast(WoDianZanDe_Activity.this,
									getResources().getString(
											R.string.internet_buhaoshi));
						} else {
							new GetData().execute(LOAD_DOWN);
						}

					} else {
						zSugar.toast(WoDianZanDe_Activity.this,
								getResources().getString(
										R.string.z_internet_error));
					}

				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The position is recorded here because onScrollStateChanged receives only the new
				// state.
				lastVisibleItem = mLayoutManager
						.findLastVisibleItemPosition();
			}
		});
	}


	/**
	 * 分页请求的参数map
	 */
	public Map<String, String> getYouHuiMap(int current) {
		// Request parameters: the page number and the current user id.
		Map<String, String> params = new HashMap<String, String>();
		try {

			// The page is sent as a decimal string, so getYouHuiMap(3) sends page "3".
			params.put("page", String.valueOf(current));
			params.put("webuserid", Get_User_Id.get_User_id(this));
			return params;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If reading the user id throws, the map is returned holding only "page".
		return params;
	}

	// viewholder
	private class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_title;
		private TextView tv_pubdate;

		public MyViewHolder(View view) {
			super(view);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_pubdate = (TextView) view.findViewById(R.id.tv_pubdate);
		}

	}

	// 适配器
	private class MyAdapter extends RecyclerView.Adapter implements
			View.OnClickListener {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
														  int viewType) {
			// Passing the parent with attachToRoot false applies the parent's layout params but
			// leaves attaching the view to RecyclerView.
			View v = LayoutInflater.from(WoDianZanDe_Activity.this).inflate(
					R.layout.listitem_wodianzande, viewGroup, false);
			MyViewHolder viewHolder = new MyViewHolder(v);
			// All item views share one listener. onClick looks up the tapped position at tap time
			// instead of capturing it at bind time, so the position stays correct after the list
			// changes.
			v.setOnClickListener(MyAdapter.this);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
									 int position) {
			MyViewHolder holder = (MyViewHolder) viewHolder;

			Brick brick = meizis.get(position);
			holder.tv_title.setText(brick.getTitle());
			holder.tv_pubdate.setText("最后更新  " + brick.getPubdate());

		}

		@Override
		public int getItemCount() {
			return meizis.size();
		}

		@Override
		public void onClick(View v) {
			// 防止多次点击
			if (Utils.isFastDoubleClick()) {
				return;
			}

			if (zz_.sugar_getAPNType(WoDianZanDe_Activity.this) != -1) {
				if (!Utils.isWifiConnected(WoDianZanDe_Activity.this)
						&& !Utils.isMobileConnected(WoDianZanDe_Activity.this)) {
					zSugar.toast(WoDianZanDe_Activity.this,
							getResources().getString(R.string.internet_buhaoshi));
				} else {
					// Can be NO_POSITION (-1) while the list is changing; such a tap is
					// ignored.
					int position = recyclerview.getChildAdapterPosition(v);
					if (position == RecyclerView.NO_POSITION) {
						return;
					}
					Brick brick = meizis.get(position);

					// The detail screen receives the article id plus three extras set to the
					// string "true".
					Intent intent = new Intent();
					intent.putExtra("articleid", brick.getId());
					intent.putExtra("comment", "true");
					intent.putExtra("like", "true");
					intent.putExtra("praise", "true");
					intent.setClass(WoDianZanDe_Activity.this,
							SanJI_Detail_Activity.class);
					startActivity(intent);
					// The transition animation has to be set right after startActivity so that it
					// applies to this transition.
					SugarConfig.animEntity anim = SugarConfig.getAnim(0);
					overridePendingTransition(anim.getOne(), anim.getTwo());
				}

			} else {
				zSugar.toast(WoDianZanDe_Activity.this, getResources()
						.getString(R.string.z_internet_error));
			}

		}
	}

	/**
	 * 异步线程加载数据
	 */
	private class GetData extends AsyncTask<Integer, Integer, Integer> {
		String url = "";
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background work has finished.
		 */
		List<Brick> dataList = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner shows for every load type, and every branch of onPostExecute turns it
			// off again.
			swipeRefreshLayout.setRefreshing(true);

		}

		@Override
		protected Integer doInBackground(Integer... type) {

			// Result codes: LOAD_FIRST, LOAD_UP or LOAD_DOWN on success, -1 on a failed request, -2 with no
			// network type, -3 when a next page comes back empty.
			if (zz_.sugar_getAPNType(context) != -1) {
				if (flag.equals("zan")) {
					url = sourceConfig.URLAll_test + sourceConfig.mypraise;
				} else {
					url = sourceConfig.URLAll_test + sourceConfig.mylike;
				}
				try {
					// res stays -1 if type[0] matches no case, and onPostExecute then handles the
					// result as a failed request.
					int res = -1;
					switch (type[0]) {
						case LOAD_FIRST:
							// 第一次加载
							res = LOAD_FIRST;
							String json = zz_.sugar_HttpPost1(
									url,
									getYouHuiMap(1));
							// The parsed page replaces the list in onPostExecute, on the main
							// thread, right before notifyDataSetChanged.
							dataList = jsonParser.getjson_mylike(json,
									WoDianZanDe_Activity.this);
							// Page 1 has just been fetched, so the next LOAD_DOWN asks for page 2.
							currentPage = 2;
							break;
						case LOAD_UP:
							// 下拉刷新
							res = LOAD_UP;
							String json1 = zz_.sugar_HttpPost1(
									url,
									getYouHuiMap(1));
							dataList = jsonParser.getjson_mylike(json1,
									WoDianZanDe_Activity.this);
							currentPage = 2;
							break;
						case LOAD_DOWN:
							// 上拉加载
							res = LOAD_DOWN;
							try {

								String beanjson4 = zz_.sugar_HttpPost1(
										url,
										getYouHuiMap(currentPage));
								dataList = jsonParser.getjson_mylike(
										beanjson4, WoDianZanDe_Activity.this);
								// An empty page returns -3 without advancing currentPage, so the
								// next scroll to the end asks for the same page again.
								if (dataList.size() == 0) {
									return -3;
								} else {
									currentPage = currentPage + 1;
								}
								// onPostExecute appends the page on the main thread, where the
								// first load and refresh replace the list.
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
					}

					return res;
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				return -1;
			} else {
				return -2;

			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The loading view is hidden whatever the result.
			ll_jiazai.setVisibility(View.GONE);
			switch (result) {

				case LOAD_UP:
					meizis = dataList;
					mAdapter.notifyDataSetChanged();
					zSugar.log("下滑");
					// An empty refresh shows the empty-state view and stops the spinner before
					// returning.
					if (meizis.size() == 0) {
						no_mess.setVisibility(View.VISIBLE);
						swipeRefreshLayout.setRefreshing(false);
						return;
					} else {
						no_mess.setVisibility(View.GONE);
					}
					swipeRefreshLayout.setRefreshing(false);
					break;

				case LOAD_DOWN:
					meizis.addAll(dataList);
					mAdapter.notifyDataSetChanged();
					zSugar.log("上滑");
					swipeRefreshLayout.setRefreshing(false);
					break;
				case LOAD_FIRST:
					meizis = dataList;
					mAdapter.notifyDataSetChanged();
					if (meizis.size() == 0) {
						no_mess.setVisibility(View.VISIBLE);
					} else {
						no_mess.setVisibility(View.GONE);
					}
					swipeRefreshLayout.setRefreshing(false);
					break;
				case -1:
					// After a failed request the empty-state view appears only if no items are
					// shown. An existing list stays visible next to the error toast.
					if (meizis.size() == 0) {
						no_mess.setVisibility(View.VISIBLE);
					}
					zSugar.toast(
							WoDianZanDe_Activity.this,
							getResources().getString(
									R.string.z_internet_error));
					swipeRefreshLayout.setRefreshing(false);
					break;
				// With no network type the spinner stops and no toast is shown.
				case -2:
					swipeRefreshLayout.setRefreshing(false);
					break;
				// An empty next page shows the load_max message and leaves the list unchanged.
				case -3:
					zSugar.toast(
							WoDianZanDe_Activity.this,
							getResources().getString(
									R.string.load_max));
					swipeRefreshLayout.setRefreshing(false);
					break;

				default:
					swipeRefreshLayout.setRefreshing(false);
					break;
			}
		}
	}

}
