/*
 * Shows a paged list of forum posts in a RecyclerView, with pull-to-refresh and load-more when
 * scrolling reaches the end. Each time the view is created or its hidden state changes, the
 * fragment rebuilds the layout manager, the adapter and an empty list, then fetches page 1. The
 * fetch is an HTTP POST made on an RxJava io thread. The JSON reply is parsed with Gson back on
 * the main thread, where it replaces or extends the shared meizis list and moves the page counter
 * on. The adapter reads meizis by position on every count, bind and click. A click opens the
 * detail screen for that post, and an empty result shows a placeholder layout instead of rows.
 */
package luntan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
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

/**
 * 论坛第一页的fragment
 */

public class LunTanLieBiaoActivtyF extends Fragment {
    /**
     * The same server object makes the list request and, in the row click handler, checks the
     * network type.
     */
    ZhangZhen_ server = new ZhangZhen_Impl();
    /**
     * These values serve only as switch keys. LOAD_FIRST and LOAD_UP both request page 1 and
     * replace the list, while LOAD_DOWN appends.
     */
    private static final int LOAD_FIRST = 0; // 初次点击页面加载数据
    private static final int LOAD_UP = 272;// 下拉刷新数据，从新加载数据
    private static final int LOAD_DOWN = 273; // 刷新数据，上拉加载数据

    /**
     * This is the page that the next load-more requests. It starts at 1, is set to 2 after any
     * reload and goes up by one after each append.
     */
    private int page = 1;
    private String flag = "";
    /**
     * Written by onScrolled and read by the idle check. An init does not reset it, so it keeps its
     * old value until the next scroll.
     */
    private int lastVisibleItem;

    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    public List<PinDaoLieBiao.DataBean.ListBean> meizis;
    /**
     * Set to this fragment each time its view is created.
     */
    public static LunTanLieBiaoActivtyF instance = null;
    public RecyclerView recyclerview;

    private LinearLayout zanwushuju;

    /**
     * The hidden flag is not checked, so hiding and showing the fragment both rebuild the list and
     * reload page 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        diaoyong(LOAD_FIRST);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.lt_activity_liebiao, null);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.address_swipe_refresh);
        recyclerview = (RecyclerView) view.findViewById(R.id.address_recycler);
        zanwushuju = (LinearLayout) view.findViewById(R.id.zanwushuju);
        diaoyong(LOAD_FIRST);
        return view;
    }

    /**
     * The type argument is ignored. Every call runs init, which always loads with LOAD_FIRST.
     */
    public void diaoyong(int type) {
        init();
    }

    /**
     * This replaces the layout manager, the adapter, the list and the scroll listener each time it
     * runs.
     */
    public void init() {
        // A new manager is made on each init. The scroll listener reads the mLayoutManager field
        // rather than a captured copy, so it always sees the current one.
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(mLayoutManager);
        // 设置styleNew刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner's resting position is 24 dp below the top, converted as dp times the screen
        // density. For example, at density 2.0 this is 48 px.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        // The data load starts before the listeners are attached. This is safe because its reply
        // only arrives later, on the main thread, after init has returned.
        setdate(); // 设置数据

        setListener(); // 设置监听
    }

