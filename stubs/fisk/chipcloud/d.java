// Stand-in for ChipCloud's ChipListener (fisk.chipcloud): told the chip's index and its new state.
package fisk.chipcloud;

public interface d {
    void a(int index, boolean checked);
}
