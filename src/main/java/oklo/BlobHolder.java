/*
 * Holds a byte array and returns that same array from getData.
 */
package oklo;

public final class BlobHolder {
    private byte[] data;
    
    public final byte[] getData() {
        return data;
    }
}
