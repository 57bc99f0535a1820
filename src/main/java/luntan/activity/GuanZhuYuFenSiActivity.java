/*
 * Shows a paged list of users for the signed-in forum account, either the users it follows or its
 * followers depending on the "flag" extra, with pull-to-refresh and load-more on scroll. onCreate
 * reads the extras and calls init, which finds the views, after which setdate installs the adapter
 * and starts the first load and setListener attaches the refresh and scroll triggers. Every load
 * goes through shuaxinliebiao, which posts the page number and user id on an IO thread and then,
 * on the main thread, replaces or extends meizis and refreshes the adapter. The page field carries
 * the next page to fetch between loads.
 */
package luntan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import garronex.example.com.config.sourceConfig;
import garronex.example.com.utils.zSugar;
import garronex.example.com.view.CircleImageView;
import garronex.example.com.view.CircleTransform;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luntan.Canshu;
import luntan.entity.GuanZhuFenSi;
import luntan.util.GsonUtil;

//关注与粉丝列表
public class GuanZhuYuFenSiActivity extends Activity_Father {
    public RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    /**
     * Index of the last visible row, updated on every scroll event and read when scrolling stops
     * to decide whether to load the next page.
     */
    private int lastVisibleItem;
    private MyAdapter mAdapter;
    //下拉刷新
    private static final int LOAD_UP = 272;
    //上拉刷新
    private static final int LOAD_DOWN = 273;
    //初次加载
    private static final int LOAD_FIRST = 0;
    /**
     * Rows shown by the adapter; the first load and pull-to-refresh replace the reference, and
     * load-more appends to it.
     */
    public List<GuanZhuFenSi.DataBean.ListBean> meizis;
    public Intent intent;
    /**
     * Set to the current activity in init, so it points at the most recently created one.
     */
    public static GuanZhuYuFenSiActivity instance;
    /**
     * Next page to request for load-more; the first load and refresh ask for page 1 and then reset
     * this to 2.
     */
    private int page = 1;
    /**
     * 0 selects the followed-users endpoint, and any other value selects the followers endpoint.
     */
    private int flag=0;
    /**
     * Empty-state view, shown only when the loaded list has no rows.
     */
    private LinearLayout zanwushuju;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_guanzhu_fensi_activity);
        intent = getIntent();
        flag=intent.getIntExtra("flag",0);
        houtui(intent.getStringExtra("title"));
        init();
    }

    public void init() {
        instance = this;
        recyclerview = (RecyclerView) findViewById(R.id.address_recycler);
        zanwushuju=(LinearLayout)findViewById(R.id.zanwushuju);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.address_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Moves the refresh spinner's resting position 24dp below the top, converted to pixels for
        // the screen's density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // The list and adapter exist before the listeners are attached, so a refresh or scroll
        // never finds meizis null.
        setdate();
        setListener();
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                shuaxinliebiao(LOAD_UP);
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last visible row is within two
                // of the end and at least 10 rows exist. With 10 rows, stopping at row index 8
                // gives 8 + 2 >= 10 and requests the next page, while a list of 9 rows never
                // triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= mLayoutManager.getItemCount() && mLayoutManager.getItemCount() >= 10) {
                    swipeRefreshLayout.setRefreshing(true);
                    shuaxinliebiao(LOAD_DOWN);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();//得到最后显示的view的下标;
            }
        });
    }

    private void setdate() {
        meizis = new ArrayList<>();
        recyclerview.setAdapter(mAdapter = new MyAdapter());
        shuaxinliebiao(LOAD_FIRST);
    }

    /**
     * Runs one load of the kind given by itype. The request is built and sent on an IO thread and
     * the result is applied on the main thread, so the list and views are only touched in accept.
     */
    public void shuaxinliebiao(final int itype) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String, String> maps;
                // Chooses the page and advances the page field before the request is sent. The
                // first load and refresh ask for page 1 and set page to 2; load-more asks for the
                // current page and then increments it, so two load-mores after the first load ask
                // for pages 2 and 3.
                switch (itype) {
                    case LOAD_FIRST:
                        maps = getDingdanMap(1);
                        page = 2;
                        break;
                    case LOAD_DOWN:
                        maps = getDingdanMap(page);
                        page += 1;
                        break;
                    case LOAD_UP:
                        maps = getDingdanMap(1);
                        page = 2;
                        break;
                    default:
                        maps = new HashMap<>();
                        break;
                }
                String urls;
                // flag picks which endpoint is appended to the shared base URL.
                if (flag==0){
                    urls=sourceConfig.URLAll_test+sourceConfig.list_gz;
                }else {
                    urls=sourceConfig.URLAll_test+sourceConfig.list_fs;
                }

                String jsons = zz_.sugar_HttpPost1(urls, maps);
                // A null response emits nothing, so accept is not called for that load.
                if (jsons != null) {
                    e.onNext(jsons);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Parses the JSON; the list rows come from data.list in the response.
                GuanZhuFenSi refreshInfos = GsonUtil.parseJsonWithGson(s, GuanZhuFenSi.class);
                switch (itype) {
                    case LOAD_FIRST:
                        meizis = refreshInfos.getData().getList();
                        break;
                    case LOAD_DOWN:
                        meizis.addAll(refreshInfos.getData().getList());
                        break;
                    case LOAD_UP:
                        meizis = refreshInfos.getData().getList();
                        break;
                    default:
                        break;
                }
                // Called after meizis is reassigned or extended. Because the adapter reads the
                // field each time, a replaced list is picked up without being handed to the
                // adapter.
                mAdapter.notifyDataSetChanged();
                if (meizis.size()==0){
                    zanwushuju.setVisibility(View.VISIBLE);
                }else {
                    zanwushuju.setVisibility(View.GONE);
                }
                // Stops the spinner, whether it was started by the pull gesture or by the
                // load-more trigger.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Request parameters: the page number as a decimal string and the forum user id from Canshu.
     */
    public Map<String, String> getDingdanMap(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("user", Canshu.get_luntanID(this));
        return params;
    }
    //适配器
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row view shares the adapter as its click listener, and the row's position is
            // worked out at click time.
            View view = LayoutInflater.from(GuanZhuYuFenSiActivity.this).inflate(R.layout.lt_ltems_guanzhu_fensi, parent, false);
            RecyclerView.ViewHolder holder = new MyViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
                GuanZhuFenSi.DataBean.ListBean user = meizis.get(position);
                String nick = user.getNick();
                viewHolder.tv_name.setText(nick);
                String qianming = user.getQm();
                viewHolder.tv_time.setText(qianming);
                // The avatar is decoded as RGB_565, scaled to fill the view, cropped from the
                // centre and drawn through CircleTransform.
                Picasso.with(GuanZhuYuFenSiActivity.this)
                        .load(user.getImg())
                        .config(Bitmap.Config.RGB_565)
                        .fit()
                        .centerCrop()
                        .transform(new CircleTransform())
                        .into(viewHolder.tv_touxiang);
                    //等级
                int dengji = user.getDj();
                // The level badge image is looked up from the row's level value through Canshu and
                // resized to 270 by 294 pixels.
                Picasso.with(GuanZhuYuFenSiActivity.this)
                        .load(Canshu.get_dengjiLb(dengji))
                        .resize(270, 294)
                        .into(viewHolder.tv_dengji);
        }

        @Override
        public int getItemCount() {
            return meizis.size();
        }

        @Override
        public void onClick(View v) {
            // When sugar_getAPNType reports -1, a toast is shown and no profile screen opens.
            if (zz_.sugar_getAPNType(GuanZhuYuFenSiActivity.this) == -1) {
                zSugar.toast(GuanZhuYuFenSiActivity.this, "无网络请重试");
                return;
            }
            // The position comes from the clicked view's place in the adapter and indexes meizis.
            int position = recyclerview.getChildAdapterPosition(v);
            intent = new Intent();
            intent.setClass(GuanZhuYuFenSiActivity.this, GeRenZhuYeActivity.class);
            // Opens the personal page with the row's id under the "renid" extra; this also
            // replaces the intent field that held the launching intent.
            intent.putExtra("renid", meizis.get(position).getId());
            startActivity(intent);

        }
    }

    //定义适配器显示数组
    private class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView tv_touxiang;
        private TextView tv_name, tv_time;
        private ImageView tv_dengji;
        private LinearLayout ll_additems;
        private  ImageView iv_1, iv_31, iv_32, iv_33;
        private  TextView tv_xdsj;
        /**
         * Looks up only the name, signature, level and avatar views; the other fields stay null.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_dengji = (ImageView) view.findViewById(R.id.tv_dengji);
            tv_touxiang = (CircleImageView) view.findViewById(R.id.tv_touxiang);
        }
    }
}
