/*
 * A Closeable that adds no methods of its own.
 */
package oklo;

import java.io.Closeable;

public interface CloseableResource extends Closeable {
}
