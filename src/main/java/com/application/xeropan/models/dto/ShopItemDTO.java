/*
 * Describes one shop entry. An entry is either a priced pack, with price, currency, coin amount,
 * saving, discount and flags, or a reward entry with an obtained-coin count and display flags. The
 * constructor used decides which fields are filled, and the rest keep Java defaults. The nested
 * ShopItem enum identifies the entry and carries its key string. Unlike its neighbours, the class
 * does not extend DTO, so getId here returns a ShopItem, not an int.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.ShopListItemViewType;

import com.google.gson.annotations.SerializedName;

public class ShopItemDTO {

    /**
     * Identifies the entry. Gson fills it from the enum's SerializedName strings, such as
     * xc_m_pack for XC_M_PACKAGE.
     */
    private ShopItem id;
    private double price;
    private String currency;
    private int coin;
    private int saving;
    private boolean hot;
    /**
     * Read from the discount key, while the field name adds Percent.
     */
    @SerializedName("discount")
    private int discountPercent;
    private boolean translatable;
    @SerializedName("active_coupon")
    private boolean activeCoupon;
    /**
     * These four fields carry no SerializedName string. The reward-style constructors and the
     * setters fill them, and the priced-pack constructor never does.
     */
    private int obtainedCoins;
    private boolean isScaleDown;
    private boolean isDisabled;
    private ShopListItemViewType shopListItemViewType;

    public ShopItemDTO() {
    }

    /**
     * Each constant repeats its SerializedName string as its name, so getName returns that string, which
     * differs from name(). For example, XC_L_PACKAGE.getName() is "xc_large_pack" while name() is
     * "XC_L_PACKAGE". Keep both strings equal when adding a constant.
     */
    public enum ShopItem {
        @SerializedName("xc_s_pack")
        XC_S_PACKAGE("xc_s_pack"),
        @SerializedName("xc_m_pack")
        XC_M_PACKAGE("xc_m_pack"),
        @SerializedName("xc_large_pack")
        XC_L_PACKAGE("xc_large_pack"),
        @SerializedName("xc_xl_pack")
        XC_XL_PACKAGE("xc_xl_pack"),
        @SerializedName("ad_free")
        AD_FREE("ad_free"),
        @SerializedName("free_xc")
        FREE_XC("free_xc"),
        @SerializedName("invite_friends")
        INVITE_FRIENDS("invite_friends"),
        @SerializedName("watch_ads")
        WATCH_ADS("watch_ads"),
        @SerializedName("facebook_like")
        FACEBOOK_LIKE("facebook_like"),
        @SerializedName("twitter_follow")
        TWITTER_FOLLOW("twitter_follow");

        private final String name;

        ShopItem(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Priced-pack form. It leaves obtainedCoins at 0, isScaleDown and isDisabled false, and
     * shopListItemViewType null.
     */
    public ShopItemDTO(ShopItem id, double price, String currency, int coin, int saving, boolean hot, int discountPercent, boolean translatable, boolean activeCoupon) {
        this.id = id;
        this.price = price;
        this.currency = currency;
        this.coin = coin;
        this.saving = saving;
        this.hot = hot;
        this.discountPercent = discountPercent;
        this.translatable = translatable;
        this.activeCoupon = activeCoupon;
    }

    /**
     * Reward form. It leaves price at 0.0, currency null, coin, saving and discountPercent at 0,
     * and hot and activeCoupon false. Each longer overload below adds one more field, in this
     * order: isScaleDown, then isDisabled, then the view type.
     */
    public ShopItemDTO(ShopItem id, int obtainedCoins, boolean translatable) {
        this.id = id;
        this.obtainedCoins = obtainedCoins;
        this.translatable = translatable;
    }

    public ShopItemDTO(ShopItem id, int obtainedCoins, boolean translatable, boolean isScaleDown) {
        this.id = id;
        this.obtainedCoins = obtainedCoins;
        this.translatable = translatable;
        this.isScaleDown = isScaleDown;
    }

    public ShopItemDTO(ShopItem id, int obtainedCoins, boolean translatable, boolean isScaleDown, boolean isDisabled) {
        this.id = id;
        this.obtainedCoins = obtainedCoins;
        this.translatable = translatable;
        this.isScaleDown = isScaleDown;
        this.isDisabled = isDisabled;
    }

    /**
     * The only constructor that sets shopListItemViewType; each of the others leaves it null.
     */
    public ShopItemDTO(ShopItem id, int obtainedCoins, boolean translatable, boolean isScaleDown, boolean isDisabled, ShopListItemViewType shopListItemViewType) {
        this.id = id;
        this.obtainedCoins = obtainedCoins;
        this.translatable = translatable;
        this.isScaleDown = isScaleDown;
        this.isDisabled = isDisabled;
        this.shopListItemViewType = shopListItemViewType;
    }


    public int getCoin() {
        return coin;
    }

    public String getCurrency() {
        return currency;
    }

    public int getDiscountPercent() {
        return discountPercent;
    }

    public ShopItem getId() {
        return id;
    }

    public int getObtainedCoins() {
        return obtainedCoins;
    }

    /**
     * A double paired with a separate currency string. No formatting or rounding happens here.
     */
    public double getPrice() {
        return price;
    }

    public int getSaving() {
        return saving;
    }

    public ShopListItemViewType getShopListItemViewType() {
        return shopListItemViewType;
    }

    public boolean isActiveCoupon() {
        return activeCoupon;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isScaleDown() {
        return isScaleDown;
    }

    public boolean isTranslatable() {
        return translatable;
    }

    public void setActiveCoupon(boolean activeCoupon) {
        this.activeCoupon = activeCoupon;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Writes isDisabled without this. because the parameter is named disabled, so nothing is
     * shadowed.
     */
    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setId(ShopItem id) {
        this.id = id;
    }

    /**
     * Writes isScaleDown. Unlike setDisabled, the parameter has the same name as the field, so
     * this. is required.
     */
    public void setIsScaleDown(boolean isScaleDown) {
        this.isScaleDown = isScaleDown;
    }

    public void setObtainedCoins(int obtainedCoins) {
        this.obtainedCoins = obtainedCoins;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSaving(int saving) {
        this.saving = saving;
    }

    public void setShopListItemViewType(ShopListItemViewType shopListItemViewType) {
        this.shopListItemViewType = shopListItemViewType;
    }

    public void setTranslatable(boolean translatable) {
        this.translatable = translatable;
    }
}
