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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luntan.Canshu;
import luntan.entity.WoFabuDTieZi;
import luntan.util.GsonUtil;
import luntan.util.PiCchuli;

/**
 * Shows a paged list of posts for the user whose id arrives in the "str_id" extra. Pulling down
 * reloads page 1, scrolling near the end appends the next page, and tapping a row opens the post
 * detail screen.
 */
public class GeRenZhuYeLiebiao_Activity extends Activity_Father{


    public RecyclerView recyclerview; // 列表
    /**
     * Rows backing the adapter. MyAdapter reads this field on every call, so after a refresh swaps
     * in a new list, calling notifyDataSetChanged is enough to show it.
     */
    public List<WoFabuDTieZi.DataBean.ListBean> meizis;
    /**
     * Static handle to the most recently created instance of this screen, set in init.
     */
    public static GeRenZhuYeLiebiao_Activity instance;
    public Intent intent;
    private MyAdapter mAdapter;
    /**
     * Next page to request when loading more. The first load and a pull refresh always fetch page
     * 1 and then, once the reply is in, set this to 2.
     */
    private int page =1;
    /**
     * Empty-state view, made visible only when the list holds no rows after a response.
     */
    private LinearLayout zanwushuju;
    /**
     * Sent as the "user" parameter of every list request.
     */
    private String str_id="";//这个是用户id

    //下拉刷新的view
    private SwipeRefreshLayout swipeRefreshLayout;
    //列表的加载类型
    private static final int LOAD_UP = 272;
    /**
     * The load type decides which page is requested and whether the response replaces or extends
     * meizis.
     */
    private static final int LOAD_DOWN = 273;
    private static final int LOAD_FIRST = 0;

