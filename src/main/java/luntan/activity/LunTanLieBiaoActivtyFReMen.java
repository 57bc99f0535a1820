/*
 * Shows a pull-to-refresh list of forum posts fetched from the hot_list endpoint, with an
 * empty-state view when a reply holds no posts. onCreateView finds the views and runs init through
 * diaoyong, which sets up the layout manager and spinner, gives the view a fresh list and adapter,
 * starts a first load and then attaches the refresh and scroll listeners. shuaxinliebiao posts a
 * page request on an io thread and, back on the main thread, parses the reply into meizis, the
 * list the adapter reads on every bind and count. Tapping a row checks for a network and then
 * opens TieZiXiangXiActivity with that post's id.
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

public class LunTanLieBiaoActivtyFReMen extends Fragment {
    /**
     * Public and static, and set to this fragment on each onCreateView, so it holds the fragment
     * whose view was created last.
     */
    public static LunTanLieBiaoActivtyFReMen  instance;
    /**
     * Network helper used both for the POST request in shuaxinliebiao and for the connectivity
     * check when a row is tapped.
     */
    ZhangZhen_ zz_ = new ZhangZhen_Impl();
    public RecyclerView recyclerview;
    private LinearLayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    /**
     * Rows shown by the adapter; a first load or refresh replaces this reference and paging down
     * appends to it, so the adapter reads the field each time rather than keeping its own copy.
     */
    public List<PinDaoLieBiao.DataBean.ListBean> meizis;
    /**
     * Next page number to request for LOAD_DOWN; a first load or refresh fetches page 1 and sets
     * this to 2 once its reply is in.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Request kinds passed to shuaxinliebiao; each one chooses which page is asked for and whether
     * the reply replaces or extends meizis.
     */
    private static final int LOAD_FIRST = 0;
    private static final int LOAD_UP = 272;
    private static final int LOAD_DOWN = 273;
    /**
     * Adapter index of the last row on screen, updated on each scroll event and read when
     * scrolling stops.
     */
    private int lastVisibleItem;
    private String flag = "";

    /**
     * Empty-state view, made visible when a load leaves meizis with no rows and hidden otherwise.
     */
    private LinearLayout zanwushuju ;

    /**
     * Called both when the fragment is hidden and when it is shown, and each call rebuilds the
     * list and adapter and asks for page 1 again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        diaoyong(0);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        instance = this;
        View view = inflater.inflate(R.layout.lt_activity_liebiao, null);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.address_swipe_refresh);
        recyclerview = (RecyclerView) view.findViewById(R.id.address_recycler);
        zanwushuju =(LinearLayout) view.findViewById(R.id.zanwushuju);

        // The views must be found first, since init and the load consumer use them.
        diaoyong(0);

        return view;
    }

    /**
     * The type argument is not read; every call runs init.
     */
    public void diaoyong(int type){
        init();
    }
    public void init(){
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(mLayoutManager);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner moves from 0 to 24dp, turned into pixels for the screen density, so a
        // density of 2 gives 48px.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        // setdate runs before setListener, so mAdapter and meizis already exist when a refresh or
        // scroll callback first arrives.
        setdate();
        setListener();
    }
    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull asks for page 1 again and, once the reply is in, replaces the whole list.
                shuaxinliebiao(LOAD_UP);
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // True when scrolling stops with the last visible row at most one from the end:
                // with 10 rows, last index 8 gives 8 + 2 = 10, which is not below 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 2) >= mLayoutManager.getItemCount()) {
                    int count = mLayoutManager.getItemCount();
                }
            }
        });
    }
    /**
     * The view gets an empty list and a new adapter before the request, so it can lay out with
     * zero rows while the reply is pending.
     */
    private void setdate(){
        meizis = new ArrayList<>();
        recyclerview.setAdapter(mAdapter = new MyAdapter());
        shuaxinliebiao(LOAD_FIRST);
    }

    /**
     * Builds and sends the request on an io thread and handles the reply on the main thread; itype
     * picks both the page that is asked for and how the parsed rows are merged into meizis.
     */
    public void shuaxinliebiao(final int itype){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String, String> map;
                switch (itype) {
                    case LOAD_FIRST:
                        map = getDingdanMap(1);
                        // The page counter is only read on the io thread; the consumer moves it
                        // on, on the main thread, once the reply is in.
                        break;
                    case LOAD_UP:
                        map = getDingdanMap(1);
                        break;
                    case LOAD_DOWN:
                        map = getDingdanMap(page);
                        break;
                    default:
                        // A kind not listed above sends an empty form, with no page and no user.
                        map = new HashMap<>();
                        break;
                }
                // Every kind of load posts to the same address, the configured base followed by
                // the hot-list path.
                String path = sourceConfig.URLAll_test + sourceConfig.hot_list ;

                try {
                    String ret = zz_.sugar_HttpPost1(path, map);
                    // A null response or any exception is a failed load, passed to the error
                    // consumer below, which stops the refresh spinner.
                    if (ret != null) {
                        e.onNext(ret);
                    } else {
                        e.onError(new IOException("no reply"));
                    }
                } catch (Exception e1) {
                    e.onError(e1);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A body that is not valid JSON, or one with no data, throws here; the
                        // error consumer below gets it.
                        PinDaoLieBiao  bean =  GsonUtil.parseJsonWithGson(s, PinDaoLieBiao.class);
                        switch (itype) {
                            case LOAD_FIRST:
                                // The list is replaced by the parsed list itself; a null list
                                // is replaced by an empty one after the size check below.
                                meizis = bean.getData().getList();
                                // Page 1 is now on screen, so the next page down is 2.
                                page = 2;
                                break;
                            case LOAD_UP:
                                meizis = bean.getData().getList();
                                page = 2;
                                break;
                            case LOAD_DOWN:
                                // Appends the new rows and moves the counter on, so after page 2
                                // is added the next request asks for page 3.
                                meizis.addAll(bean.getData().getList());
                                page++;
                                break;
                            default:
                                break;
                        }
                        // Redraws every row, since the whole list may have been swapped for a new
                        // one.
                        mAdapter.notifyDataSetChanged();
                        try{
                            if(meizis.size() ==0 ){
                                zanwushuju.setVisibility(View.VISIBLE);
                            }else{
                                zanwushuju.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            meizis = new ArrayList<>();
                        }

                        // Runs after each reply that parses, so a spinner started by a pull stops
                        // here.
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
     * Builds the POST form: the page number as a decimal string, so 2 is sent as "2", and the user
     * id Canshu gives for the current activity. The parameter shadows the page field, so the value
     * passed in is what is sent; it runs on the io thread inside shuaxinliebiao.
     */
    public Map<String, String> getDingdanMap(int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", ""+page);
        map.put("user",Canshu.get_luntanID(getActivity()));
        return map ;
    }
    /**
     * Holds the views of one post row, looked up once when the item is inflated so that each bind
     * only sets values.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_1,iv_31,iv_32,iv_33;
        private ImageView iv_ding,iv_cai,iv_sc11;
        private TextView tv_name,tv_time,tv_neirong,tv_pindaomingc,tv_ding,tv_cai,tv_pl,tv_sc;
        private LinearLayout ll_pic1tu,ll_pic3tu,ll_additems;
        CircleImageView tv_touxiang;
        private ImageView tv_dengji;

        public MyViewHolder(View itemView ){
            super(itemView);
            iv_1 = (ImageView) itemView.findViewById(R.id.iv_1);
            iv_31 = (ImageView)itemView.findViewById(R.id.iv_31);
            iv_32 = (ImageView)itemView.findViewById(R.id.iv_32);
            iv_33 = (ImageView)itemView.findViewById(R.id.iv_33);

            iv_ding = (ImageView)itemView.findViewById(R.id.iv_ding);
            iv_cai = (ImageView) itemView.findViewById(R.id.iv_cai);
            iv_sc11 = (ImageView)itemView.findViewById(R.id.iv_sc11);

            // The single image and the three-image row take their sizes from PiCchuli, and the
            // three small images share one LayoutParams object.
            iv_1.setLayoutParams(PiCchuli.changKuan(getActivity()));

            LinearLayout.LayoutParams param1 = PiCchuli.changKuan(getActivity(),3);
            iv_31.setLayoutParams(param1);
            iv_32.setLayoutParams(param1);
            iv_33.setLayoutParams(param1);

            tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            tv_pindaomingc = (TextView)itemView.findViewById(R.id.tv_pindaomingc);
            tv_ding = (TextView) itemView.findViewById(R.id.tv_ding);
            tv_cai = (TextView) itemView.findViewById(R.id.tv_cai);
            tv_pl  = (TextView) itemView.findViewById(R.id.tv_pl);
            tv_sc = (TextView) itemView.findViewById(R.id.tv_sc);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            tv_neirong = (TextView)itemView.findViewById(R.id.tv_neirong);
            ll_pic1tu = (LinearLayout)itemView.findViewById(R.id.ll_pic1tu);
            ll_pic3tu = (LinearLayout)itemView.findViewById(R.id.ll_pic3tu);

            tv_dengji = (ImageView) itemView.findViewById(R.id.tv_dengji);
            tv_touxiang = (CircleImageView)itemView.findViewById(R.id.tv_touxiang);
        }
    }


    /**
     * Binds rows of meizis into item views and is itself the click listener for every row it
     * creates.
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.lt_listitem_luntan, parent,false);
            MyViewHolder holder = new MyViewHolder(inflate);
            // One listener serves all rows; onClick works out which row from the view's adapter
            // position.
            inflate.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            MyViewHolder holders = (MyViewHolder)holder;
            // The row is read from the field on each bind, so it follows whichever list the loader
            // last put in place.
            PinDaoLieBiao.DataBean.ListBean meizi = meizis.get(position);

            holders.tv_name.setText(meizi.getNickname());
            holders.tv_time.setText(meizi.getAdd_time());
            holders.tv_neirong.setText(meizi.getContent());

            holders.tv_pindaomingc.setText(meizi.getList());
            // Each count is turned into text by concatenating it onto an empty string.
            holders.tv_ding.setText(""+meizi.getUp_click());
            holders.tv_cai.setText(""+meizi.getDown_click());
            holders.tv_pl.setText(""+meizi.getPl_click());
            holders.tv_sc.setText(""+meizi.getSc_click());
            // Each flag sets one of two drawables in both branches, so a recycled row never keeps
            // the previous post's icon.
            if (meizi.isIf_up_click()){
                Picasso.with(getActivity()).load(R.drawable.zanh).into(holders.iv_ding);
            }else{
                Picasso.with(getActivity()).load(R.drawable.zanpt).into(holders.iv_ding);
            }
            if (meizi.isIf_down_click()){
                Picasso.with(getActivity()).load(R.drawable.caih).into(holders.iv_cai);
            }else{
                Picasso.with(getActivity()).load(R.drawable.caipt).into(holders.iv_cai);
            }

            if (meizi.isIf_sc()){
                Picasso.with(getActivity()).load(R.drawable.likeh).into(holders.iv_sc11);
            }else{
                Picasso.with(getActivity()).load(R.drawable.likept).into(holders.iv_sc11);
            }

            // The avatar is fitted to the view, cropped to fill it and cut to a circle, decoded as
            // RGB_565 so each pixel takes two bytes instead of four.
            Picasso.with(getActivity()).load(meizi.getHeadimg())
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerCrop()
                    .transform(new CircleTransform())
                    .into(holders.tv_touxiang);


            // One or two images show only the first image; three or more show the first three; the
            // rest are dropped.
            if(meizi.getImages().size() == 0){
                // With no images both image rows are hidden, so images left in a recycled row are
                // not shown.
                holders.ll_pic1tu.setVisibility(View.GONE);
                holders.ll_pic3tu.setVisibility(View.GONE);
            }else if(meizi.getImages().size() < 3){
                holders.ll_pic1tu.setVisibility(View.VISIBLE);
                holders.ll_pic3tu.setVisibility(View.GONE);
                Picasso.with(getActivity()).load(meizi.getImages().get(0))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215,168)
                        .into(holders.iv_1);
            }else {

                // Each branch sets both rows' visibility, so a recycled row switches cleanly
                // between the one-image and three-image layouts.
                holders.ll_pic3tu.setVisibility(View.VISIBLE);
                holders.ll_pic1tu.setVisibility(View.GONE);

                Picasso.with(getActivity()).load(meizi.getImages().get(0))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215,168)
                        .into(holders.iv_31);

                Picasso.with(getActivity()).load(meizi.getImages().get(1))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215,168)
                        .into(holders.iv_32);

                Picasso.with(getActivity()).load(meizi.getImages().get(2))
                        .placeholder(R.mipmap.zwt_list)
                        .error(R.mipmap.zwt_list)
                        .resize(215,168)
                        .into(holders.iv_33);
            }


            // The level badge drawable comes from Canshu for the post's dj value and is resized to
            // 270 by 294.
            Picasso.with(getActivity())
                    .load(Canshu.get_dengjiLb(meizi.getDj()))
                    .resize(270,294)
                    .into(holders.tv_dengji);

        }

        @Override
        public int getItemCount() {
            // Reads the current field, so the count matches whichever list the loader last put in
            // place.
            return meizis.size();
        }

        @Override
        public void onClick(View v) {
            // A result of -1 from the network check counts as no network: a toast is shown and no
            // screen is opened.
            if(zz_.sugar_getAPNType(getActivity()) == -1){
                zSugar.toast(getActivity(),"无网络请重试");
                return;
            }
            // The tapped row's index in meizis is taken from the view's position in the adapter.
            int position = recyclerview.getChildAdapterPosition(v);
            Intent intent=new Intent();
            // The detail screen receives the post's id under the key tz_id.
            intent.putExtra("tz_id",meizis.get(position).getId());
            intent.setClass(getActivity(),TieZiXiangXiActivity.class);
            startActivity(intent);
        }
    }


}
