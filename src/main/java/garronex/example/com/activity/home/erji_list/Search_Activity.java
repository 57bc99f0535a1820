/*
 * Runs a keyword search and lists the results in a paged, pull-to-refresh list. Tapping iv_search
 * checks connectivity and that the keyword is not blank, then starts GetData with LOAD_FIRST;
 * pulling to refresh starts LOAD_UP, and scrolling near the end starts LOAD_DOWN. GetData posts
 * the page and keyword to the search URL and parses the reply with getjson_search in the
 * background. In onPostExecute it either replaces meizis (first load and refresh) or appends to it
 * (next page), then notifies MyAdapter. currentPage is shared across tasks: it becomes 2 after a
 * first load or refresh and advances by one per non-empty next page. Tapping a row opens
 * SanJI_Detail_Activity for that article.
 */
package garronex.example.com.activity.home.erji_list;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.activity.home.sanji_detail.SanJI_Detail_Activity;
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

public class Search_Activity extends Activity_Father {
    private ImageView iv_back;
    private LinearLayout ll_jiazai;

    private ImageView iv_search;
    private EditText et_content;

    /**
     * The activity itself. GetData uses it for its background connectivity check.
     */
    private Context context = this;
    public Intent intent;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read by MyAdapter.onClick to turn a tapped row view into its adapter position.
     */
    private static RecyclerView recyclerview;
    private LinearLayoutManager mLayoutManager;
    /**
     * Refreshed on every scroll from findLastVisibleItemPosition, and read when scrolling stops to
     * decide whether to load the next page.
     */
    private int lastVisibleItem;
    private MyAdapter mAdapter;
    public ZhangZhen_ zz_ = new ZhangZhen_Impl();
    private GuardServer cs = new GuardServerImpl();
    /**
     * Read by the adapter. Load tasks parse a page in the background and assign or append it here
     * in onPostExecute, on the UI thread, right before notifyDataSetChanged.
     */
    private List<Brick> meizis = new ArrayList<>();
    /**
     * Load modes passed into GetData and returned as its result. Besides these, the result codes
     * -1, -2 and -3 signal failures and an empty next page.
     */
    private static final int LOAD_FIRST = 0x000;
    private static final int LOAD_UP = 0x110;
    private static final int LOAD_DOWN = 0x111;
    /**
     * The page that the next LOAD_DOWN requests. It stays 1 until a first load or refresh sets it
     * to 2.
     */
    int currentPage = 1;

