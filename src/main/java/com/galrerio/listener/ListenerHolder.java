package com.galrerio.listener;

import com.galrerio.object.Category;

public interface ListenerHolder {
    void setListener(Category listener);
}
