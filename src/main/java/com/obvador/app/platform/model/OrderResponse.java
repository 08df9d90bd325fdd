/*
 * Serializable result of an order request, holding a key, message, id, extra messages and cookies.
 */
package com.obvador.app.platform.model;

import com.obvador.app.platform.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for handling Order Response information
 */

public class OrderResponse implements Serializable {

    public String key;
    public String message;
    public int id;
    public String shopifyMessage;
    public String magentoMessage;
    public List<Cookie> cookies = new ArrayList<>();

    /**
     * True only when message is non-empty per StringUtils.isEmpty; the key, id and other message
     * fields are not checked.
     */
    public boolean isValid() {
        return !StringUtils.isEmpty(message);
    }
}
