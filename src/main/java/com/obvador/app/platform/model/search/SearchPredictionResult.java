/*
 * Wraps a list of search predictions together with the "@odata.context" string from the same
 * response body, and prints both for logging.
 */
package com.obvador.app.platform.model.search;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchPredictionResult implements Serializable {
    @SerializedName("@odata.context")
    public String odataContext;
    public List<SearchPrediction> value;

    @Override
    public String toString() {
        return "SearchPredictionResult{" +
                "odataContext='" + odataContext + '\'' +
                ", value=" + value +
                '}';
    }
}
