/*
 * Shows the user's study record as a scrolling list that loads page by page from a server.
 * onCreate wires the views, attaches the adapter and listeners, then starts a GetData task for
 * page 1 if a network is available. Pull-to-refresh reloads page 1, and scrolling near the end
 * asks for the next page. GetData sends the request on a background thread, parses the reply into
 * Brick rows and returns a code; onPostExecute uses that code on the main thread to replace or
 * extend meizis and refresh the adapter. meizis and currentPage are the state shared by the task
 * and the list, and tapping a row opens its detail screen.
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

public class XueXiJiLu_Activity2 extends Activity_Father {
    private Context context=this;
    public ZhangZhen_ zz_=new ZhangZhen_Impl();
    private GuardServer guardServer = new GuardServerImpl();
    private MyAdapter mAdapter;
    private static RecyclerView recyclerview;
    private LinearLayoutManager mLayoutManager;
    /**
     * Empty-state view. It is shown when a first load or refresh returns no rows, or when a
     * request fails while the list is empty. Tapping it retries the first load.
     */
    LinearLayout no_mess;
    /**
     * Loading overlay. Every finished GetData hides it, and the empty-state retry shows it again.
     */
    private LinearLayout ll_jiazai;

    private SwipeRefreshLayout swipeRefreshLayout;//定义下拉刷新对象
    /**
     * Request codes passed to GetData.execute. On success doInBackground returns the same code,
     * and onPostExecute switches on it alongside the negative failure codes -1, -2 and -3.
     */
    private static final int LOAD_FIRST= 0;
    private static final int LOAD_UP = 0X110;
    private static final int LOAD_DOWN = 0X111;
    /**
     * Rows the adapter draws. The adapter reads this field on every call, so reassigning it in
     * onPostExecute takes effect at the next notifyDataSetChanged.
     */
    private List<Brick> meizis = new ArrayList<Brick>();
    /**
     * Adapter position of the last visible row. It is refreshed on every scroll and read when
     * scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Next page to request when paging down. A first load or refresh resets it to 2 because page 1
     * is already on screen, and each non-empty page adds one.
     */
    int currentPage = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuexijilu2);
        houtui("学习记录");
        // initView must run first, because setdate and setListener use the RecyclerView,
        // empty-state view and refresh layout that it looks up.
        initView();
        setdate();
        setListener();

        // The first load starts only when sugar_getAPNType is not -1 and Wi-Fi or mobile data is
        // connected. Each failed check shows its own toast and leaves the list empty; every other
        // entry point repeats this same pair of checks.
        if (zz_.sugar_getAPNType(this)!=-1) {
            if (Utils.isWifiConnected(this) || Utils.isMobileConnected(this)) {
                new GetData().execute(LOAD_FIRST);
            }else{
                zSugar.toast(this, this.getResources().getString(R.string.internet_buhaoshi));
            }
        }else{
            zSugar.toast(this, this.getResources().getString(R.string.z_internet_error));
        }



    }

    private void initView(){

        ll_jiazai= (LinearLayout) findViewById(R.id.ll_jiazai);
        // A listener, even an empty one, makes the overlay clickable, so it absorbs taps instead
        // of passing them to the list beneath it.
        ll_jiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        no_mess = (LinearLayout) findViewById(R.id.no_mess);
        recyclerview=(RecyclerView)findViewById(R.id.xuexijilu_recycler);
        mLayoutManager = new LinearLayoutManager(this);
        //设置RecyclerView布局管理器为LinearLayoutManager
        recyclerview.setLayoutManager(mLayoutManager);

        //实例化下拉刷新的控件
        swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.xuexijilu_swipe_refresh);
        //设置下拉刷新动画的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //设置进度转圈出现的位置
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));


    }
    private void setdate(){


        // Starts with an empty list, so getItemCount returns 0 until the first GetData result
        // arrives.
        meizis=new ArrayList<Brick>();
        recyclerview.setAdapter(mAdapter = new MyAdapter());
        no_mess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zz_.sugar_getAPNType(XueXiJiLu_Activity2.this) != -1) {
                    if (Utils.isWifiConnected(XueXiJiLu_Activity2.this) || Utils.isMobileConnected(XueXiJiLu_Activity2.this)) {
                        // The empty view is hidden and the overlay shown before the retry.
                        // onPostExecute hides the overlay again and shows the empty view if the
                        // result is still empty.
                        no_mess.setVisibility(View.GONE);
                        ll_jiazai.setVisibility(View.VISIBLE);
                        new GetData().execute(LOAD_FIRST);
                    } else {
                        zSugar.toast(XueXiJiLu_Activity2.this, XueXiJiLu_Activity2.this.getResources().getString(R.string.internet_buhaoshi));
                    }
                } else {
                    zSugar.toast(XueXiJiLu_Activity2.this, XueXiJiLu_Activity2.this.getResources().getString(R.string.z_internet_error));
                }

            }

        });

    }
    private void setListener(){


        //给下拉刷新控件注册一个监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (zz_.sugar_getAPNType(XueXiJiLu_Activity2.this) != -1) {
                    if (Utils.isWifiConnected(XueXiJiLu_Activity2.this) || Utils.isMobileConnected(XueXiJiLu_Activity2.this)) {
                        // Refresh reloads page 1 as LOAD_UP. onPreExecute turns the spinner on,
                        // and every onPostExecute branch turns it off.
                        new GetData().execute(LOAD_UP);
                    } else {
                        zSugar.toast(XueXiJiLu_Activity2.this, XueXiJiLu_Activity2.this.getResources().getString(R.string.internet_buhaoshi));
                    }
                } else {
                    zSugar.toast(XueXiJiLu_Activity2.this, XueXiJiLu_Activity2.this.getResources().getString(R.string.z_internet_error));
                }
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept current during scrolling so onScrollStateChanged has it when the list
                // settles.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging starts only once scrolling is idle and the last visible row is within two
                // of the end. For example, with 10 rows and last visible position 8, 8+2 >= 10
                // triggers a request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem+2 >= mLayoutManager.getItemCount()) {
                    // Lists with fewer than seven rows never ask for more pages.
                    if (mLayoutManager.getItemCount() >=7) {
                        if (zz_.sugar_getAPNType(XueXiJiLu_Activity2.this) != -1) {
                            if (Utils.isWifiConnected(XueXiJiLu_Activity2.this) || Utils.isMobileConnected(XueXiJiLu_Activity2.this)) {

                                new GetData().execute(LOAD_DOWN);
                            } else {
                                zSugar.toast(XueXiJiLu_Activity2.this, XueXiJiLu_Activity2.this.getResources().getString(R.string.internet_buhaoshi));
                            }
                        } else {
                            zSugar.toast(XueXiJiLu_Activity2.this, XueXiJiLu_Activity2.this.getResources().getString(R.string.z_internet_error));
                        }
                    }

                }
            }
        });

    }
    /**
     * Builds the POST parameters for one page: the page number as a decimal string and the current
     * user id, so 3 gives page=3. If either put throws, the error is printed and the map is
     * returned without the later entries.
     */
    public Map<String, String> getYouHuiMap(int pagenumber) {

        Map<String, String> params = new HashMap<>();
        try {
            params.put("page", String.valueOf(pagenumber));
            params.put("webuserid", Get_User_Id.get_User_id(this));
        } catch (Exception e) {

            e.printStackTrace();
        }
        return params;
    }
    /**
     * Binds meizis rows to item views and is the one click listener for every row view it
     * inflates.
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(XueXiJiLu_Activity2.this).inflate(R.layout.listitem_xuexijilu2, parent, false);
            MyAdapter.MyViewHolder viewHolder = new MyAdapter.MyViewHolder(view);
            // A single listener serves all rows, so the tapped row's position is looked up at
            // click time.
            view.setOnClickListener(this);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyAdapter.MyViewHolder myholder = (MyAdapter.MyViewHolder) holder;
            // Brick's image1 to image3 fill tv_nian, tv_day and tv_time, title fills tv_title, and
            // image4 follows a fixed label in tv_duration.
            Brick brick=meizis.get(position);
            myholder.tv_nian.setText(brick.getImage1());
            myholder.tv_day.setText(brick.getImage2());
            myholder.tv_time.setText(brick.getImage3());
            myholder.tv_title.setText(brick.getTitle());
            myholder.tv_duration.setText("学习时长："+brick.getImage4());


        }

        @Override
        public int getItemCount() {
            // Reading meizis each time keeps the count in step with whichever list onPostExecute
            // last assigned.
            return meizis.size();
        }

        @Override
        public void onClick(View view) {
            // Taps for which Utils.isFastDoubleClick returns true are ignored before any network
            // check.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (zz_.sugar_getAPNType(XueXiJiLu_Activity2.this) != -1) {
                if (Utils.isWifiConnected(XueXiJiLu_Activity2.this) || Utils.isMobileConnected(XueXiJiLu_Activity2.this)) {


                    // The position is read from the tapped view at click time, because the click
                    // listener is shared by all rows and holds no position. A row whose data is
                    // changing has no position yet, and its tap is ignored.
                    int position = recyclerview.getChildAdapterPosition(view);
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Brick brick = meizis.get(position);
                    Intent intent = new Intent();
                    // The detail screen gets the row's id as articleid, plus the string "true" for
                    // comment, like and praise.
                    intent.putExtra("articleid", brick.getId());
                    intent.putExtra("comment", "true");
                    intent.putExtra("like", "true");
                    intent.putExtra("praise", "true");
                    intent.setClass(XueXiJiLu_Activity2.this, SanJI_Detail_Activity.class);
                    startActivity(intent);
                    // The transition pair from SugarConfig.getAnim(0) is applied right after
                    // startActivity, which is when overridePendingTransition affects this launch.
                    SugarConfig.animEntity entity = SugarConfig.getAnim(0);
                    overridePendingTransition(entity.getOne(), entity.getTwo());
                } else {
                    zSugar.toast(XueXiJiLu_Activity2.this, getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(XueXiJiLu_Activity2.this, getResources().getString(R.string.z_internet_error));
            }
        }



        /**
         * Caches the five TextViews of one row so binding does not repeat findViewById.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_nian,tv_day,tv_time,tv_title,tv_duration;



            public MyViewHolder(View view) {
                super(view);
                tv_nian= (TextView) view.findViewById(R.id.tv_nian);
                tv_day= (TextView) view.findViewById(R.id.tv_day);
                tv_time= (TextView) view.findViewById(R.id.tv_time);
                tv_title=(TextView)view.findViewById(R.id.tv_title);
                tv_duration=(TextView)view.findViewById(R.id.tv_duration);

            }
        }
    }
    /**
     * Runs one page request off the main thread. The Integer parameter is the request code, and
     * the Integer result is either that code or a negative failure code.
     */
    private class GetData extends AsyncTask<Integer,Integer,Integer>{
        /**
         * The endpoint joins two sourceConfig parts and is read when each task is created.
         */
        String url = sourceConfig.URLAll_test + sourceConfig.studyrecord;
        /**
         * Parsed rows of this task's page. doInBackground writes it and onPostExecute reads it; it
         * stays an empty list if parsing never runs.
         */
        List<Brick> zhishi5 = new ArrayList<Brick>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows for every request type, including the first load.
            swipeRefreshLayout.setRefreshing(true);
        }
        @Override
        protected Integer doInBackground(Integer... integers) {
            // The network check is repeated on the background thread. Failing it returns -2, which
            // only stops the spinner.
            if (zz_.sugar_getAPNType(context)!=-1) {
                try{
                switch (integers[0]) {
                    case LOAD_FIRST:
                        //首次加载
                        String response = zz_.sugar_HttpPost1(url, getYouHuiMap(1));

                        // The parsed page replaces the list in onPostExecute, on the main thread,
                        // right before notifyDataSetChanged.
                        zhishi5 = guardServer.getjson_studyrecord(response,XueXiJiLu_Activity2.this);

                        // Page 1 is loaded, so the next scroll request asks for page 2.
                        currentPage = 2;
                        return LOAD_FIRST;
                        //上滑
                    case LOAD_DOWN:
                        try {

                            String response1 = zz_.sugar_HttpPost1(url, getYouHuiMap(currentPage));


                            zhishi5 = guardServer.getjson_studyrecord(response1,XueXiJiLu_Activity2.this);
                            // An empty page returns -3, which leaves currentPage unchanged and
                            // shows the load_max toast. For example, after pages 1 and 2
                            // currentPage is 3; if page 3 is empty it stays 3, and the next scroll
                            // asks for page 3 again.
                            if (zhishi5.size() == 0) {
                                return -3;
                            } else {
                                currentPage++;
                                // onPostExecute appends the new rows on the main thread.
                                return LOAD_DOWN;

                            }
                        }catch (Exception e){
                            // The error is printed and this case still returns LOAD_DOWN, so
                            // onPostExecute appends whatever zhishi5 holds at that point.
                            e.printStackTrace();
                        }
                        return LOAD_DOWN;
                    //下滑刷新
                    case LOAD_UP:
                        // Refresh asks for page 1 like the first load, and resets paging to page
                        // 2.
                        String response2 = zz_.sugar_HttpPost1(url, getYouHuiMap(1));
                        zhishi5 = guardServer.getjson_studyrecord(response2,XueXiJiLu_Activity2.this);
                        currentPage = 2;
                        return  LOAD_UP;
                    default:
                        break;
                }
            }catch (Exception e) {
                // Exceptions from the first-load and refresh branches land here and fall through
                // to -1.
                e.printStackTrace();
            }
            }else{


                return -2;
            }
            // -1 covers those exceptions and any request code the switch does not handle.
            return -1;
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The loading overlay is hidden whatever the result.
            ll_jiazai.setVisibility(View.GONE);
            switch (result) {
                case LOAD_FIRST:
                    // Replaces the whole list with page 1 instead of appending, then shows or
                    // hides the empty view by size.
                    meizis = zhishi5;
                    mAdapter.notifyDataSetChanged();
                    if(meizis.size()==0){
                        no_mess.setVisibility(View.VISIBLE);
                    }else{
                        no_mess.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case LOAD_DOWN:
                    // Appends the new page to the current rows; currentPage was already advanced
                    // in doInBackground.
                    meizis.addAll(zhishi5);
                    mAdapter.notifyDataSetChanged();
                    zSugar.log("上滑");
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case LOAD_UP:
                    // Same replacement as the first load, so a refresh drops every page loaded
                    // before it.
                    meizis = zhishi5;
                    mAdapter.notifyDataSetChanged();
                    zSugar.log("下滑");
                    if(meizis.size()==0){
                        no_mess.setVisibility(View.VISIBLE);
                    }else{
                        no_mess.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case -1:
                    // On failure the empty view shows only if no rows are on screen, so rows
                    // loaded earlier stay visible.
                    if(meizis.size()==0){
                        no_mess.setVisibility(View.VISIBLE);
                    }
                    zSugar.toast(XueXiJiLu_Activity2.this, XueXiJiLu_Activity2.this.getResources().getString(R.string.z_internet_error));
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case -2:
                    // The background network check failed; no toast is shown, and only the spinner
                    // stops.
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case -3:
                    zSugar.toast(XueXiJiLu_Activity2.this, XueXiJiLu_Activity2.this.getResources().getString(R.string.load_max));
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    }
    /**
     * Adds vertical spacing between rows, given in pixels when the decoration is created.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row except position 0 gets a top gap of space pixels, so gaps sit only between
            // rows; with space 10, the second row starts 10 px below the first.
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }

    }
}
