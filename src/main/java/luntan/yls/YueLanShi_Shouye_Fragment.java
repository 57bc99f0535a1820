/*
 * Shows a reading-room list of books, fetched as JSON from one endpoint and replaced in full on
 * each load. initView inflates the layout and wires the recycler and swipe-refresh views. It then
 * calls setdate, which starts the first load, and setListener, which makes every pull-down start
 * another. shuaxinliebiao sends the request on an IO thread and switches to the main thread to
 * swap in a new meizis, which the adapter reads on every bind and count. Tapping a row opens a
 * chapter-list activity for that book, passing its id and title.
 */
package luntan.yls;

import android.content.Intent;
import android.os.Bundle;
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

import luntan.entity.YueLanShiShu;
import luntan.util.GsonUtil;
import luntan.view.BaseFragment;

public class YueLanShi_Shouye_Fragment extends BaseFragment {

    private static final int LOAD_UP = 272;
    private static final int LOAD_DOWN = 273;
    private static final int LOAD_FIRST = 0;
    private int page = 1;

    public Intent intent;
    /**
     * Shared between the loader and the adapter: the loader assigns a new list here and the
     * adapter reads this field each time, so it must not be null once setdate has run.
     */
    public List<YueLanShiShu.DataBean.ListBean> meizis;

    /**
     * Made visible only when a successful load returns an empty list and hidden when it returns
     * any books; a failed load leaves it as it was.
     */
    private LinearLayout zanwushuju;

    public RecyclerView recyclerview;
    private LinearLayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int lastVisibleItem;

    public ImageView iv_back;
    public TextView tv_houlianpi;

    @Override
    protected View initView(LayoutInflater inflate, ViewGroup container) {
        View view = inflate.inflate(R.layout.yls_shouye, null);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        tv_houlianpi = (TextView) view.findViewById(R.id.tv_houlianpi);
        tv_houlianpi.setText("阅览室");
        recyclerview = (RecyclerView) view.findViewById(R.id.address_recycler);
        zanwushuju = (LinearLayout) view.findViewById(R.id.zanwushuju);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.address_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The spinner starts at 0 and settles 24 dp below the top; on a screen with density 3 that
        // is 24 * 3 = 72 pixels.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                .getDisplayMetrics()));//设置进度条的位置
        // setdate creates the list and adapter that a load result relies on before any result can
        // arrive, so it runs before the listener is attached.
        setdate();
        setListener();
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View view) {

    }

    private void setdate() {
        // Starts empty, so getItemCount returns 0 until the first reply arrives.
        meizis = new ArrayList<>();
        mAdapter = new MyAdapter();
        recyclerview.setAdapter(mAdapter = new MyAdapter());
        // The first load runs without showing the refresh spinner, since only a pull-down shows
        // it; both the success and error paths hide it when they finish.
        shuaxinliebiao(LOAD_FIRST);
    }

    /**
     * Each call sends a fresh request. The subscribe body runs on an IO thread and both consumers
     * run on the main thread, so views are touched only there.
     */
    public void shuaxinliebiao(final int loadType) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The map is empty, so the request carries no fields.
                Map<String, String> params = getDingdanMap(1);
                String url = sourceConfig.URLAll_test + sourceConfig.list_yls;
                // The string returned here goes to onNext unchanged and is parsed with Gson on the
                // main thread.
                String postHttp = zz_.sugar_HttpPost1(url, params);
                // A null response is a failed load, like a request that throws: the error
                // consumer below stops the refresh spinner and tells the user.
                if(postHttp!=null){
                    e.onNext(postHttp);
                }else{
                    e.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        YueLanShiShu answerRefreshBean = GsonUtil.parseJsonWithGson(s, YueLanShiShu.class);
                        // A reply without data or without its list is a failed load too; the
                        // books shown are kept.
                        if (answerRefreshBean.getData().getList() == null) throw new IOException("no list");
                        // Replacing the list works because the adapter reads meizis afresh, and
                        // notifyDataSetChanged rebinds every row; for example, a reply with 12
                        // books makes getItemCount return 12.
                        meizis = answerRefreshBean.getData().getList();
                        mAdapter.notifyDataSetChanged();

                        if (meizis.size() == 0) {
                            zanwushuju.setVisibility(View.VISIBLE);
                        } else {
                            zanwushuju.setVisibility(View.GONE);
                        }
                        swipeRefreshLayout.setRefreshing(false);//设置完所有数据结束UI动画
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


    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down reloads the full list by the same path as the first load.
                shuaxinliebiao(LOAD_UP);
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated after every scroll with the position of the last row on screen; scrolled
                // to the end of 20 books, it holds 19.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public Map<String, String> getDingdanMap(int type) {
        Map<String, String> p = new HashMap<>();
        return p;
    }

    /**
     * A single adapter instance is the click listener for every row view, so onClick finds the
     * book from the tapped view's adapter position rather than from a bound value.
     */
    private class MyAdapter extends RecyclerView.Adapter implements View.OnClickListener{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.yls_items, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(inflate);
            inflate.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            YueLanShiShu.DataBean.ListBean bean = meizis.get(position);
            // Picasso fetches the cover off the main thread, shows zwt_list while loading and on
            // failure, and scales the image to 168 by 215 pixels.
            Picasso.with(getActivity())
                    .load(bean.getImg())
                    .placeholder(R.mipmap.zwt_list)
                    .error(R.mipmap.zwt_list)
                    .resize(168, 215)
                    .into(viewHolder.ylspic);
            viewHolder.tg_ylsshu.setText(bean.getTitle());
            viewHolder.tv_ylszz.setText(bean.getAuthor());
        }

        @Override
        public int getItemCount() {
            return meizis.size();
        }

        @Override
        public void onClick(View v) {
            // When this call returns -1, the tap only shows a toast and no activity opens.
            if (zz_.sugar_getAPNType(getActivity()) == -1) {
                zSugar.toast(getActivity(), "无网络请重试");
                return;
            }
            // The position is taken at tap time against the meizis that is currently bound, so
            // after a refresh it indexes the new list.
            int position = recyclerview.getChildAdapterPosition(v);
            Intent intent = new Intent();
            // The book id is passed under the key "tz_id" and its title under "title".
            intent.putExtra("tz_id", meizis.get(position).getId());
            intent.putExtra("title", meizis.get(position).getTitle());
            intent.setClass(getActivity(), Yls_ZhangJieLiebiaoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Holds the three views of a row, looked up once when the row is created so that each bind
     * skips findViewById.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ylspic;
        private TextView tg_ylsshu;
        private TextView tv_ylszz;
        public MyViewHolder(View view) {
            super(view);
            ylspic = (ImageView) view.findViewById(R.id.ylspic);
            tg_ylsshu = (TextView) view.findViewById(R.id.tg_ylsshu);
            tv_ylszz = (TextView) view.findViewById(R.id.tv_ylszz);
        }
    }
}
