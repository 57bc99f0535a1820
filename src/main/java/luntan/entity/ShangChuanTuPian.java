package luntan.entity;

/**
 * Reply of upload_img/: {"data":{"url":"http://..."}}, the address of the stored picture.
 */
public class ShangChuanTuPian {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
