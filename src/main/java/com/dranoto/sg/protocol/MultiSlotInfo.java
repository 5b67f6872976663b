/*
 * Holds seven SlotEntry objects plus a caption and short counters.
 */
package com.dranoto.sg.protocol;

public class MultiSlotInfo
{
    public SlotEntry[] slots;
    public short changeCount;
    public int slotId;
    public byte[] caption;
    public short actor;
    public short target;
    public short kind;
    
    public MultiSlotInfo() {
        // Every element is filled, so slots[0] through slots[6] are non-null after construction.
        this.slots = new SlotEntry[7];
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i] = new SlotEntry();
        }
    }
}
