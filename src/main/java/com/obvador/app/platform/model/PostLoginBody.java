package com.obvador.app.platform.model;

/**
 * Class for handling PostLoginBody information
 */

public class PostLoginBody {
    /**
     * Holds a plain password in memory and in whatever it is serialized into.
     */
    public String username;
    public String password;
}
