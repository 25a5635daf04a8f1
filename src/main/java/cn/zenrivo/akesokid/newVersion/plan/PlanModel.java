/*
 * Holds one row of the plan list: title text, image resource, alias, server id, state and a count.
 * All fields are mutable so PlanListFragment can fill them in after its request returns.
 */
package cn.zenrivo.akesokid.newVersion.plan;

public class PlanModel {
    private String title;
    /**
     * Filled from children_count in the server reply and passed on as childNumber.
     */
    private int planNumber;
    /**
     * 0 means not started, and PlanListFragment then opens PlanBeginFragment; it sets 1 once the
     * plan is started.
     */
    private int planState;
    private int resId;
    private int planId;
    /**
     * Plan alias one to five, used to match server items and result codes.
     */
    private String numberType;
    public PlanModel(String title,int planNumber,int planState,int resId,int planId,String numberType){
        this.title=title;
        this.planNumber=planNumber;
        this.planState=planState;
        this.resId=resId;
        this.planId=planId;
        this.numberType=numberType;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPlanNumber() {
        return planNumber;
    }

    public void setPlanNumber(int planNumber) {
        this.planNumber = planNumber;
    }

    public int getPlanState() {
        return planState;
    }

    public void setPlanState(int planState) {
        this.planState = planState;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getNumberType() {
        return numberType;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }
}
