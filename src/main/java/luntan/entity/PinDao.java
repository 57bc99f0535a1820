/*
 * Holds the channel list reply: DataBean's list has one ListBean per channel, pairing an int no
 * with its display name, and a list never filled reads as null.
 */
package luntan.entity;

import java.util.List;

/**
 * Forum channels (index_list): {"data":{"list":[{"no":2,"name":"..."}]}}.
 */
public class PinDao {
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
            private int no;
            private String name;

            public int getNo() {
                return no;
            }

            public String getName() {
                return name;
            }
        }
    }
}
