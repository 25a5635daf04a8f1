/*
 * Holds one titled group and its entries for IntegralAdapter, which shows the title as a header
 * row and each entry as a row below it.
 */
package cn.zenrivo.akesokid.newVersion.integral;

import java.util.List;

public class IntegralModel {


    private String group_title;
    /**
     * The adapter calls size() on this list, so it is expected to be non-null.
     */
    private List<IntegralInforModel> integralInforList;

    public IntegralModel(String group_title, List<IntegralInforModel> integralInforList) {
        this.group_title = group_title;
        this.integralInforList = integralInforList;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public List<IntegralInforModel> getIntegralInforList() {
        return integralInforList;
    }

    public void setIntegralInforList(List<IntegralInforModel> integralInforList) {
        this.integralInforList = integralInforList;
    }
}
