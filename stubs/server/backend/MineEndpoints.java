/* Backend stand-in: the endpoints of the personal centre part. */
package backend;

final class MineEndpoints {
    private MineEndpoints() {
    }

    static void register(Routes routes) {
    }
}
