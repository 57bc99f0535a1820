/*
 * Hosts the app's five-tab home screen: a CustomRadioGroup tab bar and a ViewPager of fragments
 * that follow each other. It asks for phone-state and storage permissions, and once storage is
 * granted it prepares the cache directory and file. If the network is up it sends a device
 * identifier to a visitor endpoint in the background. Two header buttons route the user to the
 * answering and forum tabs, first forcing a login and, for the forum, confirming its open status
 * with the server. The static instance and isForeground let outside code reach and test this
 * activity, and a local broadcast receiver listens for push messages while it lives.
 */
package garronex.example.com.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import garronex.example.com.R;
import garronex.example.com.activity.home.common.Login_Activity;
import garronex.example.com.activity.home.daohang.AppFragmentPagerAdapter;
import garronex.example.com.activity.home.daohang.CustomRadioGroup;
import garronex.example.com.activity.home.daohang.MainPageChangeListener;
import garronex.example.com.cockroach.Cockroach;
import garronex.example.com.cockroach.DeBug_Release;
import garronex.example.com.config.Get_User_Id;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.entity.Brick;
import garronex.example.com.fragment.Shouye_Fragment;
import garronex.example.com.fragment.WoDe_Fragment;
import garronex.example.com.guard.GuardServer;
import garronex.example.com.guard.GuardServerImpl;
import garronex.example.com.gx.GX;
import garronex.example.com.push.ExampleUtil;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.Giraffe_AlertDialog;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.Utils;
import garronex.example.com.utils.zSugar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luntan.Canshu;
import luntan.activity.KaiTongActivity;
import luntan.activity.LunTan_Shouye_Fragment;
import luntan.dati.LearnCenter_DaTi_Fragment;
import luntan.entity.PdShiFouKaiTongLunTan;
import luntan.util.GsonUtil;
import luntan.yls.YueLanShi_Shouye_Fragment;

/**
 * 类描述：fragment导航界面
 */
public class Home_Activity extends FragmentActivity {
    /**
     * The tab bar, paired with viewPager in CreateGroupView; both are assigned in initView, so the
     * button handlers only work after onCreate has finished.
     */
    private CustomRadioGroup mGroup;
    private ViewPager viewPager;
    private MainFragmentPagerAdapter mAdapter;
    private MainPageChangeListener mainPageChangeListener;
    /**
     * Time of the last Back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;
    private FrameLayout start_imageView1;
    /**
     * Shared helper for network type, files, HTTP and preferences; every network check in this
     * class uses its sugar_getAPNType, where -1 means no connection.
     */
    ZhangZhen_ sugarService = new ZhangZhen_Impl();
    /**
     * The three arrays below run in parallel with one another and with the fragment list built in
     * CreateGroupView, so index i is the same tab everywhere; all must keep five entries in the
     * same order.
     */
    private int itemImage[] = new int[]{R.mipmap.sy_default, R.mipmap.xxzx_default,
            R.mipmap.fbwz_default,
            R.mipmap.lt_default,
            R.mipmap.wd_default};
    private int itemCheckImage[] = new int[]{R.mipmap.sy_selectd, R.mipmap.xxzx_selectd,
            R.mipmap.fbwz_selectd,
            R.mipmap.lt_selectd,
            R.mipmap.wd_selectd};
    /**
     * Indexes 2 and 3 here are the answering and forum pages that the tv_choushabi and tv_gunduzi
     * handlers jump to by number, so reordering tabs means changing those literals too.
     */
    private String itemText[] = new String[]{"首页", "阅览室", "党建答题", "党员论坛", "我的"};
    private TextView tv_gunduzi, tv_choushabi;
    /**
     * Public and static so code outside the activity can tell whether it is visible; onResume sets
     * it and onPause clears it.
     */
    public static boolean isForeground = false;
    /**
     * The only action MessageReceiver reacts to; a sender must broadcast through
     * LocalBroadcastManager with this action and the KEY_MESSAGE and KEY_EXTRAS extras.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Set in onCreate and never cleared here, so it keeps pointing at the last created instance
     * after that one is destroyed.
     */
    public static Home_Activity instance;
    private MessageReceiver mMessageReceiver;
    /**
     * Device identifier sent by LoadTask_sitevisitor; it may be filled by shouji's permission
     * callback, by the dialog's cancel button, or by onCreate's fallback.
     */
    private String deviceid = "";

