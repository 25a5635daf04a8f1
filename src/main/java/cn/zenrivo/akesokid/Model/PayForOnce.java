/*
 * Carries four strings and a list of strings as package-private fields, with no methods.
 */
package cn.zenrivo.akesokid.Model;

import java.util.List;

public class PayForOnce {
    String buyMedicine;
    String goHostipal;
    String health;
    List<String> imageList;
    String time;
}
