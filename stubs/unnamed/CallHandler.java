// Stand-in for Flutter's MethodChannel.MethodCallHandler.
package unnamed;

public interface CallHandler {
    void handle(ListCallback call, CallResult result);
}
