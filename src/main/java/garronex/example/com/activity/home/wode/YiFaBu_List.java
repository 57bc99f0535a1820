/*
 * Shows a paged, pull-to-refresh list of Brick items fetched by HTTP POST for the current user,
 * with the intent's flag extra sent as the status filter. onCreate builds the views, attaches the
 * adapter and listeners, then starts a first load. Pull-to-refresh reloads page 1 and scrolling
 * near the end fetches the next page, each through a new GetData task tagged LOAD_FIRST, LOAD_UP
 * or LOAD_DOWN. GetData fetches and parses in the background, and onPostExecute replaces or
 * extends meizis on the main thread and toggles the empty view and spinner. MyAdapter reads meizis
 * directly, picks one of three row layouts by img_type, and opens SanJI_Detail_Activity for a
 * tapped row's id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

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

/**
 * 我的发布 列表 2级页面
 */

public class YiFaBu_List extends Activity_Father {

    /**
     * The activity itself, used by Picasso and by the connectivity check inside the background
     * task.
     */
    private Context context = YiFaBu_List.this;
    public ZhangZhen_ zz_ = new ZhangZhen_Impl();
    private GuardServer guardServer = new GuardServerImpl();
    private static RecyclerView recyclerview;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter mAdapter;
    /**
     * Adapter index of the last visible row, refreshed on every scroll callback and read when
     * scrolling stops to decide whether to fetch the next page.
     */
    private int lastVisibleItem;
    /**
     * Rows shown by MyAdapter. First and refresh loads replace the reference with the task's
     * parsed list, while next-page loads append to whatever list it holds at that moment.
     */
    private List<Brick> meizis = new ArrayList<>();
    /**
     * Next page number for a scroll load. It is reset to 2 after each page-1 load and raised by
     * one after each non-empty next page, e.g. from 2 to 3 once page 2 returns rows.
     */
    int currentPage = 1;

    /**
     * Request tags passed to GetData and returned as its result code. They only need to differ
     * from each other and from the error codes -1, -2 and -3 that doInBackground returns.
     */
    private static final int LOAD_DOWN = 273;
    private static final int LOAD_UP = 272;
    private static final int LOAD_FIRST = 0;

    public Intent intent;
    LinearLayout no_mess;
    private LinearLayout ll_jiazai;

