/*
 * Builds rows by reflection: for each data entry it creates the given TreeItem class through its
 * no-argument constructor, hands it the entry and sets its parent.
 */
package com.quanevan.treerecyclerview.factory;

import com.quanevan.treerecyclerview.item.TreeItem;
import com.quanevan.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/** Makes one row of the given class per data entry, each under the given parent. */
public class TreeItemFactory {
    @SuppressWarnings("unchecked")
    public static List<TreeItem> createTreeItemList(List<?> list, Class<? extends TreeItem> itemClass, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        // A null list gives an empty list rather than null.
        if (list == null) {
            return items;
        }
        for (Object data : list) {
            try {
                TreeItem item = itemClass.getDeclaredConstructor().newInstance();
                // setData runs before the parent is set; a group builds its own children inside
                // setData.
                item.setData(data);
                item.setParentItem(parent);
                items.add(item);
            } catch (ReflectiveOperationException e) {
                // Any reflection failure, such as a missing or inaccessible no-argument
                // constructor or an abstract class, aborts the whole build with the class name as
                // the message.
                throw new IllegalArgumentException(itemClass.getName(), e);
            }
        }
        return items;
    }
}
