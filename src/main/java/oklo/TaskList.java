/*
 * List of shopping items kept in display order: unchecked items ahead of checked ones, and among
 * unchecked items RED first, then BLUE, then GREEN. insertSorted places one item at the front of
 * its group, assuming the list already follows this order, and returns the item's index.
 * reposition removes an item and inserts it again, for example after its checked state or color
 * changes.
 */
package oklo;

import java.util.ArrayList;

public final class TaskList extends ArrayList<ShoppingItem> {
    public int reposition(ShoppingItem item) {
        if (item != null)
        {
            this.remove(item);
            return insertSorted(item);
        }
        // -1 signals a null item, and the list is left unchanged.
        return -1;
    }
    
    public int insertSorted(ShoppingItem item) {
        // Start scanning from either the first checked entry or the end of the list
        int pos = 0;
        // A checked item goes to the front of the checked block, or to the end if none is checked;
        // for example, [A, B, C checked] gives pos 2.
        if (item.isChecked()) {
            pos= this.size();
            for (int i=0; i<size(); i++){
                if (this.get(i).isChecked()) {
                    pos = i;
                    break;
                }
            }
        }
        
        // Look for first possible insertion position
            if ((item.getColor() == ShoppingItem. Priority.RED) || item.isChecked())
            {
                // An unchecked RED item goes to index 0, and a checked item goes to pos.
                this.add(pos, item);
                return pos;
            }
            boolean wasInserted = false;
            for (int i=pos; i<this.size(); i++){
                if (!item.isChecked() && this.get(i).isChecked())
                {
                    this.add(i, item);
                    wasInserted=true;
                    pos = i;
                    break;
                }

                else if (item.getColor() == ShoppingItem. Priority.BLUE)
                {
                    // A BLUE item skips over RED entries and lands before the first non-RED one.
                    if (this.get(i).getColor() == ShoppingItem. Priority.RED){
                        continue;
                    }
                    this.add(i, item);
                    wasInserted=true;
                    pos = i;
                    break;
                }
                else if (item.getColor() == ShoppingItem. Priority.GREEN)
                {
                    // A GREEN item goes before the first GREEN entry, ahead of any existing
                    // greens.
                    if (this.get(i).getColor() == ShoppingItem. Priority.GREEN) {
                        this.add(i, item);
                        wasInserted=true;
                        pos = i;
                        break ;
                    }
                } 
                    
                
            }

            // No slot was found, for example GREEN into a list with no GREEN or checked entries,
            // so the item is appended.
            if (!wasInserted) {
                this.add(item);
                pos=size()-1;
            }
        
        return pos;
    }

    public boolean hasChecked() {
        for (int i = 0; i< this.size(); i++){
            if (this.get(i).isChecked())
            {
                return true;
            }
        }
        return false;
    }
}
