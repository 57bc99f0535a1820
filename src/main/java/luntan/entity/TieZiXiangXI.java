/*
 * Holds one post's reply read through getData().getList(), with two separate status Strings: one
 * on DataBean and one on ListBean, so a check must read the right level and compare with equals,
 * e.g. "200" or "1", not with ==.
 */
package luntan.entity;

/**
 * One post (lt_xx): {"data":{"status":"200","list":{"status":"1","url":"...","if_up":false,"if_down":false,
 * "if_sc":false}}}; url is the post page under URLAll_test2.
 */
public class TieZiXiangXI {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;
        private ListBean list;

        public String getStatus() {
            return status;
        }

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            private String status;
            /**
             * url holds a page address rather than the post's text; the three booleans below read
             * false when never set.
             */
            private String url;
            private boolean if_up;
            private boolean if_down;
            private boolean if_sc;

            public String getStatus() {
                return status;
            }

            public String getUrl() {
                return url;
            }

            public boolean isIf_up() {
                return if_up;
            }

            public boolean isIf_down() {
                return if_down;
            }

            public boolean isIf_sc() {
                return if_sc;
            }
        }
    }
}
