// Stand-in for MaterialScrollBar's INameableAdapter (com.turingtechnologies.materialscrollbar): a row's letter.
package com.turingtechnologies.materialscrollbar;

public interface INameableAdapter {
    Character getCharacterForElement(int position);
}
