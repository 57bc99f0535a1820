/*
 * Lists comment entries for the user id from Get_User_Id, fetched page by page through a POST and
 * parsed into Brick objects. onCreate wires the views, adapter and listeners, then starts a first
 * GetData load. Pull-to-refresh reloads page 1, and scrolling near the end fetches the next page.
 * Each GetData run returns a code from doInBackground; onPostExecute uses it on the main thread to
 * replace or extend meizis, toggle the empty-state view and stop the spinner. Each outer row nests
 * a ChildListView filled by ThisAdapter, and tapping either part opens SanJI_Detail_Activity for
 * that row's id.
 */
package garronex.example.com.activity.home.wode;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import garronex.example.com.view.ChildListView;
import garronex.example.com.view.CircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 我的评论
 */

public class WoDePingLun_Activity extends Activity_Father {

    /**
     * Kept as the activity itself so doInBackground can pass it to sugar_getAPNType from the
     * worker thread.
     */
    private Context context = this;
    public ZhangZhen_ zz_ = new ZhangZhen_Impl();
    private GuardServer commentService = new GuardServerImpl();

    /**
     * Static, so every instance of this activity shares it, and each initView call overwrites it.
     */
    private static RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private MyAdapter mAdapter;

    /**
     * Rows the outer adapter shows; getItemCount and onBindViewHolder read it, and onPostExecute
     * either replaces it with a fetched page or appends to it.
     */
    private List<Brick> meizis = new ArrayList<>();
    /**
     * Empty-state view, shown when a first or refresh load yields no rows or a failure leaves the
     * list empty; tapping it retries the first load.
     */
    LinearLayout no_mess;
    /**
     * Loading view; onPostExecute hides it for every result code.
     */
    private LinearLayout ll_jiazai;

    /**
     * Last visible adapter position, updated in onScrolled and compared with the item count once
     * scrolling goes idle.
     */
    private int lastVisibleItem;

