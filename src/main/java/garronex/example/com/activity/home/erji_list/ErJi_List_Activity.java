/*
 * Shows one channel's article list as a paged RecyclerView with pull-to-refresh, and opens an
 * article's detail screen when a row is tapped. onCreate reads the channel and display options
 * from the launching Intent, builds the views, and starts a first load. Pull-to-refresh, reaching
 * the end of the list, the sort menu and the empty-state view each start a GetData task with a
 * load mode. GetData posts page and sort parameters in the background and parses the reply into a
 * new list; onPostExecute then replaces or extends meizis, which MyAdapter reads directly.
 * currentPage and sort_type are shared between the UI handlers and the task, and each trigger
 * checks connectivity first, showing a toast instead of loading when the check fails.
 */
package garronex.example.com.activity.home.erji_list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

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

public class ErJi_List_Activity extends Activity_Father {
    private Context context = this;
    public Intent intent;
    /**
     * Used in two ways: sugar_getAPNType returning -1 is treated everywhere as "no network", and
     * sugar_HttpPost1 performs the page request.
     */
    public ZhangZhen_ zz_ = new ZhangZhen_Impl();
    private GuardServer guardService = new GuardServerImpl();

    /**
     * Static, so the field is shared by every instance of this activity and is reassigned by each
     * onCreate through initView.
     */
    private static RecyclerView recyclerview;
    LinearLayout no_mess;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The adapter reads this field on every call rather than keeping its own copy. LOAD_FIRST and
     * LOAD_UP replace the reference, while LOAD_DOWN appends to it.
     */
    private List<Brick> meizis = new ArrayList<>();
    /**
     * Written by onScrolled and read when scrolling goes idle, to decide whether the end of the
     * list is near.
     */
    private int lastVisibleItem;
    /**
     * The next page to request on LOAD_DOWN. A first load or a refresh resets it to 2, and it
     * advances only after a non-empty page.
     */
    int currentPage = 1;

    /**
     * Load modes are passed to GetData and also returned by doInBackground as its result. They
     * must stay distinct from one another and from the negative status codes -1, -2 and -3, or
     * onPostExecute would take the wrong branch.
     */
    private final static int LOAD_FIRST = 0;
    private final static int LOAD_UP = 272;
    private final static int LOAD_DOWN = 273;

    private LinearLayout ll_jiazai;

    private String wztitle = "";
    private String channelid = "";
    private String comment = "";
    private String like = "";
    private String praise = "";

    private LinearLayout ll_moren;
    private LinearLayout ll_one;
    private LinearLayout ll_two;
    private LinearLayout ll_three;
    private LinearLayout ll_pop;
    /**
     * Sent as the "sort_type" request parameter. The default "4" belongs to the first menu row,
     * which onCreate highlights.
     */
    private String sort_type = "4";

