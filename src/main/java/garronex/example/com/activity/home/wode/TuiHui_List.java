/*
 * Shows a paged list of articles fetched from a server for the current user, filtered by the
 * "flag" extra of the launching intent, and opens a detail screen when a row is tapped. Each load
 * runs in a new GetData AsyncTask. The first load, pull-to-refresh and shuaxin request page 1 and
 * replace the list, while scrolling near the end requests currentPage and appends. The task reads
 * and writes the activity's meizis and currentPage fields, and its integer result tells
 * onPostExecute how to update the views. Every trigger checks connectivity first and shows a toast
 * instead of starting a request when the check fails.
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

public class TuiHui_List extends Activity_Father {


    /**
     * Activity context; doInBackground passes it to the network type check.
     */
    private Context context = this;
    public    ZhangZhen_      zz_      = new ZhangZhen_Impl();
    private GuardServer guardServer = new GuardServerImpl();
    private List<Brick> meizis = new ArrayList<>();
    /**
     * Load-type codes are passed to GetData.execute and returned as its result. They differ from
     * the error codes -1, -2 and -3 so that onPostExecute can switch on one integer. LOAD_FIRST
     * and LOAD_UP both fetch page 1 and replace the list; LOAD_DOWN fetches currentPage and
     * appends it.
     */
    private static final int LOAD_FIRST = 0;
    private static final int LOAD_UP = 0x110;
    private static final int LOAD_DOWN = 0x111;
    /**
     * Next page to append. It is set to 2 after any page-1 load and grows only when an appended
     * page is non-empty. Example: the first load sets 2; a scroll requests page 2, gets rows, and
     * sets 3; the next scroll requests page 3, gets none, returns -3 and leaves 3.
     */
    int currentPage = 1;
    /**
     * Value of the "flag" intent extra, sent as the "status" parameter of every request; it is
     * null when the extra is absent.
     */
    private         String flag                   = "";

    /**
     * Holds the most recently created activity of this class.
     */
    public static TuiHui_List instance;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_tuihui);
        instance = this;
        flag = getIntent().getStringExtra("flag");
        // initView must run first, because setdate and setListener use the views it looks up. The
        // adapter is attached before any GetData result arrives.
        initView();
        setdate();
        setListener();
        // Two-stage connectivity check that every load trigger repeats: an APN type of -1 gives
        // the z_internet_error toast, and otherwise having neither wifi nor mobile gives the
        // internet_buhaoshi toast.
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
     * Repeats onCreate's checks and first-page load, so the list is replaced by page 1 and
     * currentPage goes back to 2.
     */
    public void shuaxin(){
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
     * Loading overlay; every onPostExecute hides it.
     */
    private LinearLayout ll_jiazai;
    /**
     * Empty-state view, shown when a load leaves the list empty; tapping it retries the first
     * load.
     */
    LinearLayout        no_mess;
    /**
     * The adapter's click handler uses this field to turn a clicked row view into a position.
     */
    private static RecyclerView recyclerview;
    private LinearLayoutManager mLayoutManager;

    private void initView() {
        ll_jiazai = (LinearLayout) findViewById(R.id.ll_jiazai);
        ll_jiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接在ll_jiazai的点击事件中吃掉此次点击事件，防止穿透到父view中
            }
        });
        no_mess = (LinearLayout) findViewById(R.id.no_mess);
        recyclerview = (RecyclerView) findViewById(R.id.tuihui_recycler);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);
        // Row spacing in pixels from the dp8 dimension; SpaceItemDecoration adds it above every
        // row except the first.
        int space = getResources().getDimensionPixelSize(R.dimen.dp8);
        recyclerview.addItemDecoration(new SpaceItemDecoration(space));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.tuihui_swipe_refresh);
        // 设置下拉刷新下的指示器的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // The refresh indicator travels from offset 0 to 24dp, converted to pixels with the
        // display metrics.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
    }

    private MyAdapter mAdapter;

    /**
     * The adapter reads the meizis field on every call, so when onPostExecute assigns a new list
     * to it, the next notifyDataSetChanged shows that list.
     */
    private void setdate() {
        meizis = new ArrayList<>();
        recyclerview.setAdapter(mAdapter = new MyAdapter());
        no_mess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zz_.sugar_getAPNType(TuiHui_List.this) != -1) {
                    if (Utils.isWifiConnected(TuiHui_List.this) || Utils.isMobileConnected(TuiHui_List.this)) {
                        // The empty view is swapped for the overlay before the retry;
                        // onPostExecute hides the overlay again.
                        no_mess.setVisibility(View.GONE);
                        ll_jiazai.setVisibility(View.VISIBLE);
                        new GetData().execute(LOAD_FIRST);
                    } else {
                        zSugar.toast(TuiHui_List.this, getResources().getString(R.string.internet_buhaoshi));

                    }
                } else {
                    zSugar.toast(TuiHui_List.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });
    }

    /**
     * One request per execute. An AsyncTask instance runs only once, so every trigger creates a
     * new GetData. articles carries the parsed page from the background thread to onPostExecute on
     * the UI thread.
     */
    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        String url = sourceConfig.URLAll_test + sourceConfig.myarticles;
        List<Brick> articles = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Integer... loadType) {
            // Result codes: the load type on success, -3 when an appended page is empty, -1 when
            // LOAD_UP or LOAD_FIRST throws, -2 when the APN type is -1. LOAD_DOWN catches its own
            // exception and still returns LOAD_DOWN. It then appends whatever articles holds,
            // which starts as an empty list.
            if (zz_.sugar_getAPNType(context) != -1) {
                try {
                    switch (loadType[0]) {
                        case LOAD_UP:
                            String result = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
                            articles = guardServer.getjson_myarticles_tuihui(result,TuiHui_List.this);
                            // Page 1 is now shown, so the next append asks for page 2.
                            currentPage = 2;
                            return LOAD_UP;
                        case LOAD_DOWN:
                            try {
                                String result1 = zz_.sugar_HttpPost1(url, getYouHuiMap(currentPage));
                                articles = guardServer.getjson_myarticles_tuihui(result1, TuiHui_List.this);
                                // currentPage stays as it is, so a later scroll asks for the same
                                // page again.
                                if (articles.size() == 0) {
                                    return -3;
                                } else {
                                    currentPage++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return LOAD_DOWN;
                        case LOAD_FIRST:
                            String result2 = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
                            articles = guardServer.getjson_myarticles_tuihui(result2, TuiHui_List.this);
                            currentPage = 2;
                            return LOAD_FIRST;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after an exception in LOAD_UP or LOAD_FIRST, or when the load type
                // matches no case.
                return -1;
            } else {
                return -2;
            }


        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            ll_jiazai.setVisibility(View.GONE);
            // Each case clears the refresh spinner that onPreExecute turned on. The loading overlay
            // ll_jiazai is hidden for every result.
            switch (result) {
                case LOAD_UP:
                    // Replaces the list with the fetched page instead of appending to it.
                    meizis = articles;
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
                    // Appends into the list shown now, so the earlier pages stay.
                    meizis.addAll(articles);
                    mAdapter.notifyDataSetChanged();
                    zSugar.log("上滑");
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                // The server had no further page: a load_max toast, and the list is left
                // unchanged.
                case -3:
                    zSugar.toast(TuiHui_List.this, getResources().getString(R.string.load_max));
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case LOAD_FIRST:
                    meizis = articles;
                    mAdapter.notifyDataSetChanged();
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                    } else {
                        no_mess.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case -2:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                // The rows already shown are kept; the empty view appears only if nothing was ever
                // loaded.
                case -1:
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                    }
                    zSugar.toast(TuiHui_List.this, getResources().getString(R.string.z_internet_error));
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }

    }
    /**
     * 获取列表请求的参数Map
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
     * Caches the three text views of one listitem_tuihui row, so binding does not look them up
     * again.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private  TextView tv_tuihui_title;
        private  TextView tv_tuihui_time;
        private TextView tv_tuihui_cause;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_tuihui_title = (TextView) itemView.findViewById(R.id.tv_tuihui_title);
            tv_tuihui_time = (TextView) itemView.findViewById(R.id.tv_tuihui_time);
            tv_tuihui_cause = (TextView) itemView.findViewById(R.id.tv_tuihui_cause);
        }
    }

    /**
     * Binds rows straight from meizis. The adapter is the click listener of every row and finds
     * the row's position only when it is tapped.
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(TuiHui_List.this).inflate(R.layout.listitem_tuihui, parent,
                    false);
            MyViewHolder holder = new MyViewHolder(view);
            // The listener is shared and keeps no position. A row view that is recycled for other
            // data still opens the Brick it shows now.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            Brick meizi = meizis.get(position);
            myHolder.tv_tuihui_title.setText(meizi.getTitle());
            // The publication date is shown after a fixed "最后更新" label.
            myHolder.tv_tuihui_time.setText("最后更新  " + meizi.getPubdate());
            myHolder.tv_tuihui_cause.setText(meizi.getMsg());
        }

        @Override
        public int getItemCount() {
            return meizis.size();
        }

        @Override
        public void onClick(View v) {
            // When Utils.isFastDoubleClick reports true, the tap is dropped before any check or
            // navigation.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (zz_.sugar_getAPNType(TuiHui_List.this) != -1) {
                if (Utils.isWifiConnected(TuiHui_List.this) || Utils.isMobileConnected(TuiHui_List.this)) {
                    // The row index is taken from the clicked view and used to pick the Brick.
                    // That Brick's id and msg go to the detail screen with flag "tuihui".
                    // A row whose data is changing has no position yet, and its tap is ignored.
                    int pos = recyclerview.getChildAdapterPosition(v);
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Brick brick = meizis.get(pos);
                    Intent intent = new Intent();
                    intent.putExtra("articleid", brick.getId());
                    intent.putExtra("flag","tuihui");
                    intent.putExtra("cause",brick.getMsg());
                    intent.setClass(TuiHui_List.this,CunGao_Detail_Activity.class);
                    startActivity(intent);
                    // overridePendingTransition affects the transition just started, so it must
                    // follow startActivity. Its enter and exit resources come from
                    // SugarConfig.getAnim(0).
                    SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                    overridePendingTransition(anim.getOne(), anim.getTwo()); //动画效果


                } else {
                    zSugar.toast(TuiHui_List.this, getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(TuiHui_List.this, getResources().getString(R.string.z_internet_error));
            }

        }
    }

    /**
     * 设置Item之间的纵向间隔
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Only rows after the first get a top gap. With space 16px, row 0 gets 0 and row 1
            // gets 16.
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }

    /**
     * Updated on every scroll event and read once scrolling stops.
     */
    private int lastVisibleItem;

    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * 设置监听器（设置下拉刷新以及上拉加载）
     */
    private void setListener() {
        // Pull-to-refresh runs LOAD_UP, which reloads page 1 and replaces the list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (zz_.sugar_getAPNType(TuiHui_List.this) != -1) {
                    if (Utils.isWifiConnected(TuiHui_List.this) || Utils.isMobileConnected(TuiHui_List.this)) {
                        new GetData().execute(LOAD_UP);
                    } else {
                        zSugar.toast(TuiHui_List.this, getResources().getString(R.string
                                .internet_buhaoshi));

                    }
                } else {
                    zSugar.toast(TuiHui_List.this, getResources().getString(R.string
                            .z_internet_error));
                }
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int totalItemCount = mLayoutManager.getItemCount();
                // Load more when scrolling has stopped, the last visible row is within two of the
                // end, and at least 7 rows exist. Example: with 10 rows, last index 8 gives
                // 8+2=10>=10, so it loads; index 7 gives 9, so it does not. A list with fewer than
                // 7 rows never loads more pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= totalItemCount && mLayoutManager.getItemCount() >= 7) {
                    if (zz_.sugar_getAPNType(TuiHui_List.this) != -1) {
                        if (Utils.isWifiConnected(TuiHui_List.this) || Utils.isMobileConnected(TuiHui_List.this)) {
                            new GetData().execute(LOAD_DOWN);
                        } else {
                            zSugar.toast(TuiHui_List.this, getResources().getString(R.string.internet_buhaoshi));
                        }
                    } else {
                        zSugar.toast(TuiHui_List.this, getResources().getString(R.string.z_internet_error));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the index of the last visible row so onScrollStateChanged can test how
                // near the end it is.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

}
