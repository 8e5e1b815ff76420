package com.galvovel.limoo_torsh.Models;

import java.util.List;

/**
 * The content list as read from list.json.
 */
public class CategoryAndObjectList {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
