/*
 * Runnable posted to the Swing event thread to fire the task's map panel borders-and-layers change
 * event.
 */
package hec.metvue.nb.helpers;

class BasinAverageNotifier
    implements Runnable
{
    final BasinAverageTask task;

    BasinAverageNotifier(BasinAverageTask task)
    {
        this.task = task;
    }

    public void run() { BasinAverageTask.mapPanelOf(this.task).getMapPanelSettings().fireBasinAverageBordersAndLayersPropertyChangedEvent();
    }
}
