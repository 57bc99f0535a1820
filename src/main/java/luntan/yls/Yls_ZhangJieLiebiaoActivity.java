/*
 * Shows the chapter titles of one book: onCreate reads the book's tz_id and title from the intent,
 * binds an ArrayAdapter to mTitles, then starts LoadZhangJie if the network check passes.
 * LoadZhangJie posts tz_id in the background, parses the reply on the main thread into ZhangJie,
 * refills mTitles and calls notifyDataSetChanged to redraw. The adapter and the task share
 * mTitles, so it is changed only in onPostExecute on the main thread.
 */
package luntan.yls;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.utils.zSugar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luntan.util.GsonUtil;

/**
 * 阅览室章节列表：YueLanShi_Shouye_Fragment 传来书的 "tz_id" 和 "title"，list_zj 取章节标题
 */
public class Yls_ZhangJieLiebiaoActivity extends Activity_Father {

    /**
     * Replaced in onCreate; getStringExtra returns null when the extra is missing, which then
     * overwrites this empty default.
     */
    private String tz_id = "";
    private ListView lv_zhangjie;
    /**
     * The adapter holds this list itself, so new titles go into mTitles and the adapter is
     * notified, rather than handing it a new list.
     */
    private List<String> mTitles = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yls_zhangjie);
        tz_id = getIntent().getStringExtra("tz_id");
        houtui(getIntent().getStringExtra("title"));

        lv_zhangjie = (ListView) findViewById(R.id.lv_zhangjie);
        adapter = new ArrayAdapter<String>(this, R.layout.yls_zhangjie_item, R.id.tv_zhangjie, mTitles);
        lv_zhangjie.setAdapter(adapter);

        // A result of -1 is treated as no network: the task is skipped, only a toast shows, and
        // the list stays empty.
        if (zz_.sugar_getAPNType(this) != -1) {
            new LoadZhangJie().execute();
        } else {
            zSugar.toast(this, getResources().getString(R.string.z_internet_error));
        }
    }

    /**
     * 章节列表
     */
    public class LoadZhangJie extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String url = sourceConfig.URLAll_test + sourceConfig.list_zj;
            // Starts empty so that an exception in the post still leaves a non-null reply for
            // onPostExecute to handle.
            String res = "";
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tz_id", tz_id);
                res = zz_.sugar_HttpPost1(url, params);
                zSugar.log(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ZhangJie zhangJie = GsonUtil.parseJsonWithGson(s, ZhangJie.class);
            // Each level is checked because any of them may be missing; on failure only the toast
            // shows and the titles already listed stay.
            if (zhangJie == null || zhangJie.getData() == null || zhangJie.getData().getList() == null) {
                zSugar.toast(Yls_ZhangJieLiebiaoActivity.this, "获取章节失败，请稍后重试");
                return;
            }
            // Clearing first makes a repeated load replace the titles instead of appending
            // duplicates.
            mTitles.clear();
            for (ZhangJie.DataBean.ListBean bean : zhangJie.getData().getList()) {
                mTitles.add(bean.getTitle());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * list_zj 的返回：{"data":{"status":"200","list":[{"id","title"}]}}
     */
    public static class ZhangJie {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String title;

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
