/*
 * Shows a pull-to-refresh list of Brick entries loaded page by page from a server, and opens a
 * detail screen for a tapped row. onCreate binds the views, installs the adapter and listeners,
 * then starts a first-page GetData if the network checks pass. Each GetData posts the parameters
 * built by getYouHuiMap, parses the reply through guardServer, and in onPostExecute either
 * replaces meizis (first load, refresh) or appends to it (load more) before notifying the adapter.
 * currentPage is shared between runs and holds the page the next load-more will request.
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

public class CunGao_List extends Activity_Father {

	private Context context = this;
	private LinearLayout ll_jiazai;
	LinearLayout no_mess;
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static CunGao_List instance;

	public ZhangZhen_ zz_ = new ZhangZhen_Impl();
	private GuardServer guardServer = new GuardServerImpl();
	private List<Brick> meizis = new ArrayList<Brick>();
	private MyAdapter mAdapter;
	private static RecyclerView recyclerview;
	/**
	 * Page number the next LOAD_DOWN request sends; reset to 2 after a first-page load and raised
	 * by one after each non-empty extra page.
	 */
	int currentPage = 1;

	/**
	 * Request codes passed to GetData.execute and returned from doInBackground; onPostExecute also
	 * handles -1 (first-page or refresh request threw, or unknown code), -2 (sugar_getAPNType gave
	 * -1) and -3 (load-more page came back empty).
	 */
	private static final int LOAD_UP = 272;
	private static final int LOAD_DOWN = 273;
	private static final int LOAD_FIRST = 0;

	private LinearLayoutManager mLayoutManager;
	private int lastVisibleItem;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Taken from the intent extra "flag" and sent as "status"; it is null when the extra is
	 * absent.
	 */
	private String flag="";


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_cungao);
		instance = this;
		flag = getIntent().getStringExtra("flag");
		initView();
		setdate();
		setListener();

		// Two network checks guard every load: sugar_getAPNType returning -1 gives one toast, and
		// no Wi-Fi and no mobile connection gives another; only when both pass is a request
		// started.
		if (this.zz_.sugar_getAPNType(this) != -1) {
			if (!Utils.isWifiConnected(this) && !Utils.isMobileConnected(this)) {
				zSugar.toast(this, getResources().getString(R.string.internet_buhaoshi));
			} else {
				new GetData().execute(LOAD_FIRST);
			}


		} else {
			zSugar.toast(this, getResources().getString(R.string.z_internet_error));
		}

	}

	/**
	 * Reloads page 1 with the same checks as onCreate, without rebuilding the views; the result
	 * replaces the current list.
	 */
	public void shuaxin() {
		if (this.zz_.sugar_getAPNType(this) != -1) {
			if (!Utils.isWifiConnected(this) && !Utils.isMobileConnected(this)) {
				zSugar.toast(this, getResources().getString(R.string.internet_buhaoshi));
			} else {
				new GetData().execute(LOAD_FIRST);
			}


		} else {
			zSugar.toast(this, getResources().getString(R.string.z_internet_error));
		}
	}
	private void initView() {
		ll_jiazai = (LinearLayout) findViewById(R.id.ll_jiazai);
		// Registering a listener makes the loading overlay clickable, so taps on it are consumed
		// instead of reaching the list behind it.
		ll_jiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});


		no_mess = (LinearLayout) this.findViewById(R.id.no_mess);
		recyclerview = (RecyclerView) findViewById(R.id.cungao_recycler);
		mLayoutManager = new LinearLayoutManager(this);
		recyclerview.setLayoutManager(mLayoutManager);



		//设置分割线
		int space = getResources().getDimensionPixelSize(R.dimen.dp8);
		// The dp8 dimension in pixels is added above every row except the first.
		recyclerview.addItemDecoration(new SpaceItemDecoration(space));

		//SwipeLayout
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.cungao_swipe_refresh);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// The refresh spinner travels from 0 to 24dp, converted to pixels for this screen's
		// density.
		swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
						.getDisplayMetrics()));

	}


	private void setdate() {
		// The adapter reads the meizis field on each call, so later reassignments in onPostExecute
		// are seen after notifyDataSetChanged without setting a new adapter.
		meizis = new ArrayList<Brick>();
		//适配器
		mAdapter = new MyAdapter();
		recyclerview.setAdapter(mAdapter);

		//加载失败处理
		no_mess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty-state view retries the first page, hiding the empty view and
				// showing the loading overlay while the request runs.
				if (zz_.sugar_getAPNType(CunGao_List.this) != -1) {
					if (!Utils.isWifiConnected(CunGao_List.this) && !Utils.isMobileConnected(CunGao_List.this)) {
						zSugar.toast(CunGao_List.this, getResources().getString(R.string.internet_buhaoshi));
					} else {
						no_mess.setVisibility(View.GONE);
						ll_jiazai.setVisibility(View.VISIBLE);
						new GetData().execute(LOAD_FIRST);
					}

				} else {
					zSugar.toast(CunGao_List.this, getResources().getString(R.string.z_internet_error));
				}

			}
		});

	}


	private void setListener() {
		//下拉刷新
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (zz_.sugar_getAPNType(CunGao_List.this) != -1) {
					if (!Utils.isWifiConnected(CunGao_List.this) && !Utils.isMobileConnected(CunGao_List.this)) {
						zSugar.toast(CunGao_List.this, getResources().getString(R.string.internet_buhaoshi));
					} else {
						// Pull-to-refresh asks for page 1 again through LOAD_UP, which replaces
						// the list.
						new GetData().execute(LOAD_UP);

					}
				} else {
					zSugar.toast(CunGao_List.this, getResources().getString(R.string.z_internet_error));
				}
			}
		});

		//上拉加载更多
		recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Load more starts only when scrolling stops near the end and at least 7 rows
				// exist; with 10 rows, lastVisibleItem 8 gives 8+2=10 and triggers, while 7 gives
				// 9 and does not, and a list of 6 rows never triggers.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItem + 2 >= mLayoutManager.getItemCount()&&mLayoutManager.getItemCount()>=7) {
					if (zz_.sugar_getAPNType(CunGao_List.this) != -1) {
						if (!Utils.isWifiConnected(CunGao_List.this) && !Utils.isMobileConnected(CunGao_List.this)) {
							zSugar.toast(CunGao_List.this, getResources().getString(R.string.internet_buhaoshi));
						} else {
							new GetData().execute(LOAD_DOWN);
						}


					} else {
						zSugar.toast(CunGao_List.this, getResources().getString(R.string.z_internet_error));
					}
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Tracked on every scroll so the idle check above compares against the latest last
				// visible row.
				lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

			}
		});
	}



	/**
	 * One click listener, the adapter itself, is attached to every row view as it is inflated.
	 */
	private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(CunGao_List.this).inflate(
					R.layout.listitem_cungao, parent, false);

			MyViewHolder holder = new MyViewHolder(view);
			view.setOnClickListener(this);
			return holder;
		}

		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			MyViewHolder myHolder = (MyViewHolder) holder;
			Brick meizi = meizis.get(position);
            myHolder.tv_cg_title.setText(meizi.getTitle());
			myHolder.tv_cg_time.setText("最后更新  "+meizi.getPubdate());
		}

		@Override
		public int getItemCount() {
			return meizis.size();
		}

		@Override
		public void onClick(View v) {

			// Taps that Utils.isFastDoubleClick reports as too quick are dropped.
			if (Utils.isFastDoubleClick()) {
				return;
			} else {
				if (zz_.sugar_getAPNType(CunGao_List.this) != -1) {
					if (!Utils.isWifiConnected(CunGao_List.this)
							&& !Utils.isMobileConnected(CunGao_List.this)) {
						zSugar.toast(CunGao_List.this, getResources().getString(R.string.internet_buhaoshi));
					} else {
						// The clicked row's index is taken from the view at click time, because
						// bound positions change as holders are recycled. A row whose data is
						// changing has no position yet, and its tap is ignored.
						int position = recyclerview.getChildAdapterPosition(v);
						if (position == RecyclerView.NO_POSITION) {
							return;
						}
						Brick meizi = meizis.get(position);
						Intent intent = new Intent();
						// The detail screen receives the item's id as "articleid" and the fixed
						// flag "cungao".
						intent.putExtra("articleid",meizi.getId());
						intent.putExtra("flag","cungao");
						intent.setClass(CunGao_List.this, CunGao_Detail_Activity.class);
						startActivity(intent);
						// Transition animation pair 0 from SugarConfig is applied to the screen
						// change.
						SugarConfig.animEntity entity= SugarConfig.getAnim(0);
						overridePendingTransition(entity.getOne(), entity.getTwo());

					}

				} else {
					zSugar.toast(CunGao_List.this, getResources().getString(R.string.z_internet_error));
				}
			}


		}
	}

	//ViewHolder
	private class MyViewHolder extends RecyclerView.ViewHolder {

		private TextView tv_cg_title,tv_cg_time;

		public MyViewHolder(View view) {
			super(view);

			tv_cg_title = (TextView) view.findViewById(R.id.tv_cg_title);
			tv_cg_time = (TextView) view.findViewById(R.id.tv_cg_time);


		}
	}

	//AsyncTask
	private class GetData extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * A new GetData is built for every request, since an AsyncTask runs once; dataList
		 * therefore starts empty on each run.
		 */
		String url = sourceConfig.URLAll_test+ sourceConfig.myarticles;
		List<Brick> dataList = new ArrayList<Brick>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			swipeRefreshLayout.setRefreshing(true);
		}

		@Override
		protected Integer doInBackground(Integer... in) {

			// The APN check is repeated on the worker thread; -1 ends the run with -2, which only
			// stops the spinner.
			if (zz_.sugar_getAPNType(context) != -1) {
				try {

					switch (in[0]) {

						case LOAD_FIRST:
							String result_first = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
							// The parsed page replaces the list in onPostExecute, on the main thread,
							// right before notifyDataSetChanged.
							dataList = guardServer.getjson_myarticles_cungao(result_first,CunGao_List.this);
							// Page 1 was just loaded, so the next load-more asks for page 2.
							currentPage = 2;
							return LOAD_FIRST;

						case LOAD_UP:
							String result_up = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
							dataList = guardServer.getjson_myarticles_cungao(result_up, CunGao_List.this);
							currentPage = 2;
							return LOAD_UP;

						case LOAD_DOWN:
							try {
								// With currentPage 3, a non-empty reply is page 3 and currentPage
								// becomes 4; an empty reply returns -3 and leaves it at 3. If the
								// request throws, dataList stays empty and LOAD_DOWN appends
								// nothing.
								String result_down = zz_.sugar_HttpPost1(url, getYouHuiMap(currentPage));
								dataList = guardServer.getjson_myarticles_cungao(result_down, CunGao_List.this);
								if (dataList.size() == 0) {
									return -3;
								}
								currentPage += 1;
								// onPostExecute appends the page on the main thread.
							} catch (Exception e) {
								e.printStackTrace();
							}
							return LOAD_DOWN;
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				// Reached when the first-page or refresh request throws, or when the code matches
				// no case.
				return -1;
			} else {
				return -2;
			}

		}

		@Override
		protected void onPostExecute(Integer in) {
			super.onPostExecute(in);
			// The loading overlay is hidden whatever the result.
			ll_jiazai.setVisibility(View.GONE);
			switch (in) {

				case LOAD_FIRST:
					// The new page replaces the list reference; the empty-state view shows only
					// when that page has no rows.
					meizis = dataList;
					mAdapter.notifyDataSetChanged();
					if (meizis.size() == 0) {
						no_mess.setVisibility(View.VISIBLE);
					} else {
						no_mess.setVisibility(View.GONE);
					}
					swipeRefreshLayout.setRefreshing(false);
					break;

				case LOAD_UP:
					meizis = dataList;
					mAdapter.notifyDataSetChanged();
					zSugar.log("下滑");
					if (meizis.size() == 0) {
						no_mess.setVisibility(View.VISIBLE);
						swipeRefreshLayout.setRefreshing(false);
					} else {
						no_mess.setVisibility(View.GONE);
						swipeRefreshLayout.setRefreshing(false);
					}

					break;

				case LOAD_DOWN:
					// Extra pages are appended to the existing list in place.
					meizis.addAll(dataList);
					mAdapter.notifyDataSetChanged();
					zSugar.log("上滑");
					swipeRefreshLayout.setRefreshing(false);
					break;
				case -1:
					// On failure the empty-state view is shown only if nothing is loaded yet, so
					// rows already on screen stay visible.
					if (meizis.size() == 0) {
						no_mess.setVisibility(View.VISIBLE);
					}
					zSugar.toast(CunGao_List.this, getResources().getString(R.string.z_internet_error));
					swipeRefreshLayout.setRefreshing(false);
					break;
				case -2:
					swipeRefreshLayout.setRefreshing(false);
					break;
				case -3:
					zSugar.toast(CunGao_List.this, getResources().getString(R.string.load_max));
					swipeRefreshLayout.setRefreshing(false);
					break;
				default:
					swipeRefreshLayout.setRefreshing(false);
			}
		}
	}


	/**
	 * recycleviw分割线
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpaceItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// The first row gets no top offset, so gaps appear between rows but not above the
			// list.
			if (parent.getChildPosition(view) != 0) {
				outRect.top = space;
			}
		}
	}

	/**
	 * GetData异步需要传入的参数
	 * @param page
	 * @return
	 */
	public Map<String,String> getYouHuiMap(int page) {
		// Builds the POST fields page, webuserid and status; page 3 becomes the string "3". If
		// reading the user id throws, the map is returned with only page set.
		Map<String,String> map = new HashMap<String,String>();
		try {
			map.put("page",page+"");
			map.put("webuserid", Get_User_Id.get_User_id(this));
			map.put("status",flag);


		} catch (Exception e) {

			e.printStackTrace();
		}
		return map;
	}

}
