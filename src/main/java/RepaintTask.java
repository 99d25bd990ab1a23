/*
 * A daemon worker thread that keeps ScheduledTasks sorted by time and runs each one once
 * ImageUtils.currentTick reaches it. The constructor starts the thread, so every instance,
 * including shared, is running as soon as it is created.
 */
import java.util.Vector;

/**
 * A daemon thread that runs scheduled tasks in time order, each once its time has come.
 */
public class RepaintTask extends Thread {
  static final RepaintTask shared = new RepaintTask();
  private final Vector tasks = new Vector();

  public RepaintTask() {
    setDaemon(true);
    start();
  }

  /**
   * Schedules on the shared RepaintTask.
   */
  public static void submit(ScheduledTask task) {
    shared.schedule(task);
  }

  public synchronized void schedule(ScheduledTask task) {
    int i = 0;
    // Inserting after all tasks with an equal time runs same-time tasks in the order they were
    // scheduled.
    while (i < tasks.size() && ((ScheduledTask) tasks.get(i)).time <= task.time) {
      i++;
    }
    tasks.add(i, task);
    // Wakes the worker so it checks the head again, since the new task may be due earlier.
    notifyAll();
  }

  public void run() {
    while (true) {
      ScheduledTask task;
      synchronized (this) {
        try {
          if (tasks.isEmpty()) {
            wait();
            continue;
          }
          task = (ScheduledTask) tasks.get(0);
          long delay = task.time - ImageUtils.currentTick();
          if (delay > 0) {
            // Splits the nanosecond delay into milliseconds and the remaining nanoseconds;
            // 1,500,000 becomes 1 ms plus 500,000 ns. continue rechecks after any wake-up.
            wait(delay / 1000000L, (int) (delay % 1000000L));
            continue;
          }
        } catch (InterruptedException e) {
          // An interrupt ends the thread for good.
          return;
        }
        tasks.remove(0);
      }
      try {
        // Runs outside the lock so a task can schedule more without blocking; a RuntimeException
        // is printed and the loop goes on.
        task.run();
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }
  }
}
