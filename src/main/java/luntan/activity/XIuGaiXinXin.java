/*
 * Lets the user edit a forum profile: nickname, sex, signature and avatar, prefilled from extras
 * of the launching intent. Tapping the avatar checks the network and storage permission, then a
 * bottom sheet offers the camera (request 2) or the gallery (request 1). Either picture is passed
 * through startPhotoZoom to LT_PreviewActivity_xiugai, whose result (request 3) carries a "bitmap"
 * byte array that is saved to the cache folder and shown in the avatar. Saving through xiugai
 * posts the fields on a LoadKaiTong background task and, on status "200", reloads
 * GeRenZhongXinActivity if it exists and closes this screen.
 */
package luntan.activity;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.check_header_pic.SDPathUtils;
import garronex.example.com.utils.zSugar;
import garronex.example.com.view.CircleImageView;
import garronex.example.com.view.CircleTransform;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import luntan.Canshu;
import luntan.entity.KaiTongCHengGong;
import luntan.util.GsonUtil;

/**
 * 修改个人资料
 */
public class XIuGaiXinXin extends Activity_Father {
    /**
     * File name of the last saved preview bitmap, built in setPicToView from the current time in
     * milliseconds plus ".JPEG", for example "12345.JPEG".
     */
    private String localImg = "";
    /**
     * Built lazily on the first setImageUrl call and reused after that.
     */
    private DisplayImageOptions options;
    /**
     * Same cache path the camera intent writes to; onActivityResult reads it back for request 2,
     * so each capture overwrites the previous one.
     */
    File temp = new File(SDPathUtils.getCachePath(), "temp.jpg");
    /**
     * Avatar URL taken from the "img" extra; it is also the value sent as "img" when saving.
     */
    public String strImg = "";//头像
    CircleImageView iv_touxiang;
    private RadioGroup radiogroup1;
    private RadioButton nan, nv;
    TextView ed_nicheng, tv_gexingqianming, tv_yonghuming;

