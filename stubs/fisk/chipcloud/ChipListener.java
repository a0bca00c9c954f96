// Stand-in for ChipCloud's ChipListener (fisk.chipcloud): told the chip's index and its new state.
package fisk.chipcloud;

public interface ChipListener {
    void chipCheckedChange(int index, boolean checked);
}
