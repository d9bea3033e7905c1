/*
 * end_date stays unparsed text, and valid is read as a JSON boolean that stays false when the key
 * is absent.
 */
package com.telrarex.vkapp.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * The server's answer about the user's subscription: its end date as text and whether it is valid.
 */
@Data
public class Subscription {
    @SerializedName("end_date")
    private String endDate;
    private boolean valid;
}
