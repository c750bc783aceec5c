/* Backend stand-in: the endpoints of the runtime part. */
package backend;

final class RuntimeEndpoints {
    private RuntimeEndpoints() {
    }

    static void register(Routes routes) {
    }
}
