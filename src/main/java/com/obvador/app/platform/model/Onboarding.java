/*
 * Serializable onboarding content: a list of content blocks that starts empty, plus a background
 * colour string.
 */
package com.obvador.app.platform.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Onboarding implements Serializable {
    
    public List<ContentBlock> contentBlocks = new ArrayList<>();
    public String backgroundColor;
}