    //当前最后一个可见的条目position
    private int lastVisibleItem;
    /**
     * Kept as a field so the scroll listener can read the last visible position and the item count
     * from it.
     */
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_activity_liebiao);
        init();
    }

    /**
     * str_id must be read before setdate runs, because the first request built by getDingdanMap
     * puts it into the parameters.
     */
    public void init() {
        instance = this;
        intent = getIntent();
        str_id = intent.getStringExtra("str_id");

        recyclerview = (RecyclerView) findViewById(R.id.address_recycler);
        zanwushuju= (LinearLayout) findViewById(R.id.zanwushuju );

        mLayoutManager = new LinearLayoutManager(GeRenZhuYeLiebiao_Activity.this);
        recyclerview.setLayoutManager(mLayoutManager);
        //获取到SwipeRefreshLayout控件是做下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.address_swipe_refresh);
        //给下拉刷新设置颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //设置下拉刷新的位置
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The first request starts here and completes asynchronously, so the views it touches in
        // its callback are already looked up by this point.
        setdate();
        setListener();
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reloads page 1 and replaces every row shown so far.
                shuaxinliebiao(LOAD_UP);
            }
        });

        //要让RecyclerView滑动到底分别加载
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Triggers when scrolling stops within two rows of the end. For example, with 10
                // items and last visible index 8, 8 + 2 >= 10 starts a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 2 >= mLayoutManager.getItemCount()) {
                    // Lists shorter than 10 items never request another page, nor does a stop
                    // while a load runs (its spinner is on).
                    if (mLayoutManager.getItemCount() < 10 || swipeRefreshLayout.isRefreshing()) {
                        return;
                    }
                    // This load did not start from a swipe, so the spinner is turned on by hand
                    // here; the response or error callback turns it off.
                    swipeRefreshLayout.setRefreshing(true);

                    shuaxinliebiao(LOAD_DOWN);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so that the state-change handler above sees the current
                // last visible position.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

    }

    private void setdate() {

        meizis = new ArrayList<>();
        // The adapter attached here is the same object stored in mAdapter, which the response
        // callback notifies.
        recyclerview.setAdapter(mAdapter = new MyAdapter());

        shuaxinliebiao(LOAD_FIRST);
    }
    //主页列表  上拉 下拉  功能只是page的改变，
    public void shuaxinliebiao(final int loadType){
        // The request is built and sent on an io thread, and the response is parsed and applied on
        // the main thread, where page and meizis are changed.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Map<String, String> map;
                switch (loadType) {
                    case LOAD_UP:
                        // 下拉刷新
                        map = getDingdanMap(1);
                        // The page counter is advanced when the response arrives, not when the
                        // request is made.
                        break;
                    case LOAD_DOWN:
                        // 上拉加载
                        map = getDingdanMap(page);
                        // Example: right after the first load page is 2, so this asks for page 2
                        // and its response leaves page at 3 for the next load.
                        break;
                    case LOAD_FIRST:
                        map = getDingdanMap(1);
                        break;
                    default:
                        // An unknown load type sends a request with no page and no user parameter.
                        map = new HashMap<>();
                        break;
                }
                String url = sourceConfig.URLAll_test + sourceConfig.list_my ;

                String s = zz_.sugar_HttpPost1(url,map);
                // A null response is a failed load, like a request that throws: the error callback
                // below stops the refresh indicator and tells the user.
                if(s!=null) {
                    emitter.onNext(s);
                } else {
                    emitter.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String string) throws Exception {

                WoFabuDTieZi gsonBean = GsonUtil.parseJsonWithGson(string, WoFabuDTieZi.class);
                // A reply without its list is a failed load too; the list is kept.
                if(gsonBean.getData().getList()==null) throw new IOException("no list");
                switch (loadType) {
                    case LOAD_UP:
                        // Replacing the list drops all rows from pages loaded earlier.
                        meizis=gsonBean.getData().getList();
                        page=2;
                        break;
                    case LOAD_DOWN:
                        // 上拉加载
                        meizis.addAll(gsonBean.getData().getList());
                        page++;
                        break;
                    case LOAD_FIRST:
                        meizis=gsonBean.getData().getList();
                        page=2;
                        break;
                    default:
                        break;
                }

                mAdapter.notifyDataSetChanged();

                // The check runs on the combined list, so the empty view appears only when no rows
                // are left at all.
                if(meizis.size()==0){
                    zanwushuju.setVisibility(View.VISIBLE);
                }else{
                    zanwushuju.setVisibility(View.GONE);
                }
                // Ends both a pull refresh and the spinner started for loading more.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed request or a reply that does not parse stops the spinner and says so.
                swipeRefreshLayout.setRefreshing(false);
                zSugar.toast(GeRenZhuYeLiebiao_Activity.this, getResources().getString(R.string.internet_buhaoshi));
            }
        });

    }

    /**
     * Builds the request parameters, with the page as a decimal string (pages 3 gives "3") and the
     * user from str_id.
     */
    public Map<String,String> getDingdanMap(int pages){
        Map<String, String> map = new HashMap<>();
        map.put("page", pages+"");
        map.put("user", str_id);
        return map;
    }

    //recyclerview的item
    private class MyViewHolder extends RecyclerView.ViewHolder  {

        private ImageView iv_1;
        private ImageView iv_ding;
        private ImageView iv_cai;
        private TextView tv_name;
        private TextView tv_pindaomingc;
        private TextView tv_ding;
        private TextView tv_cai;
        private TextView tv_pl;
        private TextView tv_sc;
        private TextView tv_time1,tv_time2,tv_time;
        private TextView tv_neirong;
        private LinearLayout ll_pic1tu,ll_pic3tu;
        private  ImageView iv_31,iv_32,iv_33,iv_sc11;
        CircleImageView tv_touxiang;

        private LinearLayout ll_additems;

        public MyViewHolder(View view) {
            super(view);
            iv_1 = (ImageView) view.findViewById(R.id.iv_1);
            iv_31 = (ImageView) view.findViewById(R.id.iv_31);
            iv_32 = (ImageView) view.findViewById(R.id.iv_32);
            iv_33 = (ImageView) view.findViewById(R.id.iv_33);
            iv_ding = (ImageView) view.findViewById(R.id.iv_ding);
            iv_cai = (ImageView) view.findViewById(R.id.iv_cai);
            iv_sc11 = (ImageView) view.findViewById(R.id.iv_sc11);

            // The single image gets its own LayoutParams from PiCchuli.changKuanPx, while the
            // three images share one LayoutParams object built by PiCchuli.changKuan with 3 and
            // 150.
            iv_1.setLayoutParams(PiCchuli.changKuanPx(GeRenZhuYeLiebiao_Activity.this,150));
            LinearLayout.LayoutParams layoutParams=PiCchuli.changKuan(GeRenZhuYeLiebiao_Activity.this,3,150);
            iv_31.setLayoutParams(layoutParams);
            iv_32.setLayoutParams(layoutParams);
            iv_33.setLayoutParams(layoutParams);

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

    //recyclerview的adapter
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GeRenZhuYeLiebiao_Activity.this).inflate(R.layout.lt_listitem_luntan_grzy,
                    parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            // One listener handles every row. The position is looked up at click time in onClick,
            // so it stays correct after a row view is bound to another position.
            view.setOnClickListener(this);
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            WoFabuDTieZi.DataBean.ListBean lb=meizis.get(position);
            String time=lb.getAdd_time();
            // add_time is expected in the form year-month-day hour:minute, for example "2000-01-02
            // 03:04". One that is missing or in another form leaves date null: the row then shows
            // add_time as it came in place of the time, with no day or month.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = null;
            try {
                date = sdf.parse(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            if(date!=null) c.setTime(date);
            String dd=date==null ? "" : c.get(Calendar.DAY_OF_MONTH)+"";
            String MM=date==null ? "" : Canshu.get_Yue(date.getMonth())+"";
            String HHmm=date==null ? time : date.getHours()+":"+date.getMinutes()+"";

            // The day of the month goes to tv_time, the month label comes from Canshu.get_Yue
            // given the zero-based month from Date.getMonth, and hour and minute are joined with a
            // colon as plain integers.
            myViewHolder.tv_time.setText(dd);
            myViewHolder.tv_time1.setText(MM);
            myViewHolder.tv_time2.setText(HHmm);
            myViewHolder.tv_neirong.setText(lb.getContent());
            myViewHolder.tv_pindaomingc.setText(lb.getList());

            myViewHolder.tv_ding.setText(lb.getUp_click()+"");
            myViewHolder.tv_cai.setText(lb.getDown_click()+"");
            myViewHolder.tv_pl.setText(lb.getPl_click()+"");
            myViewHolder.tv_sc.setText(lb.getSc_click()+"");
            // Each icon switches between two drawables based on the row's flag; loading through
            // Picasso sets the icon again on every bind, so a recycled view never keeps the
            // previous row's state.
            if(lb.isIf_up_click()){
                Picasso.with(GeRenZhuYeLiebiao_Activity.this).load(R.drawable.zanh).into(myViewHolder.iv_ding);
            }else{
                Picasso.with(GeRenZhuYeLiebiao_Activity.this).load(R.drawable.zanpt).into(myViewHolder.iv_ding);
            }
            if(lb.isIf_down_click()){
                Picasso.with(GeRenZhuYeLiebiao_Activity.this).load(R.drawable.caih).into(myViewHolder.iv_cai);
            }else{
                Picasso.with(GeRenZhuYeLiebiao_Activity.this).load(R.drawable.caipt).into(myViewHolder.iv_cai);
            }

            if(lb.isIf_sc()){
                Picasso.with(GeRenZhuYeLiebiao_Activity.this).load(R.drawable.likeh).into(myViewHolder.iv_sc11);
            }else{
                Picasso.with(GeRenZhuYeLiebiao_Activity.this).load(R.drawable.likept).into(myViewHolder.iv_sc11);
            }

            // Zero images hide both image areas. One or two images show only the first in the
            // single-image area. Three or more show the first three in the three-image area.
            if(lb.getImages().size()==0){
                // 没有图片
                myViewHolder.ll_pic1tu.setVisibility(View.GONE);
                myViewHolder.ll_pic3tu.setVisibility(View.GONE);
            }else if(lb.getImages().size()<3){
                // 少于三张图片，显示一张
                myViewHolder.ll_pic1tu.setVisibility(View.VISIBLE);
                myViewHolder.ll_pic3tu.setVisibility(View.GONE);

                // Every image is resized to 215 by 168 pixels and shows zwt_list while loading or
                // on error.
                Picasso.with(GeRenZhuYeLiebiao_Activity.this).load(lb.getImages().get(0))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215,168)
                        .into(myViewHolder.iv_1);
            }else{
                // 三张及以上，显示前三张
                myViewHolder.ll_pic3tu.setVisibility(View.VISIBLE);
                myViewHolder.ll_pic1tu.setVisibility(View.GONE);

                Picasso.with(GeRenZhuYeLiebiao_Activity.this).load(lb.getImages().get(0))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215,168)
                        .into(myViewHolder.iv_31);
                Picasso.with(GeRenZhuYeLiebiao_Activity.this).load(lb.getImages().get(1))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215,168)
                        .into(myViewHolder.iv_32);
                Picasso.with(GeRenZhuYeLiebiao_Activity.this).load(lb.getImages().get(2))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215,168)
                        .into(myViewHolder.iv_33);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the field, so the count follows whichever list the last response stored.
            return meizis.size();
        }

        @Override
        public void onClick(View v) {

            // When sugar_getAPNType returns -1, a toast is shown and no navigation happens.
            if (zz_.sugar_getAPNType(GeRenZhuYeLiebiao_Activity.this) == -1) {
                zSugar.toast(GeRenZhuYeLiebiao_Activity.this, "无网络请重试");
                return;
            }
            // Maps the clicked row view back to its index in meizis.
            int position = recyclerview.getChildAdapterPosition(v);
            Intent intent = new Intent();
            // The detail screen receives the post id under the "tz_id" key.
            intent.putExtra("tz_id", meizis.get(position).getId());

            intent.setClass(GeRenZhuYeLiebiao_Activity.this, TieZiXiangXiActivity.class);
            startActivity(intent);
        }
    }
}
