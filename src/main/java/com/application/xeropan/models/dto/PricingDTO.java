/*
 * Describes one price entry: a type string, an integer price, the id of the tradable content it
 * applies to, and a start and end date.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PricingDTO extends DTO
{
    private String type;
    private int price;

    @SerializedName(value = "tradable_content_id")
    private int tradableContentId;

    /**
     * Gson turns the JSON value into a Date using whatever date format its instance is set up
     * with. Both dates stay null when their keys are missing.
     */
    @SerializedName(value = "start_date")
    private Date startDate;

    @SerializedName(value = "end_date")
    private Date endDate;

    public PricingDTO()
    {
    }

    /**
     * Sets only price. Type, content id and both dates keep their defaults.
     */
    public PricingDTO(int price)
    {
        this.price = price;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public int getPrice()
    {
        return price;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public int getTradableContentId()
    {
        return tradableContentId;
    }

    public String getType()
    {
        return type;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public void setTradableContentId(int tradableContentId)
    {
        this.tradableContentId = tradableContentId;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
