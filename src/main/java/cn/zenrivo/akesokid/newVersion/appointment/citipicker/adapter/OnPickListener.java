package cn.zenrivo.akesokid.newVersion.appointment.citipicker.adapter;

import cn.zenrivo.akesokid.newVersion.appointment.citipicker.model.City;

/**
 * Callbacks of the city picker.
 */
public interface OnPickListener {

    /**
     * A city was tapped; the picker has closed. position is its place in the list it was tapped in.
     */
    void onPick(int position, City data);

    /**
     * The picker needs a location: answer with CityPicker.locateComplete.
     */
    void onLocate();

    /**
     * The picker was closed without a pick.
     */
    void onCancel();
}
