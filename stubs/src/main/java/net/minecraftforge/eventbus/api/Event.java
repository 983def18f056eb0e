// Stand-in of Forge's Event, for building and running belmeza here; it is not the real class.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Any event can be cancelled here; Forge throws for a non-cancelable event.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
