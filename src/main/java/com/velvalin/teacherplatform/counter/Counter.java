/*
 * Integer counter that counts down and stops at zero.
 */
package com.velvalin.teacherplatform.counter;

public class Counter {
    public int count = 0;

    public Counter(int counter) {
        setCount(counter);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void decrement() {
        decrease(1);
    }

    /**
     * Clamps at zero: with count 2, decrease(5) leaves 0, not -3.
     */
    public void decrease(int num) {
        count -= num;
        if (count < 0) {
            count = 0;
        }
    }

    public boolean isZero() {
        return count == 0;
    }
}
