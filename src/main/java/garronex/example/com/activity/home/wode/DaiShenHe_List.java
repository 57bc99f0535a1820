/*
 * Shows a paged list of the user's items for the status passed in the intent's "flag" extra, with
 * pull-to-refresh and load-more on scroll. Every load goes through GetData: doInBackground posts
 * the page request, parses the reply through guardServer into temp and returns a result code, then
 * onPostExecute replaces or extends meizis and shows or hides the empty view. MyAdapter reads the
 * meizis field on each call, so a new list only appears after notifyDataSetChanged on the main
 * thread. currentPage holds the next page for load-more, and every trigger checks the network
 * before starting a task.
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

/**
 * 待审核
 */

public class DaiShenHe_List extends Activity_Father {


    /**
     * Kept as a field so doInBackground can repeat the network check without naming the outer
     * instance.
     */
    private Context context = this;
    /**
     * Used both for the network checks and for the HTTP post in GetData.
     */
    public ZhangZhen_ zz_ = new ZhangZhen_Impl();
    private GuardServer guardServer = new GuardServerImpl();

    /**
     * Assigned in onCreate, so it points at the most recently created instance of this screen.
     */
    public static DaiShenHe_List instance;
    /**
     * Empty-state view: shown when a load leaves the list empty, and tapping it retries the first
     * page.
     */
    LinearLayout no_mess;
    /**
     * Loading overlay. onPostExecute hides it for every result, and only the retry on no_mess
     * shows it again.
     */
    private LinearLayout ll_jiazai;

