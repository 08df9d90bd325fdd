package com.obvador.app.platform.model;

import java.io.Serializable;

/**
 * A class that holds all data for a client address
 */
public class Address implements Serializable {

    /**
     * The {@link String} that holds the external address id
     */
    public String externalAddressId;

    /**
     * The {@link String} that holds the addressName of the clients Address
     */
    public String addressName;

    /**
     * The {@link String} that holds the first name of the client
     */
    public String firstName;

    /**
     * The {@link String} that hold the last name  of the client
     */
    public String lastName;

    /**
     * The {@link String} that holds the address line 1
     */
    public String address1;

    /**
     * The {@link String} that holds the address line 2
     */
    public String address2;

    /**
     * The {@link String} that holds the city name
     */
    public String city;

    /**
     * The {@link String} that holds the state name
     */
    public String state;

    /**
     * The {@link String} that holds the country name
     */
    public String country;

    /**
     * The {@link String} that holds the post code
     */
    public String postCode;

    /**
     * The {@link String} that holds the phone number
     */
    public String phone;

    /**
     * A boolean that indicates whether this address is the default shipping address of the client
     */
    public boolean isDefaultShipping;

    /**
     * A boolean that indicates whether this address is the default billing address of the client
     */
    public boolean isDefaultBilling;

}
