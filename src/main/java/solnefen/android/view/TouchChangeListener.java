/*
 * Defines a one-method callback type whose implementers supply the TouchUP behaviour.
 */
package solnefen.android.view;

public interface TouchChangeListener {
    /**
     * Passes no arguments, so implementers receive no touch details.
     */
    public void TouchUP();
}
