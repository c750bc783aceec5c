/* Backend stand-in: the endpoints of the spare parts part. */
package backend;

final class PartsEndpoints {
    private PartsEndpoints() {
    }

    static void register(Routes routes) {
    }
}
