/*
 * One carousel entry; both fields start as "" so an unset entry reads empty, not null.
 */
package garronex.example.com.activity.home.lunhuantu;

/**
 * 轮播图的一项：图片地址和说明文字
 */
public class ADInfo {

    private String url = "";
    private String content = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
