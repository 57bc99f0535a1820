/*
 * Holds a points reply read through getData().getList(), where list is a single ListBean rather
 * than an array, carrying the total jf and an info list of entries. Every level is read-only, and
 * a level never filled stays null.
 */
package luntan.entity;

import java.util.List;

/**
 * Points record (list_jf): {"data":{"list":{"jf":150,"info":[{"content":"...","add_time":"...","jf_xx":"+5"}]}}}.
 */
public class JiFenLieBIao {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            private int jf;
            private List<InfoBean> info;

            public int getJf() {
                return jf;
            }

            public List<InfoBean> getInfo() {
                return info;
            }

            public static class InfoBean {
                private String content;
                private String add_time;
                /**
                 * Kept as a String with its sign, e.g. "+5", so turning it into a number is left
                 * to the caller.
                 */
                private String jf_xx;

                public String getContent() {
                    return content;
                }

                public String getAdd_time() {
                    return add_time;
                }

                public String getJf_xx() {
                    return jf_xx;
                }
            }
        }
    }
}
