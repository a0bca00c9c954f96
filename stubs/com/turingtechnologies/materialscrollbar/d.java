// Stand-in for MaterialScrollBar's ICustomAdapter (com.turingtechnologies.materialscrollbar): a row's letter.
package com.turingtechnologies.materialscrollbar;

public interface d {
    Character b(int position);
}
