/*
 * Holds a doctor's appraisals as Gson reads them: the average star, the count and one ListBean per
 * appraisal, all read through getters. Gson fills fields by key name, so a key missing from the
 * reply leaves the list and the strings null and the numbers 0.
 */
package cn.zenrivo.akesokid.Model;

import java.util.List;

/**
 * Gson form of a doctor's appraisal list: {"data": {"star_avg", "appraises_count", "list": [...]}}.
 */
public class DoctorAppraiseData {

    /**
     * Null when the reply has no "data" object, so callers check it before reading the list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double star_avg;
        private int appraises_count;
        private List<ListBean> list;

        public double getStar_avg() {
            return star_avg;
        }

        public int getAppraises_count() {
            return appraises_count;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One appraisal; star is out of 10.
         */
        public static class ListBean {
            private String user_name;
            private double star;
            private String content;
            private String created_at;

            public String getUser_name() {
                return user_name;
            }

            public double getStar() {
                return star;
            }

            /**
             * The only setter in the file, so star is the one value that can be changed after
             * parsing.
             */
            public void setStar(double star) {
                this.star = star;
            }

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
