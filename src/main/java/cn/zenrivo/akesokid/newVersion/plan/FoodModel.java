/*
 * Holds one food entry for the eating adapters: a type label, a marked flag, a mark time string,
 * and a drawable resource id that the adapters load as the row image.
 */
package cn.zenrivo.akesokid.newVersion.plan;

public class FoodModel {
    /**
     * 食物类型
     */
    private String foodType;
    /**
     * 是否打卡
     */
    private boolean isCrad;

    /**
     * 打卡时间
     */
    private String cardTime;

    /**
     * 图片资源id
     */
    private int resId;

    public FoodModel(String foodType, boolean isCrad,String cardTime, int resId) {
        this.foodType = foodType;
        this.isCrad = isCrad;
        this.cardTime = cardTime;
        this.resId = resId;

    }

    /**
     * Leaves cardTime null. The value passed as planType is stored as the drawable resource id.
     */
    public FoodModel(String title, boolean isCrad, int planType) {
        this.foodType = title;
        this.isCrad = isCrad;
        this.resId = planType;
    }

    public String getFoodType() {
        return foodType;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public boolean isCrad() {
        return isCrad;
    }

    public void setCrad(boolean crad) {
        isCrad = crad;
    }

    public String getCardTime() {
        return cardTime;
    }

    public void setCardTime(String cardTime) {
        this.cardTime = cardTime;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
