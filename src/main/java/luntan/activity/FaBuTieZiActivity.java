/*
 * Screen for composing and publishing a forum post: the user picks a channel, types text, can add
 * a link, and can attach up to nine images. Channels come from the forum home fragment's already
 * loaded list when one exists, and otherwise from a LoadPinDao request; the channel numbered 1 is
 * always left out. The publish button checks the input, then runs either LoadTask_update_img,
 * which uploads each image and then posts, or LoadFaBu, which posts without images; both close the
 * screen on status "200". mSelectPath holds the chosen image paths, and Pic_adapter.setLs rebuilds
 * ls, the grid's copy of those paths plus a trailing add-tile sentinel.
 */
package luntan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.check_header_pic.UploadUtil;
import garronex.example.com.utils.zSugar;
import garronex.example.com.view.wql_GridView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luntan.Canshu;
import luntan.entity.KaiTongCHengGong;
import luntan.entity.PinDao;
import luntan.entity.ShangChuanTuPian;
import luntan.util.GsonUtil;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 功能：发布帖子
 */
public class FaBuTieZiActivity extends Activity_Father {

    /**
     * Created on first use in quanxianshangchuan and reused for every later request.
     */
    RxPermissions rxPermissions;
    /**
     * Request code for the multi-image selector; onActivityResult only reads a result that carries
     * this code.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Request code for the storage-read request made from pickImage; onRequestPermissionsResult
     * matches it to reopen the picker.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    private TextView tv_xuanzepindao, tv_ceshi;
    private ListView lv_pindaoliebiao;
    private CheckBox cb_jialianjie;
    private LinearLayout ll_jialianjie, ll_pindao, ll_jiazaizhong;
    private wql_GridView gv_pic;
    private EditText ed_fbneirong, rd_ljwz, rd_ljdz;

    /**
     * Number of the chosen channel as text, sent as the "list" parameter; while it is empty,
     * publishing is refused.
     */
    private String pindaoHaoma = "";
    /**
     * Chosen image paths; passed to the selector as its starting selection and replaced by the
     * list the selector returns.
     */
    private ArrayList<String> mSelectPath;

    private Pic_adapter pic_adapter;
    /**
     * Grid data rebuilt by Pic_adapter.setLs; it can hold one more entry than mSelectPath, so grid
     * positions must index this list.
     */
    private List<String> ls;

