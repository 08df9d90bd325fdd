/*
 * Carries the data that begins a cart transfer: cookies, tracking script strings, the order and a
 * URL.
 */
package com.obvador.app.platform.model;

import java.util.List;

public class BeginCartTransfer {

    public List<Cookie> cookies;

    public String orderCostTrackingJs;

    public String orderNumberTrackingJs;

    public OrderCartTransfer order;

    public String url;
}
