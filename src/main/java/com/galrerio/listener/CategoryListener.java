/*
 * A single callback that receives the selected Category.
 */
package com.galrerio.listener;

import com.galrerio.object.Category;

public interface CategoryListener {
    void onCategorySelected(Category category);
}