    /**
     * Launching intent, kept so the "nameGe", "sexGe" and "qianminGe" extras can prefill the form.
     */
    private Intent intentGe;
    private String nameGe = "";
    private String sexGe = "";
    private String qianminGe = "";
    /**
     * Static handle assigned in onCreate, always pointing at the most recently created instance of
     * this screen.
     */
    public static XIuGaiXinXin instance = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_xiugaixinxi);
        houtui("修改个人资料");

        instance = this;

        intentGe = getIntent();
        // Any extra that is absent comes back as null.
        strImg = intentGe.getStringExtra("img");
        nameGe = intentGe.getStringExtra("nameGe");
        sexGe = intentGe.getStringExtra("sexGe");
        qianminGe = intentGe.getStringExtra("qianminGe");

        tv_yonghuming = (TextView) findViewById(R.id.tv_yonghuming);
        ed_nicheng = (TextView) findViewById(R.id.ed_nicheng);
        radiogroup1 = (RadioGroup) findViewById(R.id.radiogroup1);
        nan = (RadioButton) findViewById(R.id.nan);
        nv = (RadioButton) findViewById(R.id.nv);
        tv_gexingqianming = (TextView) findViewById(R.id.tv_gexingqianming);
        iv_touxiang = (CircleImageView) findViewById(R.id.iv_touxiang);

        // Picasso scales the image to the view size, crops it to the centre and makes it circular;
        // RGB_565 uses two bytes per pixel instead of four.
        Picasso.with(this)
                .load(strImg)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .transform(new CircleTransform())
                .into(iv_touxiang);

        // Only the exact text "男" checks nan; every other value checks nv, so one button is always
        // checked when xiugai later reads the group.
        if (sexGe.equals("男")) {
            nan.setChecked(true);
        } else {
            nv.setChecked(true);
        }
        ed_nicheng.setText(nameGe);
        tv_gexingqianming.setText(qianminGe);
        // The user name comes from Canshu and is only displayed, never edited here.
        tv_yonghuming.setText(Canshu.get_yonghuming(XIuGaiXinXin.this));

        iv_touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // zz_.sugar_getAPNType returning -1 leads to the network error toast instead of
                // the permission request.
                if (zz_.sugar_getAPNType(XIuGaiXinXin.this) != -1) {
                    RxPermissions rxPermission = new RxPermissions(XIuGaiXinXin.this);
                    // requestEach emits one Permission per requested name, here only storage.
                    // Granted opens the sheet; a denial that may still show a rationale gets one
                    // dialog, a denial that may not gets another, and both offer the settings
                    // page.
                    rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        showSheetDialog();
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        new AlertDialog.Builder(XIuGaiXinXin.this)
                                                .setTitle("温馨提示")
                                                .setMessage("需要相机权限")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // After opening app settings, the transition pair
                                                        // from SugarConfig.getAnim(0) animates the switch.
                                                        setting();
                                                        SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                                                        overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        new AlertDialog.Builder(XIuGaiXinXin.this)
                                                .setTitle("温馨提示")
                                                .setMessage("为了您更好使用app")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        setting();
                                                        SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                                                        overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            });
                } else {
                    zSugar.toast(XIuGaiXinXin.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });
    }

    /**
     * Shows the camera/gallery/cancel sheet as a full-width dialog pinned to the bottom; each
     * button dismisses it before acting.
     */
    private void showSheetDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the window to the bottom edge of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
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
                // Dismissed first so the sheet is gone before a permission prompt or the camera
                // appears.
                dialog.dismiss();

                // Checks camera, then write storage, then read storage, and requests only the
                // first one missing, all under code 222. The capture intent starts only when all
                // three are already granted.
                if (ContextCompat.checkSelfPermission(XIuGaiXinXin.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(XIuGaiXinXin.this, new String[]{Manifest.permission.CAMERA}, 222);
                } else if (ContextCompat.checkSelfPermission(XIuGaiXinXin.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(XIuGaiXinXin.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                } else if (ContextCompat.checkSelfPermission(XIuGaiXinXin.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(XIuGaiXinXin.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 222);
                } else {
                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Below API 24 a plain file Uri is passed. From 24 on, handing a file Uri to
                    // another app throws, so a FileProvider content Uri under the
                    // "garronex.example.com.fileprovider" authority is used, with read access
                    // granted.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SDPathUtils.getCachePath(), "temp.jpg")));
                        startActivityForResult(getImageByCamera, 2);
                    } else {
                        Uri uri = FileProvider.getUriForFile(XIuGaiXinXin.this, "garronex.example.com.fileprovider",
                                new File(SDPathUtils.getCachePath(), "temp.jpg"));
                        getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(getImageByCamera, 2);
                    }
                }
            }
        });

        Button btn_to_photo = (Button) view.findViewById(R.id.btn_to_photo);
        btn_to_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Gallery pick; the chosen image returns as data.getData() under request 1.
                Intent getImage = new Intent(Intent.ACTION_PICK, null);
                getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(getImage, 1);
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
     * 前往设置界面
     */
    private void setting() {
        // Opens this app's details page, naming the system settings component explicitly so the
        // "package:" Uri lands on this package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.applications.InstalledAppDetails"));
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results are used only when data is present, so a cancelled pick does nothing.
        if (requestCode == 1 && data != null) {
            Uri uri = data.getData();
            startPhotoZoom(uri);
        } else if (requestCode == 2) {
            // With EXTRA_OUTPUT set, the photo is in temp when the camera returns RESULT_OK; a
            // cancelled camera gets the cancel toast.
            if (resultCode == RESULT_OK) {
                Uri mUri = Uri.fromFile(temp);
                // temp is the same file the capture intent was pointed at, so the preview receives
                // the picture just taken.
                startPhotoZoom(mUri);
            } else {
                zSugar.toast(this, "取消相机");
            }
        } else if (requestCode == 3) {//3:此处使用图片是否保存至本地进行图片拖放，进行对应的图片展示
            // Request 3 comes back from LT_PreviewActivity_xiugai; a null data Intent leaves the
            // avatar unchanged.
            if (data != null) {
                setPicToView(data);
            }
        }
    }

    /**
     * 将图片保存至本地，并显示
     *
     * @param picData
     */
    private void setPicToView(Intent picData) {
        // The preview screen returns the image as encoded bytes under "bitmap". decodeByteArray
        // gives null for bytes it can't decode, and then nothing is saved or shown.
        byte[] mByte = picData.getByteArrayExtra("bitmap");
        Bitmap bitmap = BitmapFactory.decodeByteArray(mByte, 0, mByte.length);
        localImg = System.currentTimeMillis() + ".JPEG";
        if (bitmap != null) {
            SDPathUtils.saveBitmap(bitmap, localImg);
            Log.e("本地图片绑定", SDPathUtils.getCachePath() + localImg);
            setImageUrl(iv_touxiang, "file://" + SDPathUtils.getCachePath() + localImg, R.mipmap.wo_header);
        }
    }

    /**
     * 显示图片
     *
     * @param imageview
     * @param imgurl
     */
    public void setImageUrl(ImageView imageview, String imgurl, int defaultIcon) {
        // Because options is built only once, a later call with a different defaultIcon still gets
        // the first icon's options.
        if (options == null) {
            options = new DisplayImageOptions.Builder().
                    showImageOnLoading(defaultIcon) // resource or drawable
                    .showImageForEmptyUri(defaultIcon) // resource or drawable
                    .showImageOnFail(defaultIcon) // resource or drawable
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        Picasso.with(this)
                .load(imgurl)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .transform(new CircleTransform())
                .into(imageview);
    }

    /**
     * Hands the chosen image Uri to the preview screen, whose result comes back under request 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent(this, LT_PreviewActivity_xiugai.class);
        intent.setDataAndType(uri, "image/*");
        startActivityForResult(intent, 3);
    }

    /**
     * Save handler taking a View, a signature that fits an XML onClick. A nickname that is empty
     * after trimming is rejected before any request is made.
     */
    public void xiugai(View v) {
        if (ed_nicheng.getText().toString().trim().length() == 0) {
            zSugar.toast(XIuGaiXinXin.this, "请填写昵称");
            return;
        }
        // The sex sent to the server is the text of the checked button.
        RadioButton radioButton = (RadioButton) findViewById(radiogroup1.getCheckedRadioButtonId());
        String s = radioButton.getText().toString();
        //点击保存
        if (zz_.sugar_getAPNType(XIuGaiXinXin.this) != -1) {
            new LoadKaiTong().execute(s);
        } else {
            zSugar.toast(XIuGaiXinXin.this, getResources().getString(R.string.z_internet_error));
        }
    }

    /**
     * Posts the edited profile on a background thread; the single argument is the sex label chosen
     * in xiugai.
     */
    public class LoadKaiTong extends AsyncTask<String, Void, String> {
        /**
         * (String... params) 传递的参数
         */
        @Override
        protected String doInBackground(String... params) {
            String json = "";
            // Endpoint is the sourceConfig.URLAll_test base followed by the own_info_edit path.
            String url = sourceConfig.URLAll_test + sourceConfig.own_info_edit;
            try {
                // "user" is the forum ID from Canshu; "nick" and "meg" are trimmed from the text
                // views; "img" is strImg.
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("user", Canshu.get_luntanID(XIuGaiXinXin.this));
                hashMap.put("nick", ed_nicheng.getText().toString().trim());
                hashMap.put("sex", params[0]);
                hashMap.put("img", strImg);
                hashMap.put("meg", tv_gexingqianming.getText().toString().trim());

                // Any exception while posting is printed, and json stays "", which is what
                // onPostExecute then receives.
                json = zz_.sugar_HttpPost1(url, hashMap);
                zSugar.log(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * 在doInBackground()函数后执行 dosomething
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The network is checked again on the main thread; without a network only the error
            // toast appears and the reply is not parsed.
            if (zz_.sugar_getAPNType(XIuGaiXinXin.this) != -1) {
                KaiTongCHengGong fromJson = GsonUtil.parseJsonWithGson(result, KaiTongCHengGong.class);
                if (fromJson == null) {
                    zSugar.toast(XIuGaiXinXin.this, getResources().getString(R.string.internet_buhaoshi));
                    return;
                }
                // Only status "200" counts as success; the server's msg is shown as a toast either
                // way.
                if (fromJson.getData().getStatus().equals("200")) {//修改成功
                    // The profile screen is reloaded only if its static instance is set, so this
                    // works even when it is no longer open.
                    if (GeRenZhongXinActivity.instance != null) {
                        GeRenZhongXinActivity.instance.jiazaishuju();
                    }
                    finish();
                }
                zSugar.toast(XIuGaiXinXin.this, fromJson.getData().getMsg());//Toast提醒
            } else {
                zSugar.toast(XIuGaiXinXin.this, getResources().getString(R.string.z_internet_error));
            }
        }
    }
}
