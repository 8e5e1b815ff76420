/*
 * Holds one category's items in a list that starts empty; getObjects returns that same list, not a
 * copy.
 */
package com.galvovel.limoo_torsh.Models;

import java.util.ArrayList;

public class Category {
    private ArrayList<Object> objects = new ArrayList<Object>();

    public ArrayList<Object> getObjects() {
        return objects;
    }

    public void addObject(Object object) {
        objects.add(object);
    }
}
