/*
 * Models the reply to a coupon redemption: the coupon, the updated user, a title and message, and
 * an invited user under the invited_user key. Gson or one of the constructors fills it, and the
 * setters allow later changes.
 */
package com.application.xeropan.models.responses;

import com.application.xeropan.models.dto.CouponDTO;
import com.application.xeropan.models.dto.DTO;
import com.application.xeropan.models.dto.UserDTO;

import com.google.gson.annotations.SerializedName;

public class RedeemCouponRestResponse extends DTO {

    private CouponDTO coupon;

    private String message;
    private String title;
    private UserDTO user;

    /**
     * Leaves every field null, for Gson or the setters to fill.
     */
    public RedeemCouponRestResponse() {
    }

    /**
     * Title, message and invitedUser stay null here.
     */
    public RedeemCouponRestResponse(CouponDTO coupon, UserDTO user) {
        this.coupon = coupon;
        this.user = user;
    }

    /**
     * Declared between the constructors but still an ordinary instance field. Only the
     * five-argument constructor, setInvitedUser or the invited_user key set it.
     */
    @SerializedName("invited_user")
    private UserDTO invitedUser;

    public RedeemCouponRestResponse(CouponDTO coupon, UserDTO user, String title, String message, UserDTO invitedUser) {
        this.coupon = coupon;
        this.user = user;
        this.title = title;
        this.message = message;
        this.invitedUser = invitedUser;
    }

    public CouponDTO getCoupon() {
        return coupon;
    }

    public UserDTO getInvitedUser() {
        return invitedUser;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setCoupon(CouponDTO coupon) {
        this.coupon = coupon;
    }

    public void setInvitedUser(UserDTO invitedUser) {
        this.invitedUser = invitedUser;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }
}
