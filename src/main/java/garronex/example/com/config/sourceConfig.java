package garronex.example.com.config;

import android.os.Environment;

/**
 * Addresses of the backend and the app's folders. URLAll_test and URLAll_test2 point at the
 * backend on this machine (the stand-in in stubs/server); every endpoint is a path relative to
 * URLAll_test, and those that get an id appended end with "/".
 */
public class sourceConfig {

    public static String URLAll_test = "http://127.0.0.1:8765/";
    /** Base of the forum post pages that TieZiXiangXiActivity loads. */
    public static String URLAll_test2 = URLAll_test + "web/";

    /** Sends the fixed test device id in place of the real one. */
    public static boolean Fz_deviceid = false;

    public static String PATH1 = Environment.getExternalStorageDirectory().getPath() + "/garronex/";
    public static String cache = "cache/";
    public static String json_file = "json_{0}.txt";
    public static String zoyoPushNews = "pushnews";

    // home, articles, account
    public static String sitevisitor = "sitevisitor/";
    public static String home = "home";
    public static String login = "login";
    public static String logout = "logout";
    public static String version = "version";
    public static String sendsmscode = "sendsmscode";
    public static String setnewpassword = "setnewpassword";
    public static String webuserinfo = "webuserinfo";
    /** Makes the uploaded picture (file part "file") the avatar of the user "webuserid". */
    public static String uploadheadimg = "uploadheadimg";
    public static String subchannel = "subchannel/";
    public static String channellist = "channellist";
    public static String search = "search";
    public static String detail = "detail";
    public static String addcomment = "addcomment";
    public static String outdetail = "outdetail";
    public static String like = "like";
    public static String praise = "praise";
    public static String newarticle = "newarticle/";
    public static String updatearticle = "updatearticle/";
    public static String previewH5 = "previewH5/";
    public static String fabu = "fabu";
    public static String recall = "recall";
    public static String myarticles = "myarticles";
    public static String articlenum = "articlenum";
    public static String mypraise = "mypraise";
    public static String mylike = "mylike";
    public static String mycomment = "mycomment";
    public static String studyrecord = "studyrecord";
    public static String abouts = "abouts";
    public static String study = "study";
    /** The quiz page that LearnCenter_DaTi_Fragment loads. */
    public static String dati = "dt/grxx/";

    // forum and reading room
    public static String if_lt_user = "if_lt_user";
    public static String kt_lt = "kt_lt";
    public static String index_list = "index_list";
    public static String new_list = "new_list";
    public static String hot_list = "hot_list";
    public static String list_ab = "list_ab";
    public static String list_my = "list_my";
    public static String del_my = "del_my";
    public static String lt_xx = "lt_xx";
    public static String lt_up = "lt_up";
    public static String lt_down = "lt_down";
    public static String lt_sc = "lt_sc";
    public static String lt_sc_del = "lt_sc_del";
    public static String send = "send";
    public static String add_lt = "add_lt";
    public static String own_info = "own_info";
    public static String own_info_edit = "own_info_edit";
    public static String grzy = "grzy";
    public static String list_gz = "list_gz";
    public static String list_fs = "list_fs";
    public static String list_jf = "list_jf";
    public static String h5_mylv = "h5_mylv/";
    public static String list_yls = "list_yls";
    public static String list_zj = "list_zj";
}
