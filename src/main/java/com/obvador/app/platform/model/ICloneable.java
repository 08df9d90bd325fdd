/*
 * A clone contract that may throw. ContentBlock uses it to copy its extraData.
 */
package com.obvador.app.platform.model;

public interface ICloneable extends Cloneable {
    Object getClone() throws CloneNotSupportedException;
}
