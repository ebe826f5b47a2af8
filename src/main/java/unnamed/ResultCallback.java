/*
 * Single-method callback that receives a result and returns an object in reply.
 */
package unnamed;

public interface ResultCallback {
    Object resumeWith(Object result);
}
