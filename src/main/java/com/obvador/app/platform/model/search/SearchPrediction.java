/*
 * Holds one search suggestion parsed by Gson and turns it into a SearchItem. The suggested keyword
 * arrives under the JSON key "@search.text"; the other fields map by their own names.
 */
package com.obvador.app.platform.model.search;

import com.google.gson.annotations.SerializedName;
import com.obvador.app.platform.data.realm.model.SearchItem;

import java.io.Serializable;

public class SearchPrediction implements Serializable {

    @SerializedName("@search.text")
    public String text;
    public String categoryId;
    public Integer parentCategoryId;
    public Integer appId;
    public String title;
    public String parentCategoryTitle;
    public String deeplinkUrl;
    public Integer numberOfProducts;

    /**
     * Copies text as the keyword and title as the category. appId, deeplinkUrl and
     * numberOfProducts are not carried over to the SearchItem.
     */
    public SearchItem toSearchItem() {
        SearchItem item = new SearchItem();
        item.setKeyword(text);
        item.setCategory(title);
        item.setCategoryId(categoryId);
        item.setParentCategoryId(parentCategoryId);
        item.setParentCategoryTitle(parentCategoryTitle);
        item.setType(3);
        return item;
    }
}
