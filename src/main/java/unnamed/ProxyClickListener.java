/*
 * Receives the adapter position of a tapped server row.
 */
package unnamed;

public interface ProxyClickListener {
    void onProxyClick(int position);
}
