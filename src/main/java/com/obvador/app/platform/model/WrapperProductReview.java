/*
 * Wrapper holding a list of product reviews in its Results field.
 */
package com.obvador.app.platform.model;

import java.util.List;

public class WrapperProductReview {

    public List<ProductReview> Results;

}
