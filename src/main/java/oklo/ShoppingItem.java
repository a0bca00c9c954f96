/*
 * Mutable list entry holding a name (empty by default), a Priority color (BLUE by default) and a
 * checked flag that starts false and changes only through uncheck and toggle. TaskList orders
 * entries by these values and ItemAdapter styles rows by them.
 */
package oklo;

public final class ShoppingItem {
    private String name = "";
    private Priority color =  Priority.BLUE;
    private boolean checked = false;

    public enum Priority {
        RED, BLUE, GREEN
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Priority getColor() {
        return color;
    }

    public void setColor(Priority color) {
        this.color = color;
    }

    public boolean isChecked() {
        return checked;
    }

    public void uncheck () {
        this.checked = false;
    }

    public void toggle() {
        this.checked = !this.checked;
    }
    @Override
    public String toString(){
        return "[ text: " + name + ",  color: " + color + ", checked: " + checked + "]";
    }
}
