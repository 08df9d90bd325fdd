/*
 * Serializable response holder with message text in two fields that differ only in case, a numeric
 * status code, and a shared success code constant.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class Message implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public String Message;
    public String message;
    public int statusCode;
    
    public static int HTTP_OK = 200;
}
