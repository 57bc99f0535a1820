/*
 * Carries one parsed server response. Scalar fields hold single records, b_a, b_b and b_c hold
 * nested lists of the same type, and mapsecond holds keyed entries. Which fields mean anything
 * depends on the parser that filled the object; Login_Activity, for one, reads status, msg,
 * webuser_id and idcard. Every member is a plain field reached through a getter or setter with no
 * checks, so a Brick is only as complete as its parser made it.
 */
package garronex.example.com.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one bean that every GuardServer parser fills. Strings start as "" and lists as empty, so a
 * field that a response did not carry reads as empty rather than null.
 */
public class Brick {
    private String message = "";
    private String code = "";
    // data.msg; the review note of a pending article; the return reason (back_cause) of a returned one
    private String msg = "";
    /**
     * Login_Activity treats only the exact text "200" as success, so the "" default reads as a
     * failure.
     */
    private String status = "";
    private String title = "";
    /**
     * After login this id is stored under "login_useridzz" and also serves as the key of the forum
     * flag entry.
     */
    private String webuser_id = "";
    private String identity = "";
    /**
     * After login this is stored under "login_useridcard".
     */
    private String idcard = "";
    // generic slots 1-5: each parser says what it keeps in them (ids, names, dates, comment fields)
    private String image1 = "";
    private String image2 = "";
    private String image3 = "";
    private String image4 = "";
    private String image5 = "";
    private String name = "";
    private String img = "";
    private String id = "";
    // home ad: "1" shows it, rount is its link, imgtoupiao its picture
    private String is_show = "";
    private String rount = "";
    private String imgtoupiao = "";
    private String pydate = "";
    private String author = "";
    private String is_like = "";
    private String recordid = "";
    private String article_h5 = "";
    private String praise_num = "";
    private String like_num = "";
    private String is_praise = "";
    // date of an article or comment (the JSON key is time, pubdate or pudate)
    private String pubdate = "";
    // profile of the logged-in user (webuserinfo)
    private String wo_zhibu = "";
    private String wo_article_num = "";
    private String wo_name = "";
    private String wo_img = "";
    private String wo_like = "";
    private String wo_article = "";
    private String wo_praise = "";
    private String wo_comment = "";
    // article counts by state (integer text)
    private String fabu = "";
    private String tuihui = "";
    private String daishenhe = "";
    private String cungao = "";

    // power flags of a channel, and whether reading it needs a login
    private boolean is_read;
    private boolean comment;
    private boolean like;
    private boolean praise;
    private boolean is_webuser;

    // img_type 1/2/3 picks the list row layout; type 2 is a video (1 also marks a failed load)
    private int type;
    private int img_type;
    /**
     * Unlike praise_num and like_num, which stay text, read_num is held as a number.
     */
    private int read_num;

    /**
     * Nested lists start empty, so a Brick with no nested rows loops zero times instead of
     * throwing.
     */
    private List<Brick> b_a = new ArrayList<Brick>();
    private List<Brick> b_b = new ArrayList<Brick>();
    private List<Brick> b_c = new ArrayList<Brick>();
    /**
     * Starts as an empty HashMap; setMapsecond replaces it rather than merging.
     */
    private Map<String, Brick> mapsecond = new HashMap<String, Brick>();

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Login_Activity shows this as a toast when the status is not "200".
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebuser_id() {
        return webuser_id;
    }

    /**
     * No String setter checks its argument, so passing null replaces the "" default and the getter
     * then returns null.
     */
    public void setWebuser_id(String webuser_id) {
        this.webuser_id = webuser_id;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    /**
     * Returns whatever the filling parser put in slot 1; the same slot holds different data for
     * different responses, so read it together with the parser that made this Brick.
     */
    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getImage5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The value is compared as text, so a missing is_show reads "" and never equals "1".
     */
    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getRount() {
        return rount;
    }

    public void setRount(String rount) {
        this.rount = rount;
    }

    public String getImgtoupiao() {
        return imgtoupiao;
    }

    public void setImgtoupiao(String imgtoupiao) {
        this.imgtoupiao = imgtoupiao;
    }

    public String getPydate() {
        return pydate;
    }

    public void setPydate(String pydate) {
        this.pydate = pydate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getArticle_h5() {
        return article_h5;
    }

    public void setArticle_h5(String article_h5) {
        this.article_h5 = article_h5;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getWo_zhibu() {
        return wo_zhibu;
    }

    public void setWo_zhibu(String wo_zhibu) {
        this.wo_zhibu = wo_zhibu;
    }

    public String getWo_article_num() {
        return wo_article_num;
    }

    public void setWo_article_num(String wo_article_num) {
        this.wo_article_num = wo_article_num;
    }

    public String getWo_name() {
        return wo_name;
    }

    public void setWo_name(String wo_name) {
        this.wo_name = wo_name;
    }

    public String getWo_img() {
        return wo_img;
    }

    public void setWo_img(String wo_img) {
        this.wo_img = wo_img;
    }

    public String getWo_like() {
        return wo_like;
    }

    public void setWo_like(String wo_like) {
        this.wo_like = wo_like;
    }

    public String getWo_article() {
        return wo_article;
    }

    public void setWo_article(String wo_article) {
        this.wo_article = wo_article;
    }

    public String getWo_praise() {
        return wo_praise;
    }

    public void setWo_praise(String wo_praise) {
        this.wo_praise = wo_praise;
    }

    public String getWo_comment() {
        return wo_comment;
    }

    public void setWo_comment(String wo_comment) {
        this.wo_comment = wo_comment;
    }

    public String getFabu() {
        return fabu;
    }

    public void setFabu(String fabu) {
        this.fabu = fabu;
    }

    public String getTuihui() {
        return tuihui;
    }

    public void setTuihui(String tuihui) {
        this.tuihui = tuihui;
    }

    public String getDaishenhe() {
        return daishenhe;
    }

    public void setDaishenhe(String daishenhe) {
        this.daishenhe = daishenhe;
    }

    public String getCungao() {
        return cungao;
    }

    public void setCungao(String cungao) {
        this.cungao = cungao;
    }

    /**
     * Reads false when the response carried no flag, since booleans default to false.
     */
    public boolean is_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public void setIs_webuser(boolean is_webuser) {
        this.is_webuser = is_webuser;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImg_type() {
        return img_type;
    }

    public void setImg_type(int img_type) {
        this.img_type = img_type;
    }

    public int getRead_num() {
        return read_num;
    }

    public void setRead_num(int read_num) {
        this.read_num = read_num;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this Brick; the same holds for
     * getB_b and getB_c.
     */
    public List<Brick> getB_a() {
        return b_a;
    }

    /**
     * Keeps the caller's list object, so changes made through either reference show in both;
     * passing null makes getB_a return null.
     */
    public void setB_a(List<Brick> b_a) {
        this.b_a = b_a;
    }

    public List<Brick> getB_b() {
        return b_b;
    }

    public void setB_b(List<Brick> b_b) {
        this.b_b = b_b;
    }

    public List<Brick> getB_c() {
        return b_c;
    }

    public void setB_c(List<Brick> b_c) {
        this.b_c = b_c;
    }

    public void setMapsecond(Map<String, Brick> mapsecond) {
        this.mapsecond = mapsecond;
    }
}
