/*
 * Loads the sub-channels of one channel and shows them in a grid, then opens the one the user
 * taps. onCreate reads subchannel_id and subchannel_name from the Intent and builds the grid
 * around an empty list. If the connectivity checks pass, it starts LoadTask_subchannel, which
 * fetches the sub-channel URL for that id with an HTTP GET and parses it into a Brick in the
 * background. On the UI thread, the task hands that Brick's getB_c() list to PinDao_Adapter. Each
 * tap checks connectivity again and opens ErJi_List_Activity with the item's name, id and flags,
 * or opens Login_Activity when the user id is empty and the item's is_read() is true. pindao_list
 * is shared by the adapter and the click handler.
 */
package garronex.example.com.activity.home.erji_list;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.activity.home.common.Login_Activity;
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
import garronex.example.com.view.wql_GridView;

import java.util.ArrayList;
import java.util.List;

public class SY_pindao_list_Activity extends Activity_Father {
    private wql_GridView gview_pindao;
    /**
     * Starts empty in initView and is replaced by the loaded list in onPostExecute, which passes
     * the same reference to the adapter. A grid position therefore always indexes the list the
     * grid is showing.
     */
    private List<Brick> pindao_list;
    ZhangZhen_ zz_ = new ZhangZhen_Impl();
    /**
     * Taken from the Intent in onCreate. It is read when a LoadTask_subchannel is constructed,
     * because that task builds its url in a field initializer.
     */
    private String subchannel_id = "";
    private PinDao_Adapter pinDao_adapter;
    /**
     * Loading overlay. Only onPostExecute hides it, whatever the load result, so it is left as the
     * layout sets it when no load starts.
     */
    private LinearLayout ll_jiazai;

