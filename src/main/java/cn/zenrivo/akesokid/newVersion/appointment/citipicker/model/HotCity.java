package cn.zenrivo.akesokid.newVersion.appointment.citipicker.model;

/**
 * A quick pick shown above the city list.
 */
public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, "", code);
    }
}
