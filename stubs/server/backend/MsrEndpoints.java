/* Backend stand-in: the endpoints of the service requests part. */
package backend;

final class MsrEndpoints {
    private MsrEndpoints() {
    }

    static void register(Routes routes) {
    }
}
