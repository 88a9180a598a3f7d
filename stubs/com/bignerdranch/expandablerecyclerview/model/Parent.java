// Stand-in for expandablerecyclerview 3.0.0-RC1 com.bignerdranch.expandablerecyclerview.model.Parent (served only on android.support; androidx version).
package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

public interface Parent<C> {
    List<C> getChildList();

    boolean isInitiallyExpanded();
}
