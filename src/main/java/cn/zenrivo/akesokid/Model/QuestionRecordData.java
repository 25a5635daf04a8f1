/*
 * Lists the doctors of the paid-question records as Gson reads them. Each DoctorsBean holds a
 * doctor's id, name, brand, description, years of work, average star and service deadline. The
 * picture is a nested AvatarBean whose url is the address. Keys missing from the reply leave nulls
 * and zeros.
 */
package cn.zenrivo.akesokid.Model;

import java.util.List;

/**
 * Gson form of the paid-doctor list: {"data": {"doctors": [...]}}.
 */
public class QuestionRecordData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DoctorsBean> doctors;

        public List<DoctorsBean> getDoctors() {
            return doctors;
        }

        public static class DoctorsBean {
            private int id;
            private String name;
            /**
             * An object with a url rather than a plain string, so a missing picture makes
             * getAvatar() null before getUrl() can be reached.
             */
            private AvatarBean avatar;
            private String brand_name;
            private String description;
            private int working_years;
            /**
             * A String here, while DoctorAppraiseData keeps its average as a double, so any
             * arithmetic needs a parse first.
             */
            private String star_avg;
            /**
             * Held as the raw text from the reply; nothing here parses it as a date.
             */
            private String service_deadline;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public AvatarBean getAvatar() {
                return avatar;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public String getDescription() {
                return description;
            }

            public int getWorking_years() {
                return working_years;
            }

            public String getStar_avg() {
                return star_avg;
            }

            public String getService_deadline() {
                return service_deadline;
            }

            public static class AvatarBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