    private PinDao_Adapter adapter;
    /**
     * Channels listed in the picker panel, filled either from the home fragment or by LoadPinDao.
     */
    private List<PinDao.DataBean.ListBean> mdatePinDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_fabutiezi);

        tv_xuanzepindao = (TextView) findViewById(R.id.tv_xuanzepindao);
        tv_ceshi = (TextView) findViewById(R.id.tv_ceshi);
        lv_pindaoliebiao = (ListView) findViewById(R.id.lv_pindaoliebiao);
        cb_jialianjie = (CheckBox) findViewById(R.id.cb_jialianjie);
        ll_pindao = (LinearLayout) findViewById(R.id.ll_pindao);
        ll_jiazaizhong = (LinearLayout) findViewById(R.id.ll_jiazaizhong);
        // Registering a listener makes the loading overlay clickable, so while it is visible it
        // takes the taps instead of the form underneath.
        ll_jiazaizhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        gv_pic = (wql_GridView) findViewById(R.id.gv_pic);
        ed_fbneirong = (EditText) findViewById(R.id.ed_fbneirong);
        rd_ljwz = (EditText) findViewById(R.id.rd_ljwz);
        rd_ljdz = (EditText) findViewById(R.id.rd_ljdz);
        ll_jialianjie = (LinearLayout) findViewById(R.id.ll_jialianjie);

        // Starting from an empty path list makes the grid show only the add tile at first.
        mSelectPath = new ArrayList<>();
        pic_adapter = new Pic_adapter();
        pic_adapter.setLs(mSelectPath);
        gv_pic.setAdapter(pic_adapter);

        houtui("发布帖子");
        // When the channel panel is open, the first back press only hides the panel; the screen
        // finishes only when the panel is already hidden.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean panelShown = ll_pindao.getVisibility() == View.VISIBLE;

                if (panelShown) {
                    ll_pindao.setVisibility(View.GONE);
                    return;
                }

                finish();
                SugarConfig.animEntity animEntity = SugarConfig.getAnim(1);
                overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
            }
        });
        // The link fields are checked only while this box is ticked, but both posting tasks send
        // their text whether or not it is ticked.
        cb_jialianjie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_jialianjie.setVisibility(View.VISIBLE);
                } else {
                    ll_jialianjie.setVisibility(View.GONE);
                }
            }
        });
        btn_biubiu.setVisibility(View.VISIBLE);
        btn_biubiu.setText("发表");
        btn_biubiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with back, an open channel panel is closed first and nothing is sent.
                boolean panelShown = ll_pindao.getVisibility() == View.VISIBLE;

                if (panelShown) {
                    ll_pindao.setVisibility(View.GONE);
                    return;
                }

                // Checks run in a fixed order: channel, then text, then link, and each failure
                // shows a toast and stops.
                if (pindaoHaoma.equals("")) {
                    zSugar.toast(FaBuTieZiActivity.this, "请选择频道");
                    return;
                }

                // Trimmed text must be non-empty and at most 5000 characters; blank text and, say,
                // 5001 characters get the same error toast.
                if (!ed_fbneirong.getText().toString().trim().equals("")) {
                    if (!(ed_fbneirong.getText().toString().trim().length() <= 5000)) {
                        zSugar.toast(FaBuTieZiActivity.this, "文字数量错误，请检查");
                        return;
                    }
                } else {
                    zSugar.toast(FaBuTieZiActivity.this, "文字数量错误，请检查");
                    return;
                }

                if (cb_jialianjie.isChecked()) {

                    // When a link is added, both its title and its address are required.
                    if (rd_ljwz.getText().toString().trim().equals("") || rd_ljdz.getText().toString().trim().equals("")) {
                        zSugar.toast(FaBuTieZiActivity.this, "连接标题，连接地址，必填");
                        return;
                    }

                    boolean isHttps = rd_ljdz.getText().toString().trim().startsWith("https://");
                    boolean isHttp = rd_ljdz.getText().toString().trim().startsWith("http://");

                    if (isHttps == isHttp) {
                        zSugar.toast(FaBuTieZiActivity.this, "连接地址格式不正确");
                        return;
                    }
                }

                // A result of -1 is treated as no connection and shows the internet-error toast
                // instead of posting.
                int APNType = zz_.sugar_getAPNType(FaBuTieZiActivity.this);

                if (APNType != -1) {
                    // The overlay stays up until onPostExecute of the upload task or of LoadFaBu
                    // hides it.
                    ll_jiazaizhong.setVisibility(View.VISIBLE);
                    zSugar.toast(FaBuTieZiActivity.this, "正在发布帖子，请稍候");
                    // With images, the post is sent only after the uploads, so their returned URLs
                    // can go into the "img" parameter.
                    if (mSelectPath.size() > 0) {
                        shangchuanPic();//存在图片，先上传图片，再发布帖子啦
                    } else {
                        new LoadFaBu().execute();
                    }

                    /********* 关闭输入法 *********/
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard that may still be open from the text field.
                    imm.hideSoftInputFromWindow(ed_fbneirong.getWindowToken(), 0);
                } else {
                    zSugar.toast(FaBuTieZiActivity.this, getResources().getString(R.string.z_internet_error));
                }


            }
        });
        tv_xuanzepindao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the channel panel; a list tap, back, or publish closes it again.
                ll_pindao.setVisibility(View.VISIBLE);
            }
        });
        mdatePinDao = new ArrayList<>();
        adapter = new PinDao_Adapter();
        lv_pindaoliebiao.setAdapter(adapter);
        lv_pindaoliebiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label shows the chosen name with " >", and the number kept for posting comes
                // from the same entry.
                tv_xuanzepindao.setText(mdatePinDao.get(position).getName() + " >");
                pindaoHaoma = mdatePinDao.get(position).getNo() + "";

                ll_pindao.setVisibility(View.GONE);
            }
        });

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from ls rather than mSelectPath because the position counts grid cells,
                // and the last cell may be the add-tile sentinel.
                String str = ls.get(position);

                // The sentinel cell starts the permission check and image picker instead of
                // deleting anything.
                if (str.equals("9527")) {
                    quanxianshangchuan();
                    return;
                }
                zSugar.toast(FaBuTieZiActivity.this, str);
                /**** 删除 ****/
                mSelectPath.remove(str);
                pic_adapter.setLs(mSelectPath);
                pic_adapter.notifyDataSetChanged();
            }
        });

        // Reuses the channel list already held by the home fragment when it is non-empty, which
        // avoids a network call; otherwise LoadPinDao fetches it.
        if (LunTan_Shouye_Fragment.instance != null) {
            if (LunTan_Shouye_Fragment.instance.mDatas != null && LunTan_Shouye_Fragment.instance.mDatas.size() > 0) {
                // Swapping in a new list is enough, because PinDao_Adapter reads the mdatePinDao
                // field on every call.
                mdatePinDao = new ArrayList<>();
                for (int i = 0; i < LunTan_Shouye_Fragment.instance.mDatas.size(); i++) {
                    // Channel number 1 is skipped here and in LoadPinDao, so it can never be
                    // chosen for a post.
                    if (!(LunTan_Shouye_Fragment.instance.mDatas.get(i).getNo() == 1)) {
                        mdatePinDao.add(LunTan_Shouye_Fragment.instance.mDatas.get(i));
                    }
                }
            } else {
                new LoadPinDao().execute();
            }
        } else {
            new LoadPinDao().execute();
        }
    }

    /**
     * Public View-taking entry point that runs the same flow as tapping the add tile.
     */
    public void xuanze(View view) {
        //检查权限
        quanxianshangchuan();
    }

    /*********
     * 上传图片检查权限
     *********/
    private void quanxianshangchuan() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // requestEach emits one Permission result for the camera: if granted, the picker opens; if
        // it can still be asked, a dialog points to the app's settings page; otherwise a dialog
        // and a toast ask the user to turn the permission on in settings.
        rxPermissions.requestEach(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // `permission.name` is granted !
                            pickImage();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again
                            new AlertDialog.Builder(FaBuTieZiActivity.this).setTitle("提示")
                                    .setMessage("设置权限")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A "package" URI with this app's package name makes
                                            // the details-settings screen open on this app.
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                            new AlertDialog.Builder(FaBuTieZiActivity.this).setTitle("提示")
                                    .setMessage("设置权限")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                            startActivityForResult(intent, 0);
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                            zSugar.toast(FaBuTieZiActivity.this, "请在设置里面开启相应权限，若无相应权限会影响使用");
                        }
                    }
                });
    }

    /*********
     * 申请权限
     *********/
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When Android says a rationale should be shown, the request is made only after the user
        // confirms the dialog; cancelling leaves the picker closed.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(FaBuTieZiActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /*********
     * 选择图片
     **********/
    private void pickImage() {
        // READ_EXTERNAL_STORAGE exists from API 16; without it, the picker waits until
        // onRequestPermissionsResult calls pickImage again after a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                return;
            }
        }

        // Start image picker
        int maxNum = 9;
        String str = "9";
        if (!TextUtils.isEmpty(str)) {
            try {
                maxNum = Integer.valueOf(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                maxNum = 9;
            }
        }

        // Multi-select with a camera option, capped at maxNum, and preloaded with the current
        // paths so earlier picks stay ticked.
        MultiImageSelector selector = MultiImageSelector.create(this);
        selector.showCamera(true);
        selector.count(maxNum);
        selector.multi();
        selector.origin(mSelectPath);
        selector.start(FaBuTieZiActivity.this, REQUEST_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // Only index 0 is read because requestPermission always asks for exactly one
            // permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is read, so a cancelled selector leaves the current images as they
        // are.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) { // 选择照片
            // Get the result list of select image paths
            mSelectPath = data.getStringArrayListExtra("select_result");
            pic_adapter.setLs(mSelectPath);
            pic_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for the image grid; it reads the outer ls field, which setLs fills.
     */
    private class Pic_adapter extends BaseAdapter {

        ViewHolder holder;

        /**
         * Copies the paths into a new list so adding the sentinel never changes mSelectPath: 3
         * paths give 4 cells, while 9 paths give 9 cells and no add tile.
         */
        public void setLs(List<String> ls) {
            FaBuTieZiActivity.this.ls = new ArrayList<>();
            FaBuTieZiActivity.this.ls.addAll(ls);
            if (ls.size() < 9) {
                FaBuTieZiActivity.this.ls.add("9527");
            }
        }

        @Override
        public int getCount() {
            return ls.size();
        }

        @Override
        public Object getItem(int position) {
            return ls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is built only for a new row view; a recycled view brings back its own
            // holder through its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FaBuTieZiActivity.this).inflate(R.layout.lt_fabu_pic_items, null);
                holder.pic_items_ = (ImageView) convertView.findViewById(R.id.pic_items_);
                holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The sentinel cell shows the add image and hides the delete marker; real paths load
            // as file URIs at 250x250 with a placeholder.
            if (ls.get(position).equals("9527")) {
                Picasso.with(FaBuTieZiActivity.this).load(R.drawable.addpic).into(holder.pic_items_);
                holder.iv_del.setVisibility(View.GONE);
            } else {
                Picasso.with(FaBuTieZiActivity.this).load("file://" + ls.get(position)).placeholder(R.mipmap.sy_zw).error(R.mipmap.sy_zw).resize(250, 250).into(holder.pic_items_);
                holder.iv_del.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            public ImageView pic_items_, iv_del;
        }
    }

    /******************* 上传帖子用到的图片 ********************/
    private String imgAll = "";

    /**
     * Checks the connection again before starting the upload task, which then posts the thread as
     * well.
     */
    private void shangchuanPic() {
        int apnType = zz_.sugar_getAPNType(this);

        if (apnType != -1) {
            /** 执行异步任务 **/
            new LoadTask_update_img().execute();
        } else {
            zSugar.toast(FaBuTieZiActivity.this, getResources().getString(R.string.z_internet_error));
        }
    }

    /*********
     * 跟服务器交互
     *********/
    public class LoadTask_update_img extends AsyncTask<String, Void, String> {

        /**
         * Each image is sent to this upload endpoint, and its response holds the stored URL.
         */
        String url = sourceConfig.URLAll_test + "upload_img/";

        @Override
        protected String doInBackground(String... strings) {

            // Images are uploaded one at a time in selection order, each URL followed by a comma;
            // an image whose upload throws IOException is left out and the loop moves on.
            imgAll = ""; // 重新发布时不带上一次上传的地址
            for (int i = 0; i < mSelectPath.size(); i++) {
                Map<String, String> params = new HashMap<String, String>();
                Map<String, File> files = new HashMap<String, File>();
                files.put("file", new File(mSelectPath.get(i)));
                try {
                    String re = UploadUtil.post(url, params, files);

                    ShangChuanTuPian shangChuanTuPian = GsonUtil.parseJsonWithGson(re, ShangChuanTuPian.class);

                    imgAll += shangChuanTuPian.getData().getUrl() + ",";
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The post is sent in the same background run, right after all uploads have finished.
            String APIPath = sourceConfig.URLAll_test + sourceConfig.add_lt;
            String res = "";
            Map<String, String> params = new HashMap<String, String>();
            try {
                params.put("list", pindaoHaoma);
                params.put("user", Canshu.get_luntanID(FaBuTieZiActivity.this));
                params.put("content", ed_fbneirong.getText().toString().trim());
                // Drops the trailing comma, so two uploads that built "a,b," send "a,b".
                params.put("img", imgAll.substring(0, (imgAll.length() - 1)));
                params.put("url_info", rd_ljwz.getText().toString().trim());
                params.put("url", rd_ljdz.getText().toString().trim());

                // The raw response is logged and handed to onPostExecute for parsing on the main
                // thread.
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

            // 已连网
            int APNType = zz_.sugar_getAPNType(FaBuTieZiActivity.this);
            // Connection is checked again on the main thread before the response is parsed.
            if (APNType != -1) {

                //将json数据变为实体类对象
                KaiTongCHengGong sh = GsonUtil.parseJsonWithGson(s, KaiTongCHengGong.class);
                if (sh == null) {
                    ll_jiazaizhong.setVisibility(View.GONE);
                    zSugar.toast(FaBuTieZiActivity.this, getResources().getString(R.string.internet_buhaoshi));
                    return;
                }

                // Only status "200" closes the screen, but the server's message is shown as a
                // toast either way.
                if (sh.getData().getStatus().equals("200")) {
                    finish();
                }
                zSugar.toast(FaBuTieZiActivity.this, sh.getData().getMsg());

            } else {
                zSugar.toast(FaBuTieZiActivity.this, getResources().getString(R.string.z_internet_error));
            }
            // The overlay is hidden on every path, so the form can be used again after a failed
            // post.
            ll_jiazaizhong.setVisibility(View.GONE);
        }
    }

    /**
     * 发布帖子
     **/
    public class LoadFaBu extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            // Same request as the upload task's posting step, but with an empty "img" value.
            String APIPath = sourceConfig.URLAll_test + sourceConfig.add_lt;
            String res = "";
            Map<String, String> params = new HashMap<String, String>();
            try {
                params.put("list", pindaoHaoma);
                params.put("user", Canshu.get_luntanID(FaBuTieZiActivity.this));
                params.put("content", ed_fbneirong.getText().toString().trim());
                params.put("img", "");
                params.put("url_info", rd_ljwz.getText().toString().trim());
                params.put("url", rd_ljdz.getText().toString().trim());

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

            // 已连网
            int APNType = zz_.sugar_getAPNType(FaBuTieZiActivity.this);
            if (APNType != -1) {
                //将json数据变为实体类对象
                KaiTongCHengGong sh = GsonUtil.parseJsonWithGson(s, KaiTongCHengGong.class);
                if (sh == null) {
                    ll_jiazaizhong.setVisibility(View.GONE);
                    zSugar.toast(FaBuTieZiActivity.this, getResources().getString(R.string.internet_buhaoshi));
                    return;
                }

                if (sh.getData().getStatus().equals("200")) {
                    finish();
                }
                zSugar.toast(FaBuTieZiActivity.this, sh.getData().getMsg());

            } else {
                zSugar.toast(FaBuTieZiActivity.this, getResources().getString(R.string.z_internet_error));
            }
            ll_jiazaizhong.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the channel list when the home fragment has none to share.
     */
    public class LoadPinDao extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            String APIPath = sourceConfig.URLAll_test + sourceConfig.index_list;
            String res = "";
            // The request is sent with no parameters.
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

            // 已连网
            int APNType = zz_.sugar_getAPNType(FaBuTieZiActivity.this);
            if (APNType != -1) {

                PinDao pinDao = GsonUtil.parseJsonWithGson(s, PinDao.class);
                if (pinDao == null) {
                    zSugar.toast(FaBuTieZiActivity.this, getResources().getString(R.string.internet_buhaoshi));
                    return;
                }

                // Matching entries are added to the existing list, which the adapter already
                // shows, and are not swapped in.
                for (int i = 0; i < pinDao.getData().getList().size(); i++) {
                    if (!(pinDao.getData().getList().get(i).getNo() == 1)) {
                        mdatePinDao.add(pinDao.getData().getList().get(i));
                    }
                }

                // Refreshes the picker so the newly added channels appear.
                FaBuTieZiActivity.this.adapter.notifyDataSetChanged();

            } else {
                zSugar.toast(FaBuTieZiActivity.this, getResources().getString(R.string.z_internet_error));
            }
        }
    }

    /**
     * Adapter for the channel list; it reads the mdatePinDao field on every call, so it always
     * shows the current list.
     */
    private class PinDao_Adapter extends BaseAdapter {

        ViewHolder holder = null;

        @Override
        public int getCount() {
            return mdatePinDao.size();
        }

        @Override
        public Object getItem(int position) {
            return mdatePinDao.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FaBuTieZiActivity.this).inflate(R.layout.lt_list_item_name, null);
                holder.tv_pd = (TextView) convertView.findViewById(R.id.tv_pd);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the channel name is shown; its number is read in the item click handler.
            holder.tv_pd.setText(mdatePinDao.get(position).getName());

            return convertView;
        }

        private class ViewHolder {
            public TextView tv_pd;
        }
    }
}