    private void setListener() {
        // SwipeRefreshLayout holds a single refresh listener, so setting it again on each init
        // replaces the old one instead of stacking.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                shuaxinliebiao(LOAD_UP);
            }
        });

        recyclerview.clearOnScrollListeners(); // 每次显示都会再 init 一次，旧的监听不去掉的话一次滑动会加载好几页
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more starts only when scrolling stops within two rows of the end, the
                // list has at least 10 rows and no load is running (its spinner is on), so a
                // short first page never triggers paging; for example, with 10 rows, a last
                // visible position of 8 triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 2 >= mLayoutManager.getItemCount() && mLayoutManager.getItemCount() >= 10
                        && !swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                    shuaxinliebiao(LOAD_DOWN);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the adapter position of the last row on screen, which is checked when
                // scrolling comes to rest.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void setdate() {
        // A fresh empty list is put in place before the adapter is attached. The count is 0 until
        // the reply arrives, so earlier rows disappear at once and load-more cannot fire yet.
        meizis = new ArrayList<>();
        recyclerview.setAdapter(mAdapter = new MyAdapter());
        shuaxinliebiao(LOAD_FIRST);
    }

    public void shuaxinliebiao(final int itype) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Map<String, String> map;
                // The page counter is only read on the io thread to choose the request page; the
                // consumer moves it on, on the main thread, once the reply is in.
                switch (itype) {
                    case LOAD_DOWN:
                        map = getDingdanMap(page);
                        break;
                    case LOAD_FIRST:
                        map = getDingdanMap(1);
                        break;
                    case LOAD_UP:
                        map = getDingdanMap(1);
                        break;
                    default:
                        map = new HashMap<>();
                        break;
                }
                // The endpoint is joined from two sourceConfig values.
                String url = sourceConfig.URLAll_test + sourceConfig.new_list;
                try {
                    // This is a blocking network call, which is why the subscribe runs on
                    // Schedulers.io().
                    String response = server.sugar_HttpPost1(url, map);
                    // A null response or any exception is a failed load, passed to the error
                    // consumer below, which clears the refresh spinner.
                    if (response != null) {
                        emitter.onNext(response);
                    } else {
                        emitter.onError(new IOException("no reply"));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // If the reply does not fit PinDaoLieBiao, the exception thrown inside
                        // this consumer is sent to the error consumer below.
                        PinDaoLieBiao bean = GsonUtil.parseJsonWithGson(result, PinDaoLieBiao.class);
                        switch (itype) {
                            case LOAD_DOWN:
                                // Appending keeps the existing rows, while the two reload cases
                                // below replace the list, which the adapter reads through the
                                // field on each bind. A load-more asks for the current page and
                                // then moves on, so after a first load (page 2) the next
                                // scroll-down asks for page 2, then 3, and so on.
                                meizis.addAll(bean.getData().getList());
                                page++;
                                break;
                            case LOAD_FIRST:
                                meizis = bean.getData().getList();
                                page = 2;
                                break;
                            case LOAD_UP:
                                meizis = bean.getData().getList();
                                page = 2;
                                break;
                        }

                        // The adapter reads the field directly, so this notify also picks up a
                        // list that was replaced rather than appended.
                        mAdapter.notifyDataSetChanged();
                        try {
                            // If the reply carried a null list, size() throws here. The catch then
                            // puts an empty list in its place, so later counts and binds work on
                            // that.
                            if (meizis.size() == 0) {
                                zanwushuju.setVisibility(View.VISIBLE);
                            } else {
                                zanwushuju.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            meizis = new ArrayList<>();
                        }
                        // This turns off the spinner in every successful case, including the one
                        // started by the scroll listener for a load-more.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request or a reply that does not parse stops the spinner and
                        // says so, while the fragment is still attached to its screen.
                        swipeRefreshLayout.setRefreshing(false);
                        if (isAdded()) zSugar.toast(getActivity(), getResources().getString(R.string.internet_buhaoshi));
                    }
                });
    }

    /**
     * Builds the POST form fields: an empty "list" value, the page as a decimal string and the
     * user id from Canshu. For example, page 3 becomes "3".
     */
    public Map<String, String> getDingdanMap(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("list", "");
        map.put("page", page + "");
        map.put("user", Canshu.get_luntanID(getActivity()));
        return map;
    }

    /**
     * Caches one row's views, so binding does not look them up again.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_additems;
        private ImageView iv_1;
        private ImageView iv_31;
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
        private ImageView tv_dengji;//等级
        CircleImageView tv_touxiang; // 头像

        public MyViewHolder(View view) {
            super(view);
            iv_1 = (ImageView) view.findViewById(R.id.iv_1);
            iv_31 = (ImageView) view.findViewById(R.id.iv_31);
            iv_32 = (ImageView) view.findViewById(R.id.iv_32);
            iv_33 = (ImageView) view.findViewById(R.id.iv_33);
            iv_ding = (ImageView) view.findViewById(R.id.iv_ding);
            iv_cai = (ImageView) view.findViewById(R.id.iv_cai);
            iv_sc11 = (ImageView) view.findViewById(R.id.iv_sc11);

            // Image sizes are set once, when the row is created. The three small images share a
            // single LayoutParams object from changKuan(activity, 3).
            iv_1.setLayoutParams(PiCchuli.changKuan(getActivity()));
            LinearLayout.LayoutParams pLayoutParams = PiCchuli.changKuan(getActivity(), 3);
            iv_31.setLayoutParams(pLayoutParams);
            iv_32.setLayoutParams(pLayoutParams);
            iv_33.setLayoutParams(pLayoutParams);

            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_pindaomingc = (TextView) view.findViewById(R.id.tv_pindaomingc);
            tv_ding = (TextView) view.findViewById(R.id.tv_ding);
            tv_cai = (TextView) view.findViewById(R.id.tv_cai);
            tv_pl = (TextView) view.findViewById(R.id.tv_pl);
            tv_sc = (TextView) view.findViewById(R.id.tv_sc);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_neirong = (TextView) view.findViewById(R.id.tv_neirong);
            ll_pic1tu = (LinearLayout) view.findViewById(R.id.ll_pic1tu);
            ll_pic3tu = (LinearLayout) view.findViewById(R.id.ll_pic3tu);
            tv_dengji=(ImageView)view.findViewById(R.id.tv_dengji);
            tv_touxiang=(CircleImageView)view.findViewById(R.id.tv_touxiang);
        }
    }

    /**
     * Inflates one row layout for every position and acts as the click listener for all rows.
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.lt_listitem_luntan, parent, false);
            MyViewHolder vh = new MyViewHolder(view);
            // One listener serves every row. The clicked row's position is worked out at click
            // time, so recycled views still map to the right item.
            view.setOnClickListener(this);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myholder = (MyViewHolder) holder;
            // Each icon is set in both branches, on or off, so a recycled row never keeps the
            // previous post's state.
            PinDaoLieBiao.DataBean.ListBean bean = meizis.get(position);
            myholder.tv_name.setText(bean.getNickname());
            myholder.tv_time.setText(bean.getAdd_time());
            myholder.tv_neirong.setText(bean.getContent());
            myholder.tv_pindaomingc.setText(bean.getList());
            myholder.tv_ding.setText(bean.getUp_click() + "");
            myholder.tv_cai.setText(bean.getDown_click() + "");
            myholder.tv_pl.setText(bean.getPl_click() + "");
            myholder.tv_sc.setText(bean.getSc_click() + "");
            if (bean.isIf_up_click()) {
                Picasso.with(getActivity()).load(R.drawable.zanh).into(myholder.iv_ding);
            } else {
                Picasso.with(getActivity()).load(R.drawable.zanpt).into(myholder.iv_ding);
            }
            if (bean.isIf_down_click()) {
                Picasso.with(getActivity()).load(R.drawable.caih).into(myholder.iv_cai);
            } else {
                Picasso.with(getActivity()).load(R.drawable.caipt).into(myholder.iv_cai);
            }
            if (bean.isIf_sc()) {
                Picasso.with(getActivity()).load(R.drawable.likeh).into(myholder.iv_sc11);
            } else {
                Picasso.with(getActivity()).load(R.drawable.likept).into(myholder.iv_sc11);
            }
            // The avatar is decoded as RGB_565, scaled and cropped to the view, and cut to a
            // circle.
            Picasso.with(getActivity()).load(bean.getHeadimg()).config(Bitmap.Config.RGB_565)
                    .fit().centerCrop().transform(new CircleTransform()).into(myholder.tv_touxiang);
            // The number of images picks the layout: 0 hides both image areas, 1 or 2 show only
            // the first image in the large slot, and 3 or more show the first three. For example,
            // with 5 images, images 0 to 2 go into iv_31 to iv_33.
            if (bean.getImages().size() == 0) {
                myholder.ll_pic1tu.setVisibility(View.GONE);
                myholder.ll_pic3tu.setVisibility(View.GONE);
            } else if (bean.getImages().size() < 3) {
                myholder.ll_pic1tu.setVisibility(View.VISIBLE);
                myholder.ll_pic3tu.setVisibility(View.GONE);
                // A placeholder shows while the image loads and again if loading fails. The bitmap
                // is resized to 215 by 168 px.
                Picasso.with(getActivity()).load(bean.getImages().get(0))
                        .placeholder(R.mipmap.zwt_list).error(R.mipmap.zwt_list).resize(215, 168).
                        into(myholder.iv_1);
            } else {
                myholder.ll_pic3tu.setVisibility(View.VISIBLE);
                myholder.ll_pic1tu.setVisibility(View.GONE);
                Picasso.with(getActivity()).load(bean.getImages().get(0))
                        .placeholder(R.mipmap.zwt_list).error(R.mipmap.zwt_list).resize(215, 168).
                        into(myholder.iv_31);
                Picasso.with(getActivity()).load(bean.getImages().get(1))
                        .placeholder(R.mipmap.zwt_list).error(R.mipmap.zwt_list).resize(215, 168).
                        into(myholder.iv_32);
                Picasso.with(getActivity()).load(bean.getImages().get(2))
                        .placeholder(R.mipmap.zwt_list).error(R.mipmap.zwt_list).resize(215, 168).
                        into(myholder.iv_33);
            }
            // The level badge is the image that Canshu.get_dengjiLb returns for the post's level,
            // resized to 270 by 294 px.
            Picasso.with(getActivity()).load(Canshu.get_dengjiLb(bean.getDj()))
                    .resize(270, 294)
                    .into(myholder.tv_dengji);
        }

        @Override
        public int getItemCount() {
            // The count comes from the field each time, so replacing meizis changes the count
            // after the next notify.
            return meizis.size();
        }

        @Override
        public void onClick(View v) {
            // A type of -1 is treated as no connection. In that case a toast asks the user to
            // retry, and no screen opens.
            if (server.sugar_getAPNType(getActivity()) == -1) {
                zSugar.toast(getActivity(), "无网络请重试");
            } else {
                int position = recyclerview.getChildAdapterPosition(v);
                Intent intent = new Intent();
                // The detail screen gets the post id under the key "tz_id".
                intent.putExtra("tz_id", meizis.get(position).getId());
                intent.setClass(getActivity(), TieZiXiangXiActivity.class);
                startActivity(intent);
            }

        }
    }
}