    /**
     * Empty-state view. It is shown when a first load or refresh returns no items, or when a load
     * fails while nothing is listed.
     */
    LinearLayout no_mess;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The back button applies the transition from SugarConfig.getAnim(1), after
                // finish.
                SugarConfig.animEntity anim = SugarConfig.getAnim(1);
                overridePendingTransition(anim.getOne(), anim.getTwo());
            }
        });

        initView();


    }

    private void initView() {
        ll_jiazai = (LinearLayout) findViewById(R.id.ll_jiazai);
        // An empty listener makes the overlay consume taps while it is visible.
        ll_jiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        no_mess = (LinearLayout) findViewById(R.id.no_mess);
        recyclerview = (RecyclerView) findViewById(R.id.cungao_recycler);
        mLayoutManager = new LinearLayoutManager(this);
        //竖直方向的要指定
        recyclerview.setLayoutManager(mLayoutManager);
        // The dp8 dimension in pixels, used by SpaceItemDecoration as the gap above each row.
        int space = getResources().getDimensionPixelSize(R.dimen.dp8);
        recyclerview.addItemDecoration(new SpaceItemDecoration(space));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.cungao_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light
        );
        // The refresh spinner's end offset is 24dp, converted to pixels for this display's
        // density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // The adapter and the refresh and scroll listeners are set once, before the first search.
        setdate();
        setListener();
        et_content = (EditText) findViewById(R.id.et_content);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zz_.sugar_getAPNType(Search_Activity.this) != -1) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                    // The keyboard is hidden before this check. A keyword of only spaces counts as
                    // empty, yet getYouHuiMap sends the untrimmed text.
                    if (et_content.getText().toString().trim().equals("")) {
                        zSugar.toast(Search_Activity.this, "请输入搜索关键字");
                    } else {
                        if (Utils.isWifiConnected(Search_Activity.this) || Utils.isMobileConnected(Search_Activity.this)) {
                            // Shows the overlay. Every result branch in onPostExecute hides it
                            // again.
                            ll_jiazai.setVisibility(View.VISIBLE);
                            new GetData().execute(LOAD_FIRST);
                        } else {
                            zSugar.toast(Search_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                        }


                    }
                } else {
                    zSugar.toast(Search_Activity.this, getResources().getString(R.string.z_internet_error));
                }


            }
        });

    }

    /**
     * 初始化数据
     */
    private void setdate() {
        //创建adapter
        mAdapter = new MyAdapter();
        // MyAdapter reads the meizis field directly on each call and holds no list of its own, so
        // getItemCount starts at 0 and later reassignments take effect.
        meizis = new ArrayList<>();
        //设置Adapter
        recyclerview.setAdapter(mAdapter = new MyAdapter());
    }

    /**
     * 设置监听
     */
    private void setListener() {
        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh checks only sugar_getAPNType, not Wi-Fi or mobile, before reloading page
                // 1.
                if (zz_.sugar_getAPNType(Search_Activity.this) != -1) {
                    new GetData().execute(LOAD_UP);
                } else {
                    zSugar.toast(Search_Activity.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads when scrolling stops with the last visible row within two of
                // the end and at least 7 items in the list. With 10 items, last visible 8 gives 8
                // + 2 >= 10 and loads; last visible 7 gives 9 and does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= mLayoutManager.getItemCount() && mLayoutManager.getItemCount() >= 7) {
                    if (zz_.sugar_getAPNType(Search_Activity.this) != -1) {
                        if (Utils.isWifiConnected(Search_Activity.this) || Utils.isMobileConnected(Search_Activity.this)) {
                            new GetData().execute(LOAD_DOWN);
                        } else {
                            zSugar.toast(Search_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                        }
                    } else {
                        zSugar.toast(Search_Activity.this, getResources().getString(R.string.z_internet_error));
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();


            }
        });

    }

    /**
     * 在这里可以去装载更多(刷新)的数据
     */
    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Fixed when the task is built; page and keyword travel in the POST form from
         * getYouHuiMap.
         */
        String url = sourceConfig.URLAll_test + sourceConfig.search;
        /** The page read in the background; onPostExecute puts it into meizis on the UI thread. */
        List<Brick> meizisDowm = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is turned on for every mode. Each onPostExecute branch turns it off,
            // including default.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Connectivity is checked again in the background. A -1 from sugar_getAPNType returns
            // -2, to which onPostExecute only responds by stopping the spinner.
            if (zz_.sugar_getAPNType(context) != -1) {
                try {
                    int i = params[0];
                    String json = "";
                    switch (i) {
                        case LOAD_FIRST:
                            json = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
                            // For the first load and for refresh, onPostExecute swaps the list
                            // reference for the parsed page 1, and the next page becomes 2.
                            meizisDowm = cs.getjson_search(json, Search_Activity.this);
                            currentPage = 2;
                            return LOAD_FIRST;
                        // Requests currentPage. An empty page returns -3 and leaves currentPage
                        // unchanged, so a later scroll asks for the same page again. After a first
                        // load currentPage is 2, and a non-empty page 2 raises it to 3.
                        case LOAD_DOWN:
                            try {
                                json = zz_.sugar_HttpPost1(url, getYouHuiMap(currentPage));
                                meizisDowm = cs.getjson_search(json, Search_Activity.this);
                                if (meizisDowm.size() == 0) {
                                    return -3;
                                } else {

                                    currentPage = (currentPage + 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return LOAD_DOWN;

                        case LOAD_UP:
                            json = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
                            meizisDowm = cs.getjson_search(json, Search_Activity.this);
                            currentPage = 2;
                            return LOAD_UP;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when a first load or refresh throws, or when the mode matches no case.
                return -1;
            } else {
                return -2;
            }

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            ll_jiazai.setVisibility(View.GONE);
            switch (result) {
                case LOAD_UP:
                    // Refresh swaps in page 1 and shows or hides no_mess depending on whether that
                    // page is empty.
                    meizis = meizisDowm;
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
                    // The new page is appended after the rows already shown, keeping earlier pages
                    // in place.
                    meizis.addAll(meizisDowm);
                    mAdapter.notifyDataSetChanged();
                    zSugar.log("上滑");


                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case -1:
                    // On failure, rows already listed stay visible; no_mess appears only when
                    // nothing is listed.
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                    }
                    zSugar.toast(Search_Activity.this, getResources().getString(R.string.z_internet_error));

                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case LOAD_FIRST:
                    meizis = meizisDowm;
                    mAdapter.notifyDataSetChanged();
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                    } else {
                        no_mess.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    break;

                // -3 means a next page came back empty, and the load_max toast is shown.
                case -3:
                    zSugar.toast(Search_Activity.this, getResources().getString(R.string.load_max));
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case -2:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }


        }

    }

    /**
     * Builds the POST form for one page. For example, page 3 with the keyword abc gives page=3 and
     * keyword=abc. The keyword is read from et_content each time the map is built.
     */
    public Map<String, String> getYouHuiMap(int page) {
        Map<String, String> map = new HashMap<>();
        try {
            map.put("page", page + "");
            map.put("keyword", et_content.getText().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * Caches the title and publish-date views of one result row.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_search_title;
        private TextView tv_search_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_search_title = (TextView) itemView.findViewById(R.id.tv_search_title);
            tv_search_time = (TextView) itemView.findViewById(R.id.tv_search_time);
        }
    }

    /**
     * The adapter itself is the click listener for every row; onClick finds the row from the
     * tapped view.
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //为ITEM填充View
            View itemView = LayoutInflater.from(Search_Activity.this).inflate(R.layout.listitem_search,
                    parent, false);
            MyViewHolder myviewholder = new MyViewHolder(itemView);
            //将创建的View注册点击事件
            itemView.setOnClickListener(this);
            return myviewholder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            MyViewHolder myviewholder = (MyViewHolder) holder;
            final Brick brick = meizis.get(position);
            myviewholder.tv_search_title.setText(brick.getTitle());
            myviewholder.tv_search_time.setText("发布时间："+brick.getPubdate());
        }

        @Override
        public int getItemCount() {
            return meizis.size();
        }

        @Override
        public void onClick(View v) {
            // Repeated quick taps are dropped by Utils.isFastDoubleClick before any connectivity
            // check.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (zz_.sugar_getAPNType(Search_Activity.this) != -1) {
                if (Utils.isWifiConnected(Search_Activity.this) || Utils.isMobileConnected(Search_Activity.this)) {
                    // Maps the tapped row view to its index in meizis.
                    int pos = recyclerview.getChildAdapterPosition(v);
                    Brick brick = meizis.get(pos);
                    Intent intent = new Intent();
                    // The article id is passed, and comment, like and praise are sent as "true" or
                    // "false" strings.
                    intent.putExtra("articleid",brick.getId());
                    intent.putExtra("comment", brick.isComment() + "");
                    intent.putExtra("like", brick.isLike() + "");
                    intent.putExtra("praise", brick.isPraise() + "");
                    intent.setClass(Search_Activity.this, SanJI_Detail_Activity.class);
                    startActivity(intent);
                    SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                    overridePendingTransition(anim.getOne(), anim.getTwo());
                } else {
                    zSugar.toast(Search_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(Search_Activity.this, getResources().getString(R.string.z_internet_error));
            }

        }
    }


    /**
     * Adds space pixels above every row except the one at position 0. This puts gaps between rows
     * but none above the first.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0) outRect.top = space;
        }
    }
}
