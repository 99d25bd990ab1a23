/**
 * Work that a RepaintTask runs once ImageUtils.currentTick() reaches its time (0 runs at once).
 */
public class ScheduledTask implements Runnable {
  final long time;
  private final String name;

  public ScheduledTask(long time, String name) {
    this.time = time;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void run() {
    trigger();
  }

  public void trigger() {
  }
}
