/*
 * Shows a paged, pull-to-refresh list of forum posts filtered by the "type" extra the screen is
 * started with, and opens a post's detail screen when a row is tapped. onCreate reads the intent
 * and calls init, which sets up the RecyclerView and SwipeRefreshLayout; setdate then starts the
 * first load and setListener attaches the refresh and scroll handlers. Every load goes through
 * shuaxinliebiao, which posts page, type and user parameters on an IO thread and, back on the main
 * thread, either replaces or extends meizis and moves the page on. The adapter reads meizis
 * directly, so that field is the list state shared by loading, binding and click handling.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luntan.Canshu;
import luntan.entity.PinDaoLieBiao;
import luntan.util.GsonUtil;
import luntan.util.PiCchuli;

public class WoDeGeZhongTieZiActivity extends Activity_Father {
    /**
     * Set to the latest created screen in init, so a static reference always points at the most
     * recently opened one.
     */
    public static WoDeGeZhongTieZiActivity instance;
    /**
     * Backing list for the adapter; a first load or pull-to-refresh swaps in a new list object,
     * while load-more appends to the current one.
     */
    public List<PinDaoLieBiao.DataBean.ListBean> meizis;
    public RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    /**
     * Request kinds passed to shuaxinliebiao; the values only matter as switch keys, and
     * LOAD_FIRST and LOAD_UP are handled the same way.
     */
    private static final int LOAD_UP = 272;
    private static final int LOAD_DOWN = 273;
    private static final int LOAD_FIRST = 0;
    public Intent intent;
    /**
     * Adapter position of the last visible row, refreshed on every scroll and read when scrolling
     * stops to decide whether to load more.
     */
    private int lastVisibleItem;
    /**
     * Next page to request for load-more; a first load or refresh resets it to 2 because those
     * always fetch page 1. It is changed on the main thread, once a reply is in.
     */
    private int page = 1;
    private LinearLayout zanwushuju;
    /**
     * Value of the "type" extra, sent as the "type" parameter with every page request.
     */
    private String flag = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_activity_liebiaogezhong);
        intent = getIntent();
        String title = intent.getStringExtra("title");
        // Passes the "title" extra to the inherited houtui.
        houtui(title);
        init();
    }

    public void init() {
        instance = this;
        // flag must be set before setdate runs, because the first request built in getDingdanMap
        // reads it.
        flag = intent.getStringExtra("type");
        recyclerview = (RecyclerView) findViewById(R.id.address_recycler);
        zanwushuju = (LinearLayout) findViewById(R.id.zanwushuju);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.address_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Shifts the refresh spinner's resting position 24dp down from the top, converted to
        // pixels for the current screen density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // The adapter and the first load are set up before the listeners are attached.
        setdate();
        setListener();
    }

    private void setListener() {
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        shuaxinliebiao(LOAD_UP);
                    }
                });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more when scrolling stops within two rows of the end: with 20 items, a
                // last visible position of 18 gives 18 + 2 >= 20 and triggers a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 2 >= mLayoutManager
                        .getItemCount()) {
                    // A list shorter than 10 rows is treated as complete, so no next page is
                    // requested; nor while a load runs (its spinner is on).
                    if (mLayoutManager.getItemCount() < 10 || swipeRefreshLayout.isRefreshing()) {
                        return;
                    }
                    // The spinner is shown by hand here, since only a pull gesture shows it on its
                    // own.
                    swipeRefreshLayout.setRefreshing(true);
                    shuaxinliebiao(LOAD_DOWN);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void setdate() {
        meizis = new ArrayList<>();
        recyclerview.setAdapter(mAdapter = new MyAdapter());
        shuaxinliebiao(LOAD_FIRST);
    }

    /**
     * 刷新列表
     *
     * @param loadType 刷新类型
     */
    public void shuaxinliebiao(final int loadType) {
        // The request is built and sent inside subscribe, so with subscribeOn(io) the network call
        // never runs on the main thread.
        Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter observableEmitter) throws Exception {
                String strURLPath, json;
                Map<String, String> map2;
                switch (loadType) {
                    case LOAD_FIRST:
                    case LOAD_UP:
                        // Refresh and first load always request page 1; the consumer then sets
                        // page to 2, so the next load-more asks for page 2.
                        map2 = getDingdanMap(1);
                        break;
                    case LOAD_DOWN:
                        // Load-more requests the current page and the consumer then moves the
                        // counter on: with page 2 it fetches page 2 and leaves page at 3.
                        map2 = getDingdanMap(page);
                        break;
                    default:
                        // Unknown request kinds send an empty parameter map.
                        map2 = new HashMap<>();
                        break;
                }
                strURLPath = sourceConfig.URLAll_test + sourceConfig.list_ab;
                json = zz_.sugar_HttpPost1(strURLPath, map2);
                // A null response is a failed load, like a request that throws: the error
                // consumer below stops the spinner and tells the user.
                if (json != null) {
                    observableEmitter.onNext(json);//发送
                } else {
                    observableEmitter.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io())//在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread())//回到主线程处理数据
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // This Consumer runs on the main thread, so meizis is only replaced or
                        // extended on the UI thread.
                        PinDaoLieBiao lieBiao = GsonUtil.parseJsonWithGson(s, PinDaoLieBiao.class);
                        // A reply without its list is a failed load too; the list is kept.
                        if (lieBiao.getData().getList() == null) throw new IOException("no list");
                        switch (loadType) {
                            case LOAD_FIRST:
                            case LOAD_UP:
                                // Replacing the reference is enough, because the adapter reads the
                                // meizis field each time rather than keeping its own copy.
                                meizis = lieBiao.getData().getList();
                                page = 2;
                                break;
                            case LOAD_DOWN:
                                meizis.addAll(lieBiao.getData().getList());
                                page++;
                                break;
                            default:
                                break;
                        }
                        mAdapter.notifyDataSetChanged();
                        // The empty placeholder is shown only when the merged list has no rows,
                        // for example when a refresh returns an empty page.
                        if (meizis.size() == 0) {
                            zanwushuju.setVisibility(View.VISIBLE);
                        } else {
                            zanwushuju.setVisibility(View.GONE);
                        }
                        // The spinner is hidden whatever kind of load produced this result.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request or a reply that does not parse stops the spinner and
                        // says so.
                        swipeRefreshLayout.setRefreshing(false);
                        zSugar.toast(WoDeGeZhongTieZiActivity.this, getResources().getString(R.string.internet_buhaoshi));
                    }
                });
    }

    /**
     * Builds the POST body for one page: the page number as a string, the screen's type filter and
     * the user id from Canshu.get_luntanID.
     */
    public Map<String, String> getDingdanMap(int page) {
        Map<String, String> map2 = new HashMap<>();
        map2.put("page", page + "");
        map2.put("type", flag);
        map2.put("user", Canshu.get_luntanID(this));
        return map2;
    }

    /**
     * Binds meizis rows to the lt_listitem_luntan layout and acts as the shared click listener for
     * every row view.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(WoDeGeZhongTieZiActivity.this).inflate(R.layout.lt_listitem_luntan,
                    parent, false);
            final MyViewHolder holder = new MyViewHolder(view);
            // One listener serves all rows; onClick finds the row from the clicked view's adapter
            // position.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            PinDaoLieBiao.DataBean.ListBean listBean = meizis.get(position);
            viewHolder.tv_name.setText(listBean.getNickname());
            viewHolder.tv_time.setText(listBean.getAdd_time());
            viewHolder.tv_neirong.setText(listBean.getContent());
            viewHolder.tv_pindaomingc.setText(listBean.getList());
            // Counts are turned into strings before setText, because TextView.setText(int) would
            // treat a number as a string resource id.
            viewHolder.tv_ding.setText(listBean.getUp_click() + "");
            viewHolder.tv_cai.setText(listBean.getDown_click() + "");
            viewHolder.tv_pl.setText(listBean.getPl_click() + "");
            viewHolder.tv_sc.setText(listBean.getSc_click() + "");
            // Each toggle picks a highlighted or plain icon from the row's flags, and both
            // branches set an image so a recycled row never keeps the previous row's icon.
            if (listBean.isIf_up_click()) {
                Picasso.with(WoDeGeZhongTieZiActivity.this).load(R.drawable.zanh).into(viewHolder.iv_ding);
            } else {
                Picasso.with(WoDeGeZhongTieZiActivity.this).load(R.drawable.zanpt).into(viewHolder.iv_ding);
            }
            if (listBean.isIf_down_click()) {
                Picasso.with(WoDeGeZhongTieZiActivity.this).load(R.drawable.caih).into(viewHolder.iv_cai);
            } else {
                Picasso.with(WoDeGeZhongTieZiActivity.this).load(R.drawable.caipt).into(viewHolder.iv_cai);
            }
            if (listBean.isIf_sc()) {
                Picasso.with(WoDeGeZhongTieZiActivity.this).load(R.drawable.likeh).into(viewHolder.iv_sc11);
            } else {
                Picasso.with(WoDeGeZhongTieZiActivity.this).load(R.drawable.likept).into(viewHolder.iv_sc11);
            }

            // The avatar is decoded in RGB_565, fitted and centre-cropped to the view, then cut
            // into a circle by CircleTransform.
            Picasso.with(WoDeGeZhongTieZiActivity.this).load(listBean.getHeadimg())
                    .config(Bitmap.Config.RGB_565)
                    .fit().centerCrop().transform(new CircleTransform()).into(viewHolder.tv_touxiang);
            // Picks the image layout by count: 0 hides both rows, 1 or 2 shows only the first
            // image in the single slot, 3 or more shows the first three; with 2 images the second
            // is never shown.
            if (listBean.getImages().size() == 0) {
                viewHolder.ll_pic1tu.setVisibility(View.GONE);
                viewHolder.ll_pic3tu.setVisibility(View.GONE);
            } else if (listBean.getImages().size() < 3) {
                viewHolder.ll_pic1tu.setVisibility(View.VISIBLE);
                viewHolder.ll_pic3tu.setVisibility(View.GONE);
                Picasso.with(WoDeGeZhongTieZiActivity.this).load(listBean.getImages().get(0))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215, 168)
                        .into(viewHolder.iv_1);
            } else {
                viewHolder.ll_pic3tu.setVisibility(View.VISIBLE);
                viewHolder.ll_pic1tu.setVisibility(View.GONE);
                Picasso.with(WoDeGeZhongTieZiActivity.this).load(listBean.getImages().get(0))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215, 168)
                        .into(viewHolder.iv_31);
                Picasso.with(WoDeGeZhongTieZiActivity.this).load(listBean.getImages().get(1))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215, 168)
                        .into(viewHolder.iv_32);
                Picasso.with(WoDeGeZhongTieZiActivity.this).load(listBean.getImages().get(2))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215, 168)
                        .into(viewHolder.iv_33);
            }
            // The level badge image comes from Canshu.get_dengjiLb for the row's level value.
            Picasso.with(WoDeGeZhongTieZiActivity.this).load(Canshu.get_dengjiLb(listBean.getDj())).resize(270, 294).into(viewHolder.tv_dengji);
        }

        @Override
        public int getItemCount() {
            return meizis.size();
        }

        /**
         * Checks the network type first and only shows a "no network, please retry" toast when it
         * is -1; otherwise it opens the tapped post.
         */
        @Override
        public void onClick(View v) {
            if (zz_.sugar_getAPNType(WoDeGeZhongTieZiActivity.this) == -1) {
                zSugar.toast(WoDeGeZhongTieZiActivity.this, "无网络请重试");
            } else {
                int sPosition = recyclerview.getChildAdapterPosition(v);
                Intent intent = new Intent();
                // The detail screen receives the post id under the "tz_id" extra.
                intent.putExtra("tz_id", meizis.get(sPosition).getId());
                intent.setClass(WoDeGeZhongTieZiActivity.this, TieZiXiangXiActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Holds the views of one list row; the image sizes are fixed once here, so onBindViewHolder
     * only has to load content.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_1;//1张图
        private ImageView iv_31;//3张图
        private ImageView iv_32;
        private ImageView iv_33;
        private ImageView iv_ding;
        private ImageView iv_cai;
        private ImageView iv_sc11;
        private TextView tv_name;
        private TextView tv_pindaomingc;
        private TextView tv_ding;
        private TextView tv_cai;
        private TextView tv_pl;
        private TextView tv_sc;
        private TextView tv_time;
        private TextView tv_neirong;
        private LinearLayout ll_pic1tu;
        private LinearLayout ll_pic3tu;
        private LinearLayout ll_additems;
        private ImageView tv_dengji;
        CircleImageView tv_touxiang;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_1 = (ImageView) itemView.findViewById(R.id.iv_1);
            iv_31 = (ImageView) itemView.findViewById(R.id.iv_31);
            iv_32 = (ImageView) itemView.findViewById(R.id.iv_32);
            iv_33 = (ImageView) itemView.findViewById(R.id.iv_33);
            iv_ding = (ImageView) itemView.findViewById(R.id.iv_ding);
            iv_cai = (ImageView) itemView.findViewById(R.id.iv_cai);
            iv_sc11 = (ImageView) itemView.findViewById(R.id.iv_sc11);
            // The single image and the three-image row get their layout params from
            // PiCchuli.changKuan, and the three small images share one params object built with an
            // argument of 3.
            iv_1.setLayoutParams(PiCchuli.changKuan(WoDeGeZhongTieZiActivity.this));
            LinearLayout.LayoutParams layoutParams = PiCchuli.changKuan(WoDeGeZhongTieZiActivity.this, 3);
            iv_31.setLayoutParams(layoutParams);
            iv_32.setLayoutParams(layoutParams);
            iv_33.setLayoutParams(layoutParams);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pindaomingc = (TextView) itemView.findViewById(R.id.tv_pindaomingc);
            tv_ding = (TextView) itemView.findViewById(R.id.tv_ding);
            tv_cai = (TextView) itemView.findViewById(R.id.tv_cai);
            tv_pl = (TextView) itemView.findViewById(R.id.tv_pl);
            tv_sc = (TextView) itemView.findViewById(R.id.tv_sc);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_neirong = (TextView) itemView.findViewById(R.id.tv_neirong);
            ll_pic1tu = (LinearLayout) itemView.findViewById(R.id.ll_pic1tu);
            ll_pic3tu = (LinearLayout) itemView.findViewById(R.id.ll_pic3tu);
            tv_dengji = (ImageView) itemView.findViewById(R.id.tv_dengji);
            tv_touxiang = (CircleImageView) itemView.findViewById(R.id.tv_touxiang);
        }
    }
}
