/*
 * Forum sign-up screen. A click checks that the trimmed nickname is non-empty and that
 * sugar_getAPNType doesn't return -1, then LoadKaiTong posts the user id and nickname. On a "200"
 * status, the reply's id, dj and nickname are saved as a three-string list under "luntanid", and a
 * one-item list ["0"] is saved with the user id as key. The activity then finishes with RESULT_OK;
 * any other status only shows the server's message.
 */
package luntan.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.config.Get_User_Id;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.zSugar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luntan.entity.KaiTongCHengGong;
import luntan.util.GsonUtil;

/**
 * 开通论坛：登录用户填写昵称开通论坛账号。成功后保存 luntanid [id, dj, nickname] 和
 * 以用户id命名的论坛标志 ["0"]（Home_Activity 的论坛入口据此直接进入论坛）。
 */
public class KaiTongActivity extends Activity_Father {

    private EditText ed_nicheng;
    private Button btn_kaitong;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_kaitong);
        houtui("开通论坛");

        ed_nicheng = (EditText) findViewById(R.id.ed_nicheng);
        btn_kaitong = (Button) findViewById(R.id.btn_kaitong);
        btn_kaitong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nicknames that are empty or only whitespace are refused before any request is
                // made.
                if (ed_nicheng.getText().toString().trim().length() == 0) {
                    zSugar.toast(KaiTongActivity.this, "请填写昵称");
                    return;
                }
                if (zz_.sugar_getAPNType(KaiTongActivity.this) != -1) {
                    new LoadKaiTong().execute();
                } else {
                    zSugar.toast(KaiTongActivity.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });
    }

    /**
     * 开通论坛请求
     */
    public class LoadKaiTong extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String url = sourceConfig.URLAll_test + sourceConfig.kt_lt;
            // Stays empty when the request throws, so onPostExecute then receives an empty string.
            String res = "";
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", Get_User_Id.get_User_id(KaiTongActivity.this));
                params.put("nickname", ed_nicheng.getText().toString().trim());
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
            if (zz_.sugar_getAPNType(KaiTongActivity.this) != -1) {
                KaiTongCHengGong kt = GsonUtil.parseJsonWithGson(s, KaiTongCHengGong.class);
                // A null parse result, or a reply without its data block, ends here with a failure
                // toast.
                if (kt == null || kt.getData() == null) {//请求失败
                    zSugar.toast(KaiTongActivity.this, "开通失败，请稍后重试");
                    return;
                }
                // Writing the comparison as "200".equals also covers a null status, which falls to
                // the else branch and shows the message.
                if ("200".equals(kt.getData().getStatus())) {
                    List<String> luntan = new ArrayList<>();
                    // Prefixing "" turns each field into a string; a missing field is written as
                    // "null".
                    luntan.add("" + kt.getData().getId());
                    luntan.add("" + kt.getData().getDj());
                    luntan.add("" + kt.getData().getNickname());
                    zz_.sugar_setSharedPreferencesEditor(KaiTongActivity.this, "luntanid", luntan);
                    List<String> flag = new ArrayList<>();
                    flag.add("0");
                    // The key is the user id itself, so each account on the device keeps its own
                    // flag.
                    zz_.sugar_setSharedPreferencesEditor(KaiTongActivity.this, Get_User_Id.get_User_id(KaiTongActivity.this), flag);
                    zSugar.toast(KaiTongActivity.this, kt.getData().getMsg());
                    // The result is set before finish so the caller receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                    SugarConfig.animEntity anim = SugarConfig.getAnim(1);
                    // The transition is applied right after finish, so it animates the closing of
                    // this screen.
                    overridePendingTransition(anim.getOne(), anim.getTwo());
                } else {
                    zSugar.toast(KaiTongActivity.this, kt.getData().getMsg());
                }
            } else {
                zSugar.toast(KaiTongActivity.this, getResources().getString(R.string.z_internet_error));
            }
        }
    }
}
