/* Backend stand-in: the endpoints of the live chat part. */
package backend;

final class LiveChatEndpoints {
    private LiveChatEndpoints() {
    }

    static void register(Routes routes) {
    }
}
