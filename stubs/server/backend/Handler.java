/* Backend stand-in: one endpoint. Returns the object to send as JSON (see Envelope). */
package backend;

public interface Handler {
    Object handle(Request request) throws Exception;
}
