/*
 * Holds the user's own forum profile as nested read-only beans reached by getData().getList(): ten
 * int counters and four text fields in one ListBean. Nothing here sets a field, so a level never
 * filled is null and must be checked before reading.
 */
package luntan.entity;

/**
 * The user's own forum profile (own_info): {"data":{"list":{gz, bgz, send, sc, up, down, hf, his, jf, jb
 * (numbers), nick, img, sex, qm}}}.
 */
public class WoDeLunTan {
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
            /**
             * All ten counters are ints, so a count the reply leaves out reads as 0, the same as a
             * real zero.
             */
            private int gz;
            private int bgz;
            private int send;
            private int sc;
            private int up;
            private int down;
            private int hf;
            private int his;
            private int jf;
            private int jb;
            private String nick;
            private String img;
            /**
             * sex is kept as a String, not a number or enum, so whatever code the reply uses
             * passes through unchanged and the caller must map it.
             */
            private String sex;
            private String qm;

            public int getGz() {
                return gz;
            }

            public int getBgz() {
                return bgz;
            }

            public int getSend() {
                return send;
            }

            public int getSc() {
                return sc;
            }

            public int getUp() {
                return up;
            }

            public int getDown() {
                return down;
            }

            public int getHf() {
                return hf;
            }

            public int getHis() {
                return his;
            }

            public int getJf() {
                return jf;
            }

            public int getJb() {
                return jb;
            }

            public String getNick() {
                return nick;
            }

            public String getImg() {
                return img;
            }

            public String getSex() {
                return sex;
            }

            public String getQm() {
                return qm;
            }
        }
    }
}
