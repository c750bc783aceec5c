/* Backend stand-in: the endpoints of the base library part. */
package backend;

final class BaseEndpoints {
    private BaseEndpoints() {
    }

    static void register(Routes routes) {
    }
}
