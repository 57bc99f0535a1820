/*
 * Builds the signed-in user's profile page: a pull-to-refresh scroll view that shows either the
 * profile block or a "go log in" block, depending on whether Get_User_Id returns an empty id.
 * Profile figures come from LoadTask_webuserinfo, which posts the user id on a background thread
 * and fills the text views and avatar in onPostExecute. Refresh is started from view_login,
 * shuaxin_a and the pull listener. Each path first checks the network type through zz_ and then
 * Wi-Fi or mobile connectivity. Tapping the avatar runs a chain of steps: a storage permission
 * request, a bottom sheet, then camera (request 2) or gallery (request 1), then PreviewActivity
 * (request 3), and finally setPicToView, with onActivityResult routing each step by request code.
 * State shared across these steps includes the temp capture file, the temp_time refresh throttle
 * and the static instance reference.
 */
package garronex.example.com.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import garronex.example.com.R;
import garronex.example.com.activity.home.common.Login_Activity;
import garronex.example.com.activity.home.fabiaowenzhang.FBWZ_Activity;
import garronex.example.com.activity.home.wode.SheZhi_Activity;
import garronex.example.com.activity.home.wode.WoDePingLun_Activity;
import garronex.example.com.activity.home.wode.WoDeWenZhang_Activity;
import garronex.example.com.activity.home.wode.WoDianZanDe_Activity;
import garronex.example.com.activity.home.wode.XueXiJiLu_Activity2;
import garronex.example.com.config.Get_User_Id;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.entity.Brick;
import garronex.example.com.guard.GuardServer;
import garronex.example.com.guard.GuardServerImpl;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.Utils;
import garronex.example.com.utils.check_header_pic.PreviewActivity;
import garronex.example.com.utils.check_header_pic.SDPathUtils;
import garronex.example.com.utils.zSugar;
import garronex.example.com.view.CircleTransform;
import garronex.example.com.view.pullrefreshview.PullToRefreshBase;
import garronex.example.com.view.pullrefreshview.PullToRefreshScrollView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener so that one onClick, branching on view id, serves the avatar and
 * every menu row except the login block, which has its own listener.
 */
public class WoDe_Fragment extends Fragment implements View.OnClickListener {

    /**
     * One ZhangZhen_Impl is shared by the UI-thread network-type checks and the HTTP POST made
     * inside LoadTask_webuserinfo.
     */
    ZhangZhen_ zz_ = new ZhangZhen_Impl();

    // 下拉刷新
    private PullToRefreshScrollView wo_scrollView;
    /**
     * Time in milliseconds of the last accepted pull; starting at 0 means the first pull always
     * passes the 1000 ms throttle.
     */
    private long temp_time = 0;

    private LinearLayout ll_wo_info, ll_qu_denglu;  // 登录/去登录
    private LinearLayout ll_wdwz, ll_wdpl, ll_fbwz, ll_wdzd, ll_wxhd, ll_xxjl; // 我的文章，我的评论，发表文章，我的赞，我喜欢，学习记录
    /**
     * Spacer made visible only when no user id is stored, taking the place of the hidden rows.
     */
    private View view_kong;
    private TextView tv_wo_name, tv_wo_zhibu, tv_wo_wenzhang, tv_num_wdwz, tv_num_wdpl, tv_num_wdzd, tv_num_wxhd;  // 用户名，支部，文章总数，各文章对应的条数
    private LinearLayout ll_wo_wenzhang, ll_shezhi; // 文章主布局, 设置布局
    public static WoDe_Fragment instance = null;

    /**
     * Avatar view, used both as the tap target for changing the picture and as the display target
     * for the cropped local image and the server image.
     */
    private ImageView mAccount;

