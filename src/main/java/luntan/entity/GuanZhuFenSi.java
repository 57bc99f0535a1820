/*
 * Holds one page of users as read-only nested beans: the outer object wraps DataBean, whose list
 * has one ListBean per user. Nothing here sets a field, so a data or list left unfilled reads as
 * null and must be checked before iterating.
 */
package luntan.entity;

import java.util.List;

/**
 * A page of followed users or followers (list_gz, list_fs): {"data":{"list":[{"id":"7","nick":"...","qm":"...",
 * "img":"...","dj":3}]}}.
 */
public class GuanZhuFenSi {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * id is a String, not a number, as in the sample reply's "7".
             */
            private String id;
            private String nick;
            private String qm;
            private String img;
            private int dj;

            public String getId() {
                return id;
            }

            public String getNick() {
                return nick;
            }

            public String getQm() {
                return qm;
            }

            public String getImg() {
                return img;
            }

            public int getDj() {
                return dj;
            }
        }
    }
}
