/*
 * Turns server JSON replies into Brick objects: each public method takes a request url and hands
 * it with an anonymous callback to sugar_getJson_ONE on the shared request service. The callback
 * copies named keys from the JSONObject it receives into a Brick, or into a list of Bricks,
 * created before the call, and the method then returns that same object. Most single-object
 * methods read a "message"/"code" envelope, then take "data" as text and parse it again with
 * JSONTokener to reach the inner fields. List methods walk a "data" (or "order_list") array inside
 * a try block, so one bad entry ends parsing and keeps the entries built before it. Several
 * methods also nest lists of Bricks inside Bricks through setB_a, setB_b and setB_c.
 */
package garronex.example.com.guard;

import android.content.Context;

import garronex.example.com.entity.Brick;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GuardServerImpl implements GuardServer {
    //实例化接口  重要
    ZhangZhen_ requestService = new ZhangZhen_Impl();

    /**
     * Fills message and code from the envelope, then msg and status from the parsed data object; a
     * missing key makes getString throw JSONException out of the callback, and fields set before
     * that key stay on the result.
     */
    @Override
    public Brick wql_json_submit_set(String url) throws Exception {
        // Declared final so the anonymous callback can write into it; the caller gets this exact
        // reference, so its fields hold parsed values only once the callback has run.
        final Brick info = new Brick();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                info.setMessage(jsonObject.getString("message"));
                info.setCode(jsonObject.getString("code"));
                // data is read as text (on Android a nested object's getString gives its JSON
                // text) and tokenized again, so it works whether the server nests an object or
                // sends a string holding one.
                String second = jsonObject.getString("data");
                Object obj = new JSONTokener(second).nextValue();
                // The cast assumes data is a JSON object; an array or a plain value here would
                // throw ClassCastException instead of JSONException.
                JSONObject messgage = (JSONObject) obj;
                info.setMsg(messgage.getString("msg"));
                info.setStatus(messgage.getString("status"));
            }
        });
        return info;
    }

    /**
     * Same parsing steps and the same four fields as wql_json_submit_set; only the url decides
     * which reply is read.
     */
    @Override
    public Brick wql_json_send_sms(String url) throws Exception {
        final Brick info = new Brick();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                info.setMessage(jsonObject.getString("message"));
                info.setCode(jsonObject.getString("code"));
                String second = jsonObject.getString("data");
                Object obj = new JSONTokener(second).nextValue();
                JSONObject messgage = (JSONObject) obj;
                info.setMsg(messgage.getString("msg"));
                info.setStatus(messgage.getString("status"));
            }
        });
        return info;
    }

    /**
     * Builds one Brick per order entry, keeping only its username, stored through setTitle.
     */
    @Override
    public List<Brick> getjson_my_order_list(String url, final Context context) throws Exception {
        final List<Brick> info = new ArrayList<Brick>();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    // The whole loop sits in the try, so a missing order_list or bad entry stops
                    // parsing silently; with three entries where the second lacks username, the
                    // list ends with one Brick.
                    JSONArray goodarray = jsonObject.getJSONArray("order_list");
                    for (int i = 0; i <goodarray.length(); i++) {
                        Brick information = new Brick();
                        information.setTitle(goodarray.getJSONObject(i).getString("username"));
                        info.add(information);

                    }


                }catch (Exception ex){
                }

            }
        });
        return info;
    }

    //网站游客登录
    @Override
    public Brick wql_json_sitevisitor(String url) throws Exception {
        final Brick info = new Brick();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                info.setMessage(jsonObject.getString("message"));
                info.setCode(jsonObject.getString("code"));
                String second = jsonObject.getString("data");
                Object obj = new JSONTokener(second).nextValue();
                JSONObject messgage = (JSONObject) obj;
                info.setWebuser_id(messgage.getString("webuser_id"));
                info.setIdentity(messgage.getString("identity"));

            }
        });
        return info;
    }

    /**
     * Required keys are read in order status, webuser_id, msg, identity, so a missing one stops
     * the callback and leaves later fields unset; only card is allowed to be absent.
     */
    @Override
    public Brick wql_json_verify_login(String url) throws Exception {
        final Brick info = new Brick();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                info.setMessage(jsonObject.getString("message"));
                info.setCode(jsonObject.getString("code"));
                String second = jsonObject.getString("data");
                Object obj = new JSONTokener(second).nextValue();
                JSONObject messgage = (JSONObject) obj;
                info.setStatus(messgage.getString("status"));
                info.setWebuser_id(messgage.getString("webuser_id"));
                info.setMsg(messgage.getString("msg"));
                info.setIdentity(messgage.getString("identity"));
                // The card number is absent for some logins.
                try {
                    // Wrapped on its own so a failure here skips only setIdcard, leaving every
                    // field set above intact.
                    info.setIdcard(messgage.getString("card"));
                }catch (Exception ex){

                }


            }
        });
        return info;
    }

    /**
     * Besides the envelope only status is taken from data.
     */
    @Override
    public Brick wql_json_logout(String url) throws Exception {
        final Brick info = new Brick();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                info.setMessage(jsonObject.getString("message"));
                info.setCode(jsonObject.getString("code"));
                String second = jsonObject.getString("data");
                Object obj = new JSONTokener(second).nextValue();
                JSONObject messgage = (JSONObject) obj;
                info.setStatus(messgage.getString("status"));
            }
        });
        return info;
    }

    /**
     * Same fields as the submit and sms replies: message, code, msg and status.
     */
    @Override
    public Brick wql_json_register(String url) throws Exception {
        //注册返回值
        final Brick info = new Brick();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                info.setMessage(jsonObject.getString("message"));
                info.setCode(jsonObject.getString("code"));
                String second = jsonObject.getString("data");
                Object obj = new JSONTokener(second).nextValue();
                JSONObject messgage = (JSONObject) obj;
                info.setMsg(messgage.getString("msg"));
                info.setStatus(messgage.getString("status"));

            }
        });
        return info;
    }

    /**
     * Builds a two-level list: top-level entries from data.first, and for each of them the
     * children listed in data.second under that entry's id.
     */
    @Override
    public Brick wql_json_department(String url) throws Exception {
        final Brick info = new Brick();
        requestService.sugar_getJson_ONE(url, new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                // Local map that reaches the result only through setMapsecond after the whole loop
                // succeeds.
                Map<String, Brick> map = new HashMap<String, Brick>();
                // These reads sit outside the try, so a missing or non-object data propagates out
                // of the callback rather than being caught below.
                String second = jsonObject.getString("data");
                Object obj = new JSONTokener(second).nextValue();
                JSONObject messgage = (JSONObject) obj;
                try {
                    JSONArray first = messgage.getJSONArray("first");
                    List<Brick> b_a = new ArrayList<Brick>();
                    JSONObject object = messgage.getJSONObject("second");
                    // Example: first=[{"id":"7","name":"A"}] and
                    // second={"7":[{"r_id":"3","r_sname":"B"}]} give
                    // b_a=[Brick(image1="7",image2="A")] and map "7" -> Brick whose b_a is
                    // [Brick(image1="3",image2="B")].
                    for (int i = 0; i < first.length(); i++) {

                        Brick information = new Brick();
                        JSONObject first1 = first.getJSONObject(i);
                        String a_id = first1.getString("id");
                        information.setImage1(a_id);
                        information.setImage2(first1.getString("name"));
                        b_a.add(information);

                        List<Brick> b_b = new ArrayList<Brick>();
                        // Every id in first must appear as a key in second; if one is missing
                        // getJSONArray throws and the catch ends the whole parse.
                        JSONArray jsonArray = object.getJSONArray(a_id);
                        // A wrapper Brick whose only content is the child list, put in the map
                        // under the parent id.
                        Brick second1 = new Brick();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            Brick second2 = new Brick();
                            second2.setImage1(jsonObject1.getString("r_id"));
                            second2.setImage2(jsonObject1.getString("r_sname"));
                            b_b.add(second2);
                        }
                        second1.setB_a(b_b);
                        // A repeated id in first replaces the earlier map entry, while b_a keeps
                        // both parent Bricks.
                        map.put(a_id, second1);
                    }

                    // Set only after the loop finishes, so any failure inside the try leaves both
                    // b_a and mapsecond unset on the result.
                    info.setB_a(b_a);
                    info.setMapsecond(map);
                }catch (Exception ex){
                    ex.getMessage();
                }
            }
        });
        return info;
    }

    /**
     * Parses four parts of data: the inform list into b_a, the touti list into b_b, the channel
     * tree into b_c and the activity fields; code is read but message is not.
     */
    @Override
    public Brick wql_json_home(String url) throws Exception {
        final Brick info = new Brick();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                info.setCode(jsonObject.getString("code"));
                String second = jsonObject.getString("data");
                Object obj = new JSONTokener(second).nextValue();
                JSONObject messgage = (JSONObject) obj;
                // No try here: a missing array or key throws out of the callback, leaving only the
                // parts stored before that point.
                JSONArray rep = messgage.getJSONArray("inform");
                List<Brick> list = new ArrayList<Brick>();
                for (int i = 0; i < rep.length(); i++) {
                    Brick ber  = new Brick();
                    JSONObject object = rep.getJSONObject(i);
                    ber.setName(object.getString("name"));
                    ber.setIs_read(object.getBoolean("is_read"));
                    ber.setImg(object.getString("img"));
                    ber.setId(object.getString("id"));
                    // power is read as text and parsed again into its comment, like and praise
                    // flags, the same way data is handled above.
                    String s = object.getString("power");
                    Object ns = new JSONTokener(s).nextValue();
                    JSONObject messgage2 = (JSONObject) ns;
                    ber.setComment(messgage2.getBoolean("comment"));
                    ber.setLike(messgage2.getBoolean("like"));
                    ber.setPraise(messgage2.getBoolean("praise"));
                    list.add(ber);
                }
                info.setB_a(list);

                // Same per-entry fields as inform, stored as a separate list in b_b.
                JSONArray rap = messgage.getJSONArray("touti");
                List<Brick> list_b = new ArrayList<Brick>();
                for (int i = 0; i < rap.length(); i++) {
                    Brick br = new Brick();
                    JSONObject object = rap.getJSONObject(i);
                    br.setName(object.getString("name"));
                    br.setIs_read(object.getBoolean("is_read"));
                    br.setImg(object.getString("img"));
                    br.setId(object.getString("id"));
                    String s = object.getString("power");
                    Object ns = new JSONTokener(s).nextValue();
                    JSONObject messgage2 = (JSONObject) ns;
                    br.setComment(messgage2.getBoolean("comment"));
                    br.setLike(messgage2.getBoolean("like"));
                    br.setPraise(messgage2.getBoolean("praise"));
                    list_b.add(br);
                }
                info.setB_b(list_b);

                // Each channel keeps only name and id itself, while its sub array becomes the
                // child list under br.setB_b.
                JSONArray rap_b = messgage.getJSONArray("channel");
                List<Brick> list_c = new ArrayList<Brick>();
                for (int i = 0; i < rap_b.length(); i++) {
                    Brick br = new Brick();
                    JSONObject object = rap_b.getJSONObject(i);
                    br.setName(object.getString("name"));
                    br.setId(object.getString("id"));
                    //2级标题

                    JSONArray list_t = object.getJSONArray("sub");
                    // Sub-entries use the same fields as inform and touti, including the nested
                    // power flags.
                    List<Brick> list_d = new ArrayList<Brick>();
                    for (int b = 0; b < list_t.length(); b++) {
                        Brick biplane = new Brick();
                        JSONObject b_b = list_t.getJSONObject(b);
                        biplane.setName(b_b.getString("name"));
                        biplane.setIs_read(b_b.getBoolean("is_read"));
                        biplane.setImg(b_b.getString("img"));
                        biplane.setId(b_b.getString("id"));
                        String s = b_b.getString("power");
                        Object ns = new JSONTokener(s).nextValue();
                        JSONObject messgage2 = (JSONObject) ns;
                        biplane.setComment(messgage2.getBoolean("comment"));
                        biplane.setLike(messgage2.getBoolean("like"));
                        biplane.setPraise(messgage2.getBoolean("praise"));
                        list_d.add(biplane);

                    }
                    br.setB_b(list_d);
                    list_c.add(br);
                }

                // Read before setB_c, so if activity or one of its keys is missing the result has
                // b_a and b_b but no b_c.
                JSONObject activity = messgage.getJSONObject("activity");
                info.setIs_show(activity.getString("is_show"));
                info.setRount(activity.getString("rount"));
                info.setImgtoupiao(activity.getString("img"));

                // The channel list is attached last, after the activity fields are copied.
                info.setB_c(list_c);
            }
        });
        return info;
    }

    /**
     * Each data entry becomes one Brick with its image type, user flag, date, image, title,
     * author, read count, type and id.
     */
    @Override
    public List<Brick> getjson_erji_list(String url, Context context) throws Exception {
        final List<Brick> info = new ArrayList<Brick>();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    JSONArray goodarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i <goodarray.length(); i++) {
                        Brick information = new Brick();
                        JSONObject object = goodarray.getJSONObject(i);
                        // img_type, read_num and type go through getInt, so those values must be
                        // numbers (or text Android's org.json can turn into numbers).
                        information.setImg_type(object.getInt("img_type"));
                        information.setIs_webuser(object.getBoolean("is_webuser"));
                        information.setPydate(object.getString("pydate"));
                        information.setImg(object.getString("img"));
                        information.setTitle(object.getString("title"));
                        information.setAuthor(object.getString("author"));
                        information.setRead_num(object.getInt("read_num"));
                        information.setType(object.getInt("type"));
                        information.setId(object.getString("id"));
                        info.add(information);
                    }
                }catch (Exception ex){
                    ex.getMessage();
                }

            }
        });
        return info;
    }

    /**
     * All detail fields are stored as strings; guideimg, title and summary go into image1, image2
     * and image3.
     */
    @Override
    public Brick wql_json_detail(String url) throws Exception {
        final Brick info = new Brick();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                info.setMessage(jsonObject.getString("message"));
                info.setCode(jsonObject.getString("code"));
                String second = jsonObject.getString("data");
                Object obj = new JSONTokener(second).nextValue();
                JSONObject messgage = (JSONObject) obj;
                info.setIs_like(messgage.getString("is_like"));
                info.setRecordid(messgage.getString("recordid"));
                info.setArticle_h5(messgage.getString("article_h5"));
                info.setPraise_num(messgage.getString("praise_num"));
                info.setLike_num(messgage.getString("like_num"));
                info.setIs_praise(messgage.getString("is_praise"));
                info.setImage1(messgage.getString("guideimg"));
                info.setImage2(messgage.getString("title"));
                info.setImage3(messgage.getString("summary"));
            }
        });
        return info;
    }

    /**
     * Keeps only id, pubdate and title per entry; a failure stops the list at the entries already
     * added.
     */
    @Override
    public List<Brick> getjson_mylike(String url, Context context) throws Exception {
        final List<Brick> info = new ArrayList<Brick>();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    JSONArray goodarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i <goodarray.length(); i++) {
                        Brick information = new Brick();
                        JSONObject object = goodarray.getJSONObject(i);
                        information.setId(object.getString("id"));
                        information.setPubdate(object.getString("pubdate"));
                        information.setTitle(object.getString("title"));
                        info.add(information);
                    }
                }catch (Exception ex){
                }

            }
        });
        return info;
    }

    /**
     * Copies eight profile values from data into the matching wo_ setters, all as strings.
     */
    @Override
    public Brick wql_json_webuserinfo(String url) throws Exception {
        final Brick info = new Brick();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                info.setMessage(jsonObject.getString("message"));
                info.setCode(jsonObject.getString("code"));
                String second = jsonObject.getString("data");
                Object obj = new JSONTokener(second).nextValue();
                JSONObject messgage = (JSONObject) obj;
                info.setWo_zhibu(messgage.getString("zhibu"));
                info.setWo_article_num(messgage.getString("article_num"));
                info.setWo_name(messgage.getString("name"));
                info.setWo_img(messgage.getString("img"));
                info.setWo_like(messgage.getString("like"));
                info.setWo_article(messgage.getString("article"));
                info.setWo_praise(messgage.getString("praise"));
                info.setWo_comment(messgage.getString("comment"));
            }
        });
        return info;
    }


    /**
     * Reads four counts from data (fabu, tuihui, daishenhe, cungao) as strings.
     */
    @Override
    public Brick wql_json_articlenum(String url) throws Exception {
        final Brick info = new Brick();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                info.setMessage(jsonObject.getString("message"));
                info.setCode(jsonObject.getString("code"));
                String second = jsonObject.getString("data");
                Object obj = new JSONTokener(second).nextValue();
                JSONObject messgage = (JSONObject) obj;
                info.setFabu(messgage.getString("fabu"));
                info.setTuihui(messgage.getString("tuihui"));
                info.setDaishenhe(messgage.getString("daishenhe"));
                info.setCungao(messgage.getString("cungao"));
            }
        });
        return info;
    }

    /**
     * The reply's time key is stored through setPubdate, unlike the pubdate key used by wql's like
     * list.
     */
    @Override
    public List<Brick> getjson_myarticles_cungao(String url, Context context) throws Exception {
        final List<Brick> info = new ArrayList<Brick>();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    JSONArray goodarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i <goodarray.length(); i++) {
                        Brick information = new Brick();
                        JSONObject object = goodarray.getJSONObject(i);
                        information.setId(object.getString("id"));
                        information.setPubdate(object.getString("time"));
                        information.setTitle(object.getString("title"));
                        info.add(information);
                    }
                }catch (Exception ex){
                }

            }
        });
        return info;
    }

    /**
     * As the cungao list, plus msg and status for each entry.
     */
    @Override
    public List<Brick> getjson_myarticles_daishenhe(String url, Context context) throws Exception {
        final List<Brick> info = new ArrayList<Brick>();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    JSONArray goodarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i <goodarray.length(); i++) {
                        Brick information = new Brick();
                        JSONObject object = goodarray.getJSONObject(i);
                        information.setId(object.getString("id"));
                        information.setPubdate(object.getString("time"));
                        information.setTitle(object.getString("title"));
                        information.setMsg(object.getString("msg"));
                        information.setStatus(object.getString("status"));
                        info.add(information);
                    }
                }catch (Exception ex){
                }

            }
        });
        return info;
    }

    /**
     * As the cungao list, with back_cause stored through setMsg.
     */
    @Override
    public List<Brick> getjson_myarticles_tuihui(String url, Context context) throws Exception {
        final List<Brick> info = new ArrayList<Brick>();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    JSONArray goodarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i <goodarray.length(); i++) {
                        Brick information = new Brick();
                        JSONObject object = goodarray.getJSONObject(i);
                        information.setId(object.getString("id"));
                        information.setPubdate(object.getString("time"));
                        information.setTitle(object.getString("title"));
                        information.setMsg(object.getString("back_cause"));
                        info.add(information);
                    }
                }catch (Exception ex){
                }

            }
        });
        return info;
    }

    /**
     * Fields go into the numbered image slots: year in image1, day in image2, time in image3,
     * duration in image4, with articleid as the id.
     */
    @Override
    public List<Brick> getjson_studyrecord(String url, Context context) throws Exception {
        final List<Brick> info = new ArrayList<Brick>();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    JSONArray goodarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i <goodarray.length(); i++) {
                        Brick information = new Brick();
                        JSONObject object = goodarray.getJSONObject(i);
                        information.setTitle(object.getString("title"));
                        information.setImage1(object.getString("year"));
                        information.setId(object.getString("articleid"));
                        information.setImage3(object.getString("time"));
                        information.setImage4(object.getString("duration"));
                        information.setImage2(object.getString("day"));
                        info.add(information);
                    }
                }catch (Exception ex){
                }

            }
        });
        return info;
    }

    /**
     * Besides the parsed comment fields, the raw data text is kept through setWo_img.
     */
    @Override
    public Brick wql_json_addcomment(String url) throws Exception {
        final Brick info = new Brick();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                info.setMessage(jsonObject.getString("message"));
                info.setCode(jsonObject.getString("code"));
                String second = jsonObject.getString("data");
                info.setWo_img(jsonObject.getString("data"));
                Object obj = new JSONTokener(second).nextValue();
                JSONObject messgage = (JSONObject) obj;
                // Maps web_user_img, addtime, content, praise and id to image1 to image5, with the
                // poster's name as the title.
                info.setImage1(messgage.getString("web_user_img"));
                info.setImage2(messgage.getString("addtime"));
                info.setImage3(messgage.getString("content"));
                info.setImage4(messgage.getString("praise"));
                info.setImage5(messgage.getString("id"));
                info.setTitle(messgage.getString("web_user_name"));
            }
        });
        return info;
    }

    /**
     * Each entry yields a Brick whose b_b holds one Brick per date and whose b_a holds one Brick
     * per comment.
     */
    @Override
    public List<Brick> getjson_mycomment(String url, Context context) throws Exception {
        final List<Brick> info = new ArrayList<Brick>();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    JSONArray goodarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i <goodarray.length(); i++) {
                        Brick information = new Brick();
                        JSONObject object = goodarray.getJSONObject(i);
                        information.setId(object.getString("id"));
                        information.setTitle(object.getString("title"));
                        JSONArray rap = object.getJSONArray("pudate");
                        List<Brick> list = new ArrayList<>();
                        for (int k = 0; k < rap.length(); k++) {
                            Brick ny = new Brick();
                            // Each array element is turned into text with toString, so dates sent
                            // as numbers or strings are both kept.
                            String pudate = rap.get(k).toString();
                            ny.setPubdate(pudate);
                            list.add(ny);
                        }
                        information.setB_b(list);

                        // Example:
                        // comment=[{"content":"x","headimg":"h","name":"n","praise":"2","pudate":"d"}]
                        // gives one Brick with image1="x", image2="h", image3="n", image4="2",
                        // image5="d".
                        JSONArray goodara = object.getJSONArray("comment");
                        List<Brick> braik = new ArrayList<Brick>();
                        for (int j = 0; j < goodara.length(); j++) {
                            Brick aoi = new Brick();
                            JSONObject obo = goodara.getJSONObject(j);
                            aoi.setImage1(obo.getString("content"));
                            aoi.setImage2(obo.getString("headimg"));
                            aoi.setImage3(obo.getString("name"));
                            aoi.setImage4(obo.getString("praise"));
                            aoi.setImage5(obo.getString("pudate"));
                            braik.add(aoi);
                        }
                        information.setB_a(braik);
                        info.add(information);
                    }
                }catch (Exception ex){
                }

            }
        });
        return info;
    }

    /**
     * Each result keeps id, time (as pubdate) and title, plus the comment, like and praise flags
     * parsed from power.
     */
    @Override
    public List<Brick> getjson_search(String url, Context context) throws Exception {
        final List<Brick> info = new ArrayList<Brick>();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                try {
                    JSONArray goodarray = jsonObject.getJSONArray("data");
                    for (int i = 0; i <goodarray.length(); i++) {
                        Brick information = new Brick();
                        JSONObject object = goodarray.getJSONObject(i);
                        information.setId(object.getString("id"));
                        information.setPubdate(object.getString("time"));
                        information.setTitle(object.getString("title"));
                        String s = object.getString("power");
                        Object ns = new JSONTokener(s).nextValue();
                        JSONObject messgage2 = (JSONObject) ns;
                        information.setComment(messgage2.getBoolean("comment"));
                        information.setLike(messgage2.getBoolean("like"));
                        information.setPraise(messgage2.getBoolean("praise"));
                        info.add(information);
                    }
                }catch (Exception ex){
                }

            }
        });
        return info;
    }

    /**
     * Builds one Brick per data.channel entry and stores the list in b_c.
     */
    @Override
    public Brick wql_json_subchannel(String url) throws Exception {
        final Brick info = new Brick();
        // Created outside the callback; an empty channel array still yields an empty list in b_c,
        // while a missing channel key throws before setB_c is reached.
        final List<Brick> rect = new ArrayList<Brick>();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                info.setCode(jsonObject.getString("code"));
                String second = jsonObject.getString("data");
                Object obj = new JSONTokener(second).nextValue();
                JSONObject goodarray = (JSONObject) obj;
                JSONArray messgage = goodarray.getJSONArray("channel");
                for (int i = 0; i <messgage.length(); i++) {
                    Brick information = new Brick();
                    JSONObject object = messgage.getJSONObject(i);
                    information.setId(object.getString("id"));
                    information.setName(object.getString("name"));
                    information.setImg(object.getString("img"));
                    information.setIs_read(object.getBoolean("is_read"));
                    String s = object.getString("power");
                    Object ns = new JSONTokener(s).nextValue();
                    JSONObject jo = (JSONObject) ns;
                    information.setComment(jo.getBoolean("comment"));
                    information.setLike(jo.getBoolean("like"));
                    information.setPraise(jo.getBoolean("praise"));
                    rect.add(information);
                }
                info.setB_c(rect);
            }
        });
        return info;
    }

    /**
     * 二次入口返回值
     */
    @Override
    public Brick wql_json_depart_new(String url) throws Exception {
        // Reads data directly as a JSON array, not as reparsed text, and stores one Brick per
        // entry in b_a.
        final Brick info = new Brick();
        final List<Brick>  braik = new ArrayList<Brick>();
        requestService.sugar_getJson_ONE(url,new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                JSONArray messgage = jsonObject.getJSONArray("data");
                for (int i = 0; i <messgage.length(); i++) {
                    Brick aoi = new Brick();
                    JSONObject obo = messgage.getJSONObject(i);
                    aoi.setId(obo.getString("id"));
                    aoi.setImage2(obo.getString("name"));
                    // The sub flag from the reply is stored through setIs_read.
                    aoi.setIs_read(obo.getBoolean("sub"));
                    braik.add(aoi);
                }
                info.setB_a(braik);
            }
        });
        return info;
    }
}
