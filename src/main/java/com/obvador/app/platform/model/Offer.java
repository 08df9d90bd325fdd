/*
 * Plain holder for an offer's id, name, caption title and details.
 */
package com.obvador.app.platform.model;

public class Offer {
    public int id;
    public String name;
    public String captionTitle;
    public String details;
}
