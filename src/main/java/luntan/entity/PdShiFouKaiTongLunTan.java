package luntan.entity;

/**
 * Reply of if_lt_user: {"data":{"status":"200"}}, "200" when the user already has a forum account.
 */
public class PdShiFouKaiTongLunTan {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
