/*
 * Shows a paged list of forum posts in a RecyclerView, with pull-to-refresh and loading of more
 * posts when the user scrolls to the end. init reads the "no" extra into flag, wires up the views
 * and starts the first load. shuaxinliebiao sends the request built by getDingdanMap on an IO
 * thread, then applies the parsed list on the main thread, either replacing meizis or appending to
 * it depending on the load type. The page counter is shared across requests: a first load or a
 * refresh resets it, and each scroll load advances it, both once their reply is in; a scroll load
 * starts only while no other load shows the spinner. Tapping a row opens TieZiXiangXiActivity
 * for that post.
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

/**
 * The view fields used throughout are declared at the bottom of the class and assigned in init and
 * setdate.
 */
public class LunTanLieBiaoActivty extends Activity_Father {
    /**
     * Next page number for a LOAD_DOWN request. A first load asks for page 1 and sets this to 2,
     * the first scroll load asks for page 2 and sets it to 3, and so on, each once its reply is in.
     */
    private int page = 1;
    /**
     * Load modes passed to shuaxinliebiao. LOAD_FIRST and LOAD_UP both request page 1 and replace
     * the list; LOAD_DOWN requests the current page and appends.
     */
    private static final int LOAD_FIRST = 0x000;
    private static final int LOAD_UP = 0x110;
    private static final int LOAD_DOWN = 0x111;
    /**
     * Written in onScrolled and read when scrolling settles, to decide whether the end of the list
     * has been reached.
     */
    private int lastVisibleItem;
    /**
     * Static handle set to the most recently initialised activity, so other code can reach it.
     */
    public static LunTanLieBiaoActivty instance;
    /**
     * "1" selects the hot list. That choice uses the hot_list path, leaves out the "list"
     * parameter and disables scroll loading. Any other value is sent as the "list" parameter.
     */
    private String flag = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init looks up views by id.
        setContentView(R.layout.lt_activity_liebiao);
        init();
    }

    /**
     * Order matters: the RecyclerView and its layout manager must exist before setdate attaches
     * the adapter and starts loading, and the listeners are added last.
     */
    public void init() {
        instance = this;
        intent = getIntent();
        // Later code calls flag.equals directly, so this extra is expected to be present.
        flag = intent.getStringExtra("no");
        recyclerview = (RecyclerView) findViewById(R.id.address_recycler);
        zanwushuju=(LinearLayout)findViewById(R.id.zanwushuju);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.address_swipe_refresh);
        //设置刷新时动画的颜色,可以设置4个
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Moves the refresh spinner 24dp down, converting dp to pixels with the screen's display
        // metrics.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        setdate();
        setListener();
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down reloads page 1 and replaces the current list.
                shuaxinliebiao(LOAD_UP);
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last visible row is within two
                // of the end, at least 10 items are loaded, the hot list is not shown and no load
                // is running (its spinner is on). Example: with 10 items, a last visible index of
                // 8 gives 8+2>=10 and triggers a load, while index 7 gives 9 and does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 2 >= mLayoutManager.getItemCount()
                        && mLayoutManager.getItemCount() >= 10 && !flag.equals("1")
                        && !swipeRefreshLayout.isRefreshing()) {
                    // The spinner is turned on by hand because this load was not started by a
                    // pull; accept or the error consumer turns it off again.
                    swipeRefreshLayout.setRefreshing(true);
                    shuaxinliebiao(LOAD_DOWN);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition is 0-based, so the end check in onScrollStateChanged
                // compares it against the item count with the +2 margin.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void setdate() {
        // meizis starts empty so that getItemCount returns 0 until the first response arrives.
        meizis = new ArrayList<>();
        recyclerview.setAdapter(mAdapter = new MyAdapter());
        // The first request runs as soon as the adapter is attached.
        shuaxinliebiao(LOAD_FIRST);
    }

    public void shuaxinliebiao(final int itype) {
        // subscribe runs on an IO thread, and page is read there just before the request is
        // sent; accept, on the main thread, moves it on once the reply is in.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String, String> dingdanMap;
                switch (itype) {
                    case LOAD_FIRST:
                        dingdanMap = getDingdanMap(1);
                        break;
                    case LOAD_UP:
                        dingdanMap = getDingdanMap(1);
                        break;
                    case LOAD_DOWN:
                        dingdanMap = getDingdanMap(page);
                        break;
                    default:
                        dingdanMap = new HashMap<>();
                        break;
                }
                // The endpoint is the common base URL followed by either the hot-list path or the
                // new-list path, chosen by flag.
                String url=sourceConfig.URLAll_test;
                if (flag.equals("1")) {//热门
                    url =url+ sourceConfig.hot_list;
                } else {
                    url =url+sourceConfig.new_list;
                }
                // A response is emitted only when it is not null; a null one is a failed load,
                // passed to the error consumer like a request that throws.
                String body = zz_.sugar_HttpPost1(url, dingdanMap);
                if (body != null) {
                    e.onNext(body);
                } else {
                    e.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // The JSON body is parsed into PinDaoLieBiao, and the posts are taken from
                // getData().getList().
                PinDaoLieBiao pinDaoLiebiao = GsonUtil.parseJsonWithGson(s, PinDaoLieBiao.class);
                // A reply without its list is a failed load too; the list is kept.
                if (pinDaoLiebiao.getData().getList() == null) throw new IOException("no list");
                switch (itype) {
                    case LOAD_FIRST:
                        // This replaces the list reference. The adapter always reads the meizis
                        // field, so it sees the new list after notifyDataSetChanged.
                        meizis = pinDaoLiebiao.getData().getList();
                        page = 2;
                        break;
                    case LOAD_UP:
                        meizis = pinDaoLiebiao.getData().getList();
                        page = 2;
                        break;
                    case LOAD_DOWN:
                        // Paging appends in place, so rows already loaded keep their positions.
                        meizis.addAll(pinDaoLiebiao.getData().getList());
                        page++;
                        break;
                }
                mAdapter.notifyDataSetChanged();
                // The empty-state view is shown only when no posts are loaded after this response.
                if(meizis.size()==0){
                    zanwushuju.setVisibility(View.VISIBLE);
                }else{
                    zanwushuju.setVisibility(View.GONE);
                }
                // Stops the spinner for both pull-to-refresh loads and scroll loads.
                swipeRefreshLayout.setRefreshing(false);



            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed request or a reply that does not parse stops the spinner and says so.
                swipeRefreshLayout.setRefreshing(false);
                zSugar.toast(LunTanLieBiaoActivty.this, getResources().getString(R.string.internet_buhaoshi));
            }
        });
    }

    /**
     * 帖子列表参数
     *
     * @param page
     * @return
     */
    public Map<String, String> getDingdanMap(int page) {
        // The page parameter here hides the field. Example: with flag "5" and page 2 the map is
        // {list=5, page=2, user=Canshu.get_luntanID(...)}; with flag "1" the "list" entry is left
        // out.
        Map<String, String> params = new HashMap<String, String>();
        if (!flag.equals("1")) {//不是热门的才有传值
            params.put("list", flag);
        }
        params.put("page", "" + page);
        params.put("user", Canshu.get_luntanID(LunTanLieBiaoActivty.this));
        return params;
    }

    /**
     * 适配
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {


        /**
         * One handler, this adapter, serves every row; onClick works out which post was tapped
         * from the view's adapter position.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LunTanLieBiaoActivty.this).inflate(R.layout.lt_listitem_luntan, parent,
                    false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            view.setOnClickListener(this);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // position indexes straight into meizis, so the list and getItemCount must stay in
            // step.
            PinDaoLieBiao.DataBean.ListBean listBean = meizis.get(position);
            myViewHolder.tv_name.setText(listBean.getNickname());
            myViewHolder.tv_time.setText(listBean.getAdd_time());
            myViewHolder.tv_neirong.setText(listBean.getContent());
            myViewHolder.tv_pindaomingc.setText(listBean.getList());
            myViewHolder.tv_ding.setText("" + listBean.getUp_click());
            myViewHolder.tv_cai.setText("" + listBean.getDown_click());
            myViewHolder.tv_pl.setText("" + listBean.getPl_click());
            myViewHolder.tv_sc.setText("" + listBean.getSc_click());
            // Each icon shows its highlighted or plain drawable depending on the post's up, down
            // and sc flags. Both branches always set an image, so a recycled row never keeps the
            // previous post's state.
            if (listBean.isIf_up_click()) {
                Picasso.with(LunTanLieBiaoActivty.this).load(R.drawable.zanh).into(myViewHolder.iv_ding);
            } else {
                Picasso.with(LunTanLieBiaoActivty.this).load(R.drawable.zanpt).into(myViewHolder.iv_ding);
            }
            if (listBean.isIf_down_click()) {
                Picasso.with(LunTanLieBiaoActivty.this).load(R.drawable.caih).into(myViewHolder.iv_cai);
            } else {
                Picasso.with(LunTanLieBiaoActivty.this).load(R.drawable.caipt).into(myViewHolder.iv_cai);
            }
            if (listBean.isIf_sc()) {
                Picasso.with(LunTanLieBiaoActivty.this).load(R.drawable.likeh).into(myViewHolder.iv_sc11);
            } else {
                Picasso.with(LunTanLieBiaoActivty.this).load(R.drawable.likept).into(myViewHolder.iv_sc11);
            }
            //加载头像
            Picasso.with(LunTanLieBiaoActivty.this).load(listBean.getHeadimg()).config(Bitmap.Config
                    .RGB_565).fit()
                    .centerCrop().transform(new CircleTransform()).into(myViewHolder
                    .tv_touxiang);
            //加载图片
            if (listBean.getImages().size() == 0) {
                // With no images both picture rows are hidden. Every branch sets both rows because
                // recycled holders keep the visibility from the post they showed before.
                myViewHolder.ll_pic1tu.setVisibility(View.GONE);
                myViewHolder.ll_pic3tu.setVisibility(View.GONE);
            } else if (listBean.getImages().size() < 3) {
                // One or two images: only the first image is shown, in the single-picture row.
                myViewHolder.ll_pic1tu.setVisibility(View.VISIBLE);
                myViewHolder.ll_pic3tu.setVisibility(View.GONE);
                Picasso.with(LunTanLieBiaoActivty.this)
                        .load(listBean.getImages().get(0))       //设置uri
                        .placeholder(R.mipmap.zwt_list)                   //设置占位图
                        .error(R.mipmap.zwt_list)     //设置错误图片
                        .resize(215, 168)
                        .into(myViewHolder.iv_1);
            } else {
                // Three or more images: the first three fill the grid and any further images are
                // not shown.
                myViewHolder.ll_pic3tu.setVisibility(View.VISIBLE);
                myViewHolder.ll_pic1tu.setVisibility(View.GONE);
                Picasso.with(LunTanLieBiaoActivty.this)
                        .load(listBean.getImages().get(0))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215, 168)
                        .into(myViewHolder.iv_31);
                Picasso.with(LunTanLieBiaoActivty.this)
                        .load(listBean.getImages().get(1))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215, 168)
                        .into(myViewHolder.iv_32);
                Picasso.with(LunTanLieBiaoActivty.this)
                        .load(listBean.getImages().get(2))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215, 168)
                        .into(myViewHolder.iv_33);

            }


            //设置等级图标
            Picasso.with(LunTanLieBiaoActivty.this)
                    .load(Canshu.get_dengjiLb(listBean.getDj()))
                    .resize(270, 294)
                    .into(myViewHolder.tv_dengji);
        }

        @Override
        public int getItemCount() {
            // The item count comes from whichever list meizis currently refers to.
            return meizis.size();
        }

        @Override
        public void onClick(View v) {
            // When zz_.sugar_getAPNType returns -1, the tap only shows a toast and does not open
            // the detail screen.
            if (zz_.sugar_getAPNType(LunTanLieBiaoActivty.this) == -1) {
                zSugar.toast(LunTanLieBiaoActivty.this, "无网络请重试");
                return;
            }
            // The adapter position of the tapped row maps one-to-one onto meizis.
            int position = recyclerview.getChildAdapterPosition(v);// 这里利用getChildAdapterPosition(View)获取当前View在recyclerView中的位置。
            Intent recyleItemintent = new Intent();
            // The detail screen receives the post id under the "tz_id" key.
            recyleItemintent.putExtra("tz_id", meizis.get(position).getId());
            recyleItemintent.setClass(LunTanLieBiaoActivty.this, TieZiXiangXiActivity.class);
            startActivity(recyleItemintent);
        }

    }

    /**
     * Holds each row's views so that binding does not repeat findViewById.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_1, iv_31, iv_32, iv_33,iv_ding,iv_cai,iv_sc11;
        private TextView tv_name, tv_ding, tv_cai, tv_pl, tv_sc, tv_time, tv_neirong,tv_pindaomingc;
        private LinearLayout ll_pic1tu, ll_pic3tu;
        private LinearLayout ll_additems;
        CircleImageView tv_touxiang;
        private ImageView tv_dengji;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_1 = itemView.findViewById(R.id.iv_1);
            iv_31 = itemView.findViewById(R.id.iv_31);
            iv_32 = itemView.findViewById(R.id.iv_32);
            iv_33 = itemView.findViewById(R.id.iv_33);
            iv_ding=itemView.findViewById(R.id.iv_ding);
            iv_cai=itemView.findViewById(R.id.iv_cai);
            iv_sc11=itemView.findViewById(R.id.iv_sc11);
            // Layout params come from PiCchuli.changKuan. The single image gets its own params,
            // while the three grid images share one params object built with the argument 3.
            iv_1.setLayoutParams(PiCchuli.changKuan(LunTanLieBiaoActivty.this));
            LinearLayout.LayoutParams ll = PiCchuli.changKuan(LunTanLieBiaoActivty.this, 3);
            iv_31.setLayoutParams(ll);
            iv_32.setLayoutParams(ll);
            iv_33.setLayoutParams(ll);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_pindaomingc=itemView.findViewById(R.id.tv_pindaomingc);
            tv_ding = itemView.findViewById(R.id.tv_ding);
            tv_cai = itemView.findViewById(R.id.tv_cai);
            tv_pl = itemView.findViewById(R.id.tv_pl);
            tv_sc = itemView.findViewById(R.id.tv_sc);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_neirong = itemView.findViewById(R.id.tv_neirong);
            ll_pic1tu = itemView.findViewById(R.id.ll_pic1tu);
            ll_pic3tu = itemView.findViewById(R.id.ll_pic3tu);
            tv_dengji = itemView.findViewById(R.id.tv_dengji);
            tv_touxiang = itemView.findViewById(R.id.tv_touxiang);
        }
    }

    private LinearLayout zanwushuju;
    private SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerview;
    private LinearLayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    /**
     * Backing list read by the adapter and written by shuaxinliebiao. It is replaced on a first
     * load or refresh and appended to on a scroll load.
     */
    public List<PinDaoLieBiao.DataBean.ListBean> meizis;//帖子列表
    public Intent intent;

}