    /**
     * Sent unchanged as the status request parameter, and null if the starting intent carries no
     * flag extra.
     */
    private String flag = "";//下级传递的标志


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_yifabu);
        flag = getIntent().getStringExtra("flag");
        // Order matters: initView assigns the views that setdate and setListener use, and setdate
        // creates mAdapter, which GetData's onPostExecute calls.
        initView();
        setdate();
        setListener();
        // A first load starts only when sugar_getAPNType is not -1 and Wi-Fi or mobile data is
        // connected, with a separate toast for each failed check. The same two-step check guards
        // every request and row tap in this class.
        if (zz_.sugar_getAPNType(this) != -1) {
            if (Utils.isWifiConnected(this) || Utils.isMobileConnected(this)) {
                new GetData().execute(LOAD_FIRST);
            } else {
                zSugar.toast(YiFaBu_List.this, getResources().getString(R.string.internet_buhaoshi));
            }

        } else {
            zSugar.toast(YiFaBu_List.this, getResources().getString(R.string.z_internet_error));
        }

    }

    private void initView() {
        ll_jiazai = (LinearLayout) findViewById(R.id.ll_jiazai);
        // An empty listener still makes the loading overlay clickable, so taps on it are consumed
        // instead of reaching the views behind it while it is shown.
        ll_jiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        no_mess = (LinearLayout) this.findViewById(R.id.no_mess);
        recyclerview = (RecyclerView) findViewById(R.id.yifabu_recycler);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);

        // The dimension is read already converted to pixels and used as the gap above each row
        // after the first.
        final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dp8);
        recyclerview.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.yifabu_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner's end offset is 24dp converted to pixels, e.g. 72 px on a display with
        // density 3.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    private void setdate() {
        // meizis starts as a fresh empty list, so the adapter reports zero rows until the first
        // load arrives.
        meizis = new ArrayList<>();
        recyclerview.setAdapter(mAdapter = new MyAdapter());
        //中间内容点击事件
        no_mess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the empty view retries the first load. It swaps the empty view for the
                // loading overlay, which onPostExecute hides again whatever the outcome.
                if (zz_.sugar_getAPNType(YiFaBu_List.this) != -1) {
                    if (Utils.isWifiConnected(YiFaBu_List.this) || Utils.isMobileConnected(YiFaBu_List.this)) {
                        no_mess.setVisibility(View.GONE);
                        ll_jiazai.setVisibility(View.VISIBLE);
                        new GetData().execute(LOAD_FIRST);
                    } else {
                        zSugar.toast(YiFaBu_List.this, getResources().getString(R.string.internet_buhaoshi));
                    }
                } else {
                    zSugar.toast(YiFaBu_List.this, getResources().getString(R.string.z_internet_error));
                }

            }
        });
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (zz_.sugar_getAPNType(YiFaBu_List.this) != -1) {
                    if (Utils.isWifiConnected(YiFaBu_List.this) || Utils.isMobileConnected(YiFaBu_List.this)) {
                        // Pull-to-refresh requests page 1 again, and the spinner stays on until
                        // onPostExecute stops it.
                        new GetData().execute(LOAD_UP);
                    } else {
                        zSugar.toast(YiFaBu_List.this, getResources().getString(R.string.internet_buhaoshi));
                    }
                } else {
                    zSugar.toast(YiFaBu_List.this, getResources().getString(R.string.z_internet_error));
                }

            }
        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page is fetched only once scrolling stops, the last visible row is
                // within two of the end, and there are at least 7 rows. With 10 rows, last index 8
                // gives 8 + 2 >= 10 and loads, while index 7 gives 9 and does not. A list of fewer
                // than 7 rows never pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= mLayoutManager.getItemCount() && mLayoutManager.getItemCount() >= 7) {
                    if (zz_.sugar_getAPNType(YiFaBu_List.this) != -1) {
                        if (Utils.isWifiConnected(YiFaBu_List.this) || Utils.isMobileConnected(YiFaBu_List.this)) {
                            new GetData().execute(LOAD_DOWN);
                        } else {
                            zSugar.toast(YiFaBu_List.this, getResources().getString(R.string.internet_buhaoshi));
                        }
                    } else {
                        zSugar.toast(YiFaBu_List.this, getResources().getString(R.string.z_internet_error));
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

    //我的发布的请求参数
    public Map<String, String> getYouHuiMap(int i) {
        // Builds the POST body for page i. An exception while filling it is only printed, and the
        // map is returned with whatever entries were added before the failure.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("page", String.valueOf(i));
            params.put("webuserid", Get_User_Id.get_User_id(this));
            params.put("status", flag);//已发布的参数
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * One holder class serves all three row layouts, looking up the same view ids in each.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_username, tv_sj_yuedu, tv_zuozhe;
        private ImageView iv_is_video, iv_wz_pic;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_sj_yuedu = (TextView) itemView.findViewById(R.id.tv_sj_yuedu);
            tv_zuozhe = (TextView) itemView.findViewById(R.id.tv_zuozhe);
            iv_wz_pic = (ImageView) itemView.findViewById(R.id.iv_wz_pic);
            // iv_is_video is looked up only after the first BIG_IMAGE_VIEW holder has set the flag, so
            // holders created earlier for other view types keep it null; onBindViewHolder only
            // touches it for img_type 1 rows, which always use BIG_IMAGE_VIEW holders.
            if (bigImageHolderMade.equals("hahaha")) {
                iv_is_video = (ImageView) itemView.findViewById(R.id.iv_is_video);
            }

        }
    }

    /**
     * Flag shared between the adapter and MyViewHolder. It is set when the first BIG_IMAGE_VIEW
     * holder is built and never reset afterwards.
     */
    private String bigImageHolderMade = "";

    /**
     * Binds meizis to rows and also serves as the click listener for every row view it inflates.
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private final int BIG_IMAGE_VIEW = 1;
        private final int NO_IMAGE_VIEW = 2;
        private final int SMALL_IMAGE_VIEW = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View view;
            switch (viewType) {
                case BIG_IMAGE_VIEW:
                    // Set before the holder is built so the holder's constructor already sees it.
                    bigImageHolderMade = "hahaha";
                    view = LayoutInflater.from(YiFaBu_List.this).inflate(R.layout.listitem_yifabu_datu, parent, false);
                    holder = new MyViewHolder(view);
                    // The adapter handles the click itself, and the row is resolved from the view
                    // only when tapped.
                    view.setOnClickListener(this);
                    break;
                case NO_IMAGE_VIEW:
                    view = LayoutInflater.from(YiFaBu_List.this).inflate(R.layout.listitem_yifabu_wutu, parent, false);
                    holder = new MyViewHolder(view);
                    view.setOnClickListener(this);
                    break;
                case SMALL_IMAGE_VIEW:
                    view = LayoutInflater.from(YiFaBu_List.this).inflate(R.layout.listitem_yifabu_xiaotu, parent, false);
                    holder = new MyViewHolder(view);
                    view.setOnClickListener(this);
                    break;
            }
            return holder;
        }


        @Override
        public int getItemViewType(int position) {
            // Maps img_type 1, 2 and 3 to the big-picture, no-picture and small-picture layouts.
            // Any other value falls back to the default view type, 0.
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
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            Brick brick = meizis.get(position);

            if (brick.getImg_type() == 1) {
                viewHolder.tv_username.setText(brick.getTitle());
                // The second line joins the date, a separator and the read count, e.g. a read_num
                // of 12 ends the text with ▪阅读12.
                viewHolder.tv_sj_yuedu.setText(brick.getPydate() + "▪阅读" + brick.getRead_num());
                viewHolder.tv_zuozhe.setText(brick.getAuthor());

                // An empty img string skips the Picasso request. Placeholder and error both use
                // the same drawable, and the picture is resized to 250 × 250 pixels.
                if (!brick.getImg().equals("")) {//路径不为空
                    Picasso.with(context).load(brick.getImg())
                            .placeholder(R.mipmap.zwt_lb)
                            .error(R.mipmap.zwt_lb)
                            .resize(250, 250)
                            .into(viewHolder.iv_wz_pic);
                }
                // Both branches set visibility because holders are recycled between rows. A
                // getType() of 2 shows the iv_is_video icon.
                if (brick.getType() == 2) {
                    viewHolder.iv_is_video.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_is_video.setVisibility(View.GONE);
                }

            } else if (brick.getImg_type() == 2) {
                // No-picture rows only fill the three text views.
                viewHolder.tv_username.setText(brick.getTitle());
                viewHolder.tv_sj_yuedu.setText(brick.getPydate() + "▪阅读" + brick.getRead_num());
                viewHolder.tv_zuozhe.setText(brick.getAuthor());
            } else if (brick.getImg_type() == 3) {
                viewHolder.tv_username.setText(brick.getTitle());
                viewHolder.tv_sj_yuedu.setText(brick.getPydate() + "▪阅读" + brick.getRead_num());
                viewHolder.tv_zuozhe.setText(brick.getAuthor());

                // Small-picture rows load the same way as big ones but use their own placeholder
                // drawable.
                if (!brick.getImg().equals("")) {//路径不为空
                    Picasso.with(context).load(brick.getImg())
                            .placeholder(R.mipmap.zwt_list)
                            .error(R.mipmap.zwt_list)
                            .resize(250, 250)
                            .into(viewHolder.iv_wz_pic);
                }
            }

        }

        @Override
        public int getItemCount() {
            // Reads the current meizis field, so the count reflects each list swap done in
            // onPostExecute.
            return meizis.size();
        }

        @Override
        public void onClick(View v) {

            //快速双击不允许做任何操作
            if (Utils.isFastDoubleClick()) {
                // A rapid second tap returns here, so one tap sequence starts the detail screen
                // only once.
                return;
            }

            if (zz_.sugar_getAPNType(YiFaBu_List.this) != -1) {
                if (Utils.isWifiConnected(YiFaBu_List.this) || Utils.isMobileConnected(YiFaBu_List.this)) {
                    // The position is taken from the clicked view at click time rather than stored
                    // at bind time, so it stays right after the list is reloaded or appended. A
                    // row whose data is changing has no position yet, and its tap is ignored.
                    int position = recyclerview.getChildAdapterPosition(v);
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Brick brick = meizis.get(position);
                    Intent intent = new Intent();
                    // Passes the item id plus three extras set to the string true.
                    intent.putExtra("articleid", brick.getId());
                    intent.putExtra("comment", "true");
                    intent.putExtra("like", "true");
                    intent.putExtra("praise", "true");
                    intent.setClass(YiFaBu_List.this, SanJI_Detail_Activity.class);
                    startActivity(intent);
                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                    // Called right after startActivity so Android uses this animation pair for
                    // that transition.
                    overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                } else {
                    zSugar.toast(YiFaBu_List.this, getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(YiFaBu_List.this, getResources().getString(R.string.z_internet_error));
            }

        }
    }

    /**
     * Runs one load: onPreExecute shows the spinner, doInBackground fetches and parses a page into
     * dataList and returns a result code, and onPostExecute applies dataList on the main thread.
     */
    private class GetData extends AsyncTask<Integer, Integer, Integer> {
        /**
         * Built once for each task instance.
         */
        String url = sourceConfig.URLAll_test + sourceConfig.myarticles;
        /**
         * Starts empty, so a load whose fetch or parse throws leaves nothing to add.
         */
        List<Brick> dataList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            //断网
            if (zz_.sugar_getAPNType(context) == -1) {
                // With no network type it returns -2, which onPostExecute handles by only stopping
                // the spinner, with no toast.
                return -2;
            }

            try {
                // integers[0] is the tag passed to execute. An exception in either page-1 case
                // falls to the outer catch and yields -1, as does an unknown tag.
                switch (integers[0]) {
                    case LOAD_FIRST://first
                        String s2 = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
                        // The parsed page replaces meizis in onPostExecute, on the main thread,
                        // right before notifyDataSetChanged.
                        dataList = guardServer.getjson_erji_list(s2, YiFaBu_List.this);
                        // Page 1 was just requested, so the next scroll load asks for page 2.
                        currentPage = 2;
                        return LOAD_FIRST;
                    case LOAD_UP:
                        String s3 = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
                        dataList = guardServer.getjson_erji_list(s3, YiFaBu_List.this);
                        currentPage = 2;
                        return LOAD_UP;
                    case LOAD_DOWN:
                        try {
                            // LOAD_DOWN has its own catch, so a failure here still returns
                            // LOAD_DOWN, and onPostExecute appends whatever dataList then holds.
                            String s = zz_.sugar_HttpPost1(url, getYouHuiMap(currentPage));
                            dataList = guardServer.getjson_erji_list(s, YiFaBu_List.this);
                            // An empty page returns -3 before currentPage is raised, so the next
                            // scroll asks for the same page again.
                            if (dataList.size() == 0) {
                                return -3;
                            }
                            currentPage++;
                            // onPostExecute appends the page on the main thread.
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return LOAD_DOWN;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Hides the loading overlay shown by the empty-view retry, for every result code.
            ll_jiazai.setVisibility(View.GONE);
            switch (integer) {
                case LOAD_FIRST:
                    // meizis now refers to this task's dataList, so later next-page loads append
                    // into that same list.
                    meizis = dataList;
                    mAdapter.notifyDataSetChanged();
                    // The empty view shows only when page 1 returned no rows.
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
                        break;
                    } else {
                        no_mess.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case LOAD_DOWN:
                    // Appends instead of replacing, keeping the rows already loaded.
                    meizis.addAll(dataList);
                    mAdapter.notifyDataSetChanged();
                    zSugar.log("上滑");
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case -1:
                    // On failure the rows already shown stay, and the empty view appears only if
                    // there are none.
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                    }
                    zSugar.toast(YiFaBu_List.this, getResources().getString(R.string.z_internet_error));
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case -2:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case -3:
                    // -3 means the next page came back empty, so the list is left unchanged.
                    zSugar.toast(YiFaBu_List.this, getResources().getString(R.string.load_max));
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    // Every branch, this one included, stops the refresh spinner started in
                    // onPreExecute.
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }

        }

    }

    /**
     * Adds space above every row except the one at adapter position 0, so rows have gaps between
     * them but none at the top of the list.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Only the top edge is set, so the left, right and bottom offsets stay 0.
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }
}
