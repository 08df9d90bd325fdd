/*
 * Serializable gift submission: the chosen gift steps plus accepted and gift-with-purchase flags.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.List;

/**
 * Class for handling PostGifts information
 */

public class PostGifts implements Serializable {

    public List<PickGiftStep> gifts;
    public boolean isGiftAccepted;
    public boolean isGiftWithPurchase;
}
