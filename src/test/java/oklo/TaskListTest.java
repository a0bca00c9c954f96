/*
 * Plain JUnit tests of how TaskList orders ShoppingItems on insert and on reposition. The item
 * helper sets the name and colour and may toggle the item to checked before calling insertSorted.
 * names then joins the list in iteration order, so a single string comparison checks the whole
 * order. The expected order puts unchecked items before checked ones, unchecked items in red,
 * blue, green order, and the newest item at the head of its colour group.
 */
package oklo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oklo.ShoppingItem.Priority;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TaskListTest {

    private static ShoppingItem item(TaskList list, String name, Priority priority, boolean checked) {
        ShoppingItem item = new ShoppingItem();
        item.setName(name);
        item.setColor(priority);
        // Toggles before insertion so the item goes in already checked and lands among the checked
        // items.
        if (checked) {
            item.toggle();
        }
        list.insertSorted(item);
        return item;
    }

    private static String names(TaskList list) {
        List<String> names = new ArrayList<>();
        for (ShoppingItem item : list) {
            names.add(item.getName());
        }
        return names.toString();
    }

    @Test
    public void newItemsGoRedBlueGreenEachAtTheHeadOfItsGroup() {
        TaskList list = new TaskList();
        item(list, "g1", Priority.GREEN, false);
        item(list, "b1", Priority.BLUE, false);
        item(list, "r1", Priority.RED, false);
        item(list, "g2", Priority.GREEN, false);
        item(list, "b2", Priority.BLUE, false);
        item(list, "r2", Priority.RED, false);
        assertEquals("[r2, r1, b2, b1, g2, g1]", names(list));
        ShoppingItem blue = new ShoppingItem();
        // A fresh item with no colour set is expected at index 2, right after the two reds.
        // insertSorted returns that index.
        assertEquals(2, list.insertSorted(blue));
        assertFalse(list.hasChecked());
    }

    @Test
    public void checkedItemsStayBelowTheUncheckedOnes() {
        TaskList list = new TaskList();
        item(list, "done red", Priority.RED, true);
        item(list, "green", Priority.GREEN, false);
        item(list, "done green", Priority.GREEN, true);
        item(list, "blue", Priority.BLUE, false);
        item(list, "red", Priority.RED, false);
        // Both checked items come after all unchecked ones, with "done green", added later, ahead
        // of "done red".
        assertEquals("[red, blue, green, done green, done red]", names(list));
        assertTrue(list.hasChecked());
    }

    @Test
    public void repositionMovesAToggledOrRecolouredItem() {
        TaskList list = new TaskList();
        item(list, "green", Priority.GREEN, false);
        ShoppingItem blue = item(list, "blue", Priority.BLUE, false);
        item(list, "red", Priority.RED, false);
        blue.toggle();
        // Once toggled to checked, blue must move to the end, and reposition returns its new
        // index, 2.
        assertEquals(2, list.reposition(blue));
        assertEquals("[red, green, blue]", names(list));
        blue.toggle();
        // Unchecked again and recoloured green, blue is expected at index 1, ahead of the older
        // green item.
        blue.setColor(Priority.GREEN);
        assertEquals(1, list.reposition(blue));
        assertEquals("[red, blue, green]", names(list));
        // A null item gives -1. The size check shows that reposition moves items and never
        // duplicates them.
        assertEquals(-1, list.reposition(null));
        assertEquals(3, list.size());
    }
}
