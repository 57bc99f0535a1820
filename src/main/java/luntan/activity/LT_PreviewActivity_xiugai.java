/*
 * Preview screen whose upload address is the server base plus upload_img/. After a successful
 * upload, it stores the returned image URL in XIuGaiXinXin.instance.strImg.
 */
package luntan.activity;

import garronex.example.com.config.sourceConfig;
import garronex.example.com.utils.check_header_pic.PreviewActivity;

/**
 * 论坛头像预览（XIuGaiXinXin 请求码 3）：确定后上传到 upload_img/，把返回的地址写进
 * XIuGaiXinXin.instance.strImg（保存资料时作为 img 提交），再把图片字节以 RESULT_OK 返回。
 */
public class LT_PreviewActivity_xiugai extends PreviewActivity {

    @Override
    protected String shangchuan_url() {
        return sourceConfig.URLAll_test + "upload_img/";
    }

    @Override
    protected void shangchuan_ok(String imgUrl) {
        // Skipped when no XIuGaiXinXin instance is alive; the URL is then dropped.
        if (XIuGaiXinXin.instance != null) {
            XIuGaiXinXin.instance.strImg = imgUrl;
        }
    }
}
