/*
 * Forum home fragment. onCreateView wires the title-bar buttons, the channel grid and the
 * latest/hot switch, adds the latest list as a child fragment, and starts LoadPinDao. The reply
 * replaces mDatas and refreshes the grid adapter. The grid's click handler and the adapter both
 * read mDatas through the field, so they follow the replaced list. kaiqi opens each screen from
 * here behind the same sugar_getAPNType check, with a shared transition.
 */
package luntan.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.zSugar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import luntan.entity.PinDao;
import luntan.util.GsonUtil;

/**
 * 论坛首页（Home_Activity 第4个tab）：频道列表（index_list，点开 LunTanLieBiaoActivty，"no"=频道号），
 * "最新"/"热门" 两个子页（LunTanLieBiaoActivtyF / LunTanLieBiaoActivtyFReMen，show/hide 切换），
 * 标题栏的 发帖（FaBuTieZiActivity）和 我的论坛（GeRenZhongXinActivity）。
 */
public class LunTan_Shouye_Fragment extends Fragment {
    ZhangZhen_ zz_ = new ZhangZhen_Impl();

    /**
     * Set in each onCreateView and never cleared here, so it points to the fragment that most
     * recently created its view.
     */
    public static LunTan_Shouye_Fragment instance = null;
    /**
     * 频道列表，FaBuTieZiActivity 发帖选频道时直接拿来用
     */
    public List<PinDao.DataBean.ListBean> mDatas = new ArrayList<>();

    private static final String TAG_ZUIXIN = "zuixin";
    private static final String TAG_REMEN = "remen";

    private GridView gv_pindao;
    private PinDao_Adapter adapter;
    private TextView tv_zuixin, tv_remen;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        instance = this;
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.lt_shouye, null);

        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        TextView tv_houlianpi = (TextView) view.findViewById(R.id.tv_houlianpi);
        tv_houlianpi.setText("党员论坛");
        Button btn_biubiu = (Button) view.findViewById(R.id.btn_biubiu);
        btn_biubiu.setText("发帖");
        btn_biubiu.setVisibility(View.VISIBLE);
        btn_biubiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kaiqi(new Intent(getActivity(), FaBuTieZiActivity.class));
            }
        });
        Button btn_dadada = (Button) view.findViewById(R.id.btn_dadada);
        btn_dadada.setText("我的论坛");
        btn_dadada.setVisibility(View.VISIBLE);
        btn_dadada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kaiqi(new Intent(getActivity(), GeRenZhongXinActivity.class));
            }
        });

        gv_pindao = (GridView) view.findViewById(R.id.gv_pindao);
        adapter = new PinDao_Adapter();
        gv_pindao.setAdapter(adapter);
        gv_pindao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), LunTanLieBiaoActivty.class);
                // LunTanLieBiaoActivty 用 getStringExtra("no") 读，"1" 是热门频道
                intent.putExtra("no", "" + mDatas.get(position).getNo());
                kaiqi(intent);
            }
        });

        tv_zuixin = (TextView) view.findViewById(R.id.tv_zuixin);
        tv_remen = (TextView) view.findViewById(R.id.tv_remen);
        tv_zuixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qiehuan(TAG_ZUIXIN);
            }
        });
        tv_remen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qiehuan(TAG_REMEN);
            }
        });

        // 第一次进来只放"最新"，"热门"第一次点到时再加
        FragmentManager fm = getChildFragmentManager();
        // After recreation, the child FragmentManager restores the tagged fragment itself, so a
        // new one is added only when none exists.
        if (fm.findFragmentByTag(TAG_ZUIXIN) == null) {
            fm.beginTransaction().add(R.id.fl_liebiao, new LunTanLieBiaoActivtyF(), TAG_ZUIXIN).commit();
        }

        if (zz_.sugar_getAPNType(getActivity()) != -1) {
            new LoadPinDao().execute();
        } else {
            zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
        }
        return view;
    }

    /**
     * 最新/热门 切换：要显示的 show，另一个 hide（两个子页在 onHiddenChanged 里重新加载）
     */
    private void qiehuan(String tag) {
        FragmentManager fm = getChildFragmentManager();
        // Any tag other than the latest one makes latest the other page; only the two constants
        // are passed here.
        String other = tag.equals(TAG_ZUIXIN) ? TAG_REMEN : TAG_ZUIXIN;
        Fragment xianshi = fm.findFragmentByTag(tag);
        Fragment yincang = fm.findFragmentByTag(other);
        FragmentTransaction ft = fm.beginTransaction();
        // The hot page is created on its first selection, and a newly added fragment is shown
        // right away.
        if (xianshi == null) {
            ft.add(R.id.fl_liebiao, tag.equals(TAG_ZUIXIN) ? new LunTanLieBiaoActivtyF() : new LunTanLieBiaoActivtyFReMen(), tag);
        } else if (xianshi.isHidden()) {
            ft.show(xianshi);
        }
        // Hidden only while it is showing, so a repeated click on the current tab commits an empty
        // transaction.
        if (yincang != null && !yincang.isHidden()) {
            ft.hide(yincang);
        }
        ft.commit();
        // The selected label gets top_color and the other gets black.
        tv_zuixin.setTextColor(getResources().getColor(tag.equals(TAG_ZUIXIN) ? R.color.top_color : R.color.black));
        tv_remen.setTextColor(getResources().getColor(tag.equals(TAG_REMEN) ? R.color.top_color : R.color.black));
    }

    private void kaiqi(Intent intent) {
        // When sugar_getAPNType returns -1, navigation is blocked and only a toast is shown.
        if (zz_.sugar_getAPNType(getActivity()) == -1) {
            zSugar.toast(getActivity(), "无网络请重试");
            return;
        }
        startActivity(intent);
        SugarConfig.animEntity anim = SugarConfig.getAnim(0);
        // Transition 0 is applied just after startActivity, so it animates this launch.
        getActivity().overridePendingTransition(anim.getOne(), anim.getTwo());
    }

    /**
     * 频道列表
     */
    public class LoadPinDao extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String APIPath = sourceConfig.URLAll_test + sourceConfig.index_list;
            String res = "";
            // The channel-list request sends no parameters.
            HashMap<String, String> params = new HashMap<String, String>();
            try {
                res = zz_.sugar_HttpPost1(APIPath, params);
                zSugar.log(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The fragment may have been detached while the request ran; in that case the reply is
            // dropped.
            if (getActivity() == null) {
                return;
            }
            PinDao pinDao = GsonUtil.parseJsonWithGson(s, PinDao.class);
            if (pinDao == null || pinDao.getData() == null || pinDao.getData().getList() == null) {
                zSugar.toast(getActivity(), "获取频道失败，请稍后重试");
                return;
            }
            // The field is replaced rather than filled, so any later reader of mDatas gets this
            // new list.
            mDatas = pinDao.getData().getList();
            adapter.notifyDataSetChanged();
        }
    }

    private class PinDao_Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered; a reused view just gets
                // its text replaced.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lt_shouye_pindao_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_pindao)).setText(mDatas.get(position).getName());
            return convertView;
        }
    }
}
