/*
 * An arithmetic progression of ints running from first toward last by a non-zero step. The
 * constructor snaps last onto the sequence, so iteration ends exactly on it. Iteration is handed
 * to IntProgressionIterator. Equality, hashing and isEmpty treat every empty progression alike.
 */
package unnamed;

import java.util.Iterator;

public final class IntProgression implements Iterable, Progression {
    /**
     * first is one above last with a positive step, so it holds no values.
     */
    public static final IntProgression EMPTY = new IntProgression(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int end, int step) {
        if (step == 0) {
            Preconditions.fail("Step must be non-zero.");
            throw null;
        } else if (step == Integer.MIN_VALUE) {
            Preconditions.fail("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
            throw null;
        } else {
            this.first = start;
            if (step > 0) {
                // Lowers end to the last reachable value by matching residues mod step. For
                // example, start 0, end 10, step 3 gives endMod 1, startMod 0 and diff 1, so last
                // is 9. When start >= end, end is kept as given.
                if (start < end) {
                    int endMod = end % step;
                    // Java's % keeps the sign of the dividend, so negative remainders are shifted
                    // into 0..step-1.
                    if (endMod < 0) {
                        endMod += step;
                    }
                    int startMod = start % step;
                    if (startMod < 0) {
                        startMod += step;
                    }
                    int diff = (endMod - startMod) % step;
                    end = end - (diff < 0 ? diff + step : diff);
                }
            } else if (step >= 0) {
                Preconditions.fail("Step is zero.");
                throw null;
            } else if (start > end) {
                int modulus = -step;
                int startMod = start % modulus;
                if (startMod < 0) {
                    startMod += modulus;
                }
                int endMod = end % modulus;
                if (endMod < 0) {
                    endMod += modulus;
                }
                int diff = (startMod - endMod) % modulus;
                end += diff < 0 ? diff + modulus : diff;
            }
            this.last = end;
            this.step = step;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntProgression) {
            // Two empty progressions are equal whatever their fields, which matches the -1 that
            // hashCode gives every empty one.
            if (!isEmpty() || !((IntProgression) other).isEmpty()) {
                IntProgression other2 = (IntProgression) other;
                if (this.first != other2.first || this.last != other2.last || this.step != other2.step) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // step is not mixed into the hash, so 1..7 by 2 and 1..7 by 3 share a hash.
        return !isEmpty() ? (this.first * 31) + this.last : -1;
    }

    public final boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }

    @Override
    public final String toString() {
        // The step is not printed, so progressions with different steps can print the same text.
        return this.first + ".." + this.last;
    }
}
