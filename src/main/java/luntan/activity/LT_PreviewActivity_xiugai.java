package luntan.activity;

import android.os.AsyncTask;

import garronex.example.com.config.sourceConfig;
import garronex.example.com.utils.check_header_pic.PreviewActivity;
import garronex.example.com.utils.check_header_pic.SDPathUtils;
import garronex.example.com.utils.check_header_pic.UploadUtil;
import garronex.example.com.utils.zSugar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import luntan.entity.ShangChuanTuPian;
import luntan.util.GsonUtil;

/**
 * 论坛头像预览（XIuGaiXinXin 请求码 3）：确定后先上传（upload_img/），把返回的地址写进
 * XIuGaiXinXin.instance.strImg（保存资料时作为 img 提交），再把图片字节以 RESULT_OK 返回。
 */
public class LT_PreviewActivity_xiugai extends PreviewActivity {

    @Override
    protected void queding(byte[] bytes) {
        btn_queding.setEnabled(false);
        new LoadShangChuan().execute(bytes);
    }

    /**
     * 上传头像
     */
    public class LoadShangChuan extends AsyncTask<byte[], Void, String> {
        private byte[] bytes;

        @Override
        protected String doInBackground(byte[]... params) {
            bytes = params[0];
            String url = sourceConfig.URLAll_test + "upload_img/";
            String imgUrl = "";
            try {
                File dir = new File(SDPathUtils.getCachePath());
                dir.mkdirs();
                File file = new File(dir, "lt_touxiang.jpg");
                FileOutputStream out = new FileOutputStream(file);
                out.write(bytes);
                out.close();

                Map<String, String> map = new HashMap<String, String>();
                Map<String, File> files = new HashMap<String, File>();
                files.put("file", file);
                String re = UploadUtil.post(url, map, files);
                zSugar.log(re);
                ShangChuanTuPian shangChuanTuPian = GsonUtil.parseJsonWithGson(re, ShangChuanTuPian.class);
                imgUrl = shangChuanTuPian.getData().getUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imgUrl;
        }

        @Override
        protected void onPostExecute(String imgUrl) {
            super.onPostExecute(imgUrl);
            if (imgUrl == null || imgUrl.equals("")) {
                zSugar.toast(LT_PreviewActivity_xiugai.this, "头像上传失败，请重试");
                btn_queding.setEnabled(true);
                return;
            }
            if (XIuGaiXinXin.instance != null) {
                XIuGaiXinXin.instance.strImg = imgUrl;
            }
            fanhui(bytes);
        }
    }
}
