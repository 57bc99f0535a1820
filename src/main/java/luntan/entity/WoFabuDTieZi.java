/*
 * Holds a page of the user's own posts through getData().getList(), one ListBean per post with its
 * text, channel name, counters, flags and pictures. As in PinDaoLieBiao, the fields are read-only
 * and unfilled values keep Java defaults, so data, list and images need null checks.
 */
package luntan.entity;

import java.util.List;

/**
 * A page of one user's own posts (list_my): like PinDaoLieBiao without the author fields, plus status
 * (1, 2 or 3: the review state).
 */
public class WoFabuDTieZi {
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
            private String id;
            private String add_time;
            private String content;
            /**
             * list is a String for the channel name; only DataBean's list is a collection.
             */
            private String list;
            private int up_click;
            private int down_click;
            private int pl_click;
            private int sc_click;
            /**
             * status is an int here, while TieZiXiangXI keeps its status as a String; a missing
             * status reads as 0, which is not among the 1, 2 or 3 the class comment lists.
             */
            private int status;
            private boolean if_up_click;
            private boolean if_down_click;
            private boolean if_sc;
            /**
             * getImages returns this same list object, not a copy, so changes made through it
             * reach the bean.
             */
            private List<String> images;

            public String getId() {
                return id;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getContent() {
                return content;
            }

            public String getList() {
                return list;
            }

            public int getUp_click() {
                return up_click;
            }

            public int getDown_click() {
                return down_click;
            }

            public int getPl_click() {
                return pl_click;
            }

            public int getSc_click() {
                return sc_click;
            }

            public int getStatus() {
                return status;
            }

            public boolean isIf_up_click() {
                return if_up_click;
            }

            public boolean isIf_down_click() {
                return if_down_click;
            }

            public boolean isIf_sc() {
                return if_sc;
            }

            public List<String> getImages() {
                return images;
            }
        }
    }
}
