/*
 * Turns one appointment object of a JSON reply into a model that can only be read. fromJsonToModel
 * copies five string keys into the fields, and the getters return them. No setter exists, so
 * values come only from that method.
 */
package cn.zenrivo.akesokid.Model;

import org.json.JSONObject;

/**
 * One appointment of a child at an organization (v4). state is pending, confirmed, closed,
 * reached or done.
 */
public class NewAppointment {
    private String appointment_date = "";
    /**
     * Kept as the raw text from the reply; nothing here checks it against the known states.
     */
    private String state = "";
    private String note = "";
    private String child_name = "";
    private String merchant_name = "";

    public String getAppointment_date() {
        return appointment_date;
    }

    public String getState() {
        return state;
    }

    public String getNote() {
        return note;
    }

    public String getChild_name() {
        return child_name;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    /**
     * A missing key becomes "" through optString.
     */
    public static NewAppointment fromJsonToModel(JSONObject jsonObject) {
        // Each key is read on its own, so a reply that lacks one key still gives a model with the
        // others filled in.
        NewAppointment appointment = new NewAppointment();
        appointment.appointment_date = jsonObject.optString("appointment_date");
        appointment.state = jsonObject.optString("state");
        appointment.note = jsonObject.optString("note");
        appointment.child_name = jsonObject.optString("child_name");
        appointment.merchant_name = jsonObject.optString("merchant_name");
        return appointment;
    }
}
