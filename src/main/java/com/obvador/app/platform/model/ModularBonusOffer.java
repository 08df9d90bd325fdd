/*
 * Serializable data holder for one bonus offer: button text, description, title, deep link and
 * image.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;

public class ModularBonusOffer implements Serializable {
    public String buttonText;
    public String description;
    public String title;
    public String deepLink;
    public String image;
}
