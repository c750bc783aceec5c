/* Backend stand-in: the endpoints of the main app part. */
package backend;

final class AppEndpoints {
    private AppEndpoints() {
    }

    static void register(Routes routes) {
    }
}
