/*
 * Holds the results of a doctor or organization search as Gson reads them, one DataBean per
 * result. A DataBean keeps contact, place, experience and rating fields, and it has setters for
 * id, name, avatar, brand and experience. A picture sits in a nested AvatarBean. Both classes are
 * Serializable because Java serialization writes every non-transient field: if AvatarBean were not
 * Serializable, writing a DataBean that holds an avatar would throw NotSerializableException. Keys
 * missing from the reply leave nulls and zeros.
 */
package cn.zenrivo.akesokid.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Gson form of a doctor or organization search: {"data": [...]}. An entry is Serializable so it
 * can travel as the "data" extra of the doctor screens.
 */
public class SearchData {

    /**
     * Null when the reply has no "data" array, and empty when the search finds nothing.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;
        /**
         * Serialized together with the entry, which is why AvatarBean must be Serializable as
         * well.
         */
        private AvatarBean avatar;
        private String brand_name;
        private String title;
        private String phone;
        private String district;
        private String street;
        private String working_experience;
        private int children_count;
        private String response_rate;
        /**
         * A double, unlike the text fields around it; a missing key reads back as 0.0.
         */
        private double service_item;
        /**
         * Text, not a number, so it is shown as sent or parsed first.
         */
        private String star_avg;

        public int getId() {
            return id;
        }

        /**
         * These setters let an entry be built or changed by hand, not only through Gson.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public AvatarBean getAvatar() {
            return avatar;
        }

        public void setAvatar(AvatarBean avatar) {
            this.avatar = avatar;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getTitle() {
            return title;
        }

        public String getPhone() {
            return phone;
        }

        public String getDistrict() {
            return district;
        }

        public String getStreet() {
            return street;
        }

        public String getWorking_experience() {
            return working_experience;
        }

        public void setWorking_experience(String working_experience) {
            this.working_experience = working_experience;
        }

        public int getChildren_count() {
            return children_count;
        }

        public String getResponse_rate() {
            return response_rate;
        }

        public double getService_item() {
            return service_item;
        }

        public String getStar_avg() {
            return star_avg;
        }

        /**
         * Must stay Serializable as long as DataBean has a field of this type.
         */
        public static class AvatarBean implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
