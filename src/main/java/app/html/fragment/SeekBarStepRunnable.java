package app.html.fragment;

// Moves the font size seek bar one step while a plus or minus button is held
public class SeekBarStepRunnable implements Runnable {
    public final SettingsFragment.RepeatTask owner;
    public final boolean isIncrement;

    /**
     * Each step moves progress by 5, which is 5 font-size units. SeekBar keeps the value within 0
     * to max.
     */
    @Override
    public void run() {
        int progress = owner.getOuter().fontSizeSeekBar.getProgress();
        if (isIncrement) {
            progress += 5;
            owner.getOuter().fontSizeSeekBar.setProgress(progress);
        }
        else {
            progress -= 5;
            owner.getOuter().fontSizeSeekBar.setProgress(progress);
        }
    }

    public SeekBarStepRunnable(final SettingsFragment.RepeatTask owner, final boolean isIncrement) {
        this.owner = owner; this.isIncrement = isIncrement;
    }
}
