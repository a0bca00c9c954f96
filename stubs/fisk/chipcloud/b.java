// Stand-in for ChipCloud's ChipCloudConfig (fisk.chipcloud): colours, selection mode and spacing.
package fisk.chipcloud;

public class b {
    /** Checked chip background and text colours. */
    public int b = 0xff3f51b5, d = 0xffffffff;
    /** Unchecked chip background and text colours. */
    public int c = 0xffe0e0e0, e = 0xff000000;
    public a.a_2 f = a.a_2.a;
    /** Leave a margin around each chip. */
    public boolean g;
}
