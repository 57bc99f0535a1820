/*
 * Shows a pull-to-refresh, paged list of items for the user id passed in the launching Intent,
 * fetched with request type "hf". onCreate inflates the layout and init wires up the RecyclerView
 * and SwipeRefreshLayout, then setdate creates the adapter and starts the first load.
 * shuaxinliebiao sends the request on an io thread, then on the main thread parses the JSON into
 * PinDaoLieBiao and either replaces or extends the shared meizis list that the adapter reads. The
 * shared page field holds the next page to request, moved on there too. Tapping a row opens
 * TieZiXiangXiActivity with that item's id.
 */
package luntan.activity;

import android.content.Intent;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luntan.Canshu;
import luntan.entity.PinDaoLieBiao;
import luntan.util.GsonUtil;
import luntan.util.PiCchuli;

public class GeRenZhuYeLiebiao_Activity_Ht extends Activity_Father {

    public Intent intent;
    /**
     * Set to the current activity in init, so other code can reach the latest instance through
     * this static field.
     */
    public static GeRenZhuYeLiebiao_Activity_Ht instance;
    private LinearLayout zanwushuju;
    /**
     * Overwritten in init by the "str_id" extra; getStringExtra returns null when the extra is
     * absent, and that value is then sent as the "user" parameter.
     */
    private String str_id = "";
    /**
     * 表示当前状态-正在上拉
     */
    private static final int LOAD_DOWN = 0x111;
    /**
     * 表示当前状态-正在下拉
     */
    private static final int LOAD_UP = 0x110;
    /**
     * 表示当前状态-初次加载
     */
    private static final int LOAD_FIRST = 0x000;
    /**
     * Backing list for MyAdapter. It is replaced on first load and on refresh, and appended to
     * when more is loaded. The adapter always reads this field, so it sees the new list after a
     * replacement.
     */
    public List<PinDaoLieBiao.DataBean.ListBean> meizis;
    private MyAdapter mAdapter;
    public RecyclerView recyclerview;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page number for a LOAD_DOWN request. First load and refresh reset it to 2 once their
     * reply is in, because they fetch page 1 themselves.
     */
    private int page = 1;
    /**
     * Updated on every scroll and read when scrolling stops to decide whether to load the next
     * page.
     */
    private int lastVisibleItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_activity_liebiao);
        init();
    }

    /**
     * Must run after setContentView, because it looks up views from that layout. The adapter and
     * the first request (setdate) come before the listeners are attached.
     */
    public void init() {
        instance = this;
        intent = getIntent();
        str_id = intent.getStringExtra("str_id");
        recyclerview = (RecyclerView) findViewById(R.id.address_recycler);
        zanwushuju = (LinearLayout) findViewById(R.id.zanwushuju);
        mLayoutManager = new LinearLayoutManager(GeRenZhuYeLiebiao_Activity_Ht.this);
        recyclerview.setLayoutManager(mLayoutManager);
        //找到此控件
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.address_swipe_refresh);
        //进度条的颜色设置
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light
                , android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The refresh spinner travels from offset 0 down to 24dp, converted to pixels for the
        // screen density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        setdate();
        setListener();
    }

    /**
     * Two triggers share one loader: a swipe refresh reloads page 1, and stopping near the bottom
     * fetches the next page.
     */
    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新的时候
                shuaxinliebiao(LOAD_UP);
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last visible row is within two
                // of the end, at least 10 rows exist and no load runs (its spinner is on).
                // Example: with 10 rows and lastVisibleItem 8, 8+2 >= 10 triggers a load. A list
                // shorter than 10 rows never asks for more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 2 >= mLayoutManager.getItemCount() && mLayoutManager.getItemCount() >= 10
                        && !swipeRefreshLayout.isRefreshing()) {
                    // Shows the spinner by hand, since this load did not start from a swipe. The
                    // subscriber in shuaxinliebiao hides it again, or its error consumer.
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
        meizis = new ArrayList<PinDaoLieBiao.DataBean.ListBean>();
        recyclerview.setAdapter(mAdapter = new MyAdapter());
        shuaxinliebiao(LOAD_FIRST);
    }

    //网络请求，刷新列表
    public void shuaxinliebiao(final int itype) {
        // The subscribe block runs on Schedulers.io() and the consumer runs on the main thread, so
        // the request stays off the UI thread while list, page and view updates stay on it. itype
        // selects both the page requested and how the result is merged.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String, String> dingdanMap = new HashMap<>();
                switch (itype) {
                    case LOAD_DOWN:
                        // Requests the stored page; accept advances it. Example: after the first
                        // load page is 2, so this requests 2 and leaves 3 for the next scroll.
                        dingdanMap = getDingdanMap(page);
                        break;
                    case LOAD_FIRST:
                        dingdanMap = getDingdanMap(1);
                        // Page 1 is fetched here, so the next load-more must ask for page 2.
                        break;
                    case LOAD_UP:
                        dingdanMap = getDingdanMap(1);
                        break;
                }
                String url = sourceConfig.URLAll_test + sourceConfig.list_ab;
                String body = zz_.sugar_HttpPost1(url, dingdanMap);
                // A null body is a failed load, like a request that throws: the error consumer
                // stops the spinner and tells the user, and the list is left unchanged.
                if (body != null) {
                    e.onNext(body);
                } else {
                    e.onError(new IOException("no reply"));
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String body) throws Exception {
                // A response that does not parse with getData().getList() present goes to the
                // error consumer. The same list object from the parser becomes meizis on first
                // load or refresh.
                PinDaoLieBiao pinDaoLieBiao = GsonUtil.parseJsonWithGson(body, PinDaoLieBiao.class);
                // A reply without its list is a failed load too; the list is kept.
                if (pinDaoLieBiao.getData().getList() == null) throw new IOException("no list");
                switch (itype) {
                    case LOAD_DOWN:
                        // Appends the new page to the current list, so existing rows keep their
                        // positions.
                        meizis.addAll(pinDaoLieBiao.getData().getList());
                        page++;
                        break;
                    case LOAD_FIRST:
                        meizis = pinDaoLieBiao.getData().getList();
                        page = 2;
                        break;
                    case LOAD_UP:
                        meizis = pinDaoLieBiao.getData().getList();
                        page = 2;
                        break;
                }
                // Redraws the whole list, because a replacement may change every row.
                mAdapter.notifyDataSetChanged();
                // The empty-state view is shown only when the merged list has no items.
                if (meizis.size() == 0) {
                    zanwushuju.setVisibility(View.VISIBLE);
                } else {
                    zanwushuju.setVisibility(View.GONE);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed request or a reply that does not parse stops the spinner and says so.
                swipeRefreshLayout.setRefreshing(false);
                zSugar.toast(GeRenZhuYeLiebiao_Activity_Ht.this, getResources().getString(R.string.internet_buhaoshi));
            }
        });
    }


    /**
     * Binds meizis rows to lt_listitem_luntan_grzy and serves as the click listener for every row
     * view it creates.
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GeRenZhuYeLiebiao_Activity_Ht.this).inflate(R.layout.lt_listitem_luntan_grzy, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            // A single listener serves all rows; onClick works out the row from the view's adapter
            // position.
            view.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            PinDaoLieBiao.DataBean.ListBean meizi = meizis.get(position);
            // Chooses the image layout by count: 0 hides both image rows, 1 or 2 shows only the
            // first image in the single-image row, and 3 or more fills the three-image row with
            // images 0 to 2 and ignores any extra.
            if (meizi.getImages().size() == 0) {
                myViewHolder.ll_pic1tu.setVisibility(View.GONE);
                myViewHolder.ll_pic3tu.setVisibility(View.GONE);
            } else if (meizi.getImages().size() < 3) {
                myViewHolder.ll_pic1tu.setVisibility(View.VISIBLE);
                myViewHolder.ll_pic3tu.setVisibility(View.GONE);
                Picasso.with(GeRenZhuYeLiebiao_Activity_Ht.this).load(meizi.getImages().get(0))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215, 168)
                        .into(myViewHolder.iv_1);
            } else {
                myViewHolder.ll_pic3tu.setVisibility(View.VISIBLE);
                myViewHolder.ll_pic1tu.setVisibility(View.GONE);
                Picasso.with(GeRenZhuYeLiebiao_Activity_Ht.this).load(meizi.getImages().get(0))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215, 168)
                        .into(myViewHolder.iv_31);
                Picasso.with(GeRenZhuYeLiebiao_Activity_Ht.this).load(meizi.getImages().get(1))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215, 168)
                        .into(myViewHolder.iv_32);
                Picasso.with(GeRenZhuYeLiebiao_Activity_Ht.this).load(meizi.getImages().get(2))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215, 168)
                        .into(myViewHolder.iv_33);
            }
            // add_time is expected in the form yyyy-MM-dd HH:mm, for example "2020-03-07 09:05".
            // One that is missing or in another form leaves date2 null: the row then shows
            // add_time as it came in place of the time, with no day or month.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date2 = null;
            try {
                date2 = sdf.parse(meizi.getAdd_time());
            } catch (Exception e) {
                e.printStackTrace();
            }
            myViewHolder.tv_time.setText(date2 == null ? "" : date2.getDate() + "");
            // Date.getMonth is zero-based (0 for January), and that is the value passed to
            // Canshu.get_Yue.
            myViewHolder.tv_time1.setText(date2 == null ? "" : Canshu.get_Yue(date2.getMonth()));
            // Hours and minutes are joined without padding, so 09:05 is shown as 9:5.
            myViewHolder.tv_time2.setText(date2 == null ? meizi.getAdd_time() : date2.getHours() + ":" + date2.getMinutes());
            myViewHolder.tv_neirong.setText(meizi.getContent());
            myViewHolder.tv_pindaomingc.setText(meizi.getList());
            myViewHolder.tv_ding.setText(meizi.getUp_click() + "");
            myViewHolder.tv_cai.setText(meizi.getDown_click() + "");
            myViewHolder.tv_pl.setText(meizi.getPl_click() + "");
            myViewHolder.tv_sc.setText(meizi.getSc_click() + "");
            // Each of the three flags chooses between two drawables for the like, dislike and
            // favorite icons, set again on every bind so recycled rows don't keep an old state.
            if (meizi.isIf_up_click()) {
                Picasso.with(GeRenZhuYeLiebiao_Activity_Ht.this).load(R.drawable.zanh).into(myViewHolder.iv_ding);
            } else {
                Picasso.with(GeRenZhuYeLiebiao_Activity_Ht.this).load(R.drawable.zanpt).into(myViewHolder.iv_ding);
            }
            if (meizi.isIf_down_click()) {
                Picasso.with(GeRenZhuYeLiebiao_Activity_Ht.this).load(R.drawable.caih).into(myViewHolder.iv_cai);
            } else {
                Picasso.with(GeRenZhuYeLiebiao_Activity_Ht.this).load(R.drawable.caipt).into(myViewHolder.iv_cai);
            }
            if (meizi.isIf_sc()) {
                Picasso.with(GeRenZhuYeLiebiao_Activity_Ht.this).load(R.drawable.likeh).into(myViewHolder.iv_sc11);
            } else {
                Picasso.with(GeRenZhuYeLiebiao_Activity_Ht.this).load(R.drawable.likept).into(myViewHolder.iv_sc11);
            }
        }

        @Override
        public int getItemCount() {
            return meizis.size();
        }

        @Override
        public void onClick(View v) {
            // When sugar_getAPNType returns -1, a toast appears and nothing opens.
            if (zz_.sugar_getAPNType(GeRenZhuYeLiebiao_Activity_Ht.this) == -1) {
                zSugar.toast(GeRenZhuYeLiebiao_Activity_Ht.this, "无网络请重试");
            } else {
                // Maps the clicked row view back to its index in meizis, which gives the id passed
                // as "tz_id".
                int position = recyclerview.getChildAdapterPosition(v);
                Intent intent = new Intent();
                intent.putExtra("tz_id", meizis.get(position).getId());
                intent.setClass(GeRenZhuYeLiebiao_Activity_Ht.this, TieZiXiangXiActivity.class);
                startActivity(intent);
            }
        }


    }

    /**
     * Caches the row's child views once per inflated row. The image views are also given their
     * layout sizes here rather than in onBindViewHolder.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView tv_touxiang;

        private ImageView iv_1;
        private ImageView iv_31;
        private ImageView iv_32;
        private ImageView iv_33;
        private ImageView iv_ding;
        private ImageView iv_cai;
        private ImageView iv_sc11;
        private LinearLayout ll_additems;
        private TextView tv_name;
        private TextView tv_pindaomingc;
        private TextView tv_ding;
        private TextView tv_cai;
        private TextView tv_pl;
        private TextView tv_sc;
        private TextView tv_time;
        private TextView tv_time1;
        private TextView tv_time2;
        private TextView tv_neirong;
        private LinearLayout ll_pic1tu;
        private LinearLayout ll_pic3tu;

        public MyViewHolder(View view) {
            super(view);
            iv_1 = (ImageView) view.findViewById(R.id.iv_1);
            iv_31 = (ImageView) view.findViewById(R.id.iv_31);
            iv_32 = (ImageView) view.findViewById(R.id.iv_32);
            iv_33 = (ImageView) view.findViewById(R.id.iv_33);
            iv_ding = (ImageView) view.findViewById(R.id.iv_ding);
            iv_cai = (ImageView) view.findViewById(R.id.iv_cai);
            iv_sc11 = (ImageView) view.findViewById(R.id.iv_sc11);
            // The single image and the three small images get layout params from PiCchuli. The
            // three small images share one LayoutParams object.
            iv_1.setLayoutParams(PiCchuli.changKuanPx(GeRenZhuYeLiebiao_Activity_Ht.this, 150));
            LinearLayout.LayoutParams layout = PiCchuli.changKuan(GeRenZhuYeLiebiao_Activity_Ht.this, 3, 150);
            iv_31.setLayoutParams(layout);
            iv_32.setLayoutParams(layout);
            iv_33.setLayoutParams(layout);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_pindaomingc = (TextView) view.findViewById(R.id.tv_pindaomingc);
            tv_ding = (TextView) view.findViewById(R.id.tv_ding);
            tv_cai = (TextView) view.findViewById(R.id.tv_cai);
            tv_pl = (TextView) view.findViewById(R.id.tv_pl);
            tv_sc = (TextView) view.findViewById(R.id.tv_sc);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_time1 = (TextView) view.findViewById(R.id.tv_time1);
            tv_time2 = (TextView) view.findViewById(R.id.tv_time2);
            tv_neirong = (TextView) view.findViewById(R.id.tv_neirong);
            ll_pic1tu = (LinearLayout) view.findViewById(R.id.ll_pic1tu);
            ll_pic3tu = (LinearLayout) view.findViewById(R.id.ll_pic3tu);
            tv_touxiang = (CircleImageView) view.findViewById(R.id.tv_touxiang);
        }
    }


    /**
     * Builds the POST parameters: the page number as a string, the fixed type "hf", and the user
     * id from the Intent. Example: getDingdanMap(2) gives page=2, type=hf, user=str_id.
     */
    public Map<String, String> getDingdanMap(int page) {
        Map<String, String> dingdanMap = new HashMap<>();
        dingdanMap.put("page", page + "");
        dingdanMap.put("type", "hf");
        dingdanMap.put("user", str_id);
        return dingdanMap;
    }

}
