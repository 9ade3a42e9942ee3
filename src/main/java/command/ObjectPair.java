/*
 * Immutable pair of two nullable object references with value equality, so it can serve as a map
 * key or set element because equals and hashCode agree.
 */
package command;

public final class ObjectPair {
    public final Object first;
    public final Object second;

    public ObjectPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // This is an exact class match rather than instanceof, so equality never holds against
        // another class even when its fields match.
        if (ObjectPair.class != obj.getClass()) {
            return false;
        }
        ObjectPair other = (ObjectPair) obj;
        // A null element equals only null; otherwise the first element's own equals decides, and
        // the second element is checked the same way below.
        Object thisFirst = this.first;
        if (thisFirst == null) {
            if (other.first != null) {
                return false;
            }
        } else if (!thisFirst.equals(other.first)) {
            return false;
        }
        Object thisSecond = this.second;
        if (thisSecond == null) {
            if (other.second != null) {
                return false;
            }
        } else if (!thisSecond.equals(other.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int firstHash;
        Object firstValue = this.first;
        int result = 0;
        if (firstValue == null) {
            firstHash = 0;
        } else {
            firstHash = firstValue.hashCode();
        }
        // The result is (h1 + 31) * 31 + h2, with null hashing to 0; first hash 1 and second hash
        // 2 give 32 * 31 + 2 = 994, and two nulls give 961.
        int partial = (firstHash + 31) * 31;
        Object secondValue = this.second;
        if (secondValue != null) {
            result = secondValue.hashCode();
        }
        return partial + result;
    }
}