    private String subchannel_name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sy_pindao_list);
        subchannel_id = getIntent().getStringExtra("subchannel_id");
        subchannel_name = getIntent().getStringExtra("subchannel_name");
        // houtui receives the sub-channel name from the Intent before the views are set up.
        houtui(subchannel_name);
        initView();
        // Two checks guard the load. If sugar_getAPNType returns -1, the z_internet_error toast is
        // shown; if there is neither Wi-Fi nor a mobile connection, the internet_buhaoshi toast is
        // shown. In both cases no task starts.
        if (zz_.sugar_getAPNType(SY_pindao_list_Activity.this) != -1) {
            if (Utils.isWifiConnected(this) || Utils.isMobileConnected(this)) {
                // The load runs in the background; onPostExecute fills the grid.
                new LoadTask_subchannel().execute();
            } else {
                zSugar.toast(SY_pindao_list_Activity.this, getResources().getString(R.string.internet_buhaoshi));
            }
        } else {
            zSugar.toast(SY_pindao_list_Activity.this,getResources().getString(R.string.z_internet_error) );
        }
    }


    private void initView() {
        ll_jiazai = (LinearLayout) findViewById(R.id.ll_jiazai);
        // An empty listener makes the overlay clickable, so it consumes taps instead of letting
        // them reach the grid behind it.
        ll_jiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        gview_pindao = (wql_GridView) findViewById(R.id.gview_pindao);
        pinDao_adapter = new PinDao_Adapter(this);
        // The list must exist before setAdapter, because getCount calls list.size() as soon as the
        // grid queries the adapter.
        pindao_list = new ArrayList<>();
        pinDao_adapter.setmList(pindao_list);
        gview_pindao.setAdapter(pinDao_adapter);
        gview_pindao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same two connectivity checks as in onCreate, with the same toasts, run again
                // on every tap.
                if (zz_.sugar_getAPNType(SY_pindao_list_Activity.this) != -1) {
                    if (Utils.isWifiConnected(SY_pindao_list_Activity.this) || Utils.isMobileConnected(SY_pindao_list_Activity.this)) {

                        // Login is required only when the user id is empty and the tapped item's
                        // is_read() is true. With a non-empty id, every item opens
                        // ErJi_List_Activity directly.
                        if (Get_User_Id.get_User_id(SY_pindao_list_Activity.this).equals("")) {


                            if (pindao_list.get(position).is_read()) {
                                Intent intent = new Intent();
                                intent.setClass(SY_pindao_list_Activity.this, Login_Activity.class);
                                // Started for a result with request code 0, then the transition
                                // from SugarConfig.getAnim(0) is applied.
                                startActivityForResult(intent, 0);
                                SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                                overridePendingTransition(anim.getOne(), anim.getTwo());
                            } else {

                                Intent intent = new Intent();
                                intent.setClass(SY_pindao_list_Activity.this, ErJi_List_Activity.class);
                                intent.putExtra("wztitle", pindao_list.get(position).getName());
                                intent.putExtra("channelid", pindao_list.get(position).getId());
                                // comment, like and praise are sent as the strings "true" or
                                // "false", built by appending "" to each boolean.
                                intent.putExtra("comment", pindao_list.get(position).isComment() + "");
                                intent.putExtra("like", pindao_list.get(position).isLike() + "");

                                intent.putExtra("praise", pindao_list.get(position).isPraise() + "");

                                startActivity(intent);
                                SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                                overridePendingTransition(anim.getOne(), anim.getTwo());
                            }

                        } else {
                            Intent intent = new Intent();
                            intent.setClass(SY_pindao_list_Activity.this, ErJi_List_Activity.class);
                            intent.putExtra("wztitle", pindao_list.get(position).getName());
                            intent.putExtra("channelid", pindao_list.get(position).getId());
                            intent.putExtra("comment", pindao_list.get(position).isComment() + "");
                            intent.putExtra("like", pindao_list.get(position).isLike() + "");
                            intent.putExtra("praise", pindao_list.get(position).isPraise() + "");
                            startActivity(intent);
                            SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                            overridePendingTransition(anim.getOne(), anim.getTwo());
                        }

                    } else {
                        zSugar.toast(SY_pindao_list_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                    }
                } else {
                    zSugar.toast(SY_pindao_list_Activity.this, getResources().getString(R.string.z_internet_error));
                }

            }
        });
    }

    /**
     * A new task is created for each load. Its url joins the base, the subchannel path and
     * subchannel_id as they were at construction.
     */
    public class LoadTask_subchannel extends AsyncTask<String, Void, Brick> {
        String url = sourceConfig.URLAll_test + sourceConfig.subchannel + subchannel_id;

        @Override
        protected Brick doInBackground(String... params) {
            Brick brick = null;
            // If any step in the try throws, brick stays null, and onPostExecute reports that with
            // the internet_buhaoshi toast.
            try {
                GuardServer cs = new GuardServerImpl();
                String json = zz_.sugar_HttpGet(url);
                // An empty response becomes a Brick whose type is 1, which onPostExecute treats as
                // a failed fetch.
                if (json.length() == 0) {
                    brick = new Brick();
                    brick.setType(1);
                } else {
                    brick = cs.wql_json_subchannel(json);
                }
                zSugar.log(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return brick;
        }

        @Override
        protected void onPostExecute(Brick result) {
            super.onPostExecute(result);
            ll_jiazai.setVisibility(View.GONE);
            // A null result means the request or parse threw. Type 1 means an empty response or a
            // parsed Brick of type 1, and it shows a retry toast. Any other type fills the grid.
            if (result == null) {
                zSugar.toast(SY_pindao_list_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                return;
            }
            if (result.getType() != 1) {
                // The field is replaced, not refilled, so the click handler and the adapter keep
                // pointing at the same list.
                pindao_list = result.getB_c();
                pinDao_adapter.setmList(pindao_list);
                pinDao_adapter.notifyDataSetChanged();
            } else {
                zSugar.toast(SY_pindao_list_Activity.this, "获取数据失败，请稍后重试");
            }
        }
    }


    /**
     * Grid adapter over a list of Brick. setmList must run before the grid asks for getCount, and
     * notifyDataSetChanged must follow any later swap.
     */
    class PinDao_Adapter extends BaseAdapter {
        private class ViewHolder {
            public TextView text;
            public ImageView image;
        }

        /**
         * Holds the holder for the cell currently being bound. It is reassigned on every getView
         * call.
         */
        PinDao_Adapter.ViewHolder holder = null;
        public Context context;
        public List<Brick> list;
        public LayoutInflater layoutInflater;

        public PinDao_Adapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        public void setmList(List<Brick> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int id) {
            return list.get(id);
        }

        @Override
        public long getItemId(int id) {
            // The position doubles as the item id.
            return id;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // sy_gridview_item is inflated only when no recycled cell is offered, and its TextView
            // and ImageView are cached in the view's tag. Recycled cells reuse them through
            // getTag.
            if (convertView == null) {
                holder = new PinDao_Adapter.ViewHolder();
                convertView = LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.sy_gridview_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (PinDao_Adapter.ViewHolder) convertView.getTag();
            }
            Brick b_c = list.get(position);

            holder.text.setText(b_c.getName());
            // Names of six or more characters get the smaller size, in sp. For example, "ABCDEF"
            // (6 characters) uses 14, and "ABCDE" (5) uses 16.
            if (b_c.getName().length() >= 6) {
                holder.text.setTextSize(14);
            } else {
                holder.text.setTextSize(16);
            }

            // Picasso loads a non-empty image URL resized to 250 by 250, with sy_zw as both
            // placeholder and error image. With an empty URL the ImageView is not touched, so a
            // recycled cell keeps its previous image.
            if (!b_c.getImg().equals("")) {
                Picasso.with(context).load(b_c.getImg()).
                        placeholder(R.mipmap.sy_zw).error(R.mipmap.sy_zw).resize(250, 250).into(holder.image);
            }
            return convertView;
        }
    }
}
