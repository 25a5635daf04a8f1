package cn.zenrivo.akesokid.Model;

import org.json.JSONObject;

/**
 * The optometrist or organization a child is bound to ("current_merchant" of a child). Both
 * converters use the same keys, so a round trip keeps them.
 */
public class CurrentMerchant {
    private int id;
    private String name = "";
    private String avatar = "";
    private String title = "";
    private String description = "";
    private String brand_name = "";

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBrand_name() {
        return brand_name;
    }

    /**
     * A missing key becomes 0 or "" through optInt and optString.
     */
    public static CurrentMerchant fromJsonToCurrentMerchant(JSONObject jsonObject) {
        CurrentMerchant merchant = new CurrentMerchant();
        merchant.id = jsonObject.optInt("id");
        merchant.name = jsonObject.optString("name");
        merchant.avatar = jsonObject.optString("avatar");
        merchant.title = jsonObject.optString("title");
        merchant.description = jsonObject.optString("description");
        merchant.brand_name = jsonObject.optString("brand_name");
        return merchant;
    }

    /**
     * A child with no merchant gives null, which leaves "current_merchant" out of the user JSON.
     */
    public static JSONObject fromCurrentMerchantToJsonObject(CurrentMerchant merchant) {
        if (merchant == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", merchant.getId());
            jsonObject.put("name", merchant.getName());
            jsonObject.put("avatar", merchant.getAvatar());
            jsonObject.put("title", merchant.getTitle());
            jsonObject.put("description", merchant.getDescription());
            jsonObject.put("brand_name", merchant.getBrand_name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
