/*
 * Lombok supplies a no-argument constructor and one that takes orderId, orderType, startDate,
 * endDate and saved in that order; the no-argument form leaves saved false.
 */
package com.telrarex.vkapp.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A purchase kept on the device: dates in epoch milliseconds; saved once the server recorded it.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Order {
    private String orderId;
    private String orderType;
    private long startDate;
    private long endDate;
    private boolean saved;
}