    /**
     * Set by onCreateViewHolder before it builds a big-image holder, and checked by MyViewHolder
     * to decide whether to look up the video badge view.
     */
    private String bigImageHolderMade = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erji_list);
        //接上一个界面传过来的值
        Intent intent = getIntent();
        // getStringExtra returns null when an extra is absent. A missing channelid then goes into
        // the request map as null.
        wztitle = intent.getStringExtra("wztitle");
        channelid = intent.getStringExtra("channelid");
        comment = intent.getStringExtra("comment");
        like = intent.getStringExtra("like");
        praise = intent.getStringExtra("praise");
        houtui(wztitle);

        // initView must run before setdate, setListener and highlightSortRow, because all three
        // use views that initView looks up.
        initView();
        //设置适配器
        setdate();
        setListener();

        // The same two-step check is used by every load trigger. A -1 network type shows
        // z_internet_error; otherwise Wi-Fi or mobile must be connected, or internet_buhaoshi is
        // shown.
        if (zz_.sugar_getAPNType(ErJi_List_Activity.this) != -1) {
            if (Utils.isWifiConnected(ErJi_List_Activity.this)
                    || Utils.isMobileConnected(ErJi_List_Activity.this)) {
                new GetData().execute(LOAD_FIRST);
            } else {
                zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.internet_buhaoshi));
            }
        } else {
            zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.z_internet_error));
        }
        // Row 1 matches the default sort_type "4". Highlighting it here keeps the menu consistent
        // with the first request.
        highlightSortRow(1);
    }

    private void initView() {
        ll_moren = (LinearLayout) findViewById(R.id.ll_moren);
        ll_pop = (LinearLayout) findViewById(R.id.ll_pop);
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        // Tapping the overlay outside the rows closes the sort menu without changing the sort.
        ll_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_pop.setVisibility(View.GONE);
            }
        });


        // iv_right1 and iv_right2 are not declared here, so they come from Activity_Father. This
        // one opens the search screen with the enter animation from SugarConfig.getAnim(0).
        iv_right1.setVisibility(View.VISIBLE);
        iv_right1.setBackgroundResource(R.mipmap.search_white);
        iv_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zz_.sugar_getAPNType(ErJi_List_Activity.this) != -1) {
                    Intent intent = new Intent();
                    intent.setClass(ErJi_List_Activity.this, Search_Activity.class);
                    startActivity(intent);
                    SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                    ErJi_List_Activity.this.overridePendingTransition(anim.getOne(), anim.getTwo());
                } else {
                    zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });

        iv_right2.setVisibility(View.VISIBLE);
        iv_right2.setBackgroundResource(R.mipmap.sangedian);
        // Each time the menu opens, the four row listeners are set again. Each setOnClickListener
        // replaces the previous listener, so repeated opens do not stack handlers.
        iv_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zz_.sugar_getAPNType(ErJi_List_Activity.this) != -1) {
                    ll_pop.setVisibility(View.VISIBLE);

                    ll_moren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_pop.setVisibility(View.GONE);
                            // Row mapping: ll_moren gives sort "4" and highlight 1, ll_one gives
                            // "1" and 2, ll_two gives "2" and 3, ll_three gives "3" and 4. Every
                            // row then reloads from page 1.
                            sort_type = "4";
                            highlightSortRow(1);
                            reloadFirstPage();
                        }
                    });

                    ll_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_pop.setVisibility(View.GONE);
                            sort_type = "1";
                            highlightSortRow(2);
                            reloadFirstPage();
                        }
                    });
                    ll_two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_pop.setVisibility(View.GONE);
                            sort_type = "2";
                            highlightSortRow(3);
                            reloadFirstPage();
                        }
                    });
                    ll_three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ll_pop.setVisibility(View.GONE);
                            sort_type = "3";
                            highlightSortRow(4);
                            reloadFirstPage();
                        }
                    });

                } else {
                    zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });
        ll_jiazai = (LinearLayout) findViewById(R.id.ll_jiazai);
        // An empty listener still makes the loading view clickable, so it takes taps that would
        // otherwise reach the views beneath it while loading.
        ll_jiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        no_mess = (LinearLayout) findViewById(R.id.no_mess);
        recyclerview = (RecyclerView) findViewById(R.id.cungao_recycler);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.cungao_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner's end offset is 24 dp converted to pixels. On a display with density 2.0,
        // for example, that is 48 px.
        swipeRefreshLayout.setProgressViewOffset(
                false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    /**
     * The argument picks which of the four rows gets the highlight color; all other rows get the
     * plain color. A value outside 1 to 4 leaves every row plain.
     */
    private void highlightSortRow(int i) {
        ll_moren.setBackgroundColor(i == 1 ? Color.parseColor("#E5E5E5") : Color.parseColor("#FFFFFF"));
        ll_one.setBackgroundColor(i == 2 ? Color.parseColor("#E5E5E5") : Color.parseColor("#FFFFFF"));
        ll_two.setBackgroundColor(i == 3 ? Color.parseColor("#E5E5E5") : Color.parseColor("#FFFFFF"));
        ll_three.setBackgroundColor(i == 4 ? Color.parseColor("#E5E5E5") : Color.parseColor("#FFFFFF"));
    }

    /**
     * Used after a sort change. It differs from the onCreate check in also showing ll_jiazai when
     * the connectivity check fails.
     */
    private void reloadFirstPage() {
        if (zz_.sugar_getAPNType(ErJi_List_Activity.this) != -1) {
            if (Utils.isWifiConnected(ErJi_List_Activity.this)
                    || Utils.isMobileConnected(ErJi_List_Activity.this)) {
                new GetData().execute(LOAD_FIRST);
            } else {
                zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                ll_jiazai.setVisibility(View.VISIBLE);
            }
        } else {
            zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.z_internet_error));
            ll_jiazai.setVisibility(View.VISIBLE);
        }
    }

    private void setdate() {
        mAdapter = new MyAdapter();
        // The adapter has no list of its own; getItemCount and binding read meizis, so later
        // reassignments of the field are seen after notifyDataSetChanged.
        meizis = new ArrayList<>();
        mAdapter = new MyAdapter();
        recyclerview.setAdapter(mAdapter);

        // The empty-state view doubles as a retry button. It hides itself and shows the loading
        // view before starting a new first load.
        no_mess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zz_.sugar_getAPNType(ErJi_List_Activity.this) != -1) {
                    if (Utils.isWifiConnected(ErJi_List_Activity.this)
                            || Utils.isMobileConnected(ErJi_List_Activity.this)) {
                        no_mess.setVisibility(View.GONE);
                        ll_jiazai.setVisibility(View.VISIBLE);
                        new GetData().execute(LOAD_FIRST);
                    } else {
                        zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                    }
                } else {
                    zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });

    }

    /**
     * 设置刷新监听事件
     */
    private void setListener() {
        // Pull-to-refresh runs LOAD_UP, which fetches page 1 again and replaces the whole list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (zz_.sugar_getAPNType(ErJi_List_Activity.this) != -1) {
                    if (Utils.isWifiConnected(ErJi_List_Activity.this)
                            || Utils.isMobileConnected(ErJi_List_Activity.this)) {
                        new GetData().execute(LOAD_UP);
                    } else {
                        zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                    }
                } else {
                    zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int totalItemCount = mLayoutManager.getItemCount();
                // A next page loads only when all three hold: scrolling is idle, the last visible
                // position plus 2 reaches the item count, and at least 7 items exist. With 10
                // items, a last visible position of 8 gives 10 ≥ 10 and loads; 7 gives 9 < 10 and
                // does not. A list shorter than 7 items never pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisibleItem + 2) >= mLayoutManager.getItemCount()
                        && mLayoutManager.getItemCount() >= 7) {
                    //滚动停止且接近列表末尾时加载下一页

                    if (zz_.sugar_getAPNType(ErJi_List_Activity.this) != -1) {
                        if (Utils.isWifiConnected(ErJi_List_Activity.this)
                                || Utils.isMobileConnected(ErJi_List_Activity.this)) {
                            new GetData().execute(LOAD_DOWN);
                        } else {
                            zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                        }
                    } else {
                        zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.z_internet_error));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition is sampled on every scroll step, so the idle check
                // above sees the final position.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    //请求接口传递的参数
    public Map<String, String> getYouHuiMap(int i) {
        // Example: page 3 with the "1" sort gives {page=3, channelid=<channel>, sort_type=1}. The
        // same map is returned from the catch block, so a caller always gets a map back.
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("page", String.valueOf(i));
            params.put("channelid", channelid);
            params.put("sort_type", sort_type);
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            return params;
        }
    }

    /**
     * 适配器
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        /**
         * These values match Brick.getImg_type() values 1, 2 and 3 through getItemViewType, and
         * each one selects the row layout used in onCreateViewHolder.
         */
        private final int BIG_IMAGE_VIEW = 0x1;
        private final int NO_IMAGE_VIEW = 0x2;
        private final int SMALL_IMAGE_VIEW = 0x3;

        private MyAdapter() {
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == BIG_IMAGE_VIEW) {
                // Must be set before the holder is built, because the holder's constructor reads
                // it. Once set, it is never cleared, so holders built later for the other two
                // layouts also try the iv_is_video lookup.
                bigImageHolderMade = "hahaha";
                View view = LayoutInflater.from(ErJi_List_Activity.this).inflate(R.layout.listitem_yifabu_datu, parent, false);
                holder = new MyViewHolder(view);
                // The adapter itself handles clicks for every row type; the row is found again
                // from the clicked view.
                view.setOnClickListener(this);
            } else if (viewType == NO_IMAGE_VIEW) {
                View view = LayoutInflater.from(ErJi_List_Activity.this).inflate(R.layout.listitem_yifabu_wutu, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            } else if (viewType == SMALL_IMAGE_VIEW) {
                View view = LayoutInflater.from(ErJi_List_Activity.this).inflate(R.layout.listitem_yifabu_xiaotu, parent, false);
                holder = new MyViewHolder(view);
                view.setOnClickListener(this);
            }


            return holder;
        }

        //根据图片类型返回不同的布局类型
        @Override
        public int getItemViewType(int position) {
            if (meizis.get(position).getImg_type() == 1) {
                return BIG_IMAGE_VIEW;
            } else if (meizis.get(position).getImg_type() == 2) {
                return NO_IMAGE_VIEW;
            } else if (meizis.get(position).getImg_type() == 3) {
                return SMALL_IMAGE_VIEW;
            }
            return super.getItemViewType(position);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder creates only MyViewHolder instances.
            MyViewHolder viewholder = (MyViewHolder) holder;
            Brick brick = meizis.get(position);
            if (brick.getImg_type() == 1) {
                //大图
                //标题
                viewholder.tv_username.setText(brick.getTitle());
                //阅读
                viewholder.tv_sj_yuedu.setText(brick.getPydate() + "▪阅读" + brick.getRead_num());
                //作者
                viewholder.tv_zuozhe.setText(brick.getAuthor());
                //图片
                if (!brick.getImg().equals("")) {
                    Picasso.with(context).load(brick.getImg())
                            .placeholder(R.mipmap.zwt_lb)
                            .error(R.mipmap.zwt_lb)
                            .resize(250, 250)
                            .into(viewholder.iv_wz_pic);
                }
                //视频标志
                if (brick.getType() == 2) {
                    viewholder.iv_is_video.setVisibility(View.VISIBLE);
                } else {
                    viewholder.iv_is_video.setVisibility(View.GONE);
                }
            } else if (brick.getImg_type() == 2) {
                //文字
                viewholder.tv_username.setText(brick.getTitle());
                viewholder.tv_sj_yuedu.setText(brick.getPydate() + "▪阅读" + brick.getRead_num());
                viewholder.tv_zuozhe.setText(brick.getAuthor());
            } else if (brick.getImg_type() == 3) {
                //小图
                viewholder.tv_username.setText(brick.getTitle());
                viewholder.tv_sj_yuedu.setText(brick.getPydate() + "▪阅读" + brick.getRead_num());
                viewholder.tv_zuozhe.setText(brick.getAuthor());
                // Small-image rows use their own placeholder resource. They set no video badge.
                if (!brick.getImg().equals("")) {
                    Picasso.with(context).load(brick.getImg())
                            .placeholder(R.mipmap.zwt_list)
                            .error(R.mipmap.zwt_list)
                            .resize(250, 250)
                            .into(viewholder.iv_wz_pic);

                }
            }
        }

        @Override
        public int getItemCount() {
            return meizis.size();
        }

        @Override
        public void onClick(View v) {
            // Returns early on a rapid second tap so the detail screen is not opened twice.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (zz_.sugar_getAPNType(ErJi_List_Activity.this) != -1) {
                if (Utils.isWifiConnected(ErJi_List_Activity.this)
                        || Utils.isMobileConnected(ErJi_List_Activity.this)) {
                    // Maps the tapped row view back to its adapter position, which indexes meizis.
                    int position = recyclerview.getChildAdapterPosition(v);
                    Brick brick = meizis.get(position);
                    Intent intent = new Intent();
                    // Forwards the article id together with the comment, like and praise values
                    // this screen received from its own Intent.
                    intent.putExtra("articleid", brick.getId());
                    intent.putExtra("comment", comment);
                    intent.putExtra("like", like);
                    intent.putExtra("praise", praise);
                    intent.setClass(ErJi_List_Activity.this, SanJI_Detail_Activity.class);
                    startActivity(intent);
                    SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                    ErJi_List_Activity.this.overridePendingTransition(anim.getOne(), anim.getTwo());
                } else {
                    zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.z_internet_error));
            }
        }
    }

    /**
     * One holder class serves all three layouts. It looks up the same view ids, and the video
     * badge only under the flag condition.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_username;
        private TextView tv_sj_yuedu;
        private TextView tv_zuozhe;
        private ImageView iv_wz_pic;
        private ImageView iv_is_video;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_sj_yuedu = (TextView) itemView.findViewById(R.id.tv_sj_yuedu);
            tv_zuozhe = (TextView) itemView.findViewById(R.id.tv_zuozhe);
            iv_wz_pic = (ImageView) itemView.findViewById(R.id.iv_wz_pic);
            // iv_is_video stays null until a big-image holder has been created at least once, and
            // onBindViewHolder uses it only for image type 1.
            if (bigImageHolderMade.equals("hahaha")) {
                iv_is_video = (ImageView) itemView.findViewById(R.id.iv_is_video);
            }
        }
    }


    //解析json
    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Built from two sourceConfig values. Every page request posts to the same URL, and only
         * the parameters vary.
         */
        String url = sourceConfig.URLAll_test + sourceConfig.channellist;
        /** The page read in the background; onPostExecute puts it into meizis on the UI thread. */
        List<Brick> meizis1 = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The refresh spinner is shown for every mode, including scroll-triggered loads, and
            // each onPostExecute branch turns it off.
            swipeRefreshLayout.setRefreshing(true);

        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Connectivity is checked again off the UI thread. When the check fails, -2 is
            // returned and no request is made.
            if (zz_.sugar_getAPNType(context) != -1) {
                try {
                    String json;
                    switch (params[0]) {
                        case LOAD_FIRST:
                            json = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
                            // The page is parsed here; onPostExecute swaps it in for meizis on the
                            // UI thread, right before its notifyDataSetChanged.
                            meizis1 = guardService.getjson_erji_list(json, ErJi_List_Activity.this);
                            // The next page requested when scrolling will be 2, since page 1 was
                            // just loaded.
                            currentPage = 2;
                            return LOAD_FIRST;
                        case LOAD_UP:
                            // A refresh sends the same request as a first load. The two modes
                            // differ only in onPostExecute.
                            json = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
                            meizis1 = guardService.getjson_erji_list(json, ErJi_List_Activity.this);
                            currentPage = 2;
                            return LOAD_UP;
                        case LOAD_DOWN:
                            try {
                                json = zz_.sugar_HttpPost1(url, getYouHuiMap(currentPage));
                                meizis1 = guardService.getjson_erji_list(json, ErJi_List_Activity.this);
                                // An empty page returns -3, and the UI shows the load_max toast.
                                // currentPage is not advanced, so the next scroll asks for the
                                // same page again.
                                if (meizis1.size() == 0) {
                                    return -3;
                                } else {
                                    // The page is advanced only after a non-empty result;
                                    // onPostExecute appends the new items to the list shown.
                                    currentPage++;
                                }
                            } catch (Exception e) {
                                // A failure here still returns LOAD_DOWN. meizis1 then keeps
                                // whatever it held before the failed step, starting from its
                                // initial empty list, and that is what gets appended.
                                e.printStackTrace();
                            }
                            return LOAD_DOWN;
                    }
                } catch (Exception e) {
                    // Failures in LOAD_FIRST or LOAD_UP end here and fall through to -1.
                    e.printStackTrace();

                }
                // Also reached if params[0] matches none of the three modes.
                return -1;
            } else {
                return -2;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The loading view is hidden for every result, success or failure.
            ll_jiazai.setVisibility(View.GONE);

            switch (integer) {
                case LOAD_FIRST:
                    // Replacing the reference is enough, because the adapter reads the meizis
                    // field when notifyDataSetChanged makes it re-query.
                    meizis = meizis1;
                    mAdapter.notifyDataSetChanged();
                    // An empty first page shows the empty-state view, which the user can tap to
                    // retry.
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                    } else {
                        no_mess.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case LOAD_UP:
                    // Same as LOAD_FIRST apart from the log line: the list is replaced, and the
                    // empty state is toggled by the new size.
                    meizis = meizis1;
                    mAdapter.notifyDataSetChanged();
                    zSugar.log("下滑");
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                    } else {
                        no_mess.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                    }
                case LOAD_DOWN:
                    // Appends the new page after the existing rows. meizis1 is empty when the
                    // background step failed early, so nothing is added.
                    meizis.addAll(meizis1);
                    mAdapter.notifyDataSetChanged();
                    zSugar.log("上滑");
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case -3:
                    // The -3 result comes only from an empty LOAD_DOWN page.
                    zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.load_max));
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case -1:
                    // The empty-state view appears only when nothing is listed, so rows already on
                    // screen stay after a failed load.
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                    }
                    zSugar.toast(ErJi_List_Activity.this, getResources().getString(R.string.z_internet_error));
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case -2:
                    // The -2 result shows no toast here; it only stops the spinner.
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }

        }

    }


}
