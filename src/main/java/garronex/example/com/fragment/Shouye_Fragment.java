/*
 * Builds the home screen and fills it from one home-page request. When the view is created, and
 * again on each accepted pull-down refresh, the network is checked and SY_LoadTask_Page fetches
 * and parses the home JSON into a Brick off the main thread. onPostExecute then feeds that Brick
 * to a channel list (My_Adapter, whose rows each hold a grid driven by My_Adapter1), a notice
 * ticker, a cycling banner built through initCycleBanner and MoTo, and an ad image. A background
 * thread posts message 199 every three seconds to handler, which advances the ticker; handler and
 * the ticker's click listener share number and gd_tv_list on the main thread. Every click handler
 * repeats the connectivity checks before starting another activity with the same transition
 * animation.
 */
package garronex.example.com.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import garronex.example.com.R;
import garronex.example.com.activity.guanggao.GuangGaoActivity;
import garronex.example.com.activity.home.common.Login_Activity;
import garronex.example.com.activity.home.erji_list.ErJi_List_Activity;
import garronex.example.com.activity.home.erji_list.SY_pindao_list_Activity;
import garronex.example.com.activity.home.lunhuantu.CycleViewPager;
import garronex.example.com.activity.home.lunhuantu.MoTo;
import garronex.example.com.activity.home.sanji_detail.SanJI_Detail_Activity;
import garronex.example.com.config.Get_User_Id;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.entity.Brick;
import garronex.example.com.guard.GuardServer;
import garronex.example.com.guard.GuardServerImpl;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.Utils;
import garronex.example.com.utils.zSugar;
import garronex.example.com.view.AutoVerticalScrollTextView;
import garronex.example.com.view.ChildListView;
import garronex.example.com.view.pullrefreshview.PullToRefreshBase;
import garronex.example.com.view.pullrefreshview.PullToRefreshScrollView;
import garronex.example.com.view.wql_GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class Shouye_Fragment extends Fragment {
    /**
     * Set in onCreateView, so it points at the most recently created instance of this fragment.
     */
    public static Shouye_Fragment instance;
    private PullToRefreshScrollView sy_scrollView;
    private My_Adapter adapter;
    /**
     * Rows of the channel list; on each successful load it is replaced by the list from getB_c
     * rather than added to.
     */
    private List<Brick> mList;
    private ChildListView listview_sy;
    private LinearLayout ll_luanhuantu;
    /**
     * Items for the notice ticker; null means there is nothing to show, and handler then hides the
     * notice bar.
     */
    private List<Brick> gd_tv_list;
    private ImageView guanggao;
    /**
     * Recreated on every successful load, together with cycleViewPager, by initCycleBanner.
     */
    private MoTo moTo;
    private CycleViewPager cycleViewPager;
    private LinearLayout ll_tongzhitongbao, ll_guangao;
    AutoVerticalScrollTextView verticalScrollTV;
    /**
     * Used here both for the connectivity check (sugar_getAPNType) and for the HTTP GET in
     * SY_LoadTask_Page.
     */
    ZhangZhen_ zhangZhen = new ZhangZhen_Impl();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_shouye, null);
        instance = this;
        initView(view);

        // Two separate checks guard the load: sugar_getAPNType returning -1, then neither Wi-Fi
        // nor mobile being connected; each shows its own toast, and neither starts a load.
        if (zhangZhen.sugar_getAPNType(getActivity()) == -1) {
            zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
        } else {
            if (!Utils.isWifiConnected(getActivity()) && !Utils.isMobileConnected(getActivity())) {
                zSugar.toast(getActivity(), getResources().getString(R.string.internet_buhaoshi));
            } else {
                SY_LoadTask_Page sy_loadTask_page = new SY_LoadTask_Page();
                // The load runs in the background; onPostExecute fills the page on the UI thread.
                sy_loadTask_page.execute();
            }
        }
        return view;
    }

    /**
     * Builds the scroll content and its listeners: sy_scrollview_item is inflated and added as the
     * single child of the refreshable ScrollView, and most views below are looked up in that
     * inflated content. The ticker thread is started here, so each new view gets its own.
     */
    private void initView(View view) {
        sy_scrollView = (PullToRefreshScrollView) view.findViewById(R.id.ES_sy_scrollView);
        View view_scroll = View.inflate(getActivity(), R.layout.sy_scrollview_item, null);
        guanggao = (ImageView) view_scroll.findViewById(R.id.guanggao);
        ll_guangao = (LinearLayout) view_scroll.findViewById(R.id.ll_guangao);
        sy_scrollView.getRefreshableView().addView(view_scroll);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh below is left empty.
        sy_scrollView.setPullLoadEnabled(false);
        sy_scrollView.setPullRefreshEnabled(true);
        sy_scrollView.setSx_hd(new PullToRefreshScrollView.SX_HD() {
            @Override
            public void sx10() {
            }
        });
        sy_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Every path that does not start a load calls both refresh-complete methods itself
                // so the indicator stops; a started load stops it in onPostExecute.
                if (zhangZhen.sugar_getAPNType(getActivity()) == -1) {
                    zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
                    sy_scrollView.onPullUpRefreshComplete();
                    sy_scrollView.onPullDownRefreshComplete();
                } else {
                    // Refreshes are throttled to one per second: with temp_time at 10,000, a pull
                    // at 10,800 gives 800, which is not over 1000, so it is refused; a pull at
                    // 11,200 gives 1,200 and goes ahead. Because temp_time starts at 0, the first
                    // pull always passes.
                    long time = System.currentTimeMillis();
                    if (time - temp_time > 1000) {
                        if (!Utils.isWifiConnected(getActivity()) && !Utils.isMobileConnected(getActivity())) {
                            zSugar.toast(getActivity(), getResources().getString(R.string.internet_buhaoshi));
                            sy_scrollView.onPullUpRefreshComplete();
                            sy_scrollView.onPullDownRefreshComplete();
                        } else {
                            SY_LoadTask_Page sy_loadTask_page = new SY_LoadTask_Page();
                            // The same background load as the first one. The refresh indicator is
                            // completed in onPostExecute.
                            sy_loadTask_page.execute();
                        }
                        // Updated whenever the throttle passes, even if the network check then
                        // fails, so the next attempt must wait another second.
                        temp_time = time;
                    } else {
                        zSugar.toast(getActivity(), "亲,您刷新的次数过于频繁哦~");
                        sy_scrollView.onPullUpRefreshComplete();
                        sy_scrollView.onPullDownRefreshComplete();
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        ll_tongzhitongbao = (LinearLayout) view_scroll.findViewById(R.id.ll_tongzhitongbao);
        // Looked up in the fragment's root layout, not in the scroll content, unlike the other
        // views here.
        verticalScrollTV = (AutoVerticalScrollTextView) view.findViewById(R.id.tv_auto_roll);


        verticalScrollTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhangZhen.sugar_getAPNType(getActivity()) == -1) {
                    zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
                } else {
                    if (!Utils.isWifiConnected(getActivity()) && !Utils.isMobileConnected(getActivity())) {
                        zSugar.toast(getActivity(), getResources().getString(R.string.internet_buhaoshi));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SanJI_Detail_Activity.class);
                        // The index is number % size, which is the item most recently shown by the
                        // ticker.
                        intent.putExtra("articleid", gd_tv_list.get(number % gd_tv_list.size()).getId());
                        // The boolean flags are turned into strings with "" +, so the receiving
                        // activity gets "true" or "false" string extras, not booleans.
                        intent.putExtra("comment", "" + gd_tv_list.get(number % gd_tv_list.size()).isComment());
                        intent.putExtra("like", "" + gd_tv_list.get(number % gd_tv_list.size()).isLike());
                        intent.putExtra("praise", "" + gd_tv_list.get(number % gd_tv_list.size()).isPraise());
                        startActivity(intent);
                        // Animation 0 from SugarConfig supplies the enter and exit animations used
                        // for every transition started from this screen.
                        SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                        getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
                    }
                }
            }
        });
        // 在没有上下文UI为主线程的情况下根据从服务器获取的公告内容不停换显示
        ticker = new Thread() {
            @Override
            public void run() {
                // Every 3000 ms this posts message 199 to handler, which runs on the main thread.
                // The loop ends once isRunning is cleared or this is no longer the view's ticker
                // (onDestroyView clears it, a new view starts its own).
                while (isRunning && ticker == this) {
                    SystemClock.sleep(3000);
                    handler.sendEmptyMessage(199);
                }
            }
        };
        // An older ticker whose view was replaced sees that ticker no longer equals itself and
        // leaves its loop.
        ticker.start();

        listview_sy = (ChildListView) view_scroll.findViewById(R.id.listview_sy);
        // Keeps the nested list from taking focus inside the scroll view.
        listview_sy.setFocusable(false);
        adapter = new My_Adapter(getActivity());
        // An empty list is attached before setAdapter, because getCount calls list.size() and
        // would fail on a null list before the first load completes.
        mList = new ArrayList<Brick>();
        adapter.setmList(mList);
        listview_sy.setAdapter(adapter);

        ll_luanhuantu = (LinearLayout) view_scroll.findViewById(R.id.ll_luanhuantu);
        int[] ints = zhangZhen.sugar_get_width_height_zz1(getActivity());
        // The first value from sugar_get_width_height_zz1 is used as the width, and the height is
        // width × 5 / 8: a width of 1080 gives a banner area 675 high.
        ll_luanhuantu.setLayoutParams(new LinearLayout.LayoutParams(ints[0], (ints[0] * 5) / 8));
    }

    /**
     * Starts at 0 so the first refresh always passes the one-second throttle.
     */
    private long temp_time = 0;// 记录上次刷新的时间
    /**
     * Counts ticker steps since the fragment was created; it is only used modulo the size of
     * gd_tv_list.
     */
    private int number = 0;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that creates
     * the fragment, and handleMessage touches views only there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On each tick the text view advances, number grows, and the item at number % size is
            // shown: with three notices, number going 1, 2, 3, 4 shows items 1, 2, 0, 1.
            if (msg.what == 199) {
                verticalScrollTV.next();
                number++;
                if (gd_tv_list == null) {
                    ll_tongzhitongbao.setVisibility(View.GONE);
                } else {
                    ll_tongzhitongbao.setVisibility(View.VISIBLE);
                    verticalScrollTV.setText(gd_tv_list.get(number % gd_tv_list.size()).getName());
                }
            }
        }
    };
    /**
     * Read by the ticker loop together with the ticker check; the loop runs only while both hold.
     */
    private boolean isRunning = true;
    /** The ticker thread of the current view. */
    private volatile Thread ticker;

    @Override
    public void onDestroyView() {
        // The running ticker finishes its current 3000 ms sleep and may post one more message
        // before it sees the change and stops.
        ticker = null;
        super.onDestroyView();
    }

    /**
     * Takes no parameters in practice and returns a Brick, or null when the request or parsing
     * throws; onPostExecute treats null and type 1 alike as failure.
     */
    public class SY_LoadTask_Page extends AsyncTask<String, Void, Brick> {
        @Override
        protected Brick doInBackground(String... params) {
            Brick brick = null;
            // The home request URL is sourceConfig.URLAll_test followed by sourceConfig.home.
            String urlPath = sourceConfig.URLAll_test + sourceConfig.home;
            try {
                GuardServer guardServer = new GuardServerImpl();
                String json = zhangZhen.sugar_HttpGet(urlPath);
                // An empty response is turned into a Brick of type 1 instead of being parsed, so
                // it leads to the same failure toast as an exception.
                if (json.length() == 0) {
                    brick = new Brick();
                    brick.setType(1);
                } else {
                    brick = guardServer.wql_json_home(json);
                }
                // Logs the raw response text after parsing.
                zSugar.log(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return brick;
        }

        @Override
        protected void onPostExecute(final Brick brick) {
            super.onPostExecute(brick);
            // The user may have left the screen while the load ran: nothing to show it on then.
            if (getActivity() == null) {
                return;
            }
            // Both refresh indicators are stopped on every result, whether the load came from view
            // creation or from a pull.
            sy_scrollView.onPullUpRefreshComplete();
            sy_scrollView.onPullDownRefreshComplete();
            // On failure only a toast is shown; the list, ticker, banner and ad from the previous
            // load stay as they were.
            if (brick == null || brick.getType() == 1) {
                zSugar.toast(getActivity(), "获取数据失败，请稍后重试");
            } else {
                // The adapter is given the new list and redrawn; the old rows are dropped, not
                // merged.
                mList = brick.getB_c();
                adapter.setmList(mList);
                adapter.notifyDataSetChanged();

                // Notices are shown only to logged-in users, that is, when the stored id is not
                // "". The list is cleared first, so the next tick keeps a hidden bar hidden.
                gd_tv_list = null;
                if (Get_User_Id.get_User_id(getActivity()).equals("")) {
                    ll_tongzhitongbao.setVisibility(View.GONE);
                } else {
                    // An empty notice list hides the bar and leaves gd_tv_list null, so the ticker
                    // keeps it hidden.
                    if (brick.getB_a().size() == 0) {
                        ll_tongzhitongbao.setVisibility(View.GONE);
                    } else {
                        ll_tongzhitongbao.setVisibility(View.VISIBLE);
                        gd_tv_list = brick.getB_a();

                    }
                }

                brick.getB_b().size();
                // The banner area is shown and the banner rebuilt from getB_b on every successful
                // load.
                ll_luanhuantu.setVisibility(View.VISIBLE);
                initCycleBanner(brick);

                // 广告部分
                if (brick.getIs_show().equals("1")) {
                    // The ad image is loaded only when getIs_show is exactly "1"; the sy_zw image
                    // stands in while it loads and if it fails.
                    Picasso.with(getActivity()).load(brick.getImgtoupiao()).placeholder(R.mipmap.sy_zw).error(R.mipmap.sy_zw).into(guanggao);
                    // The listener captures this load's brick, so the route it opens comes from
                    // the latest load that set it; users without a stored id are sent to login
                    // instead.
                    guanggao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (zhangZhen.sugar_getAPNType(getActivity()) == -1) {
                                zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
                            } else {
                                if (Get_User_Id.get_User_id(getActivity()).equals("")) {
                                    Intent i = new Intent();
                                    i.setClass(getActivity(), Login_Activity.class);
                                    startActivity(i);
                                    SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                                    getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
                                } else {
                                    Intent i = new Intent();
                                    i.putExtra("url", brick.getRount());
                                    i.setClass(getActivity(), GuangGaoActivity.class);
                                    startActivity(i);
                                    SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                                    getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
                                }
                            }
                        }
                    });
                } else {
                    // Any value other than "1" hides the whole ad container.
                    ll_guangao.setVisibility(View.GONE);
                }
            }

        }
    }


    /**
     * This builds parallel arrays, one slot per B_b item, and hands them to MoTo to build the
     * banner.
     */
    private void initCycleBanner(Brick brick) {
        // All six arrays are sized to the B_b list, so index i in each array describes the same
        // banner item.
        List<Brick> list = brick.getB_b();
        String[] tp_array = new String[list.size()];
        String[] id_array = new String[list.size()];
        String[] read_array = new String[list.size()];
        String[] like_array = new String[list.size()];

        String[] praise_array = new String[list.size()];
        String[] comment_array = new String[list.size()];

        if (brick == null) {
            for (int i = 0; i < 1; i++) {
                tp_array[i] = "";
                id_array[i] = "";
                read_array[i] = "";
                like_array[i] = "";

                praise_array[i] = "";
                comment_array[i] = "";
            }
        } else {
            // An item with an empty image URL gets a fixed non-empty string in tp_array instead;
            // any other URL is passed through unchanged.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getImg().equals("")) {
                    tp_array[i] = "fuck";
                } else {
                    tp_array[i] = list.get(i).getImg();
                }

                // The id of the article each banner slot opens, at the same index as its image.
                id_array[i] = list.get(i).getId();
                // MoTo reads these as the login flag (is_read) and the like, praise and comment
                // flags of the article it opens, written as "true" or "false".
                read_array[i] = list.get(i).is_read() + "";
                like_array[i] = list.get(i).isLike() + "";
                praise_array[i] = list.get(i).isPraise() + "";
                comment_array[i] = list.get(i).isComment() + "";
            }
        }

        //利用获得的数据初始化Banner控件
        moTo = new MoTo(getActivity(), tp_array, ll_luanhuantu, id_array, read_array, like_array, praise_array, comment_array);
        // The pager is a fragment found through the activity's fragment manager, so the activity
        // layout must contain fragment_cycle_viewpager_content; getActivity is known to be
        // non-null here because onPostExecute returned early otherwise.
        cycleViewPager = (CycleViewPager) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        // Only after MoTo has its arrays is the pager handed to it through hello.
        moTo.hello(cycleViewPager);

    }

    /**
     * Adapter for the channel rows; setmList must be called before the list is shown, since
     * getCount and getItem read list directly. Its single holder field is reassigned on every
     * getView call.
     */
    private class My_Adapter extends BaseAdapter {
        public List<Brick> list;
        ViewHolder holder = null;
        public Context context;
        public LayoutInflater layoutInflater;

        public void setmList(List<Brick> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public My_Adapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {


            // Rows are inflated once and their views cached in a ViewHolder stored as the tag;
            // recycled rows reuse that holder and are rebound below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_sy_channel, parent, false);

                holder.channel_title = (TextView) convertView.findViewById(R.id.channel_title);
                holder.gview_zhibu = (wql_GridView) convertView.findViewById(R.id.gview_zhibu);

                holder.ll_pindao_more = (LinearLayout) convertView.findViewById(R.id.ll_pindao_more);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Brick model = list.get(position);
            holder.channel_title.setText(model.getName());

            // The "more" listener is reattached on every bind so it captures the model for the
            // row's current position, not a recycled one.
            holder.ll_pindao_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zhangZhen.sugar_getAPNType(getActivity()) == -1) {
                        zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
                    } else {
                        if (!Utils.isWifiConnected(getActivity()) && !Utils.isMobileConnected(getActivity())) {
                            zSugar.toast(getActivity(), getResources().getString(R.string.internet_buhaoshi));
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), SY_pindao_list_Activity.class);
                            intent.putExtra("subchannel_name", model.getName());
                            intent.putExtra("subchannel_id", model.getId());
                            startActivity(intent);
                            SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                            getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
                        }
                    }
                }
            });
            // Each bind creates a fresh grid adapter over the channel's own getB_b list, so a
            // recycled row never shows the previous channel's items.
            holder.adapter1 = new My_Adapter1(getActivity());
            holder.adapter1.setmList(model.getB_b());
            holder.gview_zhibu.setAdapter(holder.adapter1);

            //频道内GridView的点击事件
            holder.gview_zhibu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position1, long id) {
                    if (zhangZhen.sugar_getAPNType(getActivity()) == -1) {
                        zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
                    } else {
                        if (!Utils.isWifiConnected(getActivity()) && !Utils.isMobileConnected(getActivity())) {
                            zSugar.toast(getActivity(), getResources().getString(R.string.internet_buhaoshi));
                        } else {
                            // Without a stored user id, an item whose is_read flag is true opens
                            // login (request code 0); an item with the flag false opens the list
                            // just as it does for a logged-in user.
                            if (Get_User_Id.get_User_id(getActivity()).equals("")) {
                                if (model.getB_b().get(position1).is_read()) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), Login_Activity.class);
                                    // Started from the fragment, so any result is delivered to
                                    // this fragment with request code 0.
                                    startActivityForResult(intent, 0);
                                    SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                                    getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), ErJi_List_Activity.class);
                                    intent.putExtra("wztitle", model.getB_b().get(position1).getName());
                                    intent.putExtra("channelid", model.getB_b().get(position1).getId());
                                    intent.putExtra("comment", model.getB_b().get(position1).isComment() + "");
                                    intent.putExtra("like", model.getB_b().get(position1).isLike() + "");
                                    intent.putExtra("praise", model.getB_b().get(position1).isPraise() + "");
                                    startActivity(intent);
                                    SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                                    getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
                                }
                            } else {
                                // The same list intent and extras as the not-logged-in, not-read
                                // case above; the flags are again passed as "true" or "false"
                                // strings.
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), ErJi_List_Activity.class);
                                intent.putExtra("wztitle", model.getB_b().get(position1).getName());
                                intent.putExtra("channelid", model.getB_b().get(position1).getId());
                                intent.putExtra("comment", model.getB_b().get(position1).isComment() + "");
                                intent.putExtra("like", model.getB_b().get(position1).isLike() + "");
                                intent.putExtra("praise", model.getB_b().get(position1).isPraise() + "");
                                startActivity(intent);
                                SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                                getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
                            }
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the title, the grid, its adapter and the "more" link for one channel row.
         */
        private class ViewHolder {
            public TextView channel_title;
            public wql_GridView gview_zhibu;
            //gridview
            private My_Adapter1 adapter1;
            private LinearLayout ll_pindao_more;

        }

    }

    /**
     * Adapter for the items in one channel's grid; like My_Adapter it needs setmList before use
     * and shares one holder field across getView calls.
     */
    private class My_Adapter1 extends BaseAdapter {
        public List<Brick> list;
        ViewHolder holder = null;
        public Context context;
        public LayoutInflater layoutInflater;


        public void setmList(List<Brick> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public My_Adapter1(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // The ViewHolder pattern again: one inflation per new view, later binds reuse the
            // tagged holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sy_gridview_item, parent, false);

                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Brick model = list.get(position);

            holder.text.setText(model.getName());

            // Long names get smaller text: a name of six or more characters is set to 14 sp, a
            // five-character name to 16 sp.
            if (model.getName().length() >= 6) {
                holder.text.setTextSize(14);
            } else {
                holder.text.setTextSize(16);
            }

            // The image is loaded only when the item has a non-empty URL, and is resized to 250 ×
            // 250 pixels before display.
            if (!model.getImg().equals("")) {
                Picasso.with(context).load(model.getImg()).placeholder(R.mipmap.sy_zw).error(R.mipmap.sy_zw).resize(250, 250).into(holder.image);
            }
            return convertView;
        }

        /**
         * Caches the grid cell's text and image views.
         */
        private class ViewHolder {
            public TextView text;
            public ImageView image;

        }

    }


}
