package garronex.example.com.guard;

import android.content.Context;

import garronex.example.com.entity.Brick;

import java.util.List;

/**
 * Parsers of the backend's JSON replies. Each method takes the body a request returned (not an
 * address) and maps it onto Brick: the wql_ ones read one object, the getjson_ ones read the
 * "data" array of a list page. An empty body gives an empty result.
 */
public interface GuardServer {

    Brick wql_json_submit_set(String json) throws Exception;

    Brick wql_json_send_sms(String json) throws Exception;

    List<Brick> getjson_my_order_list(String json, Context context) throws Exception;

    Brick wql_json_sitevisitor(String json) throws Exception;

    Brick wql_json_verify_login(String json) throws Exception;

    Brick wql_json_logout(String json) throws Exception;

    Brick wql_json_register(String json) throws Exception;

    Brick wql_json_department(String json) throws Exception;

    Brick wql_json_home(String json) throws Exception;

    List<Brick> getjson_erji_list(String json, Context context) throws Exception;

    Brick wql_json_detail(String json) throws Exception;

    List<Brick> getjson_mylike(String json, Context context) throws Exception;

    Brick wql_json_webuserinfo(String json) throws Exception;

    Brick wql_json_articlenum(String json) throws Exception;

    List<Brick> getjson_myarticles_cungao(String json, Context context) throws Exception;

    List<Brick> getjson_myarticles_daishenhe(String json, Context context) throws Exception;

    List<Brick> getjson_myarticles_tuihui(String json, Context context) throws Exception;

    List<Brick> getjson_studyrecord(String json, Context context) throws Exception;

    Brick wql_json_addcomment(String json) throws Exception;

    List<Brick> getjson_mycomment(String json, Context context) throws Exception;

    List<Brick> getjson_search(String json, Context context) throws Exception;

    Brick wql_json_subchannel(String json) throws Exception;

    Brick wql_json_depart_new(String json) throws Exception;
}
