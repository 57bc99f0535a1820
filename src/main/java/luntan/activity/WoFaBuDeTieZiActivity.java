/*
 * Shows the signed-in user's own forum posts in a paged list that supports pull-to-refresh,
 * loading more at the bottom, opening a post and deleting a post. Each load builds a parameter
 * map, posts it on an io thread through RxJava, then parses the reply on the main thread into the
 * shared meizis list that the adapter reads. The shared page counter tells each load which page to
 * fetch next; it moves on, on the main thread, once a reply is in. A delete runs in an AsyncTask,
 * and when the server answers with status "200" it reloads the list from page one.
 */
package luntan.activity;

import android.content.Intent;
import android.os.AsyncTask;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luntan.Canshu;
import luntan.entity.KaiTongCHengGong;
import luntan.entity.WoFabuDTieZi;
import luntan.util.GsonUtil;
import luntan.util.PiCchuli;

public class WoFaBuDeTieZiActivity extends Activity_Father {
    public Intent intent;
    public static WoFaBuDeTieZiActivity instance;
    private MyAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    public RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_activity_liebiaogezhong);
        // The title passed in the starting intent goes to houtui; the layout must be set before
        // this, since init then looks up views in it.
        intent = getIntent();houtui(intent.getStringExtra("title"));
        init();
    }
    private LinearLayout zanwushuju;
    /**
     * Publishes this instance through the static field, wires the list views, then starts the
     * first load. setdate must run before setListener, so that meizis and the adapter exist before
     * any refresh or scroll callback can use them.
     */
    public void init() {
        instance = this;
        recyclerview = (RecyclerView) findViewById(R.id.address_recycler);
        zanwushuju = (LinearLayout) findViewById(R.id.zanwushuju);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.address_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Converts 24dp to pixels for the current screen density and uses it as the spinner's
        // final offset from the top.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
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
                // Loads the next page only once scrolling stops near the end, the list already
                // holds at least 10 rows and no load runs (its spinner is on). For example, with
                // 10 rows and the last visible index at 8, 8 + 2 >= 10, so page loading starts.
                // The 10-row floor keeps a short first page from asking for more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 2 >= mLayoutManager.getItemCount() && mLayoutManager.getItemCount() >= 10 && !swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                    shuaxinliebiao(LOAD_DOWN);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // lastVisibleItem is updated on every scroll so the idle check above compares
                // against the latest position.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }
    private int lastVisibleItem;
    public List<WoFabuDTieZi.DataBean.ListBean> meizis;
    private void setdate() {
        meizis = new ArrayList<>();
        recyclerview.setAdapter(mAdapter = new MyAdapter());
        shuaxinliebiao(LOAD_FIRST);
    }

    /**
     * itype chooses both the page to request and how the reply merges into meizis: LOAD_FIRST and
     * LOAD_UP replace the list, and LOAD_DOWN appends to it.
     */
    public void shuaxinliebiao(final int itype) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String, String> map;
                switch (itype) {
                    default: map = new HashMap<>(); break;
                    // Both the first load and pull-to-refresh request page 1;
                    // the consumer then sets the next page to 2.
                    case LOAD_FIRST: case LOAD_UP: map = getDingdanMap(1); break;
                    // Requests the stored page; the consumer increments it once the page is in.
                    // For example, after the first load page is 2, the first scroll-load asks for
                    // page 2 and leaves page at 3, while a failed one leaves it at 2.
                    case LOAD_DOWN: map = getDingdanMap(page); break;
                }
                String url = sourceConfig.URLAll_test + sourceConfig.list_my;
                // A null reply is a failed load, like a request that throws: the error consumer
                // turns the refresh spinner off and tells the user.
                String string = zz_.sugar_HttpPost1(url, map); if (string != null) e.onNext(string); else e.onError(new IOException("no reply"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                /*解析json数据  并展示到界面*/
                WoFabuDTieZi woFabuDTieZi = GsonUtil.parseJsonWithGson(s, WoFabuDTieZi.class);
                // A reply without its list is a failed load too; the list is kept.
                if (woFabuDTieZi.getData().getList() == null) throw new IOException("no list");
                switch (itype) {
                    default: break;
                    case LOAD_UP:
                        // The whole list reference is replaced rather than copied into. This works
                        // because the adapter reads the outer meizis field on every call.
                        meizis = woFabuDTieZi.getData().getList(); page = 2; break;
                    case LOAD_DOWN:
                        meizis.addAll(woFabuDTieZi.getData().getList()); page++; break;
                    case LOAD_FIRST:
                        meizis = woFabuDTieZi.getData().getList(); page = 2; break;
                }
                // The whole list is redrawn after any load. The empty-state view is then shown
                // only when the merged list holds no posts.
                mAdapter.notifyDataSetChanged();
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
                zSugar.toast(WoFaBuDeTieZiActivity.this, getResources().getString(R.string.internet_buhaoshi));
            }
        });
    }

    /**
     * Builds the POST parameters for one list page: the page number as a string and the user's
     * forum id from Canshu.
     */
    public Map<String, String> getDingdanMap(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("user", Canshu.get_luntanID(this));
        return map;
    }

    /**
     * Binds meizis rows to item views. The same adapter instance handles row clicks, which open
     * the post detail screen.
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(WoFaBuDeTieZiActivity.this).inflate(R.layout.lt_listitem_luntan_wofabudtiezi, parent, false); MyViewHolder holder = new MyViewHolder(view);
            // The click listener goes on the whole row. The delete icon gets its own listener in
            // onBindViewHolder.
            view.setOnClickListener(this); return holder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            // item is final so the delete listener built below captures the post for this
            // particular binding.
            final WoFabuDTieZi.DataBean.ListBean item = meizis.get(position);

            myViewHolder.tv_time.setText(item.getAdd_time());
            myViewHolder.tv_neirong.setText(item.getContent());
            myViewHolder.tv_pindaomingc.setText(item.getList());
            myViewHolder.tv_ding.setText(item.getUp_click() + "");
            myViewHolder.tv_cai.setText(item.getDown_click() + "");
            myViewHolder.tv_pl.setText(item.getPl_click() + "");
            myViewHolder.tv_sc.setText(item.getSc_click() + "");

            myViewHolder.iv_delete_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a background delete for this post's id. The list refreshes only after
                    // the server confirms.
                    new LoadDelete().execute(item.getId());
                }
            });
            // Maps status 1, 2 and 3 to published, pending review and rejected. Any other value
            // sets no text, so a reused view keeps the text from its previous binding.
            if (item.getStatus() == 1) {
                myViewHolder.tv_fbzt.setText("已发布");
            } else if (item.getStatus() == 2) {
                myViewHolder.tv_fbzt.setText("待审核");
            } else if (item.getStatus() == 3) {
                myViewHolder.tv_fbzt.setText("审核未通过");
            }
            // Each of the like, dislike and favourite icons swaps between two drawables according
            // to the post's flags.
            if (item.isIf_up_click()) {
                Picasso.with(WoFaBuDeTieZiActivity.this).load(R.drawable.zanh).into(myViewHolder.iv_ding);
            } else {
                Picasso.with(WoFaBuDeTieZiActivity.this).load(R.drawable.zanpt).into(myViewHolder.iv_ding);
            }
            if (item.isIf_down_click()) {
                Picasso.with(WoFaBuDeTieZiActivity.this).load(R.drawable.caih).into(myViewHolder.iv_cai);
            } else {
                Picasso.with(WoFaBuDeTieZiActivity.this).load(R.drawable.caipt).into(myViewHolder.iv_cai);
            }
            if (item.isIf_sc()) {
                Picasso.with(WoFaBuDeTieZiActivity.this).load(R.drawable.likeh).into(myViewHolder.iv_sc11);
            } else {
                Picasso.with(WoFaBuDeTieZiActivity.this).load(R.drawable.likept).into(myViewHolder.iv_sc11);
            }

            // Picks the image layout by image count: none hides both rows, one or two show only
            // the first image in the single-image row, and three or more show the first three in
            // the three-image row.
            if (item.getImages().size() == 0) {
                myViewHolder.ll_pic1tu.setVisibility(View.GONE);
                myViewHolder.ll_pic3tu.setVisibility(View.GONE);
            } else if (item.getImages().size() < 3) {
                myViewHolder.ll_pic1tu.setVisibility(View.VISIBLE); myViewHolder.ll_pic3tu.setVisibility(View.GONE);
                Picasso.with(WoFaBuDeTieZiActivity.this).load(item.getImages().get(0)).placeholder(R.mipmap.zwt_list).error(R.mipmap.zwt_list).resize(215, 168).into(myViewHolder.iv_1);
            } else {
                myViewHolder.ll_pic3tu.setVisibility(View.VISIBLE); myViewHolder.ll_pic1tu.setVisibility(View.GONE);
                Picasso.with(WoFaBuDeTieZiActivity.this).load(item.getImages().get(0)).placeholder(R.mipmap.zwt_list).error(R.mipmap.zwt_list).resize(215, 168).into(myViewHolder.iv_31);
                Picasso.with(WoFaBuDeTieZiActivity.this).load(item.getImages().get(1)).placeholder(R.mipmap.zwt_list).error(R.mipmap.zwt_list).resize(215, 168).into(myViewHolder.iv_32);
                Picasso.with(WoFaBuDeTieZiActivity.this).load(item.getImages().get(2)).placeholder(R.mipmap.zwt_list).error(R.mipmap.zwt_list).resize(215, 168).into(myViewHolder.iv_33);
            }
        }
        @Override
        public int getItemCount() {
            return meizis.size();
        }
        @Override
        public void onClick(View v) {
            // A result of -1 from the network-type check counts as offline; the user sees a toast
            // and no screen opens.
            if (zz_.sugar_getAPNType(WoFaBuDeTieZiActivity.this) == -1) {
                zSugar.toast(WoFaBuDeTieZiActivity.this, "无网络请重试"); return;
            }
            // Maps the clicked view back to its adapter position, so the id sent as tz_id matches
            // the row that was tapped.
            int itemPosition = recyclerview.getChildAdapterPosition(v);
            Intent intent = new Intent();
            intent.putExtra("tz_id", meizis.get(itemPosition).getId());
            intent.setClass(WoFaBuDeTieZiActivity.this, TieZiXiangXiActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Caches the row's child views once per holder. It also sizes the single image and the three
     * small images with layout params from PiCchuli.changKuan, where the three small images share
     * one params object.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_1, iv_31, iv_32, iv_33, iv_delete_, iv_ding, iv_cai, iv_sc11;
        private TextView tv_name, tv_pindaomingc, tv_ding, tv_cai, tv_pl, tv_sc, tv_fbzt, tv_time, tv_neirong;
        private LinearLayout ll_additems;
        private LinearLayout ll_pic1tu, ll_pic3tu;
        CircleImageView tv_touxiang;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_1 = (ImageView) itemView.findViewById(R.id.iv_1);
            iv_31 = (ImageView) itemView.findViewById(R.id.iv_31);
            iv_32 = (ImageView) itemView.findViewById(R.id.iv_32);
            iv_33 = (ImageView) itemView.findViewById(R.id.iv_33);
            iv_delete_ = (ImageView) itemView.findViewById(R.id.iv_delete_);
            iv_ding = (ImageView) itemView.findViewById(R.id.iv_ding);
            iv_cai = (ImageView) itemView.findViewById(R.id.iv_cai);
            iv_sc11 = (ImageView) itemView.findViewById(R.id.iv_sc11);
            iv_1.setLayoutParams(PiCchuli.changKuan(WoFaBuDeTieZiActivity.this));
            LinearLayout.LayoutParams linearParams = PiCchuli.changKuan(WoFaBuDeTieZiActivity.this,3);
            iv_31.setLayoutParams(linearParams); iv_32.setLayoutParams(linearParams); iv_33.setLayoutParams(linearParams);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_pindaomingc = (TextView) itemView.findViewById(R.id.tv_pindaomingc);
            tv_ding = (TextView) itemView.findViewById(R.id.tv_ding);
            tv_cai = (TextView) itemView.findViewById(R.id.tv_cai);
            tv_pl = (TextView) itemView.findViewById(R.id.tv_pl);
            tv_sc = (TextView) itemView.findViewById(R.id.tv_sc);
            tv_fbzt = (TextView) itemView.findViewById(R.id.tv_fbzt);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_neirong = (TextView) itemView.findViewById(R.id.tv_neirong);
            ll_pic1tu = (LinearLayout) itemView.findViewById(R.id.ll_pic1tu);
            ll_pic3tu= (LinearLayout) itemView.findViewById(R.id.ll_pic3tu);
            tv_touxiang = (CircleImageView) itemView.findViewById(R.id.tv_touxiang);
        }
    }

    private static final int LOAD_UP = 272;
    private static final int LOAD_DOWN = 273;
    private static final int LOAD_FIRST = 0;
    /**
     * Holds the next page to request. Refreshes reset it to 2 and LOAD_DOWN advances it, once
     * their reply is in.
     */
    private int page = 1;
    private String flag = "";

    /**
     * Deletes one post given its id as the first parameter and reloads the list when the server
     * reports success.
     */
    public class LoadDelete extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String url = sourceConfig.URLAll_test + sourceConfig.del_my;
            String json = "";
            // Any exception in building or sending the request is printed, and an empty string
            // goes on to onPostExecute.
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user", Canshu.get_luntanID(WoFaBuDeTieZiActivity.this));
                map.put("lt_id", params[0]);
                json = zz_.sugar_HttpPost1(url, map);
                zSugar.log(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Checks for a network connection before parsing. Offline, the generic internet-error
            // string from resources is shown and the list is left as it was.
            if (zz_.sugar_getAPNType(WoFaBuDeTieZiActivity.this) != -1) {
                KaiTongCHengGong kaiTongCHengGong = GsonUtil.parseJsonWithGson(s, KaiTongCHengGong.class);
                // A failed request (the empty string) or a reply without data leaves the list as
                // it was and says so.
                if (kaiTongCHengGong == null || kaiTongCHengGong.getData() == null) { zSugar.toast(WoFaBuDeTieZiActivity.this, getResources().getString(R.string.internet_buhaoshi)); return; }
                // Only the status string "200" triggers a reload. LOAD_FIRST fetches page 1 again
                // and resets the page counter to 2.
                if ("200".equals(kaiTongCHengGong.getData().getStatus())) {
                    shuaxinliebiao(LOAD_FIRST);
                }
            } else {
                zSugar.toast(WoFaBuDeTieZiActivity.this, getResources().getString(R.string.z_internet_error));
            }
        }
    }

}
