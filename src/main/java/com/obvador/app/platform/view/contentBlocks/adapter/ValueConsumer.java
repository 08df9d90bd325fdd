/*
 * Single-method callback that receives a value of any type.
 */
package com.obvador.app.platform.view.contentBlocks.adapter;

public interface ValueConsumer {
    void accept(Object value);
}
