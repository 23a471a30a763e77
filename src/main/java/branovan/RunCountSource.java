package branovan;

/**
 * Reports how many activities are currently started.
 */
public interface RunCountSource {
    int getRunCount();
}
