// Stand-in for ChipCloud's ChipCloudConfig (fisk.chipcloud): colours, selection mode and spacing.
package fisk.chipcloud;

public class ChipCloudConfig {
    /** Checked chip background and text colours. */
    public int checkedChipColor = 0xff3f51b5, checkedTextColor = 0xffffffff;
    /** Unchecked chip background and text colours. */
    public int uncheckedChipColor = 0xffe0e0e0, uncheckedTextColor = 0xff000000;
    public ChipCloud.SelectMode selectMode = ChipCloud.SelectMode.multi;
    /** Leave a margin around each chip. */
    public boolean useInsetPadding;
}
