package unnamed;

public interface Continuation2 {
    Object resumeWith(Object result);
}
