/*
 * Plain holder pairing a username with a password.
 */
package com.obvador.app.platform.model;

public class Credentials {
    public String username;
    public String password;
}
