// Stand-in for Forge's FMLClientSetupEvent; queued work runs at once (single thread).
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent {
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