    public Intent intent;
    /**
     * Overwritten with the nested list of whichever row was bound most recently.
     */
    List<Brick> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodepinglun);
        houtui("我的评论");

        // Order matters: initView creates recyclerview and the refresh layout, setdate attaches
        // the adapter, and setListener needs both before the first load starts.
        initView();
        setdate();
        setListener();

        // Two gates come before loading: sugar_getAPNType must not return -1, and Wi-Fi or mobile
        // must report connected; each failing gate shows its own toast and starts no task.
        if (zz_.sugar_getAPNType(WoDePingLun_Activity.this) != -1) {
            //网络请求1
            if (Utils.isWifiConnected(WoDePingLun_Activity.this) || Utils.isMobileConnected(WoDePingLun_Activity.this)) {
                new GetData().execute(LOAD_FIRST);
            } else {
                zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.internet_buhaoshi));
            }
        } else {
            zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.z_internet_error));
        }
    }


    private void initView() {
        ll_jiazai = (LinearLayout) findViewById(R.id.ll_jiazai);
        // An empty listener makes the loading view clickable, so taps on it are consumed instead
        // of reaching the views beneath.
        ll_jiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        no_mess = (LinearLayout) findViewById(R.id.no_mess);

        recyclerview = (RecyclerView) findViewById(R.id.wdpl_recycler);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.wdpl_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Converts 24 dp to pixels for the spinner's end offset, with the start at 0; at a display
        // density of 2.0 this gives 48 px.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
    }

    private void setdate() {
        // Starts empty so the adapter reports zero rows until the first load finishes.
        meizis = new ArrayList<>();
        recyclerview.setAdapter(mAdapter = new MyAdapter());

        no_mess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //网络判断
                if (zz_.sugar_getAPNType(WoDePingLun_Activity.this) != -1) {
                    if (Utils.isWifiConnected(WoDePingLun_Activity.this) || Utils.isMobileConnected(WoDePingLun_Activity.this)) {
                        // Before retrying, the empty state is hidden and the loading view shown;
                        // onPostExecute hides the loading view again.
                        no_mess.setVisibility(View.GONE);
                        ll_jiazai.setVisibility(View.VISIBLE);
                        new GetData().execute(LOAD_FIRST);
                    } else {
                        zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                    }
                } else {
                    zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });
    }


    private void setListener() {
        //下拉
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (zz_.sugar_getAPNType(WoDePingLun_Activity.this) != -1) {
                    if (Utils.isWifiConnected(WoDePingLun_Activity.this) || Utils.isMobileConnected(WoDePingLun_Activity.this)) {
                        // A refresh fetches page 1 again, and onPostExecute replaces every row
                        // rather than merging.
                        new GetData().execute(LOAD_UP);
                    } else {
                        zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                    }
                } else {
                    zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });

        //上拉
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last visible row is within two
                // of the end, and at least 7 rows exist. For example, with 10 rows, reaching
                // position 8 or 9 triggers the load. Short lists never page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 2) >= mLayoutManager.getItemCount() && mLayoutManager.getItemCount() >= 7) {
                    if (zz_.sugar_getAPNType(WoDePingLun_Activity.this) != -1) {
                        if (Utils.isWifiConnected(WoDePingLun_Activity.this) || Utils.isMobileConnected(WoDePingLun_Activity.this)) {
                            new GetData().execute(LOAD_DOWN);
                        } else {
                            zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                        }
                    } else {
                        zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.z_internet_error));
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

    //适配器
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent but not attached, as RecyclerView requires; the holder
            // caches the child views.
            View convertView = LayoutInflater.from(WoDePingLun_Activity.this).inflate(R.layout.listitem_wodepinglun, parent, false);
            MyViewHolder pvh = new MyViewHolder(convertView);
            convertView.setOnClickListener(this);
            return pvh;
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder vh = (MyViewHolder) holder;
            // position indexes meizis directly, so meizis and getItemCount must stay in step;
            // every change to meizis is followed by notifyDataSetChanged.
            final Brick meizi = meizis.get(position);

            vh.tv_title.setText(meizi.getTitle());
            // Shows the pubdate of the first getB_b entry, so each row needs at least one such
            // entry.
            vh.tv_wdpl_time.setText("发布时间" + "  " + meizi.getB_b().get(0).getPubdate());

            // A fresh nested adapter is made on each bind and holds this row's getB_a list, which
            // ChildListView displays inside the row.
            ThisAdapter adapter = new ThisAdapter(WoDePingLun_Activity.this);
            list = meizi.getB_a();
            adapter.setmList(list);
            vh.listview_pl.setAdapter(adapter);




            // Tapping any nested comment opens the row's article, not the comment itself; pos is
            // not used.
            vh.listview_pl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // A true result from isFastDoubleClick ends the handler without navigating.
                    if(Utils.isFastDoubleClick()){
                        return;
                    }
                    //网络判断
                    if (zz_.sugar_getAPNType(WoDePingLun_Activity.this) != -1) {
                        if (Utils.isWifiConnected(WoDePingLun_Activity.this) || Utils.isMobileConnected(WoDePingLun_Activity.this)) {

                            // Uses the position captured when this row was bound to pick the
                            // article.
                            Brick brick = meizis.get(position);

                            Intent intent = new Intent();
                            // The detail screen gets the row id as articleid and three flags
                            // passed as the string "true", not as booleans.
                            intent.putExtra("articleid", brick.getId());
                            intent.putExtra("comment", "true");
                            intent.putExtra("like", "true");
                            intent.putExtra("praise", "true");

                            intent.setClass(WoDePingLun_Activity.this, SanJI_Detail_Activity.class);
                            startActivity(intent);
                            // Transition pair 0 from SugarConfig is applied right after
                            // startActivity, which overridePendingTransition requires.
                            SugarConfig.animEntity entity = SugarConfig.getAnim(0);
                            overridePendingTransition(entity.getOne(), entity.getTwo());

                        } else {
                            zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                        }
                    } else {
                        zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.z_internet_error));
                    }
                }
            });

            // The dianji area repeats the nested-list handler, so both routes open the same detail
            // screen with the same extras.
            vh.dianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Utils.isFastDoubleClick()){
                        return;
                    }
                    //网络判断
                    if (zz_.sugar_getAPNType(WoDePingLun_Activity.this) != -1) {
                        if (Utils.isWifiConnected(WoDePingLun_Activity.this) || Utils.isMobileConnected(WoDePingLun_Activity.this)) {

                            Brick brick = meizis.get(position);

                            Intent intent = new Intent();
                            intent.putExtra("articleid", brick.getId());
                            intent.putExtra("comment", "true");
                            intent.putExtra("like", "true");
                            intent.putExtra("praise", "true");

                            intent.setClass(WoDePingLun_Activity.this, SanJI_Detail_Activity.class);
                            startActivity(intent);
                            SugarConfig.animEntity entity = SugarConfig.getAnim(0);
                            overridePendingTransition(entity.getOne(), entity.getTwo());

                        } else {
                            zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                        }
                    } else {
                        zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.z_internet_error));
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return meizis.size();
        }
    }

    /**
     * Caches one row's title, time, nested list and tappable dianji area, so binding skips
     * findViewById.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_wdpl_time;
        private ChildListView listview_pl;
        private LinearLayout dianji;

        public MyViewHolder(View convertView) {
            super(convertView);
            tv_title = (TextView) convertView.findViewById(R.id.tv_wdpl_title);
            tv_wdpl_time = (TextView) convertView.findViewById(R.id.tv_wdpl_time);
            listview_pl = (ChildListView) convertView.findViewById(R.id.listview_pl);
            dianji = (LinearLayout) convertView.findViewById(R.id.dianji);
        }

    }

    /**
     * 数据下载
     */
    private class GetData extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Set in doInBackground; it stays empty when the -2 branch is taken.
         */
        String url = "";
        /**
         * Starts empty, so if the fetch throws before assigning it, a LOAD_DOWN result appends
         * nothing.
         */
        List<Brick> mshizis = new ArrayList<>();

        @Override
        protected void onPreExecute() {  //相当于一个准备工作
            super.onPreExecute();
            // Runs on the main thread before doInBackground, and every onPostExecute branch turns
            // the indicator off again.
            swipeRefreshLayout.setRefreshing(true); //显示刷新指示器
        }

        //需要后台执行的代码   在这里完成 Json 解析
        @Override
        protected Integer doInBackground(Integer... type) {

            // Result codes: LOAD_FIRST, LOAD_UP or LOAD_DOWN on success, -1 for an exception or
            // unknown type, -2 when sugar_getAPNType returns -1, and -3 when a next page is empty.
            int result;

            if (zz_.sugar_getAPNType(context) != -1) {
                url = sourceConfig.URLAll_test + sourceConfig.mycomment;
                //网络请求1
                try {
                    // Only the first argument is read; every execute call here passes exactly one
                    // load type.
                    int load_type = type[0];

                    switch (load_type) {
                        case LOAD_FIRST:
                            String response1 = zz_.sugar_HttpPost1(url, getYouHuiMap(1) );
                            // The parsed page replaces the list in onPostExecute, on the main
                            // thread, right before notifyDataSetChanged.
                            mshizis = commentService.getjson_mycomment(response1, WoDePingLun_Activity.this);
                            result = LOAD_FIRST;
                            // Page 1 was just fetched, so the next scroll load asks for page 2.
                            currentPage = 2;
                            break;
                        case LOAD_UP:
                            // Same request as the first load; only the result code differs, and
                            // onPostExecute handles both alike apart from a log line.
                            String response2 = zz_.sugar_HttpPost1(url, getYouHuiMap(1) );
                            mshizis = commentService.getjson_mycomment(response2, WoDePingLun_Activity.this);
                            result = LOAD_UP;
                            currentPage = 2;
                            break;
                        case LOAD_DOWN:
                            try {
                                // Example: after a refresh currentPage is 2. A load with rows
                                // raises it to 3, while an empty one returns -3 and leaves it at
                                // 2.
                                String datas = zz_.sugar_HttpPost1(url, getYouHuiMap(currentPage) );
                                mshizis = commentService.getjson_mycomment(datas, WoDePingLun_Activity.this);
                                if (mshizis.size() == 0) {
                                    result = -3;
                                } else {
                                    // The page counter only advances when rows arrived, so a
                                    // failed or empty fetch is retried with the same page number.
                                    // onPostExecute appends them on the main thread.
                                    currentPage++;
                                    result = LOAD_DOWN;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                result=LOAD_DOWN;
                            }


                            break;

                        default:
                            result = -1;
                            break;
                    }
                } catch (Exception e) {
                    result = -1;
                    e.printStackTrace();
                }
            }else {
                result=-2;
            }
            return result;
        }

        //如果 doInBackground 方法返回类型是有返回值的，则会把值给这个方法
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Hides the loading view for every result, failures included.
            ll_jiazai.setVisibility(View.GONE);
            switch (result) {
                case LOAD_FIRST:
                    // The reference is replaced rather than copied, so later appends go into this
                    // task's list.
                    meizis = mshizis;
                    mAdapter.notifyDataSetChanged();
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                    } else {
                        no_mess.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case LOAD_UP:
                    meizis = mshizis;
                    mAdapter.notifyDataSetChanged();
                    zSugar.log("下滑");
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                    } else {
                        no_mess.setVisibility(View.GONE);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case LOAD_DOWN:
                    // New rows go to the end, so positions of rows already shown do not change,
                    // though the whole adapter is redrawn.
                    meizis.addAll(mshizis);
                    mAdapter.notifyDataSetChanged();
                    zSugar.log("上滑");
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                // Existing rows are kept, and the empty state appears only when nothing has been
                // loaded yet.
                case -1:
                    if (meizis.size() == 0) {
                        no_mess.setVisibility(View.VISIBLE);
                    }
                    zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.z_internet_error));
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                // Only stops the spinner, with no toast.
                case -2:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                // The next page came back empty, so the list keeps its rows and the load_max
                // message is shown.
                case -3:
                    zSugar.toast(WoDePingLun_Activity.this, getResources().getString(R.string.load_max));
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }

        }
    }

    /**
     * Adapter for the nested list inside one row; setmList must be called before it is attached,
     * because getCount reads mList.
     */
    private class ThisAdapter extends BaseAdapter {
        Context context;
        List<Brick> mList;
        private ThisAdapter(Context context) {
            this.context = context;
        }

        public void setmList(List<Brick> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled row reuses the holder cached in its tag; only a new row inflates and
            // looks up its views. It is inflated without a parent, so layout params from the item
            // XML are not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(WoDePingLun_Activity.this
                ).inflate(R.layout.list_item_pl, null);
                holder = new ViewHolder();
                holder.iv_pl_headpic = (ImageView) convertView
                        .findViewById(R.id.iv_pl_headpic);
                holder.tv_pl_username = (TextView) convertView
                        .findViewById(R.id.tv_pl_username);
                holder.tv_pl_content = (TextView) convertView
                        .findViewById(R.id.tv_pl_content);
                holder.tv_pl_time = (TextView) convertView
                        .findViewById(R.id.tv_pl_time);
                holder.tv_pl_count = (TextView) convertView
                        .findViewById(R.id.tv_pl_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The getImage getters hold text here: 3 is the user name, 1 the content, 5 the time
            // and 4 the count, while getImage2 is the avatar URL.
            holder.tv_pl_username.setText(mList.get(position).getImage3());
            holder.tv_pl_content.setText(mList.get(position).getImage1());
            holder.tv_pl_time.setText(mList.get(position).getImage5());
            holder.tv_pl_count.setText(mList.get(position).getImage4());
            // Skips Picasso for an empty URL. A recycled row then keeps whatever avatar it showed
            // before.
            if (!mList.get(position).getImage2().equals("")) {
                //加载图片
                Picasso.with(context)
                        .load(mList.get(position).getImage2())
                        .placeholder(R.mipmap.sy_zw)
                        .error(R.mipmap.sy_zw)
                        .resize(250, 250)
                        .transform(new CircleTransform())
                        .into(holder.iv_pl_headpic);
            }

            return convertView;
        }

        /**
         * Child views of one nested row, stored as that row's tag.
         */
        class ViewHolder {

            ImageView iv_pl_headpic;
            TextView tv_pl_username;
            TextView tv_pl_content;
            TextView tv_pl_time;
            TextView tv_pl_count;
        }
    }

    //Post 钥匙
    public Map<String, String> getYouHuiMap(int page) {
        // Builds the POST form from the page number as a decimal string and the user id; for
        // example, page 3 gives page="3" plus webuserid.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("page", String.valueOf(page));
            params.put("webuserid", Get_User_Id.get_User_id(WoDePingLun_Activity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Load types are passed to execute and returned as result codes, so they must differ from each
     * other and from -1, -2 and -3.
     */
    private static final int LOAD_FIRST = 0;           //第一次进入，初始加载
    private static final int LOAD_UP = 272;            //下拉
    private static final int LOAD_DOWN = 273;          //上滑加载

    /**
     * Changed only in doInBackground: set to 2 after a first or refresh load, and raised by one
     * after each next-page load that returns rows.
     */
    int currentPage = 1;      //当前页数
}