    /**
     * The order is required: the button listeners capture viewPager, which initView assigns, and
     * the visitor task reads deviceid after shouji has started its permission request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tv_gunduzi = findViewById(R.id.tv_gunduzi);
        tv_choushabi = findViewById(R.id.tv_choushabi);
        // Forum button: with no network it shows an error; with no stored user id or user name it
        // opens login; otherwise it goes to tab 3 at once or asks the server first.
        tv_gunduzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sugarService.sugar_getAPNType(Home_Activity.this) == -1) {
                    zSugar.toast(Home_Activity.this, getResources().getString(R.string.z_internet_error));
                } else {
                    // An empty user id counts as logged out; the result of the login screen comes
                    // back through request code 0.
                    if (Get_User_Id.get_User_id(Home_Activity.this).equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(Home_Activity.this, Login_Activity.class);
                        startActivityForResult(intent, 0);
                        SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                        overridePendingTransition(anim.getOne(), anim.getTwo());
                    } else {
                        String yonghuming = Canshu.get_yonghuming(Home_Activity.this);
                        if (yonghuming.equals("")) {
                            Intent intent = new Intent();
                            intent.setClass(Home_Activity.this, Login_Activity.class);
                            startActivityForResult(intent, 0);
                            SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                            overridePendingTransition(anim.getOne(), anim.getTwo());
                        } else {
                            String sf = Canshu.get_yonghu_kt_id(Home_Activity.this, Get_User_Id.get_User_id(Home_Activity.this));
                            // A cached open status of "0" for this user skips the server round
                            // trip and jumps straight to the forum tab with no scroll animation.
                            if (sf.equals("0")) {
                                viewPager.setCurrentItem(3, false);
                            } else {
                                // Network is checked again before the status request;
                                // LoadShiFouKaiTong then picks between tab 3 and the activation
                                // screen.
                                if (sugarService.sugar_getAPNType(Home_Activity.this) != -1) {
                                    new LoadShiFouKaiTong().execute();
                                } else {
                                    zSugar.toast(Home_Activity.this, getResources().getString(R.string.z_internet_error));
                                }
                            }
                        }

                    }
                }

            }
        });
        // Answering button: the same network and login gate as the forum button, but any logged-in
        // user goes to tab 2 without a server check.
        tv_choushabi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sugarService.sugar_getAPNType(Home_Activity.this) == -1) {
                    zSugar.toast(Home_Activity.this, getResources().getString(R.string.z_internet_error));
                } else {
                    if (Get_User_Id.get_User_id(Home_Activity.this).equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(Home_Activity.this, Login_Activity.class);
                        startActivityForResult(intent, 0);
                        SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                        overridePendingTransition(anim.getOne(), anim.getTwo());
                    } else {
                        viewPager.setCurrentItem(2, false);
                    }
                }
            }
        });
        // Published before any other setup, so other code can reach this activity while the rest
        // of onCreate is still running.
        instance = this;
        init_push();
        // Paired with the unregister call in onDestroy.
        registerMessageReceiver();  // used for receive msg
        shouji();
        initView();
        // The visitor request needs both an available network type and a connected Wi-Fi or mobile
        // link; each failure shows its own toast.
        if (sugarService.sugar_getAPNType(Home_Activity.this) != -1) {
            if (Utils.isWifiConnected(Home_Activity.this) || Utils.isMobileConnected(this)) {
                //可用
                if (deviceid.equals("")) {
                    // The permission callback may not have run yet, so an empty id falls back to
                    // the literal "android"; deviceid is read again when doInBackground builds the
                    // URL.
                    deviceid = "android";
                }
                // The visitor request runs in the background; onPostExecute stores its reply.
                new LoadTask_sitevisitor().execute();
            } else {
                zSugar.toast(this, getResources().getString(R.string.internet_buhaoshi));
            }
        } else {
            zSugar.toast(this, getResources().getString(R.string.z_internet_error));
        }
    }

    //推送启动
    private void init_push() {
        JPushInterface.init(getApplicationContext());
    }

    /**
     * Requests READ_PHONE_STATE through RxPermissions, which emits one Permission per requested
     * permission, so accept runs once with the user's choice.
     */
    private void shouji() {
        RxPermissions rxPermission = new RxPermissions(Home_Activity.this);
        rxPermission.
                requestEach(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Permission>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // When granted, the telephony device id is used, and only when it is null
                        // or empty is the Wi-Fi MAC address tried; if WifiManager is null,
                        // deviceid keeps whatever getDeviceId returned.
                        if (permission.granted) {
                            TelephonyManager telephonyManager = (TelephonyManager) Home_Activity.this.
                                    getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                            deviceid = telephonyManager.getDeviceId();
                            if (deviceid == null || deviceid.length() == 0) {
                                WifiManager wifiManager = (WifiManager) Home_Activity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                if (wifiManager != null) {
                                    deviceid = wifiManager.getConnectionInfo().getMacAddress();
                                }
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied but still explainable: a custom dialog asks again; confirming
                            // opens the app's system settings page and cancelling sets deviceid to
                            // "android".
                            final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(Home_Activity.this, new Giraffe_AlertDialog.Giraffe_AlertCallback() {
                                @Override
                                public void setAlertTitle(TextView title, ProgressBar pressbar) {
                                    title.setText("温馨提示");
                                    title.setTextSize(18);
                                    title.setTextColor(Color.WHITE);
                                }

                                @Override
                                public void setAlertMessage(TextView message) {
                                    message.setTextSize(16);
                                    message.setTextColor(Color.WHITE);
                                    message.setText("为了您更好使用app，请给予我们动态获取手机的权限。");
                                }
                            });
                            grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                                @Override
                                public void setButtonAttribute(Button btn) {
                                    btn.setText("确定");
                                }
                            }, new Giraffe_AlertDialog.Giraffe_PositiveButtonCallback() {
                                @Override
                                public void setPositiveButtonClick(LinearLayout lin, Button btn, ProgressBar pressbar) {
                                    btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            grad.dismiss();
                                            setting();
                                            SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                                            overridePendingTransition(anim.getOne(), anim.getTwo());
                                        }
                                    });
                                }
                            });
                            grad.setNegativeButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancelling stores a fixed id so the visitor request never
                                    // sends an empty device id.
                                    grad.dismiss();
                                    /*获取不到手机暂时用*/
                                    deviceid = "android";
                                }
                            }, new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                                @Override
                                public void setButtonAttribute(Button btn) {
                                    btn.setText("取消");
                                }
                            });
                        } else {
                            // Denied with "don't ask again": the same dialog and the same button
                            // actions as the branch above, since settings is then the only way to
                            // grant it.
                            final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(Home_Activity.this, new Giraffe_AlertDialog.Giraffe_AlertCallback() {
                                @Override
                                public void setAlertTitle(TextView title, ProgressBar pressbar) {
                                    title.setText("温馨提示");
                                    title.setTextSize(18);
                                    title.setTextColor(Color.WHITE);
                                }

                                @Override
                                public void setAlertMessage(TextView message) {
                                    message.setTextSize(16);
                                    message.setTextColor(Color.WHITE);
                                    message.setText("为了您更好使用app，请给予我们动态获取手机的权限。");
                                }
                            });
                            grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                                @Override
                                public void setButtonAttribute(Button btn) {
                                    btn.setText("确定");
                                }
                            }, new Giraffe_AlertDialog.Giraffe_PositiveButtonCallback() {
                                @Override
                                public void setPositiveButtonClick(LinearLayout lin, Button btn, ProgressBar pressbar) {
                                    btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            grad.dismiss();
                                            setting();
                                            SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                                            overridePendingTransition(anim.getOne(), anim.getTwo());
                                        }
                                    });
                                }
                            });
                            grad.setNegativeButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    grad.dismiss();
                                    /*获取不到手机暂时用*/
                                    deviceid = "android";
                                }
                            }, new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                                @Override
                                public void setButtonAttribute(Button btn) {
                                    btn.setText("取消");
                                }
                            });
                        }

                    }
                });
    }

    /**
     * isForeground is set before the superclass call and cleared in onPause before its superclass
     * call, so it is true only between those two callbacks.
     */
    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }


    /**
     * Unregistering here matches the registration in onCreate; leaving it out would keep the
     * receiver and this activity reachable from LocalBroadcastManager after destruction.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Registers with the in-process LocalBroadcastManager, so only broadcasts sent inside this app
     * through that manager reach the receiver.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Inner, non-static class, so each receiver holds a reference to its activity; any exception
     * while reading the intent is caught and ignored.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Other actions are ignored; the extras line is added only when
                // ExampleUtil.isEmpty reports the extras string as non-empty.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the storage permission request and then wires up the tabs; CreateGroupView runs at
     * once and does not wait for the permission result.
     */
    private void initView() {
        start_imageView1 = findViewById(R.id.start_imageView1);

        RxPermissions rxPermission = new RxPermissions(Home_Activity.this);
        rxPermission.
                requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // The directories must exist before the cache file is created inside them,
                        // so w_file runs before chuangjianwenjian, and GX runs only after both.
                        if (permission.granted) {
                            w_file();
                            chuangjianwenjian();
                            new GX(Home_Activity.this, start_imageView1).hello();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // A refusal that can still be explained gets a standard dialog whose
                            // confirm button opens the app's settings page.
                            new AlertDialog.Builder(Home_Activity.this).
                                    setTitle("温馨提示").
                                    setMessage("为了您更好使用app，请给予我们存储权限").
                                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            setting();
                                            SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                                            overridePendingTransition(anim.getOne(), anim.getTwo());
                                        }
                                    }).
                                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).
                                    show();
                        } else {
                            // A permanent refusal gets the same dialog, since the settings page is
                            // the only place the user can still grant storage.
                            new AlertDialog.Builder(Home_Activity.this).
                                    setTitle("温馨提示").
                                    setMessage("为了您更好使用app，请给予我们存储权限").
                                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            setting();
                                            SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                                            overridePendingTransition(anim.getOne(), anim.getTwo());
                                        }
                                    }).
                                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).
                                    show();
                        }
                    }
                });
        // Both views must be found before CreateGroupView, which dereferences them.
        mGroup = (CustomRadioGroup) findViewById(R.id.home_radioGroup);
        viewPager = (ViewPager) findViewById(R.id.ViewPager_main);
        CreateGroupView();
    }

    /**
     * Opens the system page for this app so the user can grant permissions by hand; callers play
     * the entry animation right after.
     */
    private void setting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The explicit component targets the stock settings app; a device without that activity
        // gets the plain intent below.
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.applications.InstalledAppDetails"));
        // The "package:" URI with this app's package name makes the details page open on this app,
        // not on a list.
        intent.setData(Uri.parse("package:" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without that activity, the app's details page of whichever settings app the device has.
            intent.setComponent(null);
            startActivity(intent);
        }
    }

    /**
     * Builds the file name by replacing the "{0}" placeholder in the json_file template with
     * zoyoPushNews, then creates that file under PATH1 plus cache only when sugar_estfile reports
     * it missing, so repeat launches keep the existing file.
     */
    private void chuangjianwenjian() {
        final String jsonFile = sourceConfig.json_file.replace("{0}", sourceConfig.zoyoPushNews);
        if (!sugarService.sugar_estfile(sourceConfig.PATH1 + sourceConfig.cache + jsonFile)) {
            sugarService.sugar_createNewfile(sourceConfig.PATH1 + sourceConfig.cache + jsonFile);
        }
    }

    /**
     * Creates the base directory first and then the cache directory inside it, parent before
     * child.
     */
    private void w_file() {
        sugarService.sugar_createfile(sourceConfig.PATH1);
        sugarService.sugar_createfile(sourceConfig.PATH1 + sourceConfig.cache);
    }

    /**
     * Fills the tab bar from the three arrays, builds the fragments in the same order, and links
     * the pager and the tab bar in both directions.
     */
    protected void CreateGroupView() {
        // itemText sets the loop bound, so itemImage and itemCheckImage must have at least as many
        // entries or the loop throws.
        for (int i = 0; i < itemText.length; i++) {
            mGroup.addItem(itemImage[i], itemCheckImage[i], itemText[i]);
        }
        // Each fragment's position must match its tab index in the arrays, because tab changes
        // pass the index straight to the pager.
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new Shouye_Fragment());   //首页
        list.add(new YueLanShi_Shouye_Fragment());   //阅览室
        list.add(new LearnCenter_DaTi_Fragment());      //党建答题
        list.add(new LunTan_Shouye_Fragment());    //党员论坛
        list.add(new WoDe_Fragment());          //我的
        //绑定adapter
        mAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), list);
        // The adapter receives the support fragment manager of this activity; fragments for
        // positions 0 to 4 come from this fixed list.
        viewPager.setAdapter(mAdapter);
        //绑定滑动事件
        mainPageChangeListener = new MainPageChangeListener(mGroup);
        // Swipes move the tab selection through MainPageChangeListener, which holds mGroup.
        viewPager.setOnPageChangeListener(mainPageChangeListener);
        // Starts the tab bar on the pager's current page, 0 on a fresh adapter, so the two agree
        // before any user input.
        mGroup.setCheckedIndex(viewPager.getCurrentItem());
        //tab切换事件的绑定
        mGroup.setOnItemChangedListener(new CustomRadioGroup.OnItemChangedListener() {
            @Override
            public void onItemChanged() {
                // Tab taps switch pages with smoothScroll false, so there is no animation through
                // the pages in between.
                viewPager.setCurrentItem(mGroup.getCheckedIndex(), false);
            }
        });
    }

    /**
     * viewPager适配器
     */
    protected class MainFragmentPagerAdapter extends AppFragmentPagerAdapter {
        /**
         * Fixed list of pages; getItem returns the same instance each time, so every position
         * always maps to one fragment object.
         */
        java.util.List<Fragment> list;

        public MainFragmentPagerAdapter(FragmentManager fm, java.util.List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        protected String getTag(int position) {
            // Tags are the position as a string, "0" to "4", so each page has a stable tag.
            return "" + position;
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * Only Back key-down events are consumed; every other key, and Back key-up, goes to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Two presses within 2000 ms exit: a press at 10000 ms with exitTime 0 gives a
                    // gap of 10000, shows the toast and stores 10000; a press at 11500 gives 1500,
                    // which is not over 2000, so the app exits.
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        Toast.makeText(getApplicationContext(), "再按一次 退出程序", Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        finish();
                        // The Cockroach uninstall runs only in non-debuggable builds, as
                        // DeBug_Release.isApkDebugable reports, just before the process ends.
                        if (!DeBug_Release.isApkDebugable(Home_Activity.this)) {
                            Cockroach.uninstall();
                        }
                        // Ends the whole process rather than only this activity, so anything still
                        // running in it stops as well.
                        System.exit(0);
                    }
                    // Returning true here stops the superclass from also handling Back and closing
                    // the activity on the first press.
                    return true;
                }


        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports this device as a site visitor and saves the reply's user id and identity; any
     * network or parse exception leaves the result null.
     */
    public class LoadTask_sitevisitor extends AsyncTask<String, Void, Brick> {

        @Override
        protected Brick doInBackground(String... params) {
            String url;
            // sourceConfig.Fz_deviceid switches the URL to a fixed id string; otherwise the
            // current deviceid is appended to the sitevisitor path.
            if (sourceConfig.Fz_deviceid) {
                url = sourceConfig.URLAll_test + sourceConfig.sitevisitor + "testshebiehao2423423";
            } else {
                url = sourceConfig.URLAll_test + sourceConfig.sitevisitor + deviceid;
            }
            Brick brick = null;
            try {
                GuardServer guardServer = new GuardServerImpl();
                // The raw reply is parsed by GuardServerImpl.wql_json_sitevisitor; an exception at
                // either step skips the log call and returns null.
                final String json = sugarService.sugar_HttpGet(url);
                brick = guardServer.wql_json_sitevisitor(json);
                zSugar.log(json);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return brick;
        }

        @Override
        protected void onPostExecute(Brick brick) {
            super.onPostExecute(brick);
            // brick stays null when the request or parsing failed
            if (brick != null && brick.getWebuser_id().length() != 0) {
                List<String> list = new ArrayList<>();
                list.add(brick.getWebuser_id());
                list.add(brick.getIdentity());
                // Saved under the key "login_sitevisitor" as a list whose order is webuser_id,
                // then identity; code that reads it depends on that order.
                sugarService.sugar_setSharedPreferencesEditor(Home_Activity.this, "login_sitevisitor", list);
            }

        }
    }

    /**
     * Asks the server whether the logged-in user has forum access and, on the UI thread, opens the
     * forum tab or the activation screen.
     */
    public class LoadShiFouKaiTong extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = sourceConfig.URLAll_test + sourceConfig.if_lt_user;
            String sitevisitor = "";
            try {
                Map<String, String> params1 = new HashMap<>();
                // The only request parameter is the stored user id, read in the background thread
                // at the moment the task runs.
                params1.put("userid", Get_User_Id.get_User_id(Home_Activity.this));
                // On failure sitevisitor stays "", which the JSON parser in onPostExecute turns
                // into null.
                sitevisitor = sugarService.sugar_HttpPost1(url, params1);
                zSugar.log(sitevisitor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sitevisitor;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Network is checked again here because it may have dropped while the request was
            // running; if so only the error toast is shown.
            if (sugarService.sugar_getAPNType(Home_Activity.this) != -1) {
                PdShiFouKaiTongLunTan article = GsonUtil.parseJsonWithGson(s, PdShiFouKaiTongLunTan.class);
                // A failed request ("") parses to null, a reply without data to a null data block.
                if (article == null || article.getData() == null) {
                    zSugar.toast(Home_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                    return;
                }
                // A data status of exactly "200" opens the forum tab; any other status falls
                // through to the activation screen.
                if (article.getData().getStatus().equals("200")) {
                    viewPager.setCurrentItem(3, false);
                } else {
                    // KaiTongActivity is started with request code 0, the same code used for the
                    // login screen.
                    Intent intent = new Intent();
                    intent.setClass(Home_Activity.this, KaiTongActivity.class);
                    startActivityForResult(intent, 0);
                    SugarConfig.animEntity anim = SugarConfig.getAnim(0);
                    overridePendingTransition(anim.getOne(), anim.getTwo());
                }
            } else {
                zSugar.toast(Home_Activity.this, getResources().getString(R.string.z_internet_error));
            }
        }
    }
}
