/*
 * Builds a settings screen whose rows open an update flow, an about page and a password page,
 * whose toggle stops or resumes JPush delivery, and whose button logs the user out. Every row
 * click first checks the network through zhangZhen and shows a toast instead when no connection is
 * reported. The update row asks for the external storage write permission. When it is granted, the
 * row creates the storage folders, then the cache file, and then hands start_imageView1 to Set_GX.
 * Logout posts to the server on a background task and, when the reply status is "1", blanks the
 * stored login keys and restarts Home_Activity.
 */
package garronex.example.com.activity.home.wode;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.activity.home.Home_Activity;
import garronex.example.com.activity.home.common.FindPW_Activity;
import garronex.example.com.config.Get_User_Id;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.entity.Brick;
import garronex.example.com.fragment.WoDe_Fragment;
import garronex.example.com.guard.GuardServer;
import garronex.example.com.guard.GuardServerImpl;
import garronex.example.com.gx.Set_GX;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.Utils;
import garronex.example.com.utils.zSugar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luntan.Canshu;

public class SheZhi_Activity extends Activity_Father implements View.OnClickListener {
    private FrameLayout start_imageView1;
    private Button btn_tuichu;
    private RelativeLayout rl_bbgx;
    private RelativeLayout rl_gywm;
    private RelativeLayout rl_xgmm;
    private ToggleButton tb_open_close;
    /**
     * One ZhangZhen_Impl serves the file, network-type, HTTP and preference helpers for the whole
     * activity, including LoadTask_Logout, which reaches it through the outer instance.
     */
    ZhangZhen_ zhangZhen = new ZhangZhen_Impl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi);
        houtui("设置");
        initView();
    }

    //初始化控件
    private void initView() {
        // start_imageView1 is only looked up here and used later, when gxapp passes it to Set_GX.
        start_imageView1 = (FrameLayout) findViewById(R.id.start_imageView1);
        btn_tuichu = (Button) findViewById(R.id.btn_tuichu);
        btn_tuichu.setOnClickListener(this);
        //有登陆账号的才显示此按钮，否则不显示
        if (Get_User_Id.get_User_id(this).equals("")) {
            btn_tuichu.setVisibility(View.GONE);
        } else {
            btn_tuichu.setVisibility(View.VISIBLE);
        }
        rl_bbgx = (RelativeLayout) findViewById(R.id.rl_bbgx);
        rl_bbgx.setOnClickListener(this);
        rl_gywm = (RelativeLayout) findViewById(R.id.rl_gywm);
        rl_gywm.setOnClickListener(this);
        rl_xgmm = (RelativeLayout) findViewById(R.id.rl_xgmm);
        rl_xgmm.setOnClickListener(this);
        tb_open_close = (ToggleButton) findViewById(R.id.tb_open_close);
        // Checked means push is off: checking calls stopPush and unchecking calls resumePush.
        // The switch starts from the state JPush keeps.
        tb_open_close.setChecked(JPushInterface.isPushStopped(getApplicationContext()));
        tb_open_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    JPushInterface.stopPush(getApplicationContext());
                    zSugar.toast(SheZhi_Activity.this, "已拒绝接收推送消息");
                } else {
                    JPushInterface.resumePush(getApplicationContext());
                    zSugar.toast(SheZhi_Activity.this, "允许接收推送消息");
                }
            }
        });
    }

    private void gxapp() {
        RxPermissions rxp = new RxPermissions(this);
        // requestEach emits one Permission per requested name, so accept runs once for the single
        // storage permission.
        rxp.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    // w_file must run first: it creates PATH1 and then PATH1 + cache, and
                    // chuangjianwenjian places its file inside that cache folder.
                    w_file();
                    chuangjianwenjian();
                    //已授权
                    Set_GX set_gx = new Set_GX(SheZhi_Activity.this, start_imageView1);
                    set_gx.hello();
                } else if (permission.shouldShowRequestPermissionRationale) {
                    //拒绝
                    new AlertDialog.Builder(SheZhi_Activity.this).setTitle("温馨提示").setMessage("为了您更好使用app，请给予我们存储权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setting();
                            // Animation set 0 is the same forward transition used when this screen
                            // opens other screens.
                            SugarConfig.animEntity sa = SugarConfig.getAnim(0);
                            overridePendingTransition(sa.getOne(), sa.getTwo());
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    //拒绝并且勾选了不再显示
                    new AlertDialog.Builder(SheZhi_Activity.this).setTitle("温馨提示").setMessage("为了您更好使用app，请给予我们存储权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setting();
                            SugarConfig.animEntity sa = SugarConfig.getAnim(0);
                            overridePendingTransition(sa.getOne(), sa.getTwo());
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
    }

    //此方法可以开启手机应用权限管理
    private void setting() {
        // The intent names the stock Settings component explicitly, and the data URI "package:"
        // plus this app's package name selects which app's details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        ComponentName comp = new ComponentName("com.android.settings",

                "com.android.settings.applications.InstalledAppDetails");

        intent.setComponent(comp);

        intent.setData(Uri.parse("package:" + getPackageName()));

        startActivity(intent);
    }

    private void chuangjianwenjian() {
        //缓存文件不存在时创建
        String Json_file = sourceConfig.json_file;
        // The cache file name is the json_file template with its "{0}" placeholder replaced by
        // zoyoPushNews; for a template "a_{0}.txt" and a value "b", the name would be "a_b.txt".
        String File_name = Json_file.replace("{0}", sourceConfig.zoyoPushNews);
        // Existence is checked first so an existing cache file is left untouched and only a
        // missing one is created under PATH1 + cache.
        boolean b = zhangZhen.sugar_estfile(sourceConfig.PATH1 + sourceConfig.cache + File_name);
        if (!b) {
            zhangZhen.sugar_createNewfile(sourceConfig.PATH1 + sourceConfig.cache + File_name);
        }
    }

    //创建保存路径
    private void w_file() {
        zhangZhen.sugar_createfile(sourceConfig.PATH1);
        zhangZhen.sugar_createfile(sourceConfig.PATH1 + sourceConfig.cache);
    }


    @Override
    public void onClick(View v) {
        int action = v.getId();
        if (action == R.id.rl_bbgx) {
            // A sugar_getAPNType result of -1 is treated as no network. The update row needs only
            // this check, while the other rows also require Utils to report a Wi-Fi or mobile
            // connection and show a different toast when that fails.
            if (zhangZhen.sugar_getAPNType(this) != -1) {
                gxapp();
            } else {
                zSugar.toast(SheZhi_Activity.this, getResources().getString(R.string.z_internet_error));
            }
        }

        if (action == R.id.rl_gywm) {
            if (zhangZhen.sugar_getAPNType(this) != -1) {
                if (Utils.isWifiConnected(this) || Utils.isMobileConnected(this)) {
                    Intent intent_gywm = new Intent(SheZhi_Activity.this, GuanYuWoMen_Activity.class);
                    startActivity(intent_gywm);
                    SugarConfig.animEntity sa = SugarConfig.getAnim(0);
                    overridePendingTransition(sa.getOne(), sa.getTwo());
                } else {
                    zSugar.toast(SheZhi_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(SheZhi_Activity.this, getResources().getString(R.string.z_internet_error));
            }
        }
        if (action == R.id.rl_xgmm) {
            if (zhangZhen.sugar_getAPNType(this) != -1) {
                if (Utils.isWifiConnected(this) || Utils.isMobileConnected(this)) {
                    Intent intent = new Intent(SheZhi_Activity.this, FindPW_Activity.class);
                    startActivity(intent);
                    SugarConfig.animEntity sa = SugarConfig.getAnim(0);
                    overridePendingTransition(sa.getOne(), sa.getTwo());
                } else {
                    zSugar.toast(SheZhi_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(SheZhi_Activity.this, getResources().getString(R.string.z_internet_error));
            }
        }
        if (action == R.id.btn_tuichu) {
            if (zhangZhen.sugar_getAPNType(this) != -1) {
                if (Utils.isWifiConnected(this) || Utils.isMobileConnected(this)) {
                    /*退出登录*/
                    new LoadTask_Logout().execute();
                } else {
                    zSugar.toast(SheZhi_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(SheZhi_Activity.this, getResources().getString(R.string.z_internet_error));
            }
        }
    }

    public class LoadTask_Logout extends AsyncTask<String, Void, Brick> {
        @Override
        protected Brick doInBackground(String... strings) {
            // Sends an HTTP POST to URLAll_test plus logout, carrying the stored user id as the
            // webuserid form parameter, and GuardServerImpl parses the raw reply into a Brick.
            String urls = sourceConfig.URLAll_test + sourceConfig.logout;
            Brick brick = null;
            try {
                GuardServer guardServer = new GuardServerImpl();
                Map<String, String> params = new HashMap<>();
                params.put("webuserid", Get_User_Id.get_User_id(SheZhi_Activity.this));
                String wql_http_logout = zhangZhen.sugar_HttpPost1(urls, params);
                brick = guardServer.wql_json_logout(wql_http_logout);
                zSugar.log(wql_http_logout);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return brick;
        }

        @Override
        protected void onPostExecute(Brick brick) {
            super.onPostExecute(brick);
            // 请求失败时 brick 为 null，按退出失败处理
            if (brick != null && "1".equals(brick.getStatus())) {
                // Success runs in this order. The existing Home_Activity instance is finished and
                // the stored keys are blanked. Canshu.get_TuiChu runs, this screen finishes with
                // animation set 1, WoDe_Fragment switches to its login view, and a fresh
                // Home_Activity starts.
                Home_Activity.instance.finish();
                zSugar.toast(SheZhi_Activity.this, "退出成功");
                // Each of the three preference keys is written with this same list of two empty
                // strings, so the stored login data is overwritten with blanks rather than
                // removed.
                List<String> strings = new ArrayList<>();
                strings.add("");
                strings.add("");
                zhangZhen.sugar_setSharedPreferencesEditor(SheZhi_Activity.this, "login_useridzz", strings);
                //清空论坛id
                zhangZhen.sugar_setSharedPreferencesEditor(SheZhi_Activity.this, "luntanid", strings);
                zhangZhen.sugar_setSharedPreferencesEditor(SheZhi_Activity.this, "login_useridcard", strings);
                Canshu.get_TuiChu(SheZhi_Activity.this);
                finish();
                SugarConfig.animEntity sa1 = SugarConfig.getAnim(1);
                overridePendingTransition(sa1.getOne(), sa1.getTwo());
                WoDe_Fragment.instance.view_login();
                Intent intent = new Intent();
                intent.setClass(SheZhi_Activity.this, Home_Activity.class);
                startActivity(intent);
            } else {
                zSugar.toast(SheZhi_Activity.this, "退出失败");
            }
        }
    }
}
