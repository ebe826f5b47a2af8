/*
 * Elements are kept in insertion order: get looks one up by key, plus builds a new context from
 * both sides without changing either one, and fold walks the elements in order, wrapping each as a
 * one-element context.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

// An ordered set of elements by key.
public class CoroutineContext {
    public final LinkedHashMap<Object, Object> elements;

    public CoroutineContext(Map<Object, Object> elements) {
        // The given map is copied, so later changes to it do not reach this context.
        this.elements = new LinkedHashMap<>(elements);
    }

    public Object get(Object key) {
        return elements.get(key);
    }

    // On a shared key the element on the right wins.
    public CoroutineContext plus(CoroutineContext other) {
        CoroutineContext sum = new CoroutineContext(elements);
        // Example: {A=1, B=2} plus {B=3, C=4} gives {A=1, B=3, C=4}, and B keeps its first
        // position.
        sum.elements.putAll(other.elements);
        return sum;
    }

    // Hands each element to the operation as a context of its own, in order.
    public Object fold(Object initial, ContextOp operation) {
        Object accumulated = initial;
        for (Map.Entry<Object, Object> element : elements.entrySet()) {
            // Map.of rejects nulls, so a null key or value among the elements makes fold throw
            // NullPointerException.
            accumulated = operation.invoke(accumulated, new CoroutineContext(Map.of(element.getKey(), element.getValue())));
        }
        return accumulated;
    }
}
