/*
 * Implements f4.b_2 with no members of its own.
 */
package lifecycle;

public final class EmptyLifecycleAction implements f4.b_2 {
}
