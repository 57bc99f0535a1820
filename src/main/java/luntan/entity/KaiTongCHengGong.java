package luntan.entity;

/**
 * Plain status reply of the forum actions (kt_lt, del_my, lt_up, send, own_info_edit, add_lt ...):
 * {"data":{"status":"200","msg":"..."}}; kt_lt also returns the new forum account (id, dj, nickname).
 */
public class KaiTongCHengGong {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;
        private String msg;
        private String id;
        private String dj;
        private String nickname;

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getId() {
            return id;
        }

        public String getDj() {
            return dj;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