    private MyAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;// 刷新
    private LinearLayoutManager mLayoutManager;
    /**
     * Also read by the adapter's click handler to turn a tapped row view into its adapter
     * position.
     */
    private static RecyclerView recyclerview;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_daishenhe);
        instance = this;

        // Must be read before the first fetch, because getYouHuiMap sends it as "status". It is
        // null when the extra is absent.
        flag  = getIntent().getStringExtra("flag");

        initView();
        setdate();
        setListener();

        // A value of -1 leads to the z_internet_error toast. Otherwise a Wi-Fi or mobile
        // connection must also be reported before page 1 is fetched.
        if (zz_.sugar_getAPNType(this) != -1) {
            if (Utils.isWifiConnected(this) || Utils.isMobileConnected(this)) {
                new GetData().execute(LOAD_FIRST);
            } else {
                zSugar.toast(this, getResources().getString(R.string.internet_buhaoshi));
            }
        } else {
            zSugar.toast(this, getResources().getString(R.string.z_internet_error));
        }
    }

    /**
     * 刷新列表
     */
    public void shuathislist() {
        if (zz_.sugar_getAPNType(this) != -1) {
            if (Utils.isWifiConnected(this) || Utils.isMobileConnected(this)) {
                new GetData().execute(LOAD_FIRST);
            } else {
                zSugar.toast(this, getResources().getString(R.string.internet_buhaoshi));
            }
        } else {
            zSugar.toast(this, getResources().getString(R.string.z_internet_error));
        }
    }

    /**
     * Next page number for load-more. It is set to 2 after page 1 loads and advanced only when a
     * later page returns items.
     */
    int currentPage = 1;

    private void initView() {
        ll_jiazai = (LinearLayout) findViewById(R.id.ll_jiazai);
        // Setting any listener makes the overlay clickable, so taps on it are consumed and do not
        // reach the list underneath.
        ll_jiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        no_mess = (LinearLayout) findViewById(R.id.no_mess);
        recyclerview = (RecyclerView) findViewById(R.id.daishenhe_recycler);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);

        // SpaceItemDecoration puts this gap above every row except the first.
        int spacingInPixels = getResources().getDimensionPixelSize(
                R.dimen.dp8);// 设置间距
        recyclerview.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.daishenhe_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner moves from offset 0 to 24dp converted to pixels. For example, a density of
        // 2.0 gives 48 px.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                .getDisplayMetrics()));

    }

    /**
     * Backing list for MyAdapter. LOAD_FIRST and LOAD_UP replace it with the task's temp list, and
     * LOAD_DOWN appends to it.
     */
    private List<Brick> meizis = new ArrayList<Brick>();


    private void setdate() {
        // Reset before the adapter is attached, so getItemCount returns 0 until the first load
        // finishes.
        meizis = new ArrayList<Brick>();
        recyclerview.setAdapter((mAdapter = new MyAdapter()));

        // The retry hides the empty view and shows the loading overlay until onPostExecute hides
        // it again.
        no_mess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zz_.sugar_getAPNType(DaiShenHe_List.this) != -1) {
                    if (Utils.isWifiConnected(DaiShenHe_List.this) || Utils.isMobileConnected(DaiShenHe_List.this)) {
                        no_mess.setVisibility(View.GONE);
                        ll_jiazai.setVisibility(View.VISIBLE);
                        new GetData().execute(LOAD_FIRST);
                    } else {
                        zSugar.toast(DaiShenHe_List.this, getResources().getString(R.string.internet_buhaoshi));
                    }
                } else {
                    zSugar.toast(DaiShenHe_List.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });


    }

    /**
     * These codes are also doInBackground's success results. The failure codes -1, -2 and -3 are
     * negative so they cannot collide with them.
     */
    private static final int LOAD_FIRST = 0; // 第一次加载数据
    private static final int LOAD_UP = 272; // 下拉加载
    private static final int LOAD_DOWN = 273; // 上拉加载

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                if (zz_.sugar_getAPNType(DaiShenHe_List.this) != -1) {
                    if (Utils.isWifiConnected(DaiShenHe_List.this) || Utils.isMobileConnected(DaiShenHe_List.this)) {
                        // A pull fetches page 1 again and replaces the whole list.
                        new GetData().execute(LOAD_UP);
                    } else {
                        zSugar.toast(DaiShenHe_List.this, getResources().getString(R.string.internet_buhaoshi));
                    }
                } else {
                    zSugar.toast(DaiShenHe_List.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });


        // 配置RecyclerView的滚动监听
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads more only once scrolling stops with the last visible row within two of the
                // end, and only when the list has at least 7 rows. With 10 rows, lastVisibleItem 8
                // gives 8+2=10 ≥ 10, so it loads; lastVisibleItem 7 gives 9, so it does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE // 空闲状态
                        && lastVisibleItem + 2 >= mLayoutManager.getItemCount()
                        && mLayoutManager.getItemCount() >= 7) {
                    if (zz_.sugar_getAPNType(DaiShenHe_List.this) != -1) {
                        if (Utils.isWifiConnected(DaiShenHe_List.this) || Utils.isMobileConnected(DaiShenHe_List.this)) {
                            new GetData().execute(LOAD_DOWN);
                        } else {
                            zSugar.toast(DaiShenHe_List.this, getResources().getString(R.string.internet_buhaoshi));
                        }
                    } else {
                        zSugar.toast(DaiShenHe_List.this, getResources().getString(R.string.z_internet_error));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Updated on every scroll step and read when the scroll state turns idle.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

            }
        });
    }

    /**
     * Builds the POST fields page, webuserid and status. If reading the user id throws, the
     * exception is printed and the map is returned holding only "page".
     */
    public Map<String, String> getYouHuiMap(int page) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("page", String.valueOf(page));
            map.put("webuserid", Get_User_Id.get_User_id(this));
            map.put("status", flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 网络异步任务, 获取网络数据
     */
    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        /**
         * The URL is built once for each task instance.
         */
        String url = sourceConfig.URLAll_test
                + sourceConfig.myarticles;
        /**
         * Starts as an empty list. onPostExecute hands this same object to meizis on a first load
         * or refresh, so later appends modify it.
         */
        List<Brick> temp = new ArrayList<Brick>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown at the start of every task, and each path in onPostExecute
            // turns it off again.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            // Without a network it returns -2, so onPostExecute only hides the overlay and the
            // spinner.
            if (zz_.sugar_getAPNType(context) != -1) {
                try {
                    int what = params[0];
                    switch (what) {
                        case LOAD_FIRST:
                            String json = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
                            temp = guardServer.getjson_myarticles_daishenhe(json, DaiShenHe_List.this);
                            // After page 1 has loaded, the next load-more asks for page 2.
                            currentPage = 2;
                            return LOAD_FIRST;
                        case LOAD_UP:
                            // 下载第一页 更新列表
                            String json2 = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
                            temp = guardServer.getjson_myarticles_daishenhe(json2, DaiShenHe_List.this);
                            currentPage = 2;
                            return LOAD_UP;

                        // An empty page returns -3 and leaves currentPage unchanged, so the next
                        // scroll asks for the same page. If the post or parse throws, temp keeps
                        // its previous value and LOAD_DOWN is still returned; with the initial
                        // empty list, nothing is appended.
                        case LOAD_DOWN:
                            try {

                                String json3 = zz_.sugar_HttpPost1(url, getYouHuiMap(currentPage));
                                temp = guardServer.getjson_myarticles_daishenhe(json3, DaiShenHe_List.this);
                                if (temp.size() == 0) {
                                    return -3;
                                } else {
                                    currentPage = currentPage + 1;
                                    return LOAD_DOWN;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return LOAD_DOWN;
                    }
                } catch (Exception el) {
                    // A failure during the first load or a refresh is reported as -1.
                    el.printStackTrace();
                    return -1;
                }
                // A request code outside the three cases also yields -1.
                return -1;
            }
            return -2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The overlay is hidden for every result, failures included.
            ll_jiazai.setVisibility(View.GONE);
            switch (result) {
                case -2:
                    break;
                case -3:
                    zSugar.toast(DaiShenHe_List.this, getResources().getString(R.string.load_max));
                    break;
                case -1:
                    // The empty view appears only when nothing has loaded yet, so rows already
                    // shown stay visible after a failed reload.
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                    }
                    zSugar.toast(DaiShenHe_List.this, getResources().getString(R.string.z_internet_error));
                    break;
                case LOAD_FIRST:
                    // Replaces the list, not merges, so rows from earlier pages are dropped.
                    meizis = temp;
                    mAdapter.notifyDataSetChanged();
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                    } else {
                        no_mess.setVisibility(View.GONE);
                    }
                    break;
                case LOAD_UP:

                    meizis = temp;
                    mAdapter.notifyDataSetChanged();
                    zSugar.log("下滑");
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    no_mess.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                case LOAD_DOWN:
                    // Appends to the current list object, and notifyDataSetChanged then rebinds
                    // all rows.
                    meizis.addAll(temp);
                    mAdapter.notifyDataSetChanged();
                    zSugar.log("上滑");
                    swipeRefreshLayout.setRefreshing(false);
                    return;

            }
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    private int lastVisibleItem;

    /**
     * A single listener serves every row. It is attached when each row view is created, and the
     * row's position is looked up at click time.
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DaiShenHe_List.this).inflate(R.layout.listitem_daishenhe, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder holder1 = (MyViewHolder) holder;
            // Binds straight from meizis, so the index must be valid in the current list.
            Brick meizi = meizis.get(position);
            holder1.tv_daishenhe_title.setText(meizi.getTitle());
            holder1.tv_daishenhe_time.setText("最后更新  " + meizi.getPubdate());
            holder1.tv_daishenhe_msg.setText(meizi.getMsg());
        }

        @Override
        public int getItemCount() {
            return meizis.size();
        }

        @Override
        public void onClick(View v) {
            // A rapid second tap is dropped so that the detail screen is not opened twice.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (zz_.sugar_getAPNType(DaiShenHe_List.this) != -1) {
                if (Utils.isWifiConnected(DaiShenHe_List.this) || Utils.isMobileConnected(DaiShenHe_List.this)) {
                    // Uses the adapter position of the tapped row, not a stored index, so it
                    // matches meizis after rebinding. A row whose data is changing has no
                    // position yet, and its tap is ignored.
                    int position = recyclerview.getChildAdapterPosition(v);
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Brick meizi = meizis.get(position);
                    Intent intent = new Intent();
                    // The detail screen receives the item id, a fixed "daishenhe" flag and the
                    // item's status.
                    intent.putExtra("articleid", meizi.getId());
                    intent.putExtra("flag", "daishenhe");
                    intent.putExtra("status", meizi.getStatus());
                    intent.setClass(DaiShenHe_List.this, CunGao_Detail_Activity.class);
                    startActivity(intent);
                    // Animation set 0 supplies the enter and exit animations.
                    // overridePendingTransition must follow startActivity to take effect.
                    SugarConfig.animEntity intentAnim = SugarConfig.getAnim(0);
                    overridePendingTransition(intentAnim.getOne(), intentAnim.getTwo());
                } else {
                    zSugar.toast(DaiShenHe_List.this, getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(DaiShenHe_List.this, getResources().getString(R.string.z_internet_error));
            }
        }
    }


    /**
     * Defaults to "" and is overwritten in onCreate by the intent extra, which can be null.
     */
    private String flag = "";

    /**
     * Looks up the three text views once per row view so binding does not search the layout again.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_daishenhe_title, tv_daishenhe_time,tv_daishenhe_msg;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_daishenhe_title = (TextView) itemView.findViewById(R.id.tv_daishenhe_title);
            tv_daishenhe_time = (TextView) itemView.findViewById(R.id.tv_daishenhe_time);
            tv_daishenhe_msg = (TextView) itemView.findViewById(R.id.tv_daishenhe_msg);
        }
    }


    /**
     * Adds space above every row except the one at position 0. With a space of 16 px, rows 1 and
     * later each sit 16 px below the row before them.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }

}
