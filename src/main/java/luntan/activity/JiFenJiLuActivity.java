/*
 * Shows the forum user's points record: the current point total in a header and a list of point
 * entries, each with its description, time and amount. onCreate sets the title and calls init,
 * which finds the views; then setdate installs the adapter and starts the first load, and
 * setListener attaches pull-to-refresh. Every load goes through shuaxinliebiao, which posts the
 * user id on an IO thread and then, on the main thread, updates the total and replaces or extends
 * meizis. The adapter reads meizis for every bind and row count.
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
import android.widget.TextView;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.utils.zSugar;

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
import luntan.entity.JiFenLieBIao;
import luntan.util.GsonUtil;

//积分记录
public class JiFenJiLuActivity extends Activity_Father {
    public RecyclerView recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    /**
     * Index of the last visible row, refreshed on every scroll event.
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
     * Entries for the adapter, taken from data.list.info in each response.
     */
    public List<JiFenLieBIao.DataBean.ListBean.InfoBean> meizis;
    public Intent intent;
    public static JiFenJiLuActivity instance;
    /**
     * Page counter kept by shuaxinliebiao on the main thread once a reply is in; the first load
     * and refresh set it to 2, and each load-more adds 1.
     */
    private int page = 1;
    private String flag="";
    /**
     * Header showing the current point total from the latest response.
     */
    private TextView tv_dqjf;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_activity_jifenjilu_liebiao);
        houtui("积分纪录");
        init();
    }

    public void init() {
        instance = this;
        // Keeps the launching intent in the intent field.
        intent=getIntent();
        recyclerview = (RecyclerView) findViewById(R.id.address_recycler);
        tv_dqjf=(TextView)findViewById(R.id.tv_dqjf);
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
        setdate();
        setListener();
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with the page reset and replaces the list.
                shuaxinliebiao(LOAD_UP);
            }
        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Scrolling only records the last visible row, so no load-more starts from here.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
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
     * Runs one load of kind itype. The request is sent on an IO thread and accept runs on the main
     * thread, so the views and the page counter are only changed there.
     */
    public void shuaxinliebiao(final int itype) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String, String> maps;
                // The page counter only chooses the request here; accept moves it on once the
                // reply is in. The first load and refresh set it to 2, and load-more increments
                // it, giving 3 and then 4 on the next two load-mores.
                switch (itype) {
                    case LOAD_FIRST:
                        maps = getDingdanMap(1);
                        break;
                    case LOAD_DOWN:
                        maps = getDingdanMap(page);
                        break;
                    case LOAD_UP:
                        maps = getDingdanMap(1);
                        break;
                    default:
                        maps = new HashMap<>();
                        break;
                }
                String urls;
                // Uses one endpoint for all load kinds, joined to the shared base URL.
                urls=sourceConfig.URLAll_test+sourceConfig.list_jf;
                String jsons = zz_.sugar_HttpPost1(urls, maps);
                // A null response is a failed load, like a request that throws: the error
                // consumer below stops the spinner and tells the user.
                if (jsons != null) {
                    e.onNext(jsons);
                } else {
                    e.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JiFenLieBIao refreshInfos = GsonUtil.parseJsonWithGson(s, JiFenLieBIao.class);
                // The total is updated on every load and turned into text by appending an empty
                // string.
                tv_dqjf.setText(refreshInfos.getData().getList().getJf()+"");
                switch (itype) {
                    case LOAD_FIRST:
                        meizis = refreshInfos.getData().getList().getInfo();
                        page = 2;
                        break;
                    case LOAD_DOWN:
                        meizis.addAll(refreshInfos.getData().getList().getInfo());
                        page += 1;
                        break;
                    case LOAD_UP:
                        meizis = refreshInfos.getData().getList().getInfo();
                        page = 2;
                        break;
                }
                mAdapter.notifyDataSetChanged();
                meizis.size();
                // Stops the spinner started by the pull gesture.
                swipeRefreshLayout.setRefreshing(false);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed request or a reply that does not parse stops the spinner and says so.
                swipeRefreshLayout.setRefreshing(false);
                zSugar.toast(JiFenJiLuActivity.this, getResources().getString(R.string.internet_buhaoshi));
            }
        });
    }

    /**
     * Builds the request parameters, putting the forum user id from Canshu under "user".
     */
    public Map<String, String> getDingdanMap(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user", Canshu.get_luntanID(this));
        return params;
    }

    //适配器
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row view uses the adapter as its click listener.
            View view = LayoutInflater.from(JiFenJiLuActivity.this).inflate(R.layout.lt_listitem_luntan_jifen, parent, false);
            RecyclerView.ViewHolder holder = new MyViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Binds the entry's content, add time and jf_xx value into the row's three text views.
            JiFenLieBIao.DataBean.ListBean.InfoBean entry = meizis.get(position);
            String content = entry.getContent();
            viewHolder.tv_biaoti.setText(content);
            String addTime = entry.getAdd_time();
            viewHolder.tv_time.setText(addTime);
            viewHolder.fenshu.setText(entry.getJf_xx());
        }

        @Override
        public int getItemCount() {
            return meizis.size();
        }

        @Override
        public void onClick(View v) {
            recyclerview.getChildAdapterPosition(v);
        }
    }

    //定义适配器显示数组
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_biaoti;
        private TextView tv_time;
        private TextView fenshu;
        /**
         * Finds the three text views once per row view, so each bind only sets their text.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_biaoti = (TextView) view.findViewById(R.id.tv_biaoti);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            fenshu= (TextView) view.findViewById(R.id.fenshu);
        }
    }
}
