package cn.zenrivo.akesokid.newVersion.appointment.citipicker.model;

/**
 * The city the location service reported, shown at the top of the picker.
 */
public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, "", code);
    }
}
