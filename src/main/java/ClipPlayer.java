/*
 * Scheduled task that plays its audio clip when triggered, keeping the base task's time and name.
 */
import java.applet.AudioClip;

public class ClipPlayer extends ScheduledTask {
   private final AudioClip clip;

   public ClipPlayer(AudioClip clip, long time, String name) {
      super(time, name);
      this.clip = clip;
   }

   public void play() {
      this.clip.play();
   }

   @Override
   public void trigger() {
      this.play();
   }
}