    /**
     * Builds the page and, when a user id exists, immediately starts a profile fetch through
     * view_login.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the view is returned unattached and the fragment framework
        // attaches it to the container.
        View view = inflater.inflate(R.layout.fragment_wode, null);
        // A static reference to the latest created fragment, so other screens can call it.
        instance = this;

        // initView must run before view_login, because view_login reads the layouts and text views
        // that initView looks up.
        initView(view);
        view_login();

        return view;
    }

    /**
     * Public refresh entry point, also called after a new avatar is set; when the stored user id
     * is empty it does nothing and shows no message.
     */
    public void shuaxin_a(){
        int APNType = zz_.sugar_getAPNType(getActivity());
        if(APNType!=-1){
            if(Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())){
                if(!Get_User_Id.get_User_id(getActivity()).equals("")){
                    new LoadTask_webuserinfo().execute();
                }
            }else {
                zSugar.toast(getActivity(),getResources().getString(R.string.internet_buhaoshi));
            }
        }else {
            zSugar.toast(getActivity(),getResources().getString(R.string.z_internet_error));
        }
    }

    /**
     * Routes results by request code: 0 from the login screen, 1 from the gallery, 2 from the
     * camera and 3 from PreviewActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result, including a crop, re-runs view_login; for a logged-in user that
        // starts a fetch, so a crop also followed by shuaxin_a starts two LoadTask_webuserinfo
        // runs.
        if(resultCode == Activity.RESULT_OK){
            view_login();
        }

        // A cancelled gallery pick returns null data and is ignored here with no message, unlike
        // the camera cancel below.
        if(requestCode == 1 && data != null){
            Uri uri = data.getData();
            startPhotoZoom(uri);
        }else if(requestCode == 2){
            // With EXTRA_OUTPUT set, the camera writes to the temp file and typically returns no
            // data Intent, so the result code tells a capture from a cancel.
            if(resultCode == Activity.RESULT_OK){
                // temp points at the same cache path, temp.jpg, that the camera intent was told to
                // write to, so this Uri is the captured photo.
                startPhotoZoom(Uri.fromFile(temp));
            }else {
                zSugar.toast(getActivity(), "取消相机");
            }
        }else if (requestCode == 3 && data != null){
            // The crop screen must return the image as a byte array extra named "bitmap".
            setPicToView(data);
            // Re-fetches the profile after the new avatar has been shown locally.
            shuaxin_a();
        }
    }

    /**
     * Inflates the scrollable content, wires the refresh and click listeners, and sets the first
     * visibility of the menu rows.
     */
    private void initView(View view){
        wo_scrollView = (PullToRefreshScrollView) view.findViewById(R.id.ES_wo_scrollView);
        // The content is inflated separately and added inside the ScrollView returned by
        // getRefreshableView, so every later lookup goes through view_wo, not the outer view.
        View view_wo = View.inflate(getActivity(), R.layout.wo_scroll_view, null);
        wo_scrollView.getRefreshableView().addView(view_wo);
        // 设置刷新模式：只支持下拉刷新，不支持上拉加载
        wo_scrollView.setPullLoadEnabled(false);
        wo_scrollView.setPullRefreshEnabled(true);

        wo_scrollView.setSx_hd(new PullToRefreshScrollView.SX_HD() {
            @Override
            public void sx10() {

            }
        });

        // 下拉监听器
        wo_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                int APNType = zz_.sugar_getAPNType(getActivity());
                if(APNType!=-1) { // 判断是否有网络
                    // Throttle example: if the last accepted pull was at 10000, a pull at 10800
                    // gives 800 and is rejected, while one at 11200 gives 1200 and passes.
                    // Rejected pulls do not move temp_time.
                    long now_time = System.currentTimeMillis();
                    if(now_time-temp_time>1000){
                        if(Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())){
                            // 判断是否登录
                            if(Get_User_Id.get_User_id(getActivity()).equals("")){
                                zSugar.toast(getActivity(),"去登录");
                                wo_scrollView.onPullUpRefreshComplete();
                                wo_scrollView.onPullDownRefreshComplete();
                            }else{
                                new LoadTask_webuserinfo().execute();
                            }
                        }else {
                            zSugar.toast(getActivity(),getResources().getString(R.string.internet_buhaoshi));
                            wo_scrollView.onPullUpRefreshComplete();
                            wo_scrollView.onPullDownRefreshComplete();
                        }
                        // Set for every pull that passes the throttle, including ones then stopped
                        // because there is no connection or no login.
                        temp_time = now_time;
                    }else {
                        zSugar.toast(getActivity(),"亲,您刷新的次数过于频繁哦~");
                        wo_scrollView.onPullUpRefreshComplete();
                        wo_scrollView.onPullDownRefreshComplete();
                    }
                }else {
                    zSugar.toast(getActivity(),getResources().getString(R.string.z_internet_error));
                    wo_scrollView.onPullUpRefreshComplete();
                    wo_scrollView.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        // Top block shown to a logged-in user, in opposition to ll_qu_denglu below.
        ll_wo_info = (LinearLayout) view_wo.findViewById(R.id.ll_wo_info);
        ll_qu_denglu = (LinearLayout) view_wo.findViewById(R.id.ll_qu_denglu);
        ll_qu_denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int APNType= zz_.sugar_getAPNType(getActivity());
                if(APNType!=-1){
                    if(Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), Login_Activity.class);
                        // Request code 0 matches none of the 1/2/3 branches, so only the RESULT_OK
                        // check in onActivityResult reacts and calls view_login to switch layouts.
                        startActivityForResult(intent,0);

                        SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                        // Called right after starting the activity, so the enter and exit
                        // animations from SugarConfig.getAnim(0) apply to that transition.
                        getActivity().overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                    }else{
                        zSugar.toast(getActivity(),getResources().getString(R.string.internet_buhaoshi));
                    }
                }else {
                    zSugar.toast(getActivity(),getResources().getString(R.string.z_internet_error));
                }
            }
        });
        view_kong = view_wo.findViewById(R.id.view_kong);
        ll_wdwz = (LinearLayout) view_wo.findViewById(R.id.ll_wdwz);
        ll_wdwz.setOnClickListener(this);
        ll_wdpl = (LinearLayout) view_wo.findViewById(R.id.ll_wdpl);
        ll_wdpl.setOnClickListener(this);
        ll_fbwz = (LinearLayout) view_wo.findViewById(R.id.ll_fbwz);
        ll_fbwz.setOnClickListener(this);
        ll_wdzd = (LinearLayout) view_wo.findViewById(R.id.ll_wdzd);
        ll_wdzd.setOnClickListener(this);
        ll_wxhd = (LinearLayout) view_wo.findViewById(R.id.ll_wxhd);
        ll_wxhd.setOnClickListener(this);
        ll_xxjl = (LinearLayout) view_wo.findViewById(R.id.ll_xxjl);
        ll_xxjl.setOnClickListener(this);
        ll_shezhi = (LinearLayout) view_wo.findViewById(R.id.ll_shezhi);
        ll_shezhi.setOnClickListener(this);


        // Same rule as the second half of view_login: an empty user id hides all six rows and
        // shows the spacer.
        if(Get_User_Id.get_User_id(getActivity()).equals("")){
            ll_wdwz.setVisibility(View.GONE);
            ll_wdpl.setVisibility(View.GONE);
            ll_fbwz.setVisibility(View.GONE);
            ll_wdzd.setVisibility(View.GONE);
            ll_wxhd.setVisibility(View.GONE);
            ll_xxjl.setVisibility(View.GONE);
            view_kong.setVisibility(View.VISIBLE);
        }else {
            ll_wdwz.setVisibility(View.VISIBLE);
            ll_wdpl.setVisibility(View.VISIBLE);
            ll_fbwz.setVisibility(View.VISIBLE);
            ll_wdzd.setVisibility(View.VISIBLE);
            ll_wxhd.setVisibility(View.VISIBLE);
            ll_xxjl.setVisibility(View.VISIBLE);
            view_kong.setVisibility(View.GONE);
        }

        ll_wo_wenzhang = (LinearLayout) view_wo.findViewById(R.id.ll_wo_wenzhang);
        tv_wo_name = (TextView) view_wo.findViewById(R.id.tv_wo_name);
        tv_wo_zhibu = (TextView) view_wo.findViewById(R.id.tv_wo_zhibu);
        tv_wo_wenzhang = (TextView) view_wo.findViewById(R.id.tv_wo_wenzhang);
        tv_num_wdwz = (TextView) view_wo.findViewById(R.id.tv_num_wdwz);
        tv_num_wdpl = (TextView) view_wo.findViewById(R.id.tv_num_wdpl);
        tv_num_wdzd = (TextView) view_wo.findViewById(R.id.tv_num_wdzd);
        tv_num_wxhd = (TextView) view_wo.findViewById(R.id.tv_num_wxhd);
        mAccount = (ImageView) view_wo.findViewById(R.id.mAccount);
        mAccount.setOnClickListener(this);
    }

    // 检测用户是否已经登录
    public void view_login(){
        if(Get_User_Id.get_User_id(getActivity()).equals("")){
            ll_wo_info.setVisibility(View.GONE);
            ll_qu_denglu.setVisibility(View.VISIBLE);
        }else {
            ll_wo_info.setVisibility(View.VISIBLE);
            ll_qu_denglu.setVisibility(View.GONE);
            int APNType= zz_.sugar_getAPNType(getActivity());
            if(APNType!=-1){
                if(Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())){
                    new LoadTask_webuserinfo().execute();
                }else {
                    zSugar.toast(getActivity(),getResources().getString(R.string.internet_buhaoshi));
                }
            }else {
                zSugar.toast(getActivity(),getResources().getString(R.string.z_internet_error));
            }
        }
        // Reads the user id again rather than reusing the first result, so both decisions use the
        // value stored at the time of each call.
        if(Get_User_Id.get_User_id(getActivity()).equals("")){
            ll_wdwz.setVisibility(View.GONE);
            ll_wdpl.setVisibility(View.GONE);
            ll_fbwz.setVisibility(View.GONE);
            ll_wdzd.setVisibility(View.GONE);
            ll_wxhd.setVisibility(View.GONE);
            ll_xxjl.setVisibility(View.GONE);
            view_kong.setVisibility(View.VISIBLE);
        }else {
            ll_wdwz.setVisibility(View.VISIBLE);
            ll_wdpl.setVisibility(View.VISIBLE);
            ll_fbwz.setVisibility(View.VISIBLE);
            ll_wdzd.setVisibility(View.VISIBLE);
            ll_wxhd.setVisibility(View.VISIBLE);
            ll_xxjl.setVisibility(View.VISIBLE);
            view_kong.setVisibility(View.GONE);
        }
    }

    /**
     * Path fixed when the fragment is constructed; the camera intents build a File with the same
     * directory and name, so capture and onActivityResult agree on the location.
     */
    File temp = new File(SDPathUtils.getCachePath(), "temp.jpg");
    /**
     * Shows a full-width bottom sheet with camera, gallery and cancel buttons. The sheet is shown
     * before the button listeners are attached, which works because the buttons come from the
     * already-inflated view.
     */
    private void showSheetDialog(){
        View view = getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(getActivity(),R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the window by the full display height so the sheet sits at the bottom of the
        // screen.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button btn_to_camera = (Button) view.findViewById(R.id.btn_to_camera);
        btn_to_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the permission checks, so a denied permission leaves no sheet
                // on screen.
                dialog.dismiss();
                // Camera, write-storage and read-storage permissions are checked in that order,
                // and each missing one is requested on its own before returning. Once all three
                // are granted the capture starts only on a later tap, and the results of
                // ActivityCompat.requestPermissions go to the activity, not this fragment.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            222);
                    return;
                }
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            222);
                    return;
                }
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            222);
                    return;
                }

                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Android 7.0 以上需通过 FileProvider 提供文件 Uri
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(SDPathUtils.getCachePath(), "temp.jpg")));
                    startActivityForResult(intentFromCapture, 2);
                }else {

                    // The authority string must match a FileProvider declared in the manifest, and
                    // the cache path must be covered by that provider's paths configuration, or
                    // getUriForFile throws IllegalArgumentException.
                    Uri imageUri = FileProvider.getUriForFile(getActivity(),"garronex.example.com.fileprovider",new File(SDPathUtils.getCachePath(), "temp.jpg"));
                    intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    //指定图片输出地址
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                    startActivityForResult(intentFromCapture, 2);
                }
            }
        });
        Button btn_to_photo = (Button) view.findViewById(R.id.btn_to_photo);
        btn_to_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // ACTION_PICK on the external images collection returns the chosen image's Uri in
                // the result data under request code 1.
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK,null);
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); // 从相册中选择图片
                startActivityForResult(intentFromGallery, 1);
            }
        });
        Button btn_to_cancel = (Button) view.findViewById(R.id.btn_to_cancel);
        btn_to_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

        /**
         * 裁剪图片方法实现
         *
         * @param uri
         */
        public void startPhotoZoom(Uri uri) {

            // Despite the method name, this opens PreviewActivity with the image Uri; its result
            // returns under request code 3 and is handled by setPicToView.
            Intent intent = new Intent(getActivity(), PreviewActivity.class);
            intent.setDataAndType(uri, "image/*");
            startActivityForResult(intent, 3);
        }
        // 把裁剪的图片展示  存储到应用缓存中
        private String localImg = "";
        /**
         * Decodes the returned bytes, saves the bitmap into the cache directory under a new name
         * and shows it as a round avatar.
         */
        private void setPicToView(Intent intent) {

            byte[] data = intent.getByteArrayExtra("bitmap");
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            // 保存到缓存目录中
            localImg = System.currentTimeMillis() + ".JPEG";

             // BitmapFactory.decodeByteArray returns null for bytes it cannot decode; in that case
             // nothing is saved and the avatar stays as it was.
             if(bitmap != null){
                 SDPathUtils.saveBitmap(bitmap, localImg);
                 Log.e("本地图片绑定", SDPathUtils.getCachePath() + localImg);
                 setImageUrl(mAccount, "file://" + SDPathUtils.getCachePath() + localImg, R.mipmap.wo_header);
             }
        }

    /**
     * Built only on the first setImageUrl call, so the default drawable from that first call is
     * the one stored in it.
     */
    private DisplayImageOptions options;
    // 异步加载图片
    public void setImageUrl(ImageView imageView, String url, int deflt) {
        if (options==null){
            options = new DisplayImageOptions.Builder()
                    // 设置图片下载期间显示的图片
                    .showImageOnLoading(deflt)
                    // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageForEmptyUri(deflt)
                    // 设置图片加载或解码过程中发生错误显示的图片
                    .showImageOnFail(deflt)
                    // 设置下载的图片是否缓存在内存中
                    .cacheInMemory(true)
                    // 设置下载的图片是否缓存在SD卡中
                    .cacheOnDisk(true)
                    // 设置图片以如何的编码方式显示
                    .considerExifParams(true)
                    // 设置图片的解码类型
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        // fit() makes Picasso wait until the view has been measured and scale to its size.
        // centerCrop and CircleTransform then produce the round avatar, decoded as RGB_565.
        Picasso.with(getContext())
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .transform(new CircleTransform())
                .into(imageView);
    }




        /**
         * Opens this app's system details page by naming the stock Settings component directly.
         */
        private void setting() {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setComponent(new ComponentName(
                    "com.android.settings",
                    "com.android.settings.applications.InstalledAppDetails"));
            // The package: scheme Uri selects this app's own details page in the Settings
            // activity.
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivity(intent);
        }

    @Override
    public void onClick(View view) {
        // The id is compared in separate if blocks; each id matches at most one block, so a single
        // tap runs one action.
        int i = view.getId();
        // Needs a network type other than -1, then asks for storage permission through
        // RxPermissions; requestEach emits one Permission per requested name, here exactly one.
        if (i == R.id.mAccount) {
            int APNType = zz_.sugar_getAPNType(getActivity());
            if (APNType != -1) {
                new RxPermissions(getActivity())
                        .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    showSheetDialog();
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("温馨提示")
                                            .setMessage("需要相机权限")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    setting();
                                                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                                                    getActivity().overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                            .show();
                                } else {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("温馨提示")
                                            .setMessage("为了您更好使用app")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    setting();
                                                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                                                    getActivity().overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            }
                        });

            } else {
                zSugar.toast(getActivity(),getResources().getString(R.string.z_internet_error));
            }
        }

        // The settings row checks only the network type, not Wi-Fi or mobile connectivity like the
        // other rows.
        if (i == R.id.ll_shezhi) {
            int APNType = zz_.sugar_getAPNType(getActivity());
            if (APNType != -1) {
                Intent intent = new Intent(getActivity(), SheZhi_Activity.class);
                startActivity(intent);

                SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                getActivity().overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
            } else {
                zSugar.toast(getActivity(),getResources().getString(R.string.z_internet_error));
            }
        }
        // Study-record row: needs both a network type and an active Wi-Fi or mobile connection
        // before opening XueXiJiLu_Activity2.
        if (i == R.id.ll_xxjl) {
            int APNType = zz_.sugar_getAPNType(getActivity());
            if (APNType != -1) {
                if (Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())) {
                    Intent intent = new Intent(getActivity(), XueXiJiLu_Activity2.class);
                    startActivity(intent);

                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                    getActivity().overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                } else {
                    zSugar.toast(getActivity(),getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(getActivity(),getResources().getString(R.string.z_internet_error));
            }
        }
        if (i == R.id.ll_wdzd) {
            int APNType = zz_.sugar_getAPNType(getActivity());
            if (APNType != -1) {
                if (Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WoDianZanDe_Activity.class);
                    // This row and ll_wxhd both open WoDianZanDe_Activity and differ only in the
                    // "flag" extra, "zan" here and "xihuan" there.
                    intent.putExtra("flag", "zan");
                    startActivity(intent);

                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                    getActivity().overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                } else {
                    zSugar.toast(getActivity(),getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(getActivity(),getResources().getString(R.string.z_internet_error));
            }
        }
        if (i == R.id.ll_wxhd) {
            int APNType = zz_.sugar_getAPNType(getActivity());
            if (APNType != -1) {
                if (Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WoDianZanDe_Activity.class);
                    intent.putExtra("flag", "xihuan");
                    startActivity(intent);

                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                    getActivity().overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                } else {
                    zSugar.toast(getActivity(),getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(getActivity(),getResources().getString(R.string.z_internet_error));
            }
        }
        if (i == R.id.ll_wdwz) {
            int APNType = zz_.sugar_getAPNType(getActivity());
            if (APNType != -1) {
                if (Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())) {
                    Intent intent = new Intent(getActivity(), WoDeWenZhang_Activity.class);
                    startActivity(intent);

                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                    getActivity().overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                } else {
                    zSugar.toast(getActivity(),getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(getActivity(),getResources().getString(R.string.z_internet_error));
            }
        }
        if (i == R.id.ll_wdpl) {
            int APNType = zz_.sugar_getAPNType(getActivity());
            if (APNType != -1) {
                if (Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())) {
                    Intent intent = new Intent(getActivity(), WoDePingLun_Activity.class);
                    startActivity(intent);

                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                    getActivity().overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                } else {
                    zSugar.toast(getActivity(),getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(getActivity(),getResources().getString(R.string.z_internet_error));
            }
        }
        if (i == R.id.ll_fbwz) {
            int APNType = zz_.sugar_getAPNType(getActivity());
            if (APNType != -1) {
                if (Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FBWZ_Activity.class);
                    // FBWZ_Activity is started with the fixed "flag" extra "123".
                    intent.putExtra("flag", "123");
                    startActivity(intent);
                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                    getActivity().overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                } else {
                    zSugar.toast(getActivity(),getResources().getString(R.string.internet_buhaoshi));
                }
            } else {
                zSugar.toast(getActivity(),getResources().getString(R.string.z_internet_error));
            }
        }
    }

    /**
     * Non-static inner class, so it reads the fragment's fields and calls getActivity() from the
     * background thread as well as in onPostExecute.
     */
    public class LoadTask_webuserinfo extends AsyncTask<String,Void,Brick> {

        @Override
        protected Brick doInBackground(String... strings) {
            Brick brick = null;
            // The endpoint is the concatenation of two sourceConfig strings, and the only
            // parameter posted is webuserid, the stored user id.
            String url = sourceConfig.URLAll_test + sourceConfig.webuserinfo;
            try{
                GuardServer guardServer = new GuardServerImpl();
                Map<String,String> params = new HashMap<>();
                params.put("webuserid", Get_User_Id.get_User_id(getActivity()));
                // If sugar_HttpPost1 returns null, result.length() throws a NullPointerException,
                // which the catch below turns into a type 1 failure like any other exception.
                String result = zz_.sugar_HttpPost1(url,params);
                // An empty response is treated the same as an exception, as a type 1 failure.
                if(result.length() == 0){
                    brick = new Brick();
                    brick.setType(1);
                }else {
                    brick = guardServer.wql_json_webuserinfo(result);
                }
                // Logs the raw response after parsing, including an empty response.
                zSugar.log(result);
            }catch (Exception e){
                brick = new Brick();
                brick.setType(1);
                e.printStackTrace();
            }
            return brick;
        }

        @Override
        protected void onPostExecute(Brick brickResult) {
            // Runs on the UI thread and releases the pull header before checking the outcome, so a
            // failed fetch still ends the refresh.
            super.onPostExecute(brickResult);
            wo_scrollView.onPullUpRefreshComplete();
            wo_scrollView.onPullDownRefreshComplete();

            // Type 1 is set only by the two failure paths in doInBackground; any other type comes
            // from wql_json_webuserinfo.
            if (brickResult.getType() == 1) {
                zSugar.toast(getActivity(), "获取数据失败，请稍后重试");
            } else {
                // The server code is compared as the string "200"; any other code leaves all views
                // unchanged and shows no message.
                if (brickResult.getCode().equals("200")) {
                    tv_wo_name.setText(brickResult.getWo_name());
                    tv_wo_zhibu.setText(brickResult.getWo_zhibu());
                    // For example, an article count of 5 displays as 公开文章5篇.
                    tv_wo_wenzhang.setText("公开文章" + brickResult.getWo_article_num() + "篇");
                    tv_num_wdwz.setText(brickResult.getWo_article());
                    tv_num_wdpl.setText(brickResult.getWo_comment());
                    tv_num_wdzd.setText(brickResult.getWo_praise());
                    tv_num_wxhd.setText(brickResult.getWo_like());
                    // An empty image URL keeps the current avatar, whether that is the default or
                    // a locally cropped picture. A non-empty one is loaded at 200×200 and made
                    // round, with wo_header as placeholder and error image.
                    if(!brickResult.getWo_img().equals(""))
                        Picasso.with(getContext()).load(brickResult.getWo_img()).placeholder(R.mipmap.wo_header).error(R.mipmap.wo_header).resize(200,200).transform(new CircleTransform()).into(mAccount);
                }
            }
        }
    }
}
